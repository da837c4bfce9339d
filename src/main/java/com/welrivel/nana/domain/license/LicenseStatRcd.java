/*
 * Persistent snapshot of license usage for one wf server: when it was taken, how many users were
 * connected, which users are VIP, and an encoded data string. compareTo sorts snapshots newest
 * first, and toString gives a one-line summary.
 */
package com.welrivel.nana.domain.license;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.util.Base64Decoder;
import com.welrivel.nana.domain.util.Base64Encoder;

import java.sql.Timestamp;

public class LicenseStatRcd extends PersistentObject implements Comparable<Object> {

    private Timestamp createdTime;				//创建时间
    private int currentUserCount;				//当前用户数量

    private String encodedData;					//iwf服务器的编码数据
    private String[] vipUsers;					//vip用户列表
    private String wfServerId;					//iwf服务器的编号

    /**
     * Compare method. Orders by createdTime, newest first; objects of other
     * classes are ordered by class name.
     * 
     * @param pObj Object
     * @return int result of comparing. Returning value is 0 when it is the same
     *         as the argument object.
     */
    public int compareTo( Object pObj ) {
        if ( pObj instanceof LicenseStatRcd ) {
        	LicenseStatRcd tRcd = ( LicenseStatRcd ) pObj;

            // Both createdTime values must be non-null. The later time sorts first: with times of
            // 2000 ms and 1000 ms, the 2000 ms record gets -1. Equal times give 0, whatever the
            // other fields hold.
            if ( this.createdTime.getTime() > tRcd.createdTime.getTime() ) {
                return -1;
            } else if ( this.createdTime.getTime() < tRcd.createdTime.getTime() ) {
                return 1;
            } else {
                return 0;
            }
        } else if ( pObj != null ) {
            // When compared with other kinds of objects, records are ordered by fully qualified
            // class name.
            return this.getClass().getName().compareTo( pObj.getClass().getName() );
        } else {
            // A null argument gives -1, which places this record before it.
            return -1;
        }
    }

    //Getter and Setter methods.

    public Timestamp getCreatedTime() {
        return createdTime;
    }

    public int getCurrentUserCount() {
        return currentUserCount;
    }

    public String getEncodedData() {
		return encodedData;
	}

	public String[] getVipUsers() {
		return vipUsers;
	}

	public String getWfServerId() {
		return wfServerId;
	}

	public void setWfServerId(String wfServerId) {
		this.wfServerId = wfServerId;
	}

	public void setCreatedTime( Timestamp pNewValue ) {
        this.createdTime = pNewValue;
    }

    public void setCurrentUserCount( int pNewValue ) {
        this.currentUserCount = pNewValue;
    }

	public void setEncodedData(String encodedData) {
		this.encodedData = encodedData;
	}

	/**
	 * The array is stored by reference, so later changes made by the caller show up here and in
	 * toString.
	 */
	public void setVipUsers(String[] vipUsers) {
		this.vipUsers = vipUsers;
	}

	public String getEncodedDataDecoded() {
		if (this.encodedData != null) {
			String tDecoded = Base64Decoder.decode( this.encodedData );
			return tDecoded;
		}
		return null;		
	}
	
	public void setEncodedDataEncoding( String pNewValue ) {
		if ( pNewValue != null && !"".equals( pNewValue ) ) {
			String tEncoded = Base64Encoder.encode( pNewValue );
			this.encodedData = tEncoded;
		}
	}	
	
	
    public String toString() {
	    StringBuilder tBuilder = new StringBuilder(this.getClass().getSimpleName())
	    											.append("-CurrentUser:")
	    											.append(this.currentUserCount)
	    											.append(";")
	    											.append("VIP:");
	    
	    // Each VIP id is followed by a comma, the last one included: ids a and b with 5 users give
	    // "LicenseStatRcd-CurrentUser:5;VIP:a,b,;CreatedTime:" followed by the time. A null or
	    // empty array prints NONE.
	    if(this.vipUsers != null && this.vipUsers.length > 0){
	    	for(String tId : this.vipUsers){
	    		tBuilder.append(tId).append(",");
	    	}
	    }else{
	    	tBuilder.append("NONE");
	    }
	    tBuilder.append(";CreatedTime:").append(this.createdTime);

	    return tBuilder.toString();
    }
}
