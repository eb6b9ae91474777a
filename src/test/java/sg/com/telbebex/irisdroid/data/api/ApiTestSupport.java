package sg.com.telbebex.irisdroid.data.api;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import sg.com.telbebex.irisdroid.data.handler.VolleyCallback;

/** Test helper: waits for a client's answer while running the main looper, and records it. */
class ApiTestSupport {

    /** Runs the main looper until done holds, or 15 s have passed. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // The deadline is 15 s; on timeout this returns quietly, and the caller's assertions on
        // the missing result then fail.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Replies posted to the main looper run only when it is idled, and the short sleep
            // gives background threads time to deliver.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** A VolleyCallback that keeps what reached it, and whether on the main thread. */
    static class Result implements VolleyCallback {
        Object object;
        boolean done, failed, onMain;

        @Override public void onParsingCompleted(Object object) { this.object = object; finish(); }
        @Override public void onError(String message) { failed = true; finish(); }

        private void finish() {
            // Records which thread delivered the result, so tests can require delivery on the main
            // thread.
            onMain = Looper.getMainLooper().isCurrentThread();
            done = true;
        }

        Result waitFor() throws InterruptedException {
            await(() -> done);
            return this;
        }
    }
}
