package com.xiaomi.push.mpcd.job;

import android.content.Context;

import com.xiaomi.xmpush.thrift.CollectionType;

/**
 * Stand-in for the push SDK's device-data collection job (the SDK itself cannot be had here):
 * holds the context the job reads from and its repeat period, and declares what a job reports.
 */
public abstract class BaseJob {
    protected Context context;
    protected int period;

    public BaseJob(Context context, int period) {
        this.context = context;
        this.period = period;
    }

    public abstract int getJobType();

    public abstract String getDeviceInfo();

    public abstract CollectionType getDataType();
}
