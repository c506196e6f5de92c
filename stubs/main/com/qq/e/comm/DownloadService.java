package com.qq.e.comm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the ad SDK's (com.qq, not rebuilt) download service. Downloads
 * come from the ad server, which is not rebuilt: the service does nothing.
 */
public class DownloadService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
