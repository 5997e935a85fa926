package com.xiaomi.channel.commonutils.logger;

/**
 * Stand-in for the push SDK's logger hook: where the SDK sends its log lines.
 */
public interface LoggerInterface {
    void setTag(String tag);

    void log(String content, Throwable t);

    void log(String content);
}
