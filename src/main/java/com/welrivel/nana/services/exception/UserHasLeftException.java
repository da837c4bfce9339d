/*
 * ParticipantNotFoundException carrying the departed user's ID, name and leave timestamp. The
 * four-argument constructor sets all three after passing the message up; the other two leave them
 * null for the setters. getParticipantDefinition is inherited and needs a CannotParserException
 * cause, which none of these constructors passes.
 */
package com.welrivel.nana.services.exception;

import java.sql.Timestamp;

/**
 * このユーザはもはやワークフローシステムに参加していない場合と発生するException。
 */
public class UserHasLeftException extends ParticipantNotFoundException{

	private String userName;
	private Timestamp leaveDate;
	/**
	 * This class's own field, separate from the id kept by DuplicateIdException.
	 */
	private String id;
	/**
	 * ユーザ名を返す。
	 * @return
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * ユーザ名をセットする。
	 * @param pName
	 */
	public void setUserName(String pName) {
		this.userName = pName;
	}
	
	public Timestamp getLeaveDate() {
		return leaveDate;
	}

	public String getId() {
		return id;
	}

	public void setId(String pNewValue) {
		id = pNewValue;
	}

	public void setLeaveDate(Timestamp pNewValue) {
		leaveDate = pNewValue;
	}

	/**
	 * @see com.welrivel.nana.services.exception.ParticipantNotFoundException#ParticipantNotFoundException()
	 */
	public UserHasLeftException() {
		super();
	}
	/**
	 * @see com.welrivel.nana.services.exception.ParticipantNotFoundException#ParticipantNotFoundException(String)
	 */
	public UserHasLeftException(String pMessage) {
		super(pMessage);
	}
	/**
	 * UserHasLeftException コンストラクタコメント。
	 * @param pId String
	 * @param pName String
	 * @param pLeaveDate Timestamp
	 * @param pMessage java.lang.String
	 */
	public UserHasLeftException(String pId,String pName, Timestamp pLeaveDate, String pMessage) {
		// Only the message reaches the parent; no cause is passed, so the inherited
		// getParticipantDefinition gets no definition from these arguments.
		super(pMessage);
		this.setId(pId);
		this.setUserName(pName);
		this.setLeaveDate(pLeaveDate);
		
	}
}
