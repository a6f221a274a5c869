// Stand-in for Digits' DigitsException (phone sign-in service, not served).
package com.digits.sdk.android;

public class DigitsException extends RuntimeException {
    public DigitsException(String message) {
        super(message);
    }
}
