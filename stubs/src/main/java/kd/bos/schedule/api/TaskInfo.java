/*
 * Stand-in of the host platform's scheduled task record: the job it runs and the schedule that starts it.
 */
package kd.bos.schedule.api;

public class TaskInfo {
    private final String jobId;
    private final String scheduleId;

    public TaskInfo(String jobId, String scheduleId) {
        this.jobId = jobId;
        this.scheduleId = scheduleId;
    }

    public String getJobId() {
        return jobId;
    }

    public String getScheduleId() {
        return scheduleId;
    }
}
