/*
 * Empty marker interface, implemented by FormType and held by FormalParameter.
 */
package com.welrivel.nana.domain.workflow_definition;

public interface IDataType {
}
