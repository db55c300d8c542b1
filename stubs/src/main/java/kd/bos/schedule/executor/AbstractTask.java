/*
 * Stand-in of the host platform's scheduled task: the scheduler sets the task id, then calls execute.
 */
package kd.bos.schedule.executor;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;

public abstract class AbstractTask {
    protected String taskId;

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public abstract void execute(RequestContext requestContext, Map<String, Object> paramMap) throws KDException;
}
