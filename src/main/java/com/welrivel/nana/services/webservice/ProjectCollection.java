/*
 * Gathers Project objects into a list that starts empty and only grows, keeping duplicates and
 * nulls as given.
 */
package com.welrivel.nana.services.webservice;

import java.util.ArrayList;
import java.util.List;

/** <code>ProjectCollection</code>
 * The collection of project objects
 *
 */
public class ProjectCollection
{
    private List projects = new ArrayList();
    
    public void addProject(Project pProject) {
        projects.add(pProject);
    }
}
