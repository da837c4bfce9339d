package com.welrivel.nana.domain.workflow_engine;

import com.welrivel.nana.domain.attachment.QAttachmentInstance;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

/**
 * A form instance used as a workflow runtime value. Attachments are found by layout item id, and
 * values by definition item id.
 */
public interface IQFormInstance extends IWorkflowRuntimeValue, Serializable {

	int getObjectVersion();

	String getOID();

	public void addAttachment(QAttachmentInstance pAttachment) 
		  throws IllegalArgumentException;

	/**
	 * Returns a list, since several attachments can share one layout item id.
	 */
	public List findAttachmentsByLayoutCmItemId(String pCmItemId);

	public IQFormValue findFormValueByDefCmItemId(String pCmItemId);

	public Collection getAttachments();

	public Collection getValues();

	public boolean removeAttachment(QAttachmentInstance pAttachment);

}
