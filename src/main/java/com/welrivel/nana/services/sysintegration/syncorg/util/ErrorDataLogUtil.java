/*
 * Logging facade kept as a lazy singleton that prefixes each message with a batch token and counts
 * calls per level. A String message that starts with <list> is parsed as XML; each map inside is
 * logged as its own formatted block, and other messages are logged as one line. removeInstance
 * drops the singleton, so the next getInstance starts with empty token and zero counts.
 */
package com.welrivel.nana.services.sysintegration.syncorg.util;

import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ErrorDataLogUtil {
	
	private static NaNaLog log = NaNaLogFactory.getLog(ErrorDataLogUtil.class);
	
	private ErrorDataLogUtil(){}
	
	/**
	 * Volatile so the double-checked locking in getInstance never hands out a partly built object.
	 */
	private static volatile ErrorDataLogUtil instance = null;
	
	public static ErrorDataLogUtil getInstance(){
		if(instance==null){
			synchronized(ErrorDataLogUtil.class){
				if(instance==null){
					instance = new ErrorDataLogUtil();
				}
			}
		}
		return instance;
	}
	
	public static void removeInstance() {
		instance = null;
	}
	
	/**
	 * Prepended to every logged message; it stays empty until setBatchToken is called.
	 */
	private String batchToken = "";
	/**
	 * Level codes for logAsList; its switch uses the literals 0 to 3, which equal these values.
	 */
	public int LOG_DEBUG = 0;
	public int LOG_INFO = 1;
	public int LOG_WARN = 2;
	public int LOG_ERROR = 3;
	/**
	 * Keys looked for in each entry's first string child; entries with any other key are ignored.
	 */
	public String LOG_CODE = "code"; 
	public String LOG_TYPE = "type";
	public String LOG_TARGET = "target";
	public String LOG_ORG = "organizationId";
	public String LOG_MSG = "message";
	
	/**
	 * Returns true only if pMsg was parsed and logged as a list; on false the caller logs the raw
	 * message instead. In each entry the first string element is the key and the second the value,
	 * and a missing key leaves that field empty. Example: an entry with strings code and E01
	 * prints "   CODE  :E01". A parse error logs a warning and returns false.
	 */
	private boolean logAsList(Object pMsg,int pType){
		boolean isList = false;
		try {
			if(pMsg!=null
			&&pMsg instanceof String
			&&((String) pMsg).startsWith("<list>")){
				
				Document tDoc = com.welrivel.nana.util.XmlHelper.getInstance().convertAsDOM(pMsg.toString());
				NodeList tMsgList = tDoc.getElementsByTagName("map");
				
				for(int i=0;i<tMsgList.getLength();i++){
					Element tMsgNode = (Element)tMsgList.item(i);
					NodeList tEntryList = tMsgNode.getElementsByTagName("entry");
					String tCode="",tType="",tTarget="",tOrgID="",tMsg="";
					
					for(int j=0;j<tEntryList.getLength();j++){
						Element tElement = (Element)tEntryList.item(j);
						NodeList tStringList = tElement.getElementsByTagName("string");
						String tKey = com.welrivel.nana.util.XmlHelper.getInstance().getTextNodeValue(tStringList.item(0));
						String tValue = com.welrivel.nana.util.XmlHelper.getInstance().getTextNodeValue(tStringList.item(1));
						if(LOG_CODE.equals(tKey)){
							tCode = tValue;
						}else if(LOG_TYPE.equals(tKey)){
							tType = tValue;
						}else if(LOG_TARGET.equals(tKey)){
							tTarget = tValue;
						}else if(LOG_ORG.equals(tKey)){
							tOrgID = tValue;
						}else if(LOG_MSG.equals(tKey)){
							tMsg = tValue;
						}
					}
					StringBuffer tBuf = new StringBuffer();
					tBuf.append("\r\n");
					tBuf.append(this.getBatchToken()).append("\r\n");
					tBuf.append(tMsg).append("\r\n");
					tBuf.append("   CODE  :").append(tCode).append("\r\n");
					tBuf.append("   TYPE  :").append(tType).append("\r\n");
					tBuf.append("   TARGET:").append(tTarget).append("\r\n");
					tBuf.append("   ORG ID:").append(tOrgID).append("\r\n");
					switch(pType){
						case 0:
							log.debug(tBuf.toString());
							break;
						case 1:
							log.info(tBuf.toString());
							break;
						case 2:
							log.warn(tBuf.toString());
							break;
						case 3:
							log.error(tBuf.toString());
							break;
					}
				}
				isList = true;
				
			}else{
				isList = false;
			}
		} catch (Exception e) {
			log.warn("Object:"+pMsg+" can not be convert to Error Message.",e);
			isList = false;
		}
		return isList;
	}
	
	/**
	 * Counted once per call, before the message is inspected, so a list holding three maps still
	 * adds one.
	 */
	public int debugCount = 0;
	public int infoCount = 0;
	public int warnCount = 0;
	public int errorCount = 0;
	
	
	
	public void info(Object pMsg){
		this.infoCount++;
		if(!this.logAsList(pMsg,LOG_INFO)){
			log.info(this.getBatchToken()+pMsg);
		}
	}
	
	public void debug(Object pMsg){
		this.debugCount++;
		if(!this.logAsList(pMsg,LOG_DEBUG)){
			log.debug(this.getBatchToken()+pMsg);
		}
	}
	
	public void error(Object pMsg){
		this.errorCount++;
		if(!this.logAsList(pMsg,LOG_ERROR)){
			log.error(this.getBatchToken()+pMsg);
		}
	}
	
	public void warn(Object pMsg){
		this.warnCount++;
		if(!this.logAsList(pMsg,LOG_WARN)){
			log.warn(this.getBatchToken()+pMsg);
		}
	}
	
	public String getBatchToken() {
		return batchToken;
	}
	
	public void setBatchToken(String pBatchToken){
		this.batchToken = pBatchToken;
	}
	
	public int getDebugCount() {
		return debugCount;
	}

	public int getInfoCount() {
		return infoCount;
	}

	public int getWarnCount() {
		return warnCount;
	}

	public int getErrorCount() {
		return errorCount;
	}
	
	
	
}
