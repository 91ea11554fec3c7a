/*
 * Keeps one end time per key and a single repeating main-thread tick that turns the end times into
 * whole seconds for the listeners. addTimer stores an end and restarts the tick. Each tick reports
 * every key, drops the expired ones, and reposts itself only while some end remains.
 */
package com.bratavio.rabbit.app.user.verification;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The resend countdown of each verification-code key, shared by the screens. While any countdown
 * runs, the registered listeners hear every key's remaining seconds once a second on the main
 * thread.
 */
public class VerificationCodeManager {

    private static VerificationCodeManager instance;

    /** Key to the elapsed-realtime millisecond at which its countdown ends. */
    private final Map<String, Long> endTimes = new HashMap<>();
    private final List<OnVerificationCodeCountDownListener> listeners = new ArrayList<>();
    /**
     * Bound to the main looper, so ticks and listener calls always run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            onTick();
        }
    };

    public static synchronized VerificationCodeManager getInstance() {
        if (instance == null) {
            instance = new VerificationCodeManager();
        }
        return instance;
    }

    public void register(OnVerificationCodeCountDownListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(OnVerificationCodeCountDownListener listener) {
        listeners.remove(listener);
    }

    /**
     * Starts the countdown of the key from the bean's seconds.
     */
    public void addTimer(String codeKey, VerificationCodeBean bean) {
        // Elapsed realtime is unaffected by wall-clock changes; a 60 s wait started at 1000 ms
        // ends at 61000 ms.
        endTimes.put(codeKey, SystemClock.elapsedRealtime() + bean.getTime() * 1000L);
        // Cancels the pending tick first so there is never more than one tick chain; onTick then
        // reports at once and reposts.
        handler.removeCallbacks(tick);
        onTick();
    }

    /**
     * The seconds left for the key, or -1 when no countdown runs for it.
     */
    public int getVerificationCodeLastTime(String codeKey) {
        Long end = endTimes.get(codeKey);
        if (end == null) {
            return -1;
        }
        long left = end - SystemClock.elapsedRealtime();
        // Rounds up: 1500 ms left gives 2, 1 ms gives 1, and no time left gives -1.
        return left > 0 ? (int) ((left + 999) / 1000) : -1;
    }

    private void onTick() {
        Map<String, Integer> remaining = new HashMap<>();
        for (Iterator<String> keys = endTimes.keySet().iterator(); keys.hasNext(); ) {
            String key = keys.next();
            int left = getVerificationCodeLastTime(key);
            // An expired key is reported once with -1 and then dropped.
            if (left == -1) {
                keys.remove();
            }
            remaining.put(key, left);
        }
        // Iterates a copy so a listener may unregister itself during the callback.
        for (OnVerificationCodeCountDownListener listener : new ArrayList<>(listeners)) {
            for (Map.Entry<String, Integer> entry : remaining.entrySet()) {
                listener.onCodeCountDown(entry.getKey(), entry.getValue());
            }
        }
        // Stops ticking once no countdown remains; the next addTimer starts it again.
        if (!endTimes.isEmpty()) {
            handler.postDelayed(tick, 1000);
        }
    }

    public interface OnVerificationCodeCountDownListener {
        void onCodeCountDown(String codeKey, int numberSeconds);
    }
}
