package com.welrivel.nana.services.listreader;

import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Implements the logic of reading a application definition list by query the database indirectly by OQL.
 */
public class ApplicationDefListReader extends AbstractListReader {
    private static NaNaLog log = NaNaLogFactory.getLog(ApplicationDefListReader.class);
	
    /**
     * Retrieve all Application Definitions from the underlying source.
     * @return List of Application Definitions.
     * @throws Exception
     */
    public ListResultsTO getAppDefList() throws Exception {
        read();
        return makeListResultsTO();
    }    
    
    /**
     * Implemented as a callback method.
     * @return the result list
     * @throws PersistenceException 
     */
    @Override
    @SuppressWarnings("unchecked")
    protected List readList () throws PersistenceException {
        // There is no filter and no paging: every ApplicationDefinition is returned.
        String tOqlString = "select o from  " + 
          " com.welrivel.nana.domain.workflow_definition.ApplicationDefinition ";
        Collection tAppDefs = getObjectHelper().findCollection(tOqlString);
        List tAppList = new ArrayList();
        // findCollection returns a Collection, while readList must return a List, so the results
        // are copied into an ArrayList.
        tAppList.addAll(tAppDefs);
        log.debug("AppDefDTO size is " + tAppList.size());
        
        return tAppList;    
    }
    
}
