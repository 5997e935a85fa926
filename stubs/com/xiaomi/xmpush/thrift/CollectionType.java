package com.xiaomi.xmpush.thrift;

/**
 * Stand-in for the push SDK's kinds of collected data; only the kind DeviceInfoJob reports.
 */
public enum CollectionType {
    DeviceBaseInfo
}
