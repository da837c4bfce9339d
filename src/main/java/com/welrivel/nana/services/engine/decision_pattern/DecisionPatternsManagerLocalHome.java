/*
 * Local home for the decision-pattern service, creating DecisionPatternsManagerLocal references
 * without remote calls.
 */
package com.welrivel.nana.services.engine.decision_pattern;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface DecisionPatternsManagerLocalHome extends EJBLocalHome{
	public DecisionPatternsManagerLocal create()
		throws CreateException;
}
