/*
 * Handler that passes finished location results to its x4 listener. A message whose what is 1 has
 * its obj cast and handed to i, and every other code is dropped. Any Throwable raised along the
 * way, including a failed cast, is caught and reported through o5.b.
 */
package com.amap.api.mapcore2d;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class LocationResultHandler extends Handler {
    public x4 listener = null;

    /**
     * 构造函数，初始化实体监听对象
     *
     * @param looper   指定Looper对象
     * @param listener 初始化实体监听对象
     */
    public LocationResultHandler(Looper looper, x4 listener) {
        super(looper);
        this.listener = listener;
    }

    /**
     * 构造函数，初始化实体监听对象
     *
     * @param listener 初始化实体监听对象
     */
    public LocationResultHandler(x4 listener) {
        // Handler's no-argument constructor binds to the calling thread's Looper, so this form
        // must be built on a thread that has one; the other constructor picks the thread
        // explicitly.
        super();
        this.listener = listener;
    }

    @Override
    public final void handleMessage(Message msg) {
        try {

            switch (msg.what) {
                case 1:
                    if (this.listener != null) {
                        this.listener.i((com.autonavi.amap.mapcore2d.a_2) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        } catch (Throwable ex) {
            switch (msg.what) {
                case 1:
                    o5.b(ex, "ClientResultHandler", "RESULT_LOCATION_FINISH");
                    break;
            }
        }
    }
}
