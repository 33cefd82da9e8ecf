// Stand-in for Google Play services' Task: the outcome of a finished task, a result or an exception.
package com.google.android.gms.tasks;

public final class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    public Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public TResult getResult() {
        // Does not throw for a failed task, unlike Play services, which throws
        // RuntimeExecutionException.
        return result;
    }

    public Exception getException() {
        return exception;
    }
}
