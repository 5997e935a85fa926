/*
 * Each time the alarm broadcast arrives, it asks the system to start PetRunningService, or to
 * deliver the intent to it if it is already running.
 */
package com.zenrivan.guniaoteacher.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 每小时的闹钟：重新启动宠物服务，再检查一次狗狗（服务会设下一个闹钟）
 */
public class PetAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, PetRunningService.class));
    }
}
