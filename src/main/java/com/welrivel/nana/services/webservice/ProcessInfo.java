/*
 * Extends SimpleProcessInfo with a list of FormInfo and a sorted set of ActInstanceInfo. The
 * constructor passes all ten arguments to the superclass.
 */
package com.welrivel.nana.services.webservice;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ProcessInfo extends SimpleProcessInfo {

	private List forms = new ArrayList();

    public void addForm(FormInfo pMember) {
    	forms.add(pMember);		
    }

    /**
     * Returns the field itself, so changes made by the caller show up in this object.
     */
    public List getForm(){
    	return forms;
    }
    
    /**
     * Ordered by startedTime. Because ActInstanceInfo.compareTo never returns 0 for equal times,
     * every add is kept, even the same instance added twice.
     */
    private Set actInstanceInfos = new TreeSet();
    public void addActInstanceInfo(ActInstanceInfo pMember) {
    	actInstanceInfos.add(pMember);
    }
    public Iterator getActInstanceIterator() {
        return actInstanceInfos.iterator();
    }
    
	public ProcessInfo(String pProcessId,String pProcessName,Timestamp pCreatedTime,String pRequesterId, String pRequesterName, String pState,String pOID,String pSerialNo,String pSubject,String pAbortComment){
		super(pProcessId,pProcessName,pCreatedTime,pRequesterId,pRequesterName,pState,pOID,pSerialNo,pSubject,pAbortComment);
	}    
}
