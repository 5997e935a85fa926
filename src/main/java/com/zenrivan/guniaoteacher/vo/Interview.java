package com.zenrivan.guniaoteacher.vo;

/**
 * The server's interview reply to the text the child said.
 */
public class Interview {
    private String say;

    public String getSay() {
        return say;
    }
}
