/*
 * A Participant that can also serve as a workflow IAssignee. Its fixed default OID is 32
 * characters, the length that OID setters in this package require.
 */
package com.welrivel.nana.domain.organization;

import com.welrivel.nana.domain.workflow_engine.IAssignee;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

public class AutoAgent
    extends Participant implements IAssignee {
  public AutoAgent() {
  } // end of constructor

  private static final NaNaLog log =
      NaNaLogFactory.getLog(AutoAgent.class);

  public static final String DEFAULT_AUTOAGENT_OID = "0000000000000000000AutoAgent0001";
} // end of AutoAgent
