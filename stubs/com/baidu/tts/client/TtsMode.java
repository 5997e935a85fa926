// Stand-in for the speech vendor's TtsMode (the SDK is not available here): the engine mode the
// app starts the synthesizer in.
package com.baidu.tts.client;

public enum TtsMode {
    /** online voice with the offline model files as fallback */
    MIX
}
