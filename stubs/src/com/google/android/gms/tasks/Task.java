// Stand-in for the outside sign-in service (not served by any registry): sign-in is unavailable here and
// every request is declined. A finished request: its result, or the failure it ended with.
package com.google.android.gms.tasks;

public class Task<T> {
    private final T result;
    private final Exception failure;

    public Task(T result, Exception failure) {
        this.result = result;
        this.failure = failure;
    }

    public <X extends Throwable> T getResult(Class<X> type) throws X {
        if (failure != null && type.isInstance(failure)) {
            throw type.cast(failure);
        }
        return result;
    }
}
