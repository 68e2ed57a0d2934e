// Stand-in for Google Play services' com.google.android.gms.tasks.Task (not served here):
// a finished task holding its result, or none when it failed.
package com.google.android.gms.tasks;

public class Task<TResult> {

    private final TResult result;
    private final boolean successful;

    public Task(TResult result, boolean successful) {
        this.result = result;
        this.successful = successful;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public TResult getResult() {
        if (!successful) {
            // Play services throws RuntimeExecutionException here, not IllegalStateException.
            throw new IllegalStateException("Task failed");
        }
        return result;
    }
}
