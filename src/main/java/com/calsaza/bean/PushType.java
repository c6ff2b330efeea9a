/*
 * Pairs each push backend with an integer code; PUSH_NONE uses -1.
 */
package com.calsaza.bean;

public enum PushType {
    PUSH_FIREBASE(1),
    PUSH_NONE(-1);

    private int mValue = 0;

    private PushType(int type) {
        this.mValue = type;
    }

    public int getValue() {
        return this.mValue;
    }
}
