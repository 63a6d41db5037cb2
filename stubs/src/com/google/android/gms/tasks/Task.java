// Stand-in for Google Play services tasks (play-services-tasks), which can't be had here: an
// operation that is already finished, with a result or a failure (made by the stand-ins that
// return tasks). Listeners hear of it on the main thread.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    /** A finished task: successful when exception is null. */
    public Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }

    @Override
    public String toString() {
        return "Task{" + (exception == null ? "result=" + result : "exception=" + exception) + "}";
    }
}
