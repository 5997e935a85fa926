/*
 * Starts init on a new thread right after the parent constructor has set the context, listener and
 * params. The constructor returns at once, and speak calls wait for that thread to finish.
 */
package com.zenrivan.guniaoteacher.third.baidu.control;

import android.content.Context;
import android.os.Handler;

/**
 * 在子线程中加载合成引擎，不阻塞调用者（通常是主线程）
 */
public class NonBlockSyntherizer extends MySyntherizer {

    public NonBlockSyntherizer(Context context, final InitConfig initConfig, Handler mainHandler) {
        super(context, initConfig, mainHandler);
        new Thread("NonBlockSyntherizer-init") {
            @Override
            public void run() {
                init(initConfig.getTtsMode());
            }
        }.start();
    }
}
