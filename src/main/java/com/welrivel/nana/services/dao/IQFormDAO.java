/*
 * Persistence contract for QForm instances, types and values, plus attachment instances: creation
 * returns a String, primary-key lookups may raise ObjectNotFoundException, and updates may also
 * raise DirtyObjectException from the persistence package.
 */
package com.welrivel.nana.services.dao;

import com.welrivel.nana.domain.attachment.QAttachmentInstance;
import com.welrivel.nana.domain.dmm.access_control.RefBizModel;
import com.welrivel.nana.domain.workflow_engine.QFormInstance;
import com.welrivel.nana.domain.workflow_engine.QFormValue;
import com.welrivel.nana.persistence.DirtyObjectException;
import com.welrivel.nana.persistence.ObjectNotFoundException;
import com.welrivel.nana.services.exception.DAOException;

public interface IQFormDAO {
	String createQFormInstance(QFormInstance pQFormInstanceDTO) throws DAOException;

	/**
	 * Creates a QForm type from a RefBizModel; findQFormTypeByPK returns the same model type.
	 */
	String createQFormType(RefBizModel pBizModelDTO) throws DAOException;

	QFormInstance findQFormInstanceByPK(String pQFormInstanceOID) throws ObjectNotFoundException,
			DAOException;

	RefBizModel findQFormTypeByPK(String pQFormTypeID) throws ObjectNotFoundException, DAOException;

	QFormValue findQFormValueByPK(String pQFormValueOID) throws ObjectNotFoundException,
			DAOException;

	/**
	 * Removal declares only DAOException.
	 */
	void removeQFormInstance(String pQFormInstanceOID) throws DAOException;

	void updateQAttachmentInstance(QAttachmentInstance pQaiDTO) throws DAOException,
			ObjectNotFoundException, DirtyObjectException;

	void updateQFormValue(QFormValue pQfvDTO) throws DAOException, ObjectNotFoundException,
			DirtyObjectException;

}
