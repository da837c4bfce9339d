/*
 * Contract for an owner of application definitions, exposing its OID and letting definitions be
 * added or removed.
 */
package com.welrivel.nana.domain.workflow_definition;

public interface IApplicationDefContainer {
	
	public String getOID(); 
	
	public void addApplicationDefinition(ApplicationDefinition applicationDef);
	
	public void removeApplicationDefinition(ApplicationDefinition applicationDef);

}
