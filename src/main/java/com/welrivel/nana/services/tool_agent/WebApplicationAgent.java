package com.welrivel.nana.services.tool_agent;

import com.welrivel.nana.domain.workflow_definition.ApplicationDefinition;
import com.welrivel.nana.domain.workflow_definition.FormalParameter;
import com.welrivel.nana.domain.workflow_definition.IDataType;
import com.welrivel.nana.domain.workflow_definition.app.WebApplication;
import com.welrivel.nana.domain.workflow_definition.enumTypes.ParameterMode;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class WebApplicationAgent extends AbstractToolAgent {

	private static NaNaLog log = NaNaLogFactory.getLog(WebApplicationAgent.class);

	private WebApplicationAgent() {
	}

	private static WebApplicationAgent instance = null;

	public synchronized static WebApplicationAgent getInstance() {
		if (instance == null) {
			instance = new WebApplicationAgent();
		}
		return instance;
	}

	/**
	 * Invokes the web application, sending the IN and IN_OUT parameters as
	 * request properties and storing the response text in the single OUT or
	 * IN_OUT parameter, if there is one.
	 * 
	 * @param pAppDefinition
	 *            The application to be invoked, must be a WebApplication.
	 * @param pParamsTypeList
	 *            The parameter types.
	 * @param pParamsValueList
	 *            The parameter values, indexed by the formal parameter index - 1.
	 * @throws FailToInvokeAppException
	 */
	@Override
	public void invoke(ApplicationDefinition pAppDefinition, List pParamsTypeList, List pParamsValueList) throws FailToInvokeAppException {
		if (pAppDefinition == null) {
			throw new IllegalArgumentException("The argument 'pAppDefinition' cannot be null.");
		}
		if (!(pAppDefinition instanceof WebApplication)) {
			throw new IllegalArgumentException("The argument 'pAppDefinition' must be WebApplication.");
		}
				
		WebApplication tWebApp = (WebApplication) pAppDefinition;
		TreeMap tRequestProperties = tWebApp.getRequestProperties();

		Collection tCollFormalParameters = tWebApp.getFormalParameters();

		Iterator tIterFormalParameter = tCollFormalParameters.iterator();

		Map tReturnTypeMap = getReturnValueType(tCollFormalParameters);
		while (tIterFormalParameter.hasNext()) {
			FormalParameter tFormal = (FormalParameter) tIterFormalParameter.next();
			ParameterMode tParameterMode = tFormal.getMode();
			if (tParameterMode.equals(ParameterMode.IN) || tParameterMode.equals(ParameterMode.IN_OUT)) {
				Object tValue = pParamsValueList.get(tFormal.getIndex() - 1);
				tRequestProperties.put(tFormal.getId(), tValue.toString());
			}
		}

		try {
			
			log.info("Begin Call WebApplication.");
			//Call WebApp
			String tRtnString = invokeWebApp(tWebApp, tRequestProperties);

			log.info("End Call WebApplication.");			
			
			//set return value
			//目前仅仅支持一个返回值，那么可以从tReturnTypeMap任意取出数据
			log.info("tReturnTypeMap.size() = " + tReturnTypeMap.size());
			if (tReturnTypeMap.size() == 1) {
				
				Iterator tIterParamIndex = tReturnTypeMap.keySet().iterator();
				Integer tIndexValue = null;
				while (tIterParamIndex.hasNext()) {
					tIndexValue = (Integer) tIterParamIndex.next();
				}
				log.info("Set RtnString = " + tRtnString + ", to index = " + (tIndexValue-1));
				
				pParamsValueList.set(tIndexValue-1, tRtnString);
							
			}
		} catch (Exception e) {
			StringBuffer sb = new StringBuffer();
			
			sb.append("URL: ");
			sb.append(tWebApp.getUrlString());
			sb.append("; Request Properties: ");
			Iterator it = tRequestProperties.keySet().iterator();
			while(it.hasNext()){
				String tKey = (String)it.next();
				String tValue = (String)tRequestProperties.get(tKey);
				sb.append(tKey);
				sb.append("=");
				sb.append(tValue);
				sb.append(",");
			}
			
			throw new FailToInvokeAppException("Failed to invoke web application \n"+sb.toString(), e);
		}

	}

	private String invokeWebApp(WebApplication pWebApp, TreeMap pRequestProperties) throws FailToInvokeAppException {
		String tContentType = null;
		Date tDate = null;
		int tResCode;
		String tResMeg = null;

		HttpURLConnection tHttpURLConn = null;
		
		String tRtn = null;
		
		try {
			URL tURL = pWebApp.getURL();
			HttpMessage tHttpMsg = new HttpMessage(tURL);

			log.info("Call WebApplication URL:" + tURL);

			// Any request method other than GET is sent as POST
			if("GET".equals(pWebApp.getRequestMethod()))
			{
				tHttpURLConn = tHttpMsg.sendGetMessage1(pRequestProperties);
			}
			else if ("POST".equals(pWebApp.getRequestMethod()))
			{
				tHttpURLConn = tHttpMsg.sendPostMessage1(pRequestProperties);
			}
			else
			{
				tHttpURLConn = tHttpMsg.sendPostMessage1(pRequestProperties);
			}

			tContentType = tHttpURLConn.getContentType();
			tDate = new Date(tHttpURLConn.getDate());
			tResCode = tHttpURLConn.getResponseCode();
			tResMeg = tHttpURLConn.getResponseMessage();

		} catch (Exception e) {
			throw new FailToInvokeAppException("Error occurred.", e);
		}
		
		log.info("Content Type: " + tContentType);
		log.info("Date: " + tDate);
		log.info("Response Code: " + tResCode);
		log.info("Response Message: " + tResMeg);

		try {
			tRtn = dumpInputStream(tHttpURLConn.getInputStream());			
		} catch (Exception e) {
			log.info("Get return for call WebApplication. Set return value to empty string. ");
			e.printStackTrace();
			
			tRtn = "";
		}

		boolean success = pWebApp.checkSuccess(tResCode);
		if (!success) {
			StringBuffer sb = new StringBuffer();
			sb.append("Response code: ");
			sb.append(tResCode);
			sb.append(" is not contained in the success codes: ");
			sb.append(pWebApp.getSuccessCodes());
			throw new FailToInvokeAppException(sb.toString());
		}

		return tRtn;
	}

	/**
	 * 此方法用于展示 IO 流内容
	 * @param pInputStream
	 * @throws IOException 
	 */
	private String dumpInputStream(InputStream pInputStream) throws IOException {
		
		BufferedInputStream tBufferedInputStream = new BufferedInputStream(pInputStream);
		InputStreamReader tInputStreamReader = new InputStreamReader(tBufferedInputStream);
		
		StringBuilder tBuf = new StringBuilder();
		char[] c = new char[1024];
		int tLen;
		while ((tLen = tInputStreamReader.read(c)) != -1) {
			tBuf.append(c, 0, tLen);
		}
		
		String tRtn = tBuf.toString();

		log.info("\n******************* dump input stream start ******************\n");
		log.info(tRtn);
		log.info("\n******************* dump input stream end *******************");
		
		return tRtn;
	}

	/**
	 * A class used to send HTTP message.
	 * 
	 */
	public static class HttpMessage {	

		private static final String WWW_FORM_URLENCODED = "application/x-www-form-urlencoded";

		private static final String JAVA_SERIALIZED_OBJECT = "application/x-java-serialized-object";

		/**
		 * The URL send to..
		 */
		private URL targetUrl;

		//Request Headers.
		private Map headers;

		/**
		 * @return Returns the targetUrl.
		 */
		public URL getTargetUrl() {
			return targetUrl;
		}

		/**
		 * @param pTargetUrl
		 *            The targetUrl to set.
		 */
		public void setTargetUrl(URL pTargetUrl) {
			this.targetUrl = pTargetUrl;
		}

		/**
		 * @return Returns the headers.
		 */
		public Map getHeaders() {
			if (this.headers == null) {
				this.headers = new HashMap();
			}
			return headers;
		}

		/**
		 * @param pHeaders
		 *            The headers to set.
		 */
		public void setHeaders(Map pHeaders) {
			this.headers = pHeaders;
		}

		/**
		 * Set a header property. If the property is already exists, it will be
		 * replaced.
		 * 
		 * @param pKey
		 * @param pValue
		 */
		public void setHeader(String pKey, String pValue) {

			if (this.headers == null) {
				this.headers = new HashMap();

			}
			this.headers.put(pKey, pValue);

		}

		/**
		 * Prints the headers to standard output.
		 * 
		 */
		public void viewHeader() {

			Iterator tHeaderNameIter = this.getHeaders().keySet().iterator();
			String tHeaderName = null;
			String tHeaderValue = null;
			while (tHeaderNameIter.hasNext()) {

				tHeaderName = (String) tHeaderNameIter.next();
				tHeaderValue = (String) this.headers.get(tHeaderName);
				System.out.println("Header name = " + tHeaderName + ", Header value = " + tHeaderValue);
			}

		}

		private boolean supportGZIP = false;

		/**
		 * @return Returns the supportGZIP.
		 */
		public boolean isSupportGZIP() {
			return supportGZIP;
		}

		/**
		 * @param pSupportGZIP
		 *            The supportGZIP to set.
		 */
		public void setSupportGZIP(boolean pSupportGZIP) {
			this.supportGZIP = pSupportGZIP;
			if (pSupportGZIP) {
				setHeader("accept-encoding", "gzip");
			} else {
				setHeader("accept-encoding", "");
			}
		}

		/**
		 * Construct a HttpMessage with target URL
		 * 
		 * @param pTargetUrl
		 *            the URL send to
		 */
		public HttpMessage(URL pTargetUrl) {
			this.setTargetUrl(pTargetUrl);
		}

		/**
		 * Send the headers to a given connection
		 * 
		 * @param pHttpConnection
		 */
		private void sendHeaders(URLConnection pHttpConnection) {
			Iterator tHeaderNameIter = this.getHeaders().keySet().iterator();
			String tHeaderName = null;
			String tHeaderValue = null;
			while (tHeaderNameIter.hasNext()) {
				tHeaderName = (String) tHeaderNameIter.next();
				tHeaderValue = (String) this.headers.get(tHeaderName);
				pHttpConnection.setRequestProperty(tHeaderName, tHeaderValue);
			}

		}

		/**
		 * Do the cookie replace, if the name is alreay exists, replace it.
		 * 
		 * @param pName
		 * @param pValue
		 */
		public void setCookie(String pName, String pValue) {

			String existingCookies = (String) this.getHeaders().get("Cookie");

			if (existingCookies == null) {
				setHeader("Cookie", pName + "=" + pValue);
			} else {
				StringBuffer tNewKeyValuePairs = new StringBuffer();
				String[] tKeyValuePairs = existingCookies.split(";");

				String tCookieName = null;
				String tCookieValue = null;
				for (int i = 0; i < tKeyValuePairs.length; i++) {
					tCookieName = (tKeyValuePairs[i].split("=", 2))[0];
					tCookieValue = (tKeyValuePairs[i].split("=", 2))[1];
					if (tCookieName.equalsIgnoreCase(pName)) {
						tNewKeyValuePairs.append(pName).append('=').append(pValue);
						if (i < tKeyValuePairs.length - 1) {
							tNewKeyValuePairs.append(';');
						}
					} else {
						tNewKeyValuePairs.append(tCookieName).append('=').append(tCookieValue);
						if (i < tKeyValuePairs.length - 1) {
							tNewKeyValuePairs.append(';');
						}
					}
				}
				setHeader("Cookie", tNewKeyValuePairs.toString());
			}
		}

		/**
		 * Store arguments as URL-encoded.
		 * 
		 * @param pArguments
		 * @return
		 * @throws UnsupportedEncodingException
		 */
		private String toEncodedString(Map pArguments) throws UnsupportedEncodingException {
			StringBuffer tQueryStrBuf = new StringBuffer();
			Iterator tArgumentNameIter = pArguments.keySet().iterator();
			String tArgumentName = null;
			String tArgumentValue = null;
			while (tArgumentNameIter.hasNext()) {
				tArgumentName = (String) tArgumentNameIter.next();
				tArgumentValue = (String) pArguments.get(tArgumentName);
				try {
					tQueryStrBuf.append(URLEncoder.encode(tArgumentName, "UTF-8") + "=" + URLEncoder.encode(tArgumentValue, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					throw e;
				}
				if (tArgumentNameIter.hasNext()) {
					tQueryStrBuf.append("&");
				}
			}
			return tQueryStrBuf.toString();
		}

		/**
		 * Send a message without arguments. Return the InputStream to read
		 * response from the target..
		 * 
		 * @return InputStream of HTTP response.
		 * @throws IOException
		 */
		public InputStream sendGetMessage() throws IOException {
			return sendGetMessage(null);
		}

		/**
		 * Send a message with GET method and given arguments. Return the
		 * InputStream to read response from the target..
		 * 
		 * @return InputStream of HTTP response.
		 * @throws IOException
		 */
		public InputStream sendGetMessage(Map pArguments) throws IOException {
			String tArgString = "";
			if (pArguments != null) {
				tArgString = "?" + toEncodedString(pArguments);
			}
			
			log.info("Query String of Get Method = " + tArgString.toString());
			
			//	生成带字符串的URL 
			URL tTargetUrlWithQuery = new URL(this.getTargetUrl().toExternalForm() + tArgString);
			
			URLConnection tHttpConnection = tTargetUrlWithQuery.openConnection();
			tHttpConnection.setUseCaches(false); 
			sendHeaders(tHttpConnection);


			// Send data
			return tHttpConnection.getInputStream();
		}
		
		// Returns the connection so the caller can read the response headers
		public HttpURLConnection sendGetMessage1(Map pArguments) throws IOException {
			String tArgString = "";
			if (pArguments != null) {
				tArgString = "?" + toEncodedString(pArguments);
			}
			
			log.info("Query String of Get Method = " + tArgString.toString());
			
			//	生成带字符串的URL 
			URL tTargetUrlWithQuery = new URL(this.getTargetUrl().toExternalForm() + tArgString);
			
			URLConnection tHttpConnection = tTargetUrlWithQuery.openConnection();
			tHttpConnection.setUseCaches(false); 
			sendHeaders(tHttpConnection);

			return (HttpURLConnection)tHttpConnection;
		}

		/**
		 * Send a blank message. Return the InputStream to read response from
		 * the target..
		 * 
		 * @return InputStream of HTTP response.
		 * @throws IOException
		 */
		public InputStream sendPostMessage() throws IOException {
			return sendPostMessage(new HashMap());
		}

		/**
		 * Send a message, the Content_Type is application/x-www-form-urlencoded
		 * 
		 * @param pArguments
		 * @return InputStream of HTTP response.
		 * @throws IOException
		 */
		public InputStream sendPostMessage(Map pArguments) throws IOException {

			String tArgString = "";
			if (pArguments != null) {
				tArgString = toEncodedString(pArguments);
			}
			
			log.info("Sumbit Content of Post Method = " + tArgString.toString());
			
			URLConnection tHttpConnection = this.getTargetUrl().openConnection();
			tHttpConnection.setDoInput(true);
			tHttpConnection.setDoOutput(true);
			tHttpConnection.setUseCaches(false);
			tHttpConnection.setRequestProperty("Content-Type", WWW_FORM_URLENCODED);
			sendHeaders(tHttpConnection);
			// Send data
			DataOutputStream out = new DataOutputStream(tHttpConnection.getOutputStream());
			out.writeBytes(tArgString);
			out.flush();
			out.close();
			return tHttpConnection.getInputStream();
		}
		
		
		// Returns the connection so the caller can read the response headers
		public HttpURLConnection sendPostMessage1(Map pArguments) throws IOException {

			String tArgString = "";
			if (pArguments != null) {
				tArgString = toEncodedString(pArguments);
			}
			
			log.info("Sumbit Content of Post Method = " + tArgString.toString());
			
			URLConnection tHttpConnection = this.getTargetUrl().openConnection();
			tHttpConnection.setDoInput(true);
			tHttpConnection.setDoOutput(true);
			tHttpConnection.setUseCaches(false);
			tHttpConnection.setRequestProperty("Content-Type", WWW_FORM_URLENCODED);
			sendHeaders(tHttpConnection);
			// Send data
			DataOutputStream out = new DataOutputStream(tHttpConnection.getOutputStream());
			out.writeBytes(tArgString);
			out.flush();
			out.close();
			return (HttpURLConnection)tHttpConnection;
		}

		/**
		 * Send object in request.
		 * 
		 * @param pObject
		 *            object in Serializable.
		 * @return ObjectInputStream of HTTP response.
		 * @throws IOException
		 */
		public ObjectInputStream sendPostMessage(Object pObject) throws IOException {
			if (!(pObject instanceof Serializable)) {
				throw new IOException("Object must be serializable!");
			}

			URLConnection tHttpConnection = this.getTargetUrl().openConnection();
			tHttpConnection.setDoInput(true);
			tHttpConnection.setDoOutput(true);
			tHttpConnection.setUseCaches(false);
			tHttpConnection.setRequestProperty("Content-Type", JAVA_SERIALIZED_OBJECT);
			sendHeaders(tHttpConnection);

			// Send data
			ObjectOutputStream tOutput = null;
			if (isSupportGZIP()) {
				tOutput = new ObjectOutputStream(new GZIPOutputStream(tHttpConnection.getOutputStream()));
			} else {
				tOutput = new ObjectOutputStream(tHttpConnection.getOutputStream());
			}

			tOutput.writeObject(pObject);
			tOutput.flush();
			tOutput.close();

			//Get response data
			ObjectInputStream tInput = null;
			if (isSupportGZIP()) {
				tInput = new ObjectInputStream(new GZIPInputStream(tHttpConnection.getInputStream()));
			} else {
				tInput = new ObjectInputStream(tHttpConnection.getInputStream());
			}

			return tInput;
		}

	}

	/**
	 * Collects the OUT and IN_OUT parameters, keyed by parameter index with
	 * their data types.
	 * 
	 * @param pFormalParameters
	 *            a Collection contains FormalParameter objects.
	 * @throws IllegalArgumentException
	 *             if there is more than one return value.
	 * @return a Map from parameter index to IDataType.
	 */
	private Map getReturnValueType(Collection pFormalParameters) {

		HashMap tRtnMap = new HashMap();

		if (pFormalParameters != null && pFormalParameters.size() > 0) {

			Iterator tIterFormalParameters = pFormalParameters.iterator();

			while (tIterFormalParameters.hasNext()) {
				FormalParameter tFormalParameter = (FormalParameter) tIterFormalParameters.next();
				//返回值  
				ParameterMode tParameterMode = tFormalParameter.getMode();

				if (tParameterMode.equals(ParameterMode.OUT) || tParameterMode.equals(ParameterMode.IN_OUT)) {

					IDataType tDataType = tFormalParameter.getDataType();
					int tParamIndex = tFormalParameter.getIndex();
					tRtnMap.put(new Integer(tParamIndex), tDataType);
				}
			}
		}

		if (tRtnMap.size() > 1) {
			throw new IllegalArgumentException("'pFormalParameters' contain more than one return value.");
		}

		return tRtnMap;
	}	

}
