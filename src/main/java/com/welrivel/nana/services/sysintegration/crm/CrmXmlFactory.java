/*
 * Factory for CRM XML whose basic result document method returns null instead of a document.
 */
package com.welrivel.nana.services.sysintegration.crm;

import com.welrivel.nana.services.sysintegration.xml.AbstractXmlFactory;

import org.w3c.dom.Document;

public class CrmXmlFactory extends AbstractXmlFactory {

    @Override
    public Document produceBasicResultDocument() {

        return null;
    }

}
