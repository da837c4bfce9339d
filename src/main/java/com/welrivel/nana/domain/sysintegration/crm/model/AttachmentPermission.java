/*
 * Holds two integer codes for attachment permissions, for reading and for deleting.
 */
package com.welrivel.nana.domain.sysintegration.crm.model;

public class AttachmentPermission {
    public final static int READING = 0;
    public final static int DELETEING = 1;
}
