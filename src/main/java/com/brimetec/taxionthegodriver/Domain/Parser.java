package com.brimetec.taxionthegodriver.Domain;

/**
 * It has one abstract method, so a lambda or method reference can implement it.
 */
public interface Parser {

    /**
     * Returns a {@link Route} object after the parsing has completed.
     */
    Route parse(String response);
}
