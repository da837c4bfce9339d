package com.welrivel.nana.data_transfer;

import com.welrivel.nana.domain.workflow_definition.enumTypes.ParticipantType;

import java.io.Serializable;

public class ActivityDefPerformerForClientListDTO
implements Serializable
{
	private static final int OID_LENGTH = 32;
	private String OID; //參與者的OID
	public String getOID()
	{ 
		return this.OID;
	}
	public void setOID(String pOID)
	{
		if (pOID == null || "".equals(pOID))
		{
			throw new IllegalArgumentException("The attribute 'OID' " + 
			"cannot be null or empty string.");
		}
		// The OID must be exactly 32 characters, or contain "~~" after at least one leading
		// character. For example, "a~~b" passes, but "~~b" fails unless it is 32 long.
		if (pOID.length() != OID_LENGTH && pOID.indexOf("~~") <= 0)
		{
			throw new IllegalArgumentException("The length of attribute" +
			" 'OID' must be " + OID_LENGTH + " or form field type format.");
		}
		this.OID = pOID;
	}
    
	/**
	 * A new performer is a USER until set otherwise.
	 */
	private ParticipantType participantType = ParticipantType.USER;
	public ParticipantType getParticipantType()
	{
		return participantType;
	}
	public void setParticipantType(ParticipantType pParticipantType)
	{
		this.participantType = pParticipantType;
	}
}
