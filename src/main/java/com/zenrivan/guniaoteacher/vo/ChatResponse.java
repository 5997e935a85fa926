package com.zenrivan.guniaoteacher.vo;

/**
 * The server's chat reply and the log and session ids to send with the next message.
 */
public class ChatResponse {
    private String say;
    private String log_id;
    private String session_id;

    public String getSay() {
        return say;
    }

    public String getLog_id() {
        return log_id;
    }

    public String getSession_id() {
        return session_id;
    }
}
