/*
 * Marker interface with no methods; LogProvider holds one implementation of it.
 */
package com.miretor.wings.data.client;

public interface LogProviderInterface {

}
