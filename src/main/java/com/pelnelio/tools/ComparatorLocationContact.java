/*
 * Orders contacts by the compareTo of their letter_ fields. A non-LocalContactBean argument makes
 * the cast fail.
 */
package com.pelnelio.tools;

import com.pelnelio.beans.LocalContactBean;

import java.util.Comparator;

public class ComparatorLocationContact implements Comparator {
    @Override
    public int compare(Object arg0, Object arg1) {
        LocalContactBean w1 = (LocalContactBean) arg0;
        LocalContactBean w2 = (LocalContactBean) arg1;
        int flag = w1.letter_.compareTo(w2.letter_); 
        return flag; 
    }

}
