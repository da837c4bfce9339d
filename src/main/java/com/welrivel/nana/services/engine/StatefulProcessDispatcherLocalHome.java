package com.welrivel.nana.services.engine;

/**
 * Local Home interface for Enterprise Bean: StatefulProcessDispatcher
 */
public interface StatefulProcessDispatcherLocalHome extends javax.ejb.EJBLocalHome {
	/**
	 * Creates a default instance of Session Bean: StatefulProcessDispatcher
	 */
	public StatefulProcessDispatcherLocal create() throws javax.ejb.CreateException;
}
