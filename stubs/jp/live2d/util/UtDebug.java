package jp.live2d.util;

/**
 * Stand-in for the model renderer's debug output: errors go to stderr.
 */
public class UtDebug {

    public static void error(String format, Object... args) {
        System.err.println(String.format(format, args));
    }
}
