/*
 * Adapts the SDO XSDHelper interface onto the QModelSerializer singleton and a few static domain
 * helpers. Schema text given as a stream is wrapped in a reader, read into a string, and passed to
 * one private string method that calls the serializer's define. Generation filters the given list
 * down to Type objects and asks the serializer to serialize them. The name, namespace, attribute,
 * element and XSD queries are forwarded to StaticHelper, DomainDataHelper or the serializer, and
 * no state is kept beyond the logger.
 */
package com.welrivel.nana.services.dmm.helper;

import com.welrivel.nana.domain.dmm.exception.QIllegalArgumentException;
import com.welrivel.nana.domain.dmm.helper.DomainDataHelper;
import com.welrivel.nana.domain.dmm.helper.StaticHelper;
import com.welrivel.nana.services.dao.dmm.QDaoException;
import com.welrivel.nana.services.dao.dmm.helper.QModelSerializer;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import commonj.sdo.Property;
import commonj.sdo.Type;
import commonj.sdo.helper.XSDHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * <code>XSDHelper</code> implementation backed by <code>QModelSerializer</code>.
 */
public class XSDHelperImpl implements XSDHelper
{

    /**
     * Class-wide logger; the define paths log a failure here before rethrowing it.
     */
    private static final NaNaLog log = NaNaLogFactory.getLog(XSDHelperImpl.class);

    /*
     * (non-Javadoc)
     * @see commonj.sdo.helper.XSDHelper#define(java.lang.String)
     */
    public List define(String pXSDString)
    {
        // No schema location is passed, so the serializer receives null for it; the text goes
        // straight to the private define(String, String) below.
        return define(pXSDString, null);
    }

    /*
     * (non-Javadoc)
     * @see commonj.sdo.helper.XSDHelper#define(java.io.Reader, java.lang.String)
     */
    public List define(Reader pReader, String pSchemaLocation)
    {
        try
        {
            BufferedReader tBufReader = new BufferedReader(pReader);
            StringBuffer tBuf = new StringBuffer();
            String tLine = null;

            // Each line is re-terminated with '\n', so carriage-return line ends become plain
            // newlines and a final newline is added even when the input had none; for example
            // "a\r\nb" becomes "a\nb\n". The reader is not closed here, so the caller keeps
            // ownership of it.
            while ((tLine = tBufReader.readLine()) != null)
            {
                tBuf.append(tLine).append('\n');
            }

            return define(tBuf.toString(), pSchemaLocation);
        }
        catch (IOException e)
        {
            log.error(e);

            // A read failure is logged and rethrown unchecked with the IOException as cause, so
            // callers never see a checked exception from define.
            throw new IllegalArgumentException(e);
        }
    }

    /*
     * (non-Javadoc)
     * @see commonj.sdo.helper.XSDHelper#define(java.io.InputStream, java.lang.String)
     */
    public List define(InputStream pInputStream, String pSchemaLocation)
    {
        // An InputStreamReader built without a charset decodes with the platform default charset;
        // the stream is not closed here.
        InputStreamReader tReader = new InputStreamReader(pInputStream);
        return define(tReader, pSchemaLocation);
    }

    /**
     * Every define overload ends here; the QModelSerializer singleton defines types from the
     * schema text and its list is returned unchanged.
     */
    private List define(String pXSDString, String pSchemaLocation)
    {
        try
        {
            return QModelSerializer.getInstance().define(pXSDString,
                                                         pSchemaLocation);
        }
        catch (QDaoException e)
        {
            log.error(e);

            // Serializer failures are logged, then become QIllegalArgumentException carrying the
            // original message and cause.
            throw new QIllegalArgumentException(e, e.getMessage());
        }
    }

    /*
     * (non-Javadoc)
     * @see commonj.sdo.helper.XSDHelper#generate(java.util.List)
     */
    public String generate(List pTypes)
    {
        // An empty Hashtable is passed, so no namespace is mapped to a schema location.
        return generate(pTypes, new Hashtable());
    }

    /*
     * (non-Javadoc)
     * @see commonj.sdo.helper.XSDHelper#generate(java.util.List, java.util.Map)
     */
    public String generate(List pTypes, Map pNamespaceToSchemaLocation)
        throws QIllegalArgumentException
    {
        // A null list yields the empty string without calling the serializer; an empty list is
        // still passed to the serializer.
        if (pTypes == null)
        {
            // There is no type in the types list to generate.
            return "";
        }

        try
        {
            List tList = new ArrayList();

            // Entries that are not commonj.sdo.Type are dropped silently, so [typeA, "x", typeB]
            // serializes only typeA and typeB, in that order.
            for (int i = 0; i < pTypes.size(); i++)
            {
                Object tObj = pTypes.get(i);

                if (tObj instanceof Type)
                {
                    tList.add((Type) tObj);
                }
            }

            // The third argument is always null here; unlike define, a QDaoException from this
            // call is not logged before it is wrapped.
            return QModelSerializer.getInstance().serialize(tList,
                                                            pNamespaceToSchemaLocation,
                                                            null);
        }
        catch (QDaoException e)
        {
            throw new QIllegalArgumentException(e, e.getMessage());
        }
    }

    /*
     * (non-Javadoc)
     * @see commonj.sdo.helper.XSDHelper#getAppinfo(commonj.sdo.Type, java.lang.String)
     */
    public String getAppinfo( Type type, String source )
    {
        // TODO: Implement this method.
        return null;
    }

    /*
     * (non-Javadoc)
     * @see commonj.sdo.helper.XSDHelper#getAppinfo(commonj.sdo.Property,
     *      java.lang.String)
     */
    public String getAppinfo( Property property, String source )
    {
        // TODO: Implement this method.
        return null;
    }

    /*
     * (non-Javadoc)
     * @see commonj.sdo.helper.XSDHelper#getGlobalProperty(java.lang.String, java.lang.String, boolean)
     */
    public Property getGlobalProperty( String uri, String name,
                                       boolean isElement )
    {
        // TODO: Implement this method.
        return null;
    }

    /*
     * (non-Javadoc)
     * @see commonj.sdo.helper.XSDHelper#getLocalName(commonj.sdo.Type)
     */
    public String getLocalName( Type type )
    {
        return StaticHelper.asQName(type).getQualifiedName();
    }

    /*
     * (non-Javadoc)
     * @see commonj.sdo.helper.XSDHelper#getLocalName(commonj.sdo.Property)
     */
    public String getLocalName( Property property )
    {
        return StaticHelper.asQName(property).getQualifiedName();
    }

    /*
     * (non-Javadoc)
     * @see commonj.sdo.helper.XSDHelper#getNamespaceURI(commonj.sdo.Property)
     */
    public String getNamespaceURI( Property property )
    {
        return StaticHelper.getURI( property );
    }

    /*
     * (non-Javadoc)
     * @see commonj.sdo.helper.XSDHelper#isAttribute(commonj.sdo.Property)
     */
    public boolean isAttribute( Property property )
    {
        return DomainDataHelper.getInstance().isAttribute(property);
    }

    /*
     * (non-Javadoc)
     * @see commonj.sdo.helper.XSDHelper#isElement(commonj.sdo.Property)
     */
    public boolean isElement( Property property )
    {
        return DomainDataHelper.getInstance().isElement(property);
    }

    /*
     * (non-Javadoc)
     * @see commonj.sdo.helper.XSDHelper#isMixed(commonj.sdo.Type)
     */
    public boolean isMixed(Type type)
    {
        // A sequenced type is treated as mixed.
        if ((type != null) && (type.isSequenced()))
        {
            return true;
        }

        // A null type falls through to false instead of throwing.
        return false;
    }

    /*
     * (non-Javadoc)
     * @see commonj.sdo.helper.XSDHelper#isXSD(commonj.sdo.Type)
     */
    public boolean isXSD( Type type )
    {
        return QModelSerializer.getInstance().isXSD(type);
    }
}
