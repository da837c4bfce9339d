/*
 * Read-only contract for organizations: one by OID, or all of them.
 */
package com.welrivel.nana.services.dao;

import com.welrivel.nana.domain.organization.Organization;
import com.welrivel.nana.services.exception.DAOException;
import com.welrivel.nana.services.exception.NotFoundException;

import java.util.Collection;

public interface IOrganizationDAO {

	/**
	 * Also declares NotFoundException, which findAllOrgs does not.
	 */
	public Organization findOrg(String pOrgOID) throws DAOException, NotFoundException;

	public Collection findAllOrgs() throws DAOException;

}
