// Stand-in for the OPPO (ColorOS) push SDK "mcssdk" (not served by any registry): only the members
// the app calls, the base service ColorOS push hands messages to.
package com.coloros.mcssdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.coloros.mcssdk.e.b;
import com.coloros.mcssdk.e.d;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void processMessage(Context context, b message) {
    }

    public void processMessage(Context context, com.coloros.mcssdk.e.a_2 message) {
    }

    public void processMessage(Context context, d message) {
    }
}
