/*
 * Builds a fresh mutable map on each call whose decoder entry is the Integer 2, the exact value
 * that MyRecognizer.loadOfflineEngine and start test for.
 */
package com.zenrivan.guniaoteacher.Listeningspeak.baiduasr.SpeechRecog.recognization.offline;

import java.util.HashMap;
import java.util.Map;

/**
 * 离线识别的参数，交给 MyRecognizer.loadOfflineEngine
 */
public class OfflineRecogParams {

    /** decoder 2：只用设备上的离线识别 */
    public static Map<String, Object> fetchOfflineParams() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("decoder", 2);
        return map;
    }
}
