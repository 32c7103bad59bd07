/*
 * Stand-in for the xiandan pausable CountDownTimer (not served here; the callers use its
 * obfuscated names), on the main looper: o = set listener, n = set length, i = time left.
 * start() ticks after each interval with the time left until onFinish; pause()
 * keeps the time left and resume() goes on from it; stop() cancels (onCancel) and reset() goes
 * back to the full length, both leaving the timer ready for start().
 */
package in.xiandan.countdowntimer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class b {

    private static final int READY = 0;
    private static final int RUNNING = 1;
    private static final int PAUSED = 2;
    private static final int FINISHED = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long interval;
    private long millisInFuture;
    private long millisLeft;
    private long endTime;
    private int state = READY;
    private d_2 listener;

    private final Runnable tick = this::onTick;

    public b(long millisInFuture, long interval) {
        this.millisInFuture = millisInFuture;
        this.millisLeft = millisInFuture;
        this.interval = interval;
    }

    public void o(d_2 listener) {
        this.listener = listener;
    }

    /** Sets the length used by the next reset(). */
    public void n(long millisInFuture) {
        this.millisInFuture = millisInFuture;
    }

    /** Time left in ms. */
    public long i() {
        if (state == RUNNING) {
            return Math.max(0, endTime - SystemClock.elapsedRealtime());
        }
        return millisLeft;
    }

    public void start() {
        if (state == RUNNING || state == PAUSED) {
            return;
        }
        if (state == FINISHED) {
            millisLeft = millisInFuture;
        }
        state = RUNNING;
        endTime = SystemClock.elapsedRealtime() + millisLeft;
        scheduleNext();
    }

    public void pause() {
        if (state != RUNNING) {
            return;
        }
        millisLeft = Math.max(0, endTime - SystemClock.elapsedRealtime());
        handler.removeCallbacks(tick);
        state = PAUSED;
    }

    public void resume() {
        if (state != PAUSED) {
            return;
        }
        state = RUNNING;
        endTime = SystemClock.elapsedRealtime() + millisLeft;
        scheduleNext();
    }

    public void stop() {
        boolean active = state == RUNNING || state == PAUSED;
        handler.removeCallbacks(tick);
        state = READY;
        millisLeft = millisInFuture;
        if (active && listener != null) {
            listener.onCancel();
        }
    }

    public void reset() {
        handler.removeCallbacks(tick);
        state = READY;
        millisLeft = millisInFuture;
    }

    private void onTick() {
        if (state != RUNNING) {
            return;
        }
        millisLeft = endTime - SystemClock.elapsedRealtime();
        if (millisLeft <= 0) {
            millisLeft = 0;
            state = FINISHED;
            if (listener != null) {
                listener.onFinish();
            }
            return;
        }
        if (listener != null) {
            listener.a(millisLeft);
        }
        // The tick may have paused or stopped this timer.
        if (state == RUNNING) {
            scheduleNext();
        }
    }

    private void scheduleNext() {
        long left = Math.max(0, endTime - SystemClock.elapsedRealtime());
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, Math.min(interval, left));
    }
}
