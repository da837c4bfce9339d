/*
 * Describes an application server by id, address and type, and exposes a Properties set.
 */
package com.welrivel.nana.domain;

import com.welrivel.nana.domain.workflow_definition.enumTypes.ApplicationServerType;

import java.util.Properties;

public interface IServer {
	
	 public String getServerId();
     public String getServerAddress();
     public ApplicationServerType getServerType();
     public Properties setPropSet();
}
