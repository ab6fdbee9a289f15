/*
 * Shared strings: a preferences name and a comma-separated list of number prefixes.
 */
package com.pelnelio.tools;

public class Constants {
    public static final String SHAREDPRE = "GXTCLIENT";

    public static final String UNICOM_PREFIX = "130,131,132,152,155,156,185,186";
}
