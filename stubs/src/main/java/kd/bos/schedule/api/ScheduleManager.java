/*
 * Stand-in of the host platform's scheduler: it keeps which jobs and schedules were disabled.
 */
package kd.bos.schedule.api;

import java.util.HashSet;
import java.util.Set;

public class ScheduleManager {
    private final Set<String> disabledJobs = new HashSet<>(16);
    private final Set<String> disabledSchedules = new HashSet<>(16);

    public void disableJob(String jobId) {
        disabledJobs.add(jobId);
    }

    public void disableSchedule(String scheduleId) {
        disabledSchedules.add(scheduleId);
    }

    public boolean isJobEnabled(String jobId) {
        return !disabledJobs.contains(jobId);
    }

    public boolean isScheduleEnabled(String scheduleId) {
        return !disabledSchedules.contains(scheduleId);
    }
}
