package com.norsazo;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.dorderia.Dorderia;
import com.facebook.FacebookSdk;

/**
 * The app's process start. The Facebook SDK is set up before any screen, because the analytics
 * and Dorderia code reach the application context through it; the push channel is created here
 * so that push messages have a channel to arrive on. Dorderia is made here so that its activity
 * watcher sees the first screen resume and can show in-app messages over it.
 */
public class MainApplication extends Application {
    private static final String PUSH_CHANNEL_NAME = "norsazo_push";

    public static String getPushChannelName() {
        return PUSH_CHANNEL_NAME;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FacebookSdk.sdkInitialize(this);
        Dorderia.getInstance(this);
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(PUSH_CHANNEL_NAME, PUSH_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }
}
