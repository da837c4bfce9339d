/*
 * Converts between W3C DOM and dom4j documents and elements by serializing to an XML string and
 * parsing it again in the other model, so each result is a new object detached from its input.
 * Every conversion logs failures at debug level and returns null instead of throwing. The one
 * shared instance is created on the first getInstance call.
 */
package com.welrivel.nana.services.sysintegration.xml;

import com.welrivel.nana.util.Dom4jUtil;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.XmlHelper;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;

public class XmlUtil
{
    private static NaNaLog log = NaNaLogFactory.getLog(XmlUtil.class);
    private static XmlUtil instance = null;

    public static XmlUtil getInstance()
    {
        if (instance == null)
        {
            instance = new XmlUtil();
        }
        return instance;
    }

    private XmlUtil()
    {
    }

    /**
     * A null input returns null before any serialization; a SystemException from writing or a
     * DocumentException from parsing also ends in null.
     */
    public Document transTo4jDocument(org.w3c.dom.Document pXmlDoc)
    {
        try
        {
            if (pXmlDoc == null) return null;
            String tStr = XmlHelper.getInstance().getXmlString(pXmlDoc);
            return Dom4jUtil.buildXmlDoc(tStr);
        } catch (SystemException ex)
        {
            log.debug(ex);
            return null;
        } catch (DocumentException ex)
        {
            log.debug(ex);
            return null;
        }
    }

    public org.w3c.dom.Document transToW3CDocument(Document pXmlDoc)
    {
        try
        {
            if (pXmlDoc == null) return null;
            String tStr = pXmlDoc.asXML();
            return XmlHelper.getInstance().convertAsDOM(tStr);
        } catch (Exception ex)
        {
            log.debug(ex);
            return null;
        }
    }

    public Element transTo4jElement(org.w3c.dom.Element pEle)
    {
        try
        {
            String tStr = XmlHelper.getInstance().getXmlString(pEle);
            // The element is parsed as a whole document and its root is returned, so the result
            // belongs to a new dom4j document.
            return Dom4jUtil.buildXmlDoc(tStr).getRootElement();
        } catch (DocumentException ex)
        {
            log.debug(ex);
            return null;
        } catch (SystemException ex)
        {
            log.debug(ex);
            return null;
        }
    }

    public org.w3c.dom.Element transToW3Element(Element pEle)
    {
        try
        {
            if (pEle == null) return null;
            String tStr = pEle.asXML();
            org.w3c.dom.Document tDoc = XmlHelper.getInstance().convertAsDOM(tStr);
            // Only the root of the freshly parsed DOM is returned; its owner document is that new
            // DOM, not the one the dom4j element came from.
            return tDoc.getDocumentElement();

        } catch (Exception ex)
        {
            log.debug(ex);
            return null;
        }

    }
}
