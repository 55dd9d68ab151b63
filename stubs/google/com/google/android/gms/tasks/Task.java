// Stand-in for Google Play services' Task: an already-finished result or failure; listeners run on the main looper.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<T> {
    private final T result;
    private final Exception exception;

    private Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<T>(result, null);
    }

    public static <T> Task<T> forException(Exception exception) {
        return new Task<T>(null, exception);
    }

    /** Returns the result, throws the failure if it is an X, or wraps any other failure. */
    public <X extends Throwable> T getResult(Class<X> type) throws X {
        if (exception == null) return result;
        if (type.isInstance(exception)) throw type.cast(exception);
        throw new RuntimeException(exception);
    }

    public Task<T> addOnCompleteListener(Activity activity, final OnCompleteListener<T> listener) {
        post(activity, new Runnable() {
            public void run() { listener.onComplete(Task.this); }
        });
        return this;
    }

    public Task<T> addOnSuccessListener(Activity activity, final OnSuccessListener<T> listener) {
        if (exception == null) post(activity, new Runnable() {
            public void run() { listener.onSuccess(result); }
        });
        return this;
    }

    // A listener bound to an activity is dropped if that activity is gone by the time it would run.
    private static void post(final Activity activity, final Runnable r) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (activity != null && (activity.isFinishing() || activity.isDestroyed())) return;
                r.run();
            }
        });
    }
}
