/*
 * Reads Organization records by id or as a full set, using a PersistentObjectHelper built in the
 * constructor. Queries are OQL strings, and a lookup by id embeds the id inside double quotes.
 * Missing records become NotFoundException, while other persistence failures become DAOException.
 */
package com.welrivel.nana.services.dao;

import com.welrivel.nana.domain.organization.Organization;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.ObjectNotFoundException;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.exception.DAOException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Collection;

/**
 * DAO object for organization. The class is responsible to deal with the
 * persistence logic of organization.
 * 
 */
public class OJBOrgDAO implements IOrganizationDAO {

    private static final NaNaLog log = NaNaLogFactory.getLog(OJBOrgDAO.class);

    private PersistentObjectHelper objectHelper = null;

    public OJBOrgDAO() {
        objectHelper = new PersistentObjectHelper();
    }

    public Organization findOrg(String pOrgId) throws DAOException, NotFoundException {
        // An id containing a double quote is refused up front with the same NotFoundException a
        // missing record gives, because the id is placed between quotes in the query text below.
        if (pOrgId != null && pOrgId.indexOf('"') >= 0) {
            throw new NotFoundException("Organization(id:" + pOrgId + ") cannot be found.");
        }
        String tOQL = "select o from " + " com.welrivel.nana.domain.organization.Organization"
            + " where id = \"" + pOrgId + "\"";
        try {
            // findSingleton expects exactly one match. ObjectNotFoundException is logged with the
            // id before being rethrown as NotFoundException.
            return (Organization) objectHelper.findSingleton(tOQL, LockType.NOLOCK);
        } catch (PersistenceException ex) {
            throw new DAOException(ex);
        } catch (ObjectNotFoundException ex) {
            String tErrMsg = "Organization(id:" + pOrgId + ") cannot be found.";
            log.error(tErrMsg, ex);
            throw new NotFoundException(tErrMsg);
        }
    }
    
    public Collection findAllOrgs() throws DAOException {
        Collection tAllOrgs = null;
        // The query has no where clause, so every stored organization is returned.
        String tOQL = "select o from "+ " com.welrivel.nana.domain.organization.Organization";
        try {
            tAllOrgs = objectHelper.findCollection(tOQL);
            return tAllOrgs;
        } catch (PersistenceException ex) {
            throw new DAOException(ex);
        }
    }
}
