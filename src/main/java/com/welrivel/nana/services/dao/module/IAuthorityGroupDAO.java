package com.welrivel.nana.services.dao.module;

import com.welrivel.nana.domain.module.AuthorityGroup;
import com.welrivel.nana.services.dao.ICommonDAO;
import com.welrivel.nana.services.exception.DAOException;

import java.util.List;

/**
 * DAO for AuthorityGroup. listAll lets the caller choose between DTO copies and the persistent
 * objects themselves.
 */
public interface IAuthorityGroupDAO extends ICommonDAO<AuthorityGroup> {
    /**
     * List all AuthorityGroup instances.
     * 
     * @param isToDTO
     *            indicate the return result should be DTO object or PO object
     * @return List contain AuthorityGroup instances.
     * @throws DAOException
     *             DAO exception
     */
    public List<AuthorityGroup> listAll(boolean isToDTO) throws DAOException;
}
