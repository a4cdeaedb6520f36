/*
 * Shared constants: STATUS_IN_TIME is 30 × 60 × 1000 = 1,800,000 ms, and POST_IN_CITY is a
 * non-final static that callers, such as the tests, can reassign.
 */
package com.torratix.ylcx.config;

public class Config {
    /** How long (ms) a stay in an electronic fence lasts before its entry is sent again. */
    public static final long STATUS_IN_TIME = 30 * 60 * 1000L;
    /**
     * City entry and exit reports. The app's server is not part of this project: it is this
     * machine unless the system property ylcx.server names another.
     */
    public static String POST_IN_CITY = System.getProperty("ylcx.server", "http://localhost:8080") + "/inCity";
}
