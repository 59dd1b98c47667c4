// Stand-in for JPush's JPushInterface: a local push service. init gives the app a registration id
// and tells the receivers declared for RECEIVER_MESSAGE onRegister and onConnected; stop/resume
// keep the stopped state in preferences.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.service.JPushMessageReceiver;

import java.util.UUID;

public class JPushInterface {

    public static void init(Context context) {
        if (getRegistrationID(context).isEmpty()) {
            // The registration id is made locally from a random UUID and kept in preferences, with
            // no server involved. In JPush, the push server assigns it.
            prefs(context).edit().putString("rid", UUID.randomUUID().toString().replace("-", "").substring(0, 19)).apply();
        }
        tell(context, true, !isPushStopped(context));
    }

    public static String getRegistrationID(Context context) {
        return prefs(context).getString("rid", "");
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean("stopped", true).apply();
        tell(context, false, false);
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean("stopped", false).apply();
        tell(context, false, true);
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean("stopped", false);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }

    private static void tell(Context context, final boolean register, final boolean connected) {
        final Context app = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("cn.jpush.android.intent.RECEIVER_MESSAGE").setPackage(app.getPackageName());
                for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
                    try {
                        JPushMessageReceiver receiver = (JPushMessageReceiver) Class.forName(info.activityInfo.name).newInstance();
                        if (register) {
                            receiver.onRegister(app, getRegistrationID(app));
                        }
                        receiver.onConnected(app, connected);
                    } catch (ReflectiveOperationException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        });
    }
}
