/*
 * Supplies the SDO XMLHelper contract for moving data objects to and from XML: load variants
 * accept a location string, an input stream, a reader or a transform Source, and save variants
 * target a string, an output stream, a writer or a transform Result. The class declares no fields,
 * so its methods share no state.
 */
package com.welrivel.nana.services.dmm.helper;

import commonj.sdo.DataObject;
import commonj.sdo.helper.XMLDocument;
import commonj.sdo.helper.XMLHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

import javax.xml.transform.Result;
import javax.xml.transform.Source;

/**
 * <code>XmlHelperImpl</code> vs. <code>XMLHelper</code>
 */
public class XmlHelperImpl implements XMLHelper
{

    // TODO: Implement these methods.

    /**
     * Create an new instance of the <code>XmlHelperImpl</code> class.
     */
    public XmlHelperImpl() {}

    /*
     * (non-Javadoc)
     * @see commonj.sdo.helper.XMLHelper#createDocument(commonj.sdo.DataObject,
     *      java.lang.String, java.lang.String)
     */
    public XMLDocument createDocument(DataObject pDataObject,
                                      String pURI, String pRootElementName)
    {
        return null;
    }

    /*
     * (non-Javadoc)
     * @see commonj.sdo.helper.XMLHelper#load(java.lang.String)
     */
    public XMLDocument load(String pLocation)
    {
        return null;
    }

    /*
     * (non-Javadoc)
     * @see commonj.sdo.helper.XMLHelper#load(java.io.InputStream)
     */
    public XMLDocument load(InputStream pInputStream)
        throws IOException
    {
        return null;
    }

    /*
     * (non-Javadoc)
     * @see commonj.sdo.helper.XMLHelper#load(java.io.InputStream,
     *      java.lang.String, java.lang.Object)
     */
    public XMLDocument load( InputStream inputStream, String location,
                             Object options ) throws IOException
    {
        return null;
    }

    /*
     * (non-Javadoc)
     * @see commonj.sdo.helper.XMLHelper#load(java.io.Reader,
     *      java.lang.String, java.lang.Object)
     */
    public XMLDocument load(Reader reader, String location, Object options)
        throws IOException
    {
        return null;
    }

    /*
     * (non-Javadoc)
     * @see commonj.sdo.helper.XMLHelper#load(javax.xml.transform.Source, java.lang.String, java.lang.Object)
     */
    public XMLDocument load( Source source, String location, Object options )
        throws IOException
    {
        return null;
    }

    /*
     * (non-Javadoc)
     * @see commonj.sdo.helper.XMLHelper#save(commonj.sdo.DataObject,
     *      java.lang.String, java.lang.String)
     */
    public String save(DataObject pDataObject,
                       String pRootElementName, String pURI)
    {
        return null;
    }

    /*
     * (non-Javadoc)
     * @see commonj.sdo.helper.XMLHelper#save(commonj.sdo.DataObject,
     *      java.lang.String, java.lang.String, java.io.OutputStream)
     */
    public void save(DataObject pDataObject, String pRootElementName, String pURI,
                     OutputStream pOutputStream)
        throws IOException
    {
    }

    /*
     * (non-Javadoc)
     * @see commonj.sdo.helper.XMLHelper#save(commonj.sdo.helper.XMLDocument,
     *      java.io.OutputStream, java.lang.Object)
     */
    public void save( XMLDocument xmlDocument, OutputStream outputStream,
                      Object options )
        throws IOException
    {
    }

    /*
     * (non-Javadoc)
     * @see commonj.sdo.helper.XMLHelper#save(commonj.sdo.helper.XMLDocument,
     *      java.io.Writer, java.lang.Object)
     */
    public void save( XMLDocument xmlDocument, Writer writer, Object options )
        throws IOException
    {
    }

    /*
     * (non-Javadoc)
     * @see commonj.sdo.helper.XMLHelper#save(commonj.sdo.helper.XMLDocument, javax.xml.transform.Result, java.lang.Object)
     */
    public void save( XMLDocument xmlDocument, Result result, Object options )
        throws IOException
    {
    }

}
