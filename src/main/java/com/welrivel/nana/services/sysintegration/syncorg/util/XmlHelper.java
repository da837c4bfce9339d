package com.welrivel.nana.services.sysintegration.syncorg.util;

import java.io.IOException;
import java.io.StringWriter;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;

/**
 * <pre>
 * This class supply some help tools for xml document.
 * 
 * </pre>
 */
public class XmlHelper {

    /**
     * Get the string of the xml document.
     * 
     * @param pDocument the document
     * @return String the string of document
     * @throws IOException the exception
     */
    public static String getXmlString(Document pDocument) throws IOException {
        // Null is rejected up front with IllegalArgumentException rather than failing inside the
        // serializer.
        if (pDocument == null) {
            throw new IllegalArgumentException("The argument 'pDocument' cannot be null.");
        }
        StringWriter tStrWritter = new StringWriter();
        // The output is indented and has no <?xml ...?> declaration.
        OutputFormat tOutputFormat = new OutputFormat();
        tOutputFormat.setIndenting(true);
        tOutputFormat.setOmitXMLDeclaration(true);
        XMLSerializer tXMLSerializer = new XMLSerializer(tStrWritter, tOutputFormat);
        tXMLSerializer.asDOMSerializer();
        tXMLSerializer.serialize(pDocument);
        return tStrWritter.toString();
    }
}
