/*
 * Data access contract for AuthorityScope objects: the common DAO operations plus a listAll that
 * takes no DTO flag.
 */
package com.welrivel.nana.services.dao.module;

import com.welrivel.nana.domain.module.AuthorityScope;
import com.welrivel.nana.services.dao.ICommonDAO;
import com.welrivel.nana.services.exception.DAOException;

import java.util.List;

public interface IAuthorityScopeDAO extends ICommonDAO<AuthorityScope> {
    
    public List<AuthorityScope> listAll() throws DAOException;
}
