package com.app.bfb.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.app.bfb.util.Util;

/**
 * Background service started with the app; it keeps the process marked as having a running
 * service and does no work of its own.
 */
public class MonitorService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        Util.LogUtil.i("MonitorService created");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the process is killed, the system does not restart the service for this start.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // There is no binder, so clients cannot bind to this service.
        return null;
    }
}
