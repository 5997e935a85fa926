// Stand-in for the speech vendor's SpeechError (the SDK is not available here): what onError
// reports.
package com.baidu.tts.client;

public class SpeechError {
    public int code;
    public String description;

    public SpeechError(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
