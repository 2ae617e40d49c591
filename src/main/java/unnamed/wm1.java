/*
 * Schedules Runnables on an Android Handler by wrapping each one in a Runnable that is sent as a
 * delayed Message, optionally flagged asynchronous. The outer class sends directly, while its
 * worker class a also tags each message with itself, so its c can remove all of that worker's
 * pending work at once and refuse new work after that. Each scheduled task is returned as a b,
 * whose c removes its own callback from the handler.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.util.concurrent.TimeUnit;

public final class wm1 extends du3 {
    public final Handler b;
    public final boolean c;

    public wm1(Handler handler, boolean async) {
        this.b = handler;
        this.c = async;
    }

    @Override
    public du3.b a() {
        return new wm1.a(b, c);
    }

    @SuppressLint("NewApi") // Checking for Async and calling newer method.
    @Override
    public tw0 c(Runnable run, long delay, TimeUnit unit) {
        if (run == null) {
            throw new NullPointerException("run == null");
        }
        if (unit == null) {
            throw new NullPointerException("unit == null");
        }

        run = dr3.q(run);
        wm1.b scheduled = new wm1.b(b, run);
        Message message = Message.obtain(b, scheduled);
        if (c) {
            // Asynchronous messages are not held back by the looper's synchronization barriers.
            message.setAsynchronous(true);
        }
        // toMillis truncates, so a delay of less than one millisecond is sent with no delay.
        b.sendMessageDelayed(message, unit.toMillis(delay));

        return scheduled;
    }

    public static final class a extends du3.b {
        public final Handler a;
        public final boolean b;
        /**
         * Set by c and checked by d; volatile, so a call to d on another thread sees it.
         */
        public volatile boolean c;

        public a(Handler handler, boolean async) {
            this.a = handler;
            this.b = async;
        }

        @Override
        public void c() {
            c = true;
            a.removeCallbacksAndMessages(this /* token */);
        }

        @SuppressLint("NewApi") // Checking for Async and calling newer method.
        @Override
        public tw0 d(Runnable run, long delay, TimeUnit unit) {
            if (run == null) {
                throw new NullPointerException("run == null");
            }
            if (unit == null) {
                throw new NullPointerException("unit == null");
            }

            if (c) {
                return yw0.a();
            }

            wm1.b scheduled = new wm1.b(a, dr3.q(run));

            Message message = Message.obtain(a, scheduled);
            message.obj = this; // Used as token for batch disposal of this worker's runnables.
            if (b) {
                message.setAsynchronous(true);
            }
            a.sendMessageDelayed(message, unit.toMillis(delay));

            // Re-check disposed state for removing in case we were racing a call to c().
            if (c) {
                // Drops this task's message in case c's token-based removal ran before the message
                // was sent.
                a.removeCallbacks(scheduled);
                return yw0.a();
            }

            return scheduled;
        }
    }

    public static final class b implements Runnable, tw0 {
        public final Handler a;
        public final Runnable b;
        public volatile boolean c;

        public b(Handler handler, Runnable runnable) {
            this.a = handler;
            this.b = runnable;
        }

        @Override
        public void c() {
            // Removing the callback drops a message that has not run yet; a task that is already
            // running is not stopped.
            a.removeCallbacks(this);
            c = true;
        }

        @Override
        public void run() {
            try {
                b.run();
            } catch (Throwable t) {
                // Anything the task throws goes to dr3.o instead of escaping into the looper.
                dr3.o(t);
            }
        }
    }
}
