/*
 * Empty result type with no fields, handed to the listener's success callback.
 */
package com.rallanex.android.spectrum.services.sns_managers;

public class SNSLoginResult {

}
