package no.dorlelia.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * IntentService that keeps the CPU awake from each start until its intent has been handled, so
 * work started by a wake-up alarm finishes before the device sleeps again. A subclass ends its
 * onHandleIntent with super.onHandleIntent, which lets go of the wake lock taken for that start.
 * Needs the WAKE_LOCK permission.
 */
public class WakefulIntentService extends IntentService {

    private PowerManager.WakeLock wakeLock;

    public WakefulIntentService(String name) {
        super(name);
    }

    /**
     * One acquire per start; the lock is reference counted, so it is held until every queued
     * intent has been handled.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        }
        wakeLock.acquire();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
