/*
 * Persists ProcessTemplate objects, and the ProcessTemplateEntity that holds each template's XML,
 * through a lazily created PersistentObjectHelper. A template refers to its entity by
 * xmlEntityOID, and readProcessTemplate and deleteProcessTemplate both build on the
 * getProcessTemplateEntity lookup. A PersistenceException is logged and rethrown as DAOException.
 * A missing entity is turned into null, and a missing template into false, instead of an error.
 */
package com.welrivel.nana.services.dao.processTemplate;

import com.welrivel.nana.domain.processTemplate.ProcessTemplate;
import com.welrivel.nana.domain.processTemplate.ProcessTemplateEntity;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.ObjectNotFoundException;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.exception.DAOException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Collection;

/**
 * @see IProcessTemplateDAO
 */
public class OJBProcessTemplateDAO implements IProcessTemplateDAO {

    private final static NaNaLog log = NaNaLogFactory.getLog(OJBProcessTemplateDAO.class);
    private com.welrivel.nana.persistence.PersistentObjectHelper objectHelper;

    /**
     * get a object Helper
     */
    private com.welrivel.nana.persistence.PersistentObjectHelper getObjectHelper(){
        // The helper is created on first use and kept for every later call on this instance.
        if(objectHelper == null){
            objectHelper = new com.welrivel.nana.persistence.PersistentObjectHelper();
        }
        return objectHelper;
    }
    
    public OJBProcessTemplateDAO(){
    }
    /**
     * @see com.welrivel.nana.services.dao.processTemplate.IProcessTemplateDAO#createProcessTemplate(com.welrivel.nana.domain.processTemplate.ProcessTemplate)
     */
    public void createProcessTemplate(ProcessTemplate pProcessTemplate) throws DAOException{
        try {
        	//create ProcessTemplate
        	getObjectHelper().create(pProcessTemplate);
        } catch (PersistenceException e) {
            log.error(e);
            throw new DAOException(e);
        }
    }
    /**
     * @see com.welrivel.nana.services.dao.processTemplate.IProcessTemplateDAO#deleteProcessTemplate(com.welrivel.nana.domain.processTemplate.ProcessTemplate)
     */
    public void deleteProcessTemplate(ProcessTemplate pProcessTemplate) throws DAOException{
        try {
        	String tProcessTemplateOID = pProcessTemplate.getOID();
        	String tProcessTemplateEntityOID = pProcessTemplate.getXmlEntityOID();
        	// The entity is looked up first. When it is not found, getProcessTemplateEntity
        	// returns null, and then neither the template nor the entity is removed.
        	ProcessTemplateEntity tProcessTemplateEntity = this.getProcessTemplateEntity(tProcessTemplateEntityOID);
        	if(tProcessTemplateEntity != null){
        		// The template row is removed before its entity, each one by the class of the
        		// object in hand and its OID.
        		getObjectHelper().remove(pProcessTemplate.getClass(),tProcessTemplateOID);
            	getObjectHelper().remove(tProcessTemplateEntity.getClass(),tProcessTemplateEntityOID);
        	}
        }catch (PersistenceException e) {
            log.error(e);
            throw new DAOException(e);
        }
    }
    
    /**
     * Fills the template with its entity (the XML), found by the template's xmlEntityOID.
     */
    public ProcessTemplate readProcessTemplate(ProcessTemplate pProcessTemplate)throws DAOException{
    	ProcessTemplate tProcessTemplate = pProcessTemplate;
    	// Sets the entity on the caller's object and returns that same object, not a copy; the
    	// entity is null when nothing matches xmlEntityOID.
    	tProcessTemplate.setProcessTemplateEntity(this.getProcessTemplateEntity(pProcessTemplate.getXmlEntityOID()));
    	return tProcessTemplate;
    }
    
    /**
     * The OID is the TemplateEntity's OID.
     */
    public ProcessTemplateEntity getProcessTemplateEntity(String pProcessTemplateEntity)throws DAOException{
    	// The argument is placed between double quotes as an OID match; abc gives where OID =
    	// "abc".
    	String tOQL = "select o from com.welrivel.nana.domain.processTemplate.ProcessTemplateEntity where OID = \"" + pProcessTemplateEntity + "\"";
    	ProcessTemplateEntity tProcessTemplateEntity = null;
    	try {
    		tProcessTemplateEntity = (ProcessTemplateEntity)getObjectHelper().findSingleton(tOQL,LockType.READ);
    	}catch (PersistenceException e) {
            log.error(e);
            throw new DAOException(e);
        }catch (ObjectNotFoundException e) {
            e.printStackTrace();
        }
    	return tProcessTemplateEntity;
    }
    
    public Collection getAllProcessTemplates()throws DAOException{
    	// The result is ordered by templateId, and the helper's collection is returned directly,
    	// not copied.
    	String tOQL = "select o from com.welrivel.nana.domain.processTemplate.ProcessTemplate order by templateId";
    	Collection tProcessTemplates = null;
    	try{
    		tProcessTemplates = getObjectHelper().findCollection(tOQL);
    	}catch (PersistenceException e){
    		log.error(e);
            throw new DAOException(e);
    	}
    	return tProcessTemplates;
    }

	public boolean isExistProcessTemplate(String pTemplateId) throws DAOException {
		// $1 is a bind parameter filled from pTemplateId, so the id is not placed into the query
		// text.
		String tOQL = "select o from com.welrivel.nana.domain.processTemplate.ProcessTemplate where templateId = $1";
    	ProcessTemplate tProcessTemplate = null;
    	boolean isExist = false;
    	try {
    		tProcessTemplate = (ProcessTemplate)getObjectHelper().findSingleton(tOQL,LockType.NOLOCK,pTemplateId);
    		// A null result and an ObjectNotFoundException both mean that no template with that id
    		// exists, so either one yields false.
    		if (tProcessTemplate == null){
    			isExist = false;
    		}else{
    			isExist = true;
    		}
    	}catch (PersistenceException e){
            log.error(e);
            throw new DAOException(e);
        }catch (ObjectNotFoundException e){
            isExist = false;
        }
    	return isExist;
	}
}
