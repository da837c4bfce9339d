/*
 * Trigger element definition that adds a location string, stored and returned unchanged.
 */
package com.welrivel.nana.domain.form;

/**
 * 超連結元素定義
 */
public class LinkElementDefinition extends TriggerElementDefinition {

    private String location;

    public String getLocation() {
        return location;
    }

    public void setLocation(String pLocation) {
        location = pLocation;
    }
}
