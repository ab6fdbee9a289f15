/*
 * Declares an empty class that has no fields or methods.
 */
package com.pelnelio.wogx;

public class HistoryMsgActivity {

}
