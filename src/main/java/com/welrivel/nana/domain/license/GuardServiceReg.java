/*
 * Persistent record that ties a wf server id to guard-service info and a hardware key, both stored
 * in encoded form. The plain accessors read and write the stored text as it is. The Encoding
 * setters pass plain text through Base64Encoder before storing it, and the Decoded getters run the
 * stored text through Base64Decoder on every call, returning null when nothing is stored.
 */
package com.welrivel.nana.domain.license;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.util.Base64Decoder;
import com.welrivel.nana.domain.util.Base64Encoder;

public class GuardServiceReg extends PersistentObject {
	private String wfServerId;
	
	private String guardServiceInfo;
	
	//硬件key
	private String hardwareKey;
	
	public String getWfServerId() {
		return wfServerId;
	}
	public void setWfServerId(String wfServerId) {
		this.wfServerId = wfServerId;
	}
	
	public String getGuardServiceInfo() {
		return guardServiceInfo;
	}
	public void setGuardServiceInfo(String guardServiceInfo) {
		this.guardServiceInfo = guardServiceInfo;
	}
	public String getHardwareKey() {
		return hardwareKey;
	}
	public void setHardwareKey(String hardwareKey) {
		this.hardwareKey = hardwareKey;
	}

	
	public String getGuardServiceInfoDecoded() {
		if (this.guardServiceInfo != null) {
			String tDecoded = Base64Decoder.decode( this.guardServiceInfo );
			return tDecoded;
		}
		return null;		
	}

	/**
	 * Null or empty input is ignored and the old value is kept, so this setter cannot clear the
	 * field; setGuardServiceInfo(null) can. setHardwareKeyEncoding follows the same rule.
	 */
	public void setGuardServiceInfoEncoding( String pNewValue ) {
		if ( pNewValue != null && !"".equals( pNewValue ) ) {
			String tEncoded = Base64Encoder.encode( pNewValue );
			this.guardServiceInfo = tEncoded;
		}
	}	

	public String getHardwareKeyDecoded() {
		if (this.hardwareKey != null) {
			String tDecoded = Base64Decoder.decode( this.hardwareKey );
			return tDecoded;
		}
		return null;		
	}
	public void setHardwareKeyEncoding( String pNewValue ) {
		if ( pNewValue != null && !"".equals( pNewValue ) ) {
			String tEncoded = Base64Encoder.encode( pNewValue );
			this.hardwareKey = tEncoded;
		}
	}			
}
