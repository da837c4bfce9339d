package com.welrivel.nana.services.plugin;

/** The class the tests' NaNaPlugIn.xml puts a plug-in around. */
public class PlugInTarget {

    public String greet(String pName) {
        return "Hello " + pName;
    }
}
