// Stand-in for the push service, which can't be had here: init gives this device a registration id, as the
// push server would, and local notifications are posted on this device at their broadcast time.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.data.JPushLocalNotification;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class JPushInterface {

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Map<Long, Runnable> pending = new ConcurrentHashMap<>();
    private static String registrationId = "";

    /**
     * setDebugMode does nothing in this stub, unlike JPush, where it turns on the SDK's debug
     * logging.
     */
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        // This stub makes the id locally and at once, unlike JPush, whose id comes from its server
        // and can still be empty just after init.
        if (registrationId.isEmpty()) {
            registrationId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public static String getRegistrationID(Context context) {
        return registrationId;
    }

    public static void addLocalNotification(Context context, JPushLocalNotification local) {
        final Context app = context.getApplicationContext();
        final long id = local.getNotificationId();
        final Notification notification = new Notification.Builder(app).setSmallIcon(app.getApplicationInfo().icon)
                .setContentTitle(local.getTitle()).setContentText(local.getContent()).build();
        Runnable post = new Runnable() {
            @Override
            public void run() {
                pending.remove(id);
                manager(app).notify((int) id, notification);
            }
        };
        pending.put(id, post);
        handler.postDelayed(post, Math.max(0, local.getBroadcastTime() - System.currentTimeMillis()));
    }

    public static void removeLocalNotification(Context context, long id) {
        handler.removeCallbacks(pending.remove(id));
        manager(context).cancel((int) id);
    }

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
