/*
 * Keeps a cause and a completion listener within the background-task flow its base class provides.
 */
package com.e2g2.E2G2.tasks;

import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.model.Cause;

public class DeleteCauseTask extends ApiTask {
    protected Cause cause;

    public DeleteCauseTask(Cause cause, TaskListener listener){
        super(listener);
        this.cause = cause;
    }

    @Override
    protected Integer doInBackground(String... params) {
        return null;
    }
}
