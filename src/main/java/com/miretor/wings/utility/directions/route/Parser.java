/*
 * Declares an empty interface with no methods to implement.
 */
package com.miretor.wings.utility.directions.route;

public interface Parser {
}
