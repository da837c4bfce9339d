/*
 * Persistence contract for form definitions and the versioned items that wrap them: creating,
 * finding, deleting and updating definitions, their scripts, publication status and checkout
 * state, plus temporary design files. Lookups split between a definition OID and a version OID,
 * and many methods separate DAOException from NotFoundException.
 */
package com.welrivel.nana.services.dao;

import com.welrivel.nana.domain.form.DesignTempFile;
import com.welrivel.nana.domain.form.FormDefinition;
import com.welrivel.nana.domain.form.FormDefinitionCmItem;
import com.welrivel.nana.domain.form.PublicationStatusType;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.DAOException;
import com.welrivel.nana.services.exception.NotFoundException;

import java.sql.Timestamp;
import java.util.Collection;

public interface IFormDefinitionDAO {

	void addFormDef(String pFormDefOID, FormDefinition pFormDefDTO)
			throws NotFoundException, DAOException;

	/**
	 * Takes a version OID alongside the definition, returns the resulting FormDefinitionCmItem,
	 * and may also raise CannotCreateException.
	 */
	FormDefinitionCmItem createFormDef(FormDefinition pFormDefDTO, String pCmVersionOID)
			throws DAOException, CannotCreateException;

	/**
	 * Takes the same encrypted-key and temp-status pair as findFormDesignTempFile.
	 */
	void createFormDesignTemp(FormDefinition pFormDefDTO, String pEncryptedKey,
			String pTempStatus) throws DAOException;

	void deleteFormDef(String pFormDefOID) throws DAOException;

	void deleteFormDefCmItem(String pCmItemOID) throws DAOException;

	Collection fetchFormInstances(String pFormDefOID);

	Collection fetchFormTypes(String pFormDefOID);

	String fetchTheLastVersionFormDefOIDById(String pCmVerOID) throws NotFoundException, DAOException;

	FormDefinition fetchTheLastVersionFormDefById(String pCmVerOID)
			throws NotFoundException, DAOException;

	FormDefinition findFormDef(String pFormDefOID) throws DAOException, NotFoundException;

	FormDefinitionCmItem findFormDefCmItem(String pCmVerOID) throws DAOException, NotFoundException;

	/**
	 * Takes a definition OID, while findFormDefCmItem takes a version OID.
	 */
	FormDefinitionCmItem findFormDefCmItemById(String pFormDefOID) throws DAOException, NotFoundException;

	DesignTempFile findFormDesignTempFile(String pEncryptedKey, String pTempStatus)
			throws DAOException, NotFoundException;

	String findFormScript(String pFormDefOID) throws NotFoundException;


	/**
	 * Looks up by version id together with a tag name and an int item, and declares only
	 * DAOException.
	 */
	FormDefinition findTheLatestVersion(String pCmVersionID, String pTagName, int pItem)
			throws DAOException;

	FormDefinition getFormDefDTO(String pCmVerOID, boolean pIsForUpdate) throws NotFoundException,
			DAOException;

	boolean isFormDefDuplicate(String pFormDefOID) throws DAOException;

	void removeDesignTempFile(String pDesignTempFID) throws NotFoundException, DAOException;

	/**
	 * This and each following update method declare only NotFoundException, not DAOException.
	 */
	void updateFormCmItemForAddVer(String pFormDefOID, String pChkInDocumentOID, Integer pNewVerNo)
			throws NotFoundException;

	void updateFormCmItemForCheckout(String pFormDefOID, String pCheckoutUserOID,
			Timestamp pCheckoutTime) throws NotFoundException;

	void updateFormDef(String pFormDefOID, PublicationStatusType piPublicationStatus)
			throws NotFoundException;

	/**
	 * Overload that also carries the pOptimistricLock and pLastUpdated timestamps.
	 */
	void updateFormDef(String pFormDefOID, PublicationStatusType piPublicationStatus,
			Timestamp pOptimistricLock, Timestamp pLastUpdated) throws NotFoundException;

	void updateFormScript(String pFormDefOID, String pFormScript) throws NotFoundException;

}
