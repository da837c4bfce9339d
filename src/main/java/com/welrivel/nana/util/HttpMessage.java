package com.welrivel.nana.util;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class HttpMessage {
    private final static String WWW_FORM_URLENCODED = "application/x-www-form-urlencoded";
    private final static String JAVA_SERIALIZED_OBJECT = "application/x-java-serialized-object";

    private java.net.URL targetUrl;

    /**
     * Get target URL of this HTTP message
     */
    public java.net.URL getTargetUrl() {
        return targetUrl;
    }

    /**
     * Set target URL of this HTTP message
     */
    public void setTargetUrl(java.net.URL pTargetUrl) {
        targetUrl = pTargetUrl;
    }

    /**
     * Get header of this HTTP message
     */
    public Map getHeaders() {
        if (headers == null) {
            headers = new HashMap();
        }
        return headers;
    }

    /**
     * Set header of this HTTP message
     */
    public void setHeaders(Map pHeaders) {
        headers = pHeaders;
    }

    /**
     * Set header of this HTTP message
     * 
     * @post-condition #1) the property 'headers' is set correctly
     */
    public void setHeader(String pKey, String pValue) {
        if (headers == null) {
            headers = new HashMap();
        }
        headers.put(pKey, pValue);
    }

    public void viewHeader() {
        Iterator tHeaderNameIter = getHeaders().keySet().iterator();
        String tHeaderName = null;
        String tHeaderValue = null;
        while (tHeaderNameIter.hasNext()) {
            tHeaderName = (String) tHeaderNameIter.next();
            tHeaderValue = (String) headers.get(tHeaderName);
        }
    }

    /**
     * Set to true if GZIP is supported acceptable. Default: false
     */
    private boolean supportGZIP = false;

    public boolean isSupportGZIP() {
        return supportGZIP;
    }

    public void setSupportGZIP(boolean pSupportGZIP) {
        supportGZIP = pSupportGZIP;
        if (pSupportGZIP)
            setHeader("accept-encoding", "gzip");
        else
            setHeader("accept-encoding", "");
    }

    /** Request headers */
    private Map headers;

    /**
     * Constructor of the class
     */
    public HttpMessage(java.net.URL pTargetUrl) {
        setTargetUrl(pTargetUrl);
    }

    /**
     * Send headers of the message
     */
    private void sendHeaders(java.net.URLConnection pHttpConnection) {
        Iterator tHeaderNameIter = getHeaders().keySet().iterator();
        String tHeaderName = null;
        String tHeaderValue = null;
        while (tHeaderNameIter.hasNext()) {
            tHeaderName = (String) tHeaderNameIter.next();
            tHeaderValue = (String) headers.get(tHeaderName);
            pHttpConnection.setRequestProperty(tHeaderName, tHeaderValue);
        }
    }

    /**
     * @post-condition #1) the cookie information is correctly set in the 'Cookie' header
     */
    public void setCookie(String pName, String pValue) {

        String existingCookies = (String) getHeaders().get("Cookie");
        if (existingCookies == null) // Request header 'Cookie' is not set yet
        {
            setHeader("Cookie", pName + "=" + pValue);
        } else // Request header 'Cookie' is already set
        {
            StringBuffer tNewKeyValuePairs = new StringBuffer();
            String[] tKeyValuePairs = existingCookies.split(";");
            String tCookieName = null;
            String tCookieValue = null;
            boolean tFound = false;
            for (int i = 0; i < tKeyValuePairs.length; i++) {
                tCookieName = tKeyValuePairs[i].split("=", 2)[0];
                tCookieValue = tKeyValuePairs[i].split("=", 2)[1];
                if (tCookieName.equalsIgnoreCase(pName)) // The argument 'pName' has already exist in 'Cookie'
                // header, the value will be updated
                {
                    tFound = true;
                    tNewKeyValuePairs.append(pName).append('=').append(pValue);
                    if (i < tKeyValuePairs.length - 1)
                        tNewKeyValuePairs.append(';');
                } else // key-value pair for non-same name cookie in 'Cookie' header will be kept
                {
                    tNewKeyValuePairs.append(tCookieName).append('=').append(tCookieValue);
                    if (i < tKeyValuePairs.length - 1)
                        tNewKeyValuePairs.append(';');
                }
            }
            // the argument cookie is not in the existing 'Cookie' header yet
            if (!tFound)
                tNewKeyValuePairs.append(';').append(pName).append('=').append(pValue);
            setHeader("Cookie", tNewKeyValuePairs.toString());
        }
    }

    /**
     * This method encode the name-value pairs into a string. The encoded strings can be appended to the URL in GET
     * request or can be written to the output stream in POST request.
     * 
     * @param pArguments
     *            (contains name-value pairs)
     * 
     * @exception UnsupportedEncodingException
     *                if UTF-8 is not supported
     * 
     * @pre-condition #1) pArguments are not null
     * @post-condition #1) encoded string is returned
     * 
     */
    private String toEncodedString(Map pArguments) throws UnsupportedEncodingException {
        StringBuilder tQueryStrBuf = new StringBuilder();
        Iterator tArgumentNameIter = pArguments.keySet().iterator();
        String tArgumentName = null;
        String tArgumentValue = null;
        while (tArgumentNameIter.hasNext()) {
            tArgumentName = (String) tArgumentNameIter.next();
            tArgumentValue = (String) pArguments.get(tArgumentName);
            try {
                tQueryStrBuf.append(java.net.URLEncoder.encode(tArgumentName, "UTF-8") + "="
                        + java.net.URLEncoder.encode(tArgumentValue, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw e;
            }
            if (tArgumentNameIter.hasNext())
                tQueryStrBuf.append('&');
        }

        return tQueryStrBuf.toString();
    }

    /**
     * Send GET message to the target URL and return the response stream.
     * 
     * @return InputStream the response stream.
     * 
     * @exception IOException
     *                to wrapper and rethrow the error if any error occur in the process of data communication.
     * 
     * 
     */
    public InputStream sendGetMessage() throws IOException {
        return sendGetMessage(null);
    }

    /**
     * Send GET message with the given arguments to the target URL and return the response stream.
     * 
     * @return InputStream the response stream.
     * @exception IOException
     *                to wrapper and rethrow the error if any error occur in the process of data communication.
     * 
     */
    public InputStream sendGetMessage(Map pArguments) throws IOException {
        return sendGetMessage1(pArguments).getInputStream();
    }

    public HttpURLConnection sendGetMessage1(Map pArguments) throws IOException {
        String tArgString = "";
        if (pArguments != null) {
            tArgString = "?" + toEncodedString(pArguments);
        }
        URL tTargetUrlWithQuery = new URL(getTargetUrl().toExternalForm() + tArgString);
        URLConnection tHttpConnection = tTargetUrlWithQuery.openConnection();
        tHttpConnection.setUseCaches(false);

        sendHeaders(tHttpConnection);

        return (HttpURLConnection) tHttpConnection;
    }

    /**
     * Send POST message to the target URL and return the response stream.
     * 
     * @return InputStream the response stream.
     * @exception IOException
     *                to wrapper and rethrow the error if any error occur in the process of data communication.
     * 
     */
    public InputStream sendPostMessage() throws IOException {
        return sendPostMessage(new HashMap());
    }

    /**
     * Send POST message to the target URL containing name-value paired arguments, and return the response stream.
     * 
     * @return InputStream the response stream.
     * @exception IOException
     *                to wrapper and rethrow the error if any error occur in the process of data communication.
     * 
     */
    public InputStream sendPostMessage(Map pArguments) throws IOException {
        String tArgString = "";
        if (pArguments != null) {
            tArgString = toEncodedString(pArguments);
        }

        URLConnection tHttpConnection = getTargetUrl().openConnection();
        tHttpConnection.setDoInput(true);
        tHttpConnection.setDoOutput(true);
        tHttpConnection.setUseCaches(false);
        tHttpConnection.setRequestProperty("Content-Type", WWW_FORM_URLENCODED);
        sendHeaders(tHttpConnection);

        DataOutputStream tDataOut = new DataOutputStream(tHttpConnection.getOutputStream());
        tDataOut.writeBytes(tArgString);
        tDataOut.flush();
        tDataOut.close();

        return tHttpConnection.getInputStream();
    }

    /**
     * Send POST message containing name-value paired arguments to the target URL and return the connection.
     * 
     * @return HttpURLConnection the connection used for the request.
     * @exception IOException
     *                to wrapper and rethrow the error if any error occur in the process of data communication.
     * 
     */
    public HttpURLConnection sendPostMessage1(Map pArguments) throws IOException {
        String tArgString = "";
        if (pArguments != null) {
            tArgString = toEncodedString(pArguments);
        }

        URLConnection tHttpConnection = getTargetUrl().openConnection();
        tHttpConnection.setDoInput(true);
        tHttpConnection.setDoOutput(true);
        tHttpConnection.setUseCaches(false);
        tHttpConnection.setRequestProperty("Content-Type", WWW_FORM_URLENCODED);
        sendHeaders(tHttpConnection);

        DataOutputStream tDataOut = new DataOutputStream(tHttpConnection.getOutputStream());
        tDataOut.writeBytes(tArgString);
        tDataOut.flush();
        tDataOut.close();

        return (HttpURLConnection) tHttpConnection;
    }

    /**
     * Send a serializable object to the target URL and return a stream for the serialized object written from server.
     * 
     * @return ObjectInputStream stream of the object written from server
     * @exception IOException
     *                to wrapper and rethrow the error if any error occur in the process of data communication.
     * 
     */
    public ObjectInputStream sendPostMessage(Object pObject) throws IOException {
        if (!(pObject instanceof Serializable)) {
            throw new IOException("Object must be serializable!");
        }

        URLConnection tHttpConnection = getTargetUrl().openConnection();
        tHttpConnection.setDoInput(true); // for reading serialized object from
                                            // the connection input stream
        tHttpConnection.setDoOutput(true); // for writing serialized object
                                            // to the connection output stream
        tHttpConnection.setUseCaches(false);
        tHttpConnection.setRequestProperty("Content-Type", JAVA_SERIALIZED_OBJECT);
        sendHeaders(tHttpConnection);

        // Write serialized object to the output stream
        ObjectOutputStream tOutput = null;
        if (isSupportGZIP())
            tOutput = new ObjectOutputStream(new GZIPOutputStream(tHttpConnection.getOutputStream()));
        else
            tOutput = new ObjectOutputStream(tHttpConnection.getOutputStream());
        tOutput.writeObject(pObject);
        tOutput.flush();
        tOutput.close();

        // Read and return the object written from server
        ObjectInputStream tInput = null;
        if (isSupportGZIP())
            tInput = new ObjectInputStream(new GZIPInputStream(tHttpConnection.getInputStream()));
        else
            tInput = new ObjectInputStream(tHttpConnection.getInputStream());
        return tInput;
    }

    /**
     * Send a serializable object to the target URL and return the connection.
     * 
     * @return HttpURLConnection the connection used for the request.
     * @exception IOException
     *                to wrapper and rethrow the error if any error occur in the process of data communication.
     * 
     */
    public HttpURLConnection sendPostMessage1(Object pObject) throws IOException {
        if (!(pObject instanceof Serializable)) {
            throw new IOException("Object must be serializable!");
        }

        URLConnection tHttpConnection = getTargetUrl().openConnection();
        tHttpConnection.setDoInput(true); // for reading serialized object from
                                            // the connection input stream
        tHttpConnection.setDoOutput(true); // for writing serialized object
                                            // to the connection output stream
        tHttpConnection.setUseCaches(false);
        tHttpConnection.setRequestProperty("Content-Type", JAVA_SERIALIZED_OBJECT);
        sendHeaders(tHttpConnection);

        // Write serialized object to the output stream
        ObjectOutputStream tOutput = null;
        if (isSupportGZIP())
            tOutput = new ObjectOutputStream(new GZIPOutputStream(tHttpConnection.getOutputStream()));
        else
            tOutput = new ObjectOutputStream(tHttpConnection.getOutputStream());
        tOutput.writeObject(pObject);
        tOutput.flush();
        tOutput.close();

        return (HttpURLConnection) tHttpConnection;
    }
}
