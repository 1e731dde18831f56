/*
 * Orders strings by String.compareTo, which is case-sensitive and compares UTF-16 units; a null
 * argument throws NullPointerException.
 */
package com.xiaomi.onetrack.util;

import java.util.Comparator;

/** Orders identifiers as text. */
public class StringComparator implements Comparator<String> {
    @Override
    public int compare(String a, String b) {
        return a.compareTo(b);
    }
}
