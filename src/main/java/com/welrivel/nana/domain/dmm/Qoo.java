/*
 * Declares no members, so implementing it adds no methods.
 */
package com.welrivel.nana.domain.dmm;

@SuppressWarnings(value="rawtypes")
public interface Qoo {
}
