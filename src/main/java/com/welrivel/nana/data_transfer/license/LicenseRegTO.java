/*
 * Carries one license registration between layers. It holds the encoded license text, an OID,
 * customer and count fields, plus install details. It can be filled from a LicenseReg or through
 * setters, and the encoded text is read and written through a Base64 decoder and encoder.
 * compareTo gives a sort order by customer, then priority, then the module, VIP and license
 * counts.
 */
package com.welrivel.nana.data_transfer.license;

import com.welrivel.nana.domain.license.LicenseReg;
import com.welrivel.nana.domain.util.Base64Decoder;
import com.welrivel.nana.domain.util.Base64Encoder;

import java.io.Serializable;

public class LicenseRegTO implements Serializable,Comparable<Object>
{
	/**
	 * Leaves every string null and every int 0 until the setters are called.
	 */
	public LicenseRegTO()
	{
	}

	private static final long serialVersionUID = 1L;

	/**
	 * A position that callers set. Its only other use is the parity returned by getModNum.
	 */
	protected int index = 0;

	public final int getIndex(){
		return index;
	}

	public final void setIndex(int pIndex) {
		this.index = pIndex;
	}
	public final int getModNum(){
		// Java's remainder keeps the sign: index 4 gives 0 and 5 gives 1, but -3 gives -1.
		return index % 2;
	}
	
	private String mac;
	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	private String installSerNo;
	public String getInstallSerNo() {
		return installSerNo;
	}

	public void setInstallSerNo(String installSerNo) {
		this.installSerNo = installSerNo;
	}

	private String installPassword;
	public String getInstallPassword() {
		return installPassword;
	}

	public void setInstallPassword(String installPassword) {
		this.installPassword = installPassword;
	}


	/**
	 * Copies only the license info and the OID. A null pReg leaves every field at its default.
	 */
	public LicenseRegTO(LicenseReg pReg)
	{
		if (pReg != null)
		{
			this.licenseInfo = pReg.getLicenseInfo();
			this.OID = pReg.getOID();

		}
	}
	@Override
	public int compareTo(Object pObj)
	{
		if(pObj instanceof LicenseRegTO)
		{
			LicenseRegTO tTO = (LicenseRegTO)pObj;
			int tResult = 0;
			// When both ids are null, tResult stays 0 and the comparison moves on to the numeric
			// fields.
			if(this.customerId != null && tTO.customerId != null)
			{
				 tResult = this.customerId.compareTo(tTO.customerId);
			}
			else if(this.customerId != null)
			{
				return -1;
			}
			else if(tTO.customerId != null)
			{
				return 1;
			}
			if(tResult != 0)
			{
				return tResult;
			}
			if(this.licensePriority > tTO.licensePriority )
			{
				return 1;
			}
			if(this.licensePriority < tTO.licensePriority)
			{
				return -1;
			}
			if(this.moduleInfo01 > tTO.moduleInfo01)
			{
				return -1;
			}
			if(this.moduleInfo01 < tTO.moduleInfo01)
			{
				return 1;
			}
			if(this.vipCount > tTO.vipCount)
			{
				return -1;
			}
			if(this.vipCount < tTO.vipCount)
			{
				return 1;
			}
			if(this.licenseCount > tTO.licenseCount)
			{
				return -1;
			}
			if(this.licenseCount < tTO.licenseCount)
			{
				return 1;
			}
			return 0;
		}
		else if (pObj == null)
        {
            // A null argument sorts after this object.
            return -1;
        }
        // Objects of other classes are ordered by their fully qualified class names.
        return this.getClass().getName().compareTo(pObj.getClass().getName());
	}



    private int vipCount;

    private int licenseCount;

    private String licenseInfo;

    private String customerId;

    private String OID;

    private int moduleInfo01;

    private int licensePriority;

    public String getCustomerId()
    {
        return this.customerId;
    }

    public int getLicenseCount() 
    {
        return this.licenseCount;
    }

    public String getLicenseInfo() 
    {
        return this.licenseInfo;
    }

    public int getLicensePriority() 
    {
        return this.licensePriority;
    }

    public int getModuleInfo01()
    {
        return this.moduleInfo01;
    }

    public String getOID() 
    {
        return this.OID;
    }

    public int getVipCount() 
    {
        return this.vipCount;
    }

    public void setCustomerId(String pCustomerId) 
    {
        this.customerId = pCustomerId;
    }

    public void setLicenseCount(int pLicenseCount) 
    {
        this.licenseCount = pLicenseCount;
    }

    public void setLicenseInfo(String pLicenseInfo)
    {
        this.licenseInfo = pLicenseInfo;
    }

    public void setLicensePriority(int pLicensePriority) 
    {
        this.licensePriority = pLicensePriority;
    }

    public void setModuleInfo01(int pModuleInfo01) 
    {
        this.moduleInfo01 = pModuleInfo01;
    }

    public void setOID(String pOID) 
    {
        this.OID = pOID;
    }

    public void setVipCount(int pVipCount) 
    {
        this.vipCount = pVipCount;
    }


    /**
     * Returns the Base64-decoded form of the stored text, or null when none is stored.
     */
    public String getLicenseInfoDecoded()
    {
    	if(licenseInfo!=null)
    	{
    		String tDecoded = Base64Decoder.decode(licenseInfo);
    		return tDecoded;
    	}
    	else
    	{
    		return null;
    	}

    }

    /**
     * Stores the Base64-encoded form of pNewValue. A null or empty string is ignored, and the
     * previous licenseInfo stays in place.
     */
    public void setLicenseInfoEncoding(String pNewValue)
    {
    	if(pNewValue!=null&&!"".equals(pNewValue))
    	{
    		String tEncoded = Base64Encoder.encode(pNewValue);
    		this.licenseInfo=tEncoded;
    	}

    }




}
