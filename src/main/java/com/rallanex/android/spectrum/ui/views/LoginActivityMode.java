/*
 * Two modes, login and sign-up, each carrying the integer code 1 or 2 returned by getValue.
 */
package com.rallanex.android.spectrum.ui.views;

public enum LoginActivityMode {

    LoginActivityModeLogin(1),
    LoginActivityModeSignUp(2);
    private int value;

    private LoginActivityMode(int val) {
        value = val;
    }

    public int getValue() {
        return value;
    }
}
