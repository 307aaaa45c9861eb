package com.e2g2.E2G2;

/**
 * Receives the result of a background task on the UI thread.
 */
public interface TaskListener<T> {
    void taskCompleted(T result);
}
