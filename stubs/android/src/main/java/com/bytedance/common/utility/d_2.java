package com.bytedance.common.utility;

/** Stand-in for the utility library's checked network exception. */
public class d_2 extends Exception {
    public d_2(String message) {
        super(message);
    }
}
