/*
 * The print method discards its message, so calls to it have no effect.
 */
package com.pelnelio.tools;

public class LogUtil {

    public static void print(String msg) {
    }
}
