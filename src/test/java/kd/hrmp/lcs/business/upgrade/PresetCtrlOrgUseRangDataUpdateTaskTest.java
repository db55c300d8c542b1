/*
 * Runs PresetCtrlOrgUseRangDataUpdateTask on the dimensions CostStruExample stores, of which 部门
 * (1) and 项目 (2) are preset with create orgs 100000 and 100001 and the other two are not. A task
 * id registered with the schedule helper should leave a use range for each preset dimension and
 * turn its job and schedule off. An unregistered id should log an error to System.err and leave
 * the other task's job and schedule enabled.
 */
package kd.hrmp.lcs.business.upgrade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.schedule.api.ScheduleManager;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;
import kd.hrmp.lcs.example.CostStruExample;

class PresetCtrlOrgUseRangDataUpdateTaskTest {
    private final ScheduleManager scheduleManager = ServiceFactory.getService(ScheduleManager.class);
    private final PresetCtrlOrgUseRangDataUpdateTask task = new PresetCtrlOrgUseRangDataUpdateTask();

    @BeforeEach
    void storeHostData() {
        CostStruExample.storeHostData();
    }

    @Test
    void presetDimensionsGetTheirCreatingOrgAndTheTaskDisablesItself() {
        ScheduleServiceHelper.addTask("presettask", new TaskInfo("presetjob", "presetschedule"));
        task.setTaskId("presettask");
        task.execute(new RequestContext(), new HashMap<>(0));

        // Only dimensions stored with issyspreset "1" appear, each mapped to the id of its
        // createorg row; 3 and 4 are stored with "0".
        Map<Long, Long> expected = new HashMap<>();
        expected.put(1L, 100000L);
        expected.put(2L, 100001L);
        assertEquals(expected, BaseDataServiceHelper.getCtrlOrgUseRange("lcs_costdimension"));
        assertFalse(scheduleManager.isJobEnabled("presetjob"));
        assertFalse(scheduleManager.isScheduleEnabled("presetschedule"));
    }

    @Test
    void unknownTaskIdIsLoggedAndTheScheduleStaysEnabled() {
        ScheduleServiceHelper.addTask("othertask", new TaskInfo("otherjob", "otherschedule"));
        task.setTaskId("unknowntask");
        // System.err is swapped for a buffer to catch the task's log and restored in finally, so a
        // throwing task cannot leave it redirected.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            task.execute(new RequestContext(), new HashMap<>(0));
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("PresetCtrlOrgUseRangDataUpdateTask update error"));
        assertTrue(scheduleManager.isJobEnabled("otherjob"));
        assertTrue(scheduleManager.isScheduleEnabled("otherschedule"));
    }
}
