/*
 * Subclass of AbsAuthority that declares no members of its own.
 */
package com.welrivel.nana.domain.workflow_definition;

public class PackageInvokeAuthority extends com.welrivel.nana.domain.module.AbsAuthority {
}
