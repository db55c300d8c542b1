/*
 * Stand-in of the host platform's schedule service: an in-memory table of tasks by task id.
 */
package kd.bos.servicehelper.schedule;

import java.util.HashMap;
import java.util.Map;

import kd.bos.schedule.api.TaskInfo;

public class ScheduleServiceHelper {
    private static final Map<String, TaskInfo> TASKS = new HashMap<>(16);

    public static void addTask(String taskId, TaskInfo taskInfo) {
        TASKS.put(taskId, taskInfo);
    }

    public static TaskInfo queryTask(String taskId) {
        return TASKS.get(taskId);
    }
}
