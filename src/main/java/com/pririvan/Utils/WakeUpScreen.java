/*
 * Holds one static wake lock that turns the screen on and keeps it on, replacing any earlier lock
 * on each acquire.
 */
package com.pririvan.Utils;

import android.content.Context;
import android.os.PowerManager;

public class WakeUpScreen {

    // Wake Lock
    private static PowerManager.WakeLock wakeLock;

    public static void acquire(Context context, long timeout) {
        PowerManager pm = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);

        if (wakeLock != null) {
            release();
        }
        wakeLock = pm.newWakeLock((PowerManager.FULL_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE),
                context.getClass().getName());

        // A positive timeout in milliseconds releases the lock automatically; zero or less, as the
        // one-argument overload passes, holds it until release is called.
        if (timeout > 0) {
            wakeLock.acquire(timeout);
        } else {
            wakeLock.acquire();
        }
    }

    public static void acquire(Context context) {
        acquire(context, 0);
    }

    public static void release() {
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }

    }
}
