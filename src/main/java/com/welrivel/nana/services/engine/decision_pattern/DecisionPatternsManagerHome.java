/*
 * Remote EJB home for the decision-pattern service; create() returns a DecisionPatternsManager
 * remote reference.
 */
package com.welrivel.nana.services.engine.decision_pattern;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface DecisionPatternsManagerHome extends EJBHome{
	public DecisionPatternsManager create()
		throws CreateException,  RemoteException;
}
