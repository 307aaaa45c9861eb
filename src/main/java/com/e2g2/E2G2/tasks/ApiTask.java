/*
 * Runs one API call off the main thread: each subclass stores its outcome in response during
 * doInBackground, and onPostExecute hands that object to the listener on the main thread unless
 * the task was cancelled.
 */
package com.e2g2.E2G2.tasks;

import android.os.AsyncTask;

import com.e2g2.E2G2.TaskListener;

public class ApiTask extends AsyncTask<String, Integer, Integer> {
    protected Object response;
    protected TaskListener listener;

    public ApiTask(){}

    public ApiTask(TaskListener listener){
        this.listener = listener;

    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        if (listener != null && !isCancelled()) {
            listener.taskCompleted(response);
        }
    }

    @Override
    protected Integer doInBackground(String... params) {
        // Returns null; no subclass here sets the Integer result, since results travel through
        // response instead.
        return null;
    }
}
