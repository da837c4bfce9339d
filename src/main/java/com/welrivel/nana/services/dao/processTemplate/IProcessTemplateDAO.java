/*
 * Declares the persistence operations for process templates and their ProcessTemplateEntity, with
 * every failure reported as DAOException.
 */
package com.welrivel.nana.services.dao.processTemplate;

import com.welrivel.nana.domain.processTemplate.ProcessTemplate;
import com.welrivel.nana.domain.processTemplate.ProcessTemplateEntity;
import com.welrivel.nana.services.exception.DAOException;

import java.util.Collection;

public interface IProcessTemplateDAO {
	public void createProcessTemplate(ProcessTemplate pProcessTemplate) throws DAOException;
    public void deleteProcessTemplate(ProcessTemplate pProcessTemplate) throws DAOException;
    /**
     * In OJBProcessTemplateDAO the argument is matched against the entity's OID, not a template
     * id.
     */
    public ProcessTemplateEntity getProcessTemplateEntity(String pProcessTemplateEntity) throws DAOException;
    public Collection getAllProcessTemplates() throws DAOException;
    public ProcessTemplate readProcessTemplate(ProcessTemplate pProcessTemplate) throws DAOException;
    /**
     * The argument is a templateId value.
     */
    public boolean isExistProcessTemplate(String pTemplateId) throws DAOException;
}
