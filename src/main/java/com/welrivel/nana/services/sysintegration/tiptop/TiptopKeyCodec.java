/*
 * Encodes the identity of a Tiptop document into one flat string key and decodes such keys back
 * into a map. coder accepts a Map or a DOM Element and writes six fixed tags in order as
 * "tag=value," pairs, rejecting input where every value is blank. decoder splits on commas, then
 * on the equals sign. Example: a Map with only PlantID=P1 encodes as
 * "TPServerIP=,TPServerEnv=,PlantID=P1,ProgramID=,SourceFormID=,SourceFormNum=,".
 */
package com.welrivel.nana.services.sysintegration.tiptop;

import com.welrivel.nana.services.exception.CodecException;
import com.welrivel.nana.services.sysintegration.IKeyCodec;
import com.welrivel.nana.services.sysintegration.tiptop.util.TiptopUtil;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

public class TiptopKeyCodec implements IKeyCodec {
	private static final NaNaLog log = NaNaLogFactory.getLog(TiptopKeyCodec.class);
	
	private static final String SPLIT_TOKEN = ",";
	private static final String SPLIT_TOKEN_1 ="=";
	/*
	 * 	IKeyCodec
	 */
	public String coder(Object pObjToBeCoded) throws CodecException {
		// Null fails both instanceof checks, so it is rejected here too.
		if (!(pObjToBeCoded instanceof Element) && !(pObjToBeCoded instanceof Map)){
			throw new CodecException("Unsupported Class to coder:"+pObjToBeCoded, this);
		}
		return coderInner(pObjToBeCoded);
	}

	

	public Map<String, String> decoder(String pKeyToBeDecoded) throws CodecException {
		Map<String, String> tMap = new HashMap<String, String>();

		// Pairs without a value drop out: "ProgramID=" splits to one part and is skipped, so
		// decoding the example above yields only {PlantID=P1}. A value holding ',' or '=' also
		// breaks its pair; keys are not trimmed, values are.
		String[] tKeyPairArrary = pKeyToBeDecoded.split(TiptopKeyCodec.SPLIT_TOKEN);

		for (int i = 0; i < tKeyPairArrary.length; i++) {
			String[] tKeyPair = tKeyPairArrary[i].split(TiptopKeyCodec.SPLIT_TOKEN_1);

			if (tKeyPair.length == 2) {
				String tSubKey = tKeyPair[0];
				String tSubValue = tKeyPair[1].trim();
				tMap.put(tSubKey, tSubValue);

			}
		}
		return tMap;
	}

	public Class[] getAcceptableInputClasses() {
		return new Class[] { Map.class, Element.class };
	}

	/**
	 * Appends one pair with a trailing comma and returns true when the value is blank. A missing
	 * Map entry or a missing element both count as the empty string.
	 */
	private boolean append(StringBuilder pKey, String pKeyTag, Object pInput) {
		String tTemp = null;
		if (pInput instanceof Map){
			Object tValue = ((Map) pInput).get(pKeyTag);
			tTemp = tValue==null?"" : tValue.toString();
		}else{
			String[] tTmp = TiptopUtil.getInstance().getTextNodeValueByTag((Element) pInput, pKeyTag, 0);
			tTemp = tTmp.length > 0 ? tTmp[0] : "";
		}
		pKey.append(pKeyTag).append(SPLIT_TOKEN_1).append(tTemp).append(SPLIT_TOKEN);
		if(tTemp != null && !tTemp.trim().equals("")){
			return false;
		}else{
			return true;
		}
	}

	private String coderInner(Object pObj) throws CodecException {
		boolean isKeysEmpty = true;
		StringBuilder tKey = new StringBuilder();
		
		// append sits left of &&, so it runs for all six tags even after a non-blank one; the flag
		// stays true only if every value is blank.
		isKeysEmpty = append(tKey, "TPServerIP", pObj) && isKeysEmpty;
		isKeysEmpty = append(tKey, "TPServerEnv", pObj) && isKeysEmpty;
		isKeysEmpty = append(tKey, "PlantID", pObj) && isKeysEmpty;
		isKeysEmpty = append(tKey, "ProgramID", pObj) && isKeysEmpty;
		isKeysEmpty = append(tKey, "SourceFormID", pObj) && isKeysEmpty;
		isKeysEmpty = append(tKey, "SourceFormNum", pObj) && isKeysEmpty;

		if (isKeysEmpty ) {
			if (log.isErrorEnabled())
				log.error("(Input parameters error) TIPTOP's System Key(" + tKey + ") are null or empty");

			throw new CodecException("(Input parameters error) TIPTOP's System Key(" + tKey + ") are null or empty", this);
		}
		if (log.isDebugEnabled())
			log.debug("TIPTOP System Key : " +tKey);
		
		return tKey.toString();
	}

	

}
