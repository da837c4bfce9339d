/*
 * Persistent holder for one license string kept encoded. setLicenseInfoEncoding encodes plain text
 * through Base64Encoder, getLicenseInfoDecoded decodes it on each call, and the plain accessors
 * handle the stored text directly.
 */
package com.welrivel.nana.domain.license;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.util.Base64Decoder;
import com.welrivel.nana.domain.util.Base64Encoder;

public class LicenseReg extends PersistentObject {
	private String licenseInfo;
	public String getLicenseInfo() {
		return licenseInfo;
	}
	public void setLicenseInfo(String licenseInfo) {
		this.licenseInfo = licenseInfo;
	}
	public String getLicenseInfoDecoded() {
		if (this.licenseInfo != null) {
			String tDecoded = Base64Decoder.decode( this.licenseInfo );
			return tDecoded;
		}
		return null;		
	}

	/**
	 * Null or empty input leaves the stored value unchanged.
	 */
	public void setLicenseInfoEncoding( String pNewValue ) {
		if ( pNewValue != null && !"".equals( pNewValue ) ) {
			String tEncoded = Base64Encoder.encode( pNewValue );
			this.licenseInfo = tEncoded;
		}
	}
}
