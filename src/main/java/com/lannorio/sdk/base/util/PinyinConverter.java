/*
 * Keeps one instance, created when the class loads and handed out by getInstance; the private
 * constructor blocks any other.
 */
package com.lannorio.sdk.base.util;

public class PinyinConverter {
    private static final PinyinConverter instance = new PinyinConverter();

    private PinyinConverter() {
    }

    public static PinyinConverter getInstance() {
        return instance;
    }
}
