package com.rallanex.android.spectrum.models;

/**
 * Bodies of the REST API's answers (SPApiInterface).
 */
public class Responses {

    public static class SignInResponse {
    }

    public static class UserListResponse {
    }
}
