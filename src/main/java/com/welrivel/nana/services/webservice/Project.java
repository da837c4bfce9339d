/*
 * Holds one project's id, name, manager id and manager name as plain settable strings, plus a list
 * of child Project objects. Children can only be appended, either one at a time or from a whole
 * collection.
 */
package com.welrivel.nana.services.webservice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** <code>Project</code>
 * POJO class to represent a 'project' which includes a list of sub projects
 *
 */
public class Project
{
    /**
     * The list is created when the object is built, so adds never meet a null list. Duplicates and
     * nulls are kept as given, and nothing checks the element type of a collection passed to
     * addAllSubProject.
     */
    private List subProjects = new ArrayList();
    
    private String id;
    private String name;
    private String managerId;
    private String managerName;
    
    public void addSubProject(Project pProject) {
        subProjects.add(pProject);
    }
    
    public void addAllSubProject(Collection pProjects) {
        subProjects.addAll(pProjects);
    }

    public String getId()
    {
        return id;
    }
    public void setId(String pNewValue)
    {
        id = pNewValue;
    }
    public String getName()
    {
        return name;
    }
    public void setName(String pNewValue)
    {
        name = pNewValue;
    }
    public String getManagerId()
    {
        return managerId;
    }
    public void setManagerId(String pNewValue)
    {
        managerId = pNewValue;
    }
    public String getManagerName()
    {
        return managerName;
    }
    public void setManagerName(String pNewValue)
    {
        managerName = pNewValue;
    }

}
