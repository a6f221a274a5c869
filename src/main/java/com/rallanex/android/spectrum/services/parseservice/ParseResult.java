package com.rallanex.android.spectrum.services.parseservice;

/**
 * What a ParseFacade call hands back: the data in response, a status text or extra data in info.
 */
public class ParseResult {
    public Object response;
    public Object info;

    public ParseResult(Object response, String info) {
        this.response = response;
        this.info = info;
    }
}
