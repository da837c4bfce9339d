/*
 * Holds the settings of a mail step: sender, receiver, subject, content and a sending time.
 * getMailDTO packs sender, receiver, subject and content into a new MailDTO on every call.
 * setMailDTO copies back only the subject, the message and the address.
 */
package com.welrivel.nana.domain.workflow_definition.app;

import com.welrivel.nana.domain.workflow_definition.ApplicationDefinition;
import com.welrivel.nana.util.MailDTO;

import java.sql.Timestamp;

/**
 * 邮件应用定义<br>
 * 
 */
public class MailApplication extends ApplicationDefinition {
	
	private String receiverAddr = null;
	public String getReceiverAddr() {
		return receiverAddr;
	}
	public void setReceiverAddr(String pNewValue) {
		receiverAddr = pNewValue;
	}
	private String senderAddr = null;
	public String getSenderAddr() {
		return senderAddr;
	}
	public void setSenderAddr(String pNewValue) {
		senderAddr = pNewValue;
	}
	private String subject = null;
	public String getSubject() {
		return subject;
	}
	public void setSubject(String pNewValue) {
		subject = pNewValue;
	}
	private String content = null;
	public String getContent() {
		return content;
	}
	public void setContent(String pNewValue) {
		content = pNewValue;
	}
	public MailDTO getMailDTO(){
		// SendMode is fixed at 1, and user name and password are always passed as null, so none of
		// these come from this definition.
		MailDTO tMailDTO = new MailDTO(
			    this.getSubject(), //Subject
			    this.getContent(), //Message
			    this.getReceiverAddr(),//Addresses
			    1,//SendMode 
			    null,//UserName
			    null,//Password             
			    this.getSenderAddr()//from
		);
		return tMailDTO;
	}

	/**
	 * The sender address and sendingTime are left as they were, so the DTO's sender is never
	 * copied into this object.
	 */
	public void setMailDTO(MailDTO pMailDTO) {
		this.setSubject(pMailDTO.getSubject());
		this.setContent(pMailDTO.getMessage());
		this.setReceiverAddr(pMailDTO.getAddress());
	}
	
	private Timestamp sendingTime=null;
	
	/**
	 * @return Returns the sendingTime.
	 */
	public Timestamp getSendingTime() {
		return sendingTime;
	}
	/**
	 * @param pSendingTime The sendingTime to set.
	 */
	public void setSendingTime(Timestamp pSendingTime) {
		this.sendingTime = pSendingTime;
	}
}
