package com.welrivel.nana.services.dmm.bizlogic;

import com.welrivel.nana.domain.dmm.access_control.CustomQuery;
import com.welrivel.nana.services.dmm.exception.QBizLogicException;
import com.welrivel.nana.services.dmm.exception.QServiceException;

import java.util.Map;
import java.util.SortedSet;

/**
 * used to operate the custom query. 
 */
public interface ICustomQueryService {	
    /**
     * create the custom query.
     * 
     * @param pCustomQ
     * @return String.
     * @throws QBizLogicException,QServiceException
     */
    public String createCustomQuery(CustomQuery pCustomQ)throws QBizLogicException,QServiceException;
	    
	/**
     * find the custom query by oid.
     * 
     * @param pOid
     * @return CustomQuery.
     * @throws QBizLogicException,QServiceException
     */
    public CustomQuery findById(String pOid)throws QBizLogicException,QServiceException;
    
    /**
     * get the custom queries by authority group oids.
     * @param pAuthorityGrpOids
     * @return
     * @throws QServiceException
     */
    public SortedSet<CustomQuery> listCustomQueryByAuthorityGrpOIDs(String[] pAuthorityGrpOids)throws QServiceException;
    
    /**
     * get all custom queries matching the criteria map.
     * 
     * @param pCriteriaMap
     * @param isPage
     * @return
     * @throws QServiceException
     */
    public SortedSet<CustomQuery> listAllCustomQuery(Map pCriteriaMap
            , boolean isPage)throws QServiceException;
            
	/**
     * delete a specified custom query.
     * 
     * @param pOid
     * @throws QBizLogicException,QServiceException
     */
    public void removeCustomQuery(String pOid)throws QBizLogicException,QServiceException;

    /**
     * update a custom query by specified custom query.
     * 
     * @param pCustomQuery
     * @throws QBizLogicException,QServiceException
     */
    public void updateCustomQuery(CustomQuery pCustomQuery)throws QBizLogicException,QServiceException;
}
