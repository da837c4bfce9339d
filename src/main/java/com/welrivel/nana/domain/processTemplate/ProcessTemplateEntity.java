/*
 * Persistent holder for a single XML string that ProcessTemplate links to, stored and returned as
 * given.
 */
package com.welrivel.nana.domain.processTemplate;

import com.welrivel.nana.domain.PersistentObject;

public class ProcessTemplateEntity extends PersistentObject {

    private String xmlContainer;

    // [Setters]
    public void setXmlContainer(final String pXmlContainer){
        this.xmlContainer = pXmlContainer;
    }
    // [Getters]
    public String getXmlContainer(){
        return this.xmlContainer;
    }
    
} // end class ProcessTemplateEntity
