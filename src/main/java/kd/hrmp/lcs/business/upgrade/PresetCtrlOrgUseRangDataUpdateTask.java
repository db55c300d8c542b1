/*
 * Runs once as a scheduled upgrade: it reads the system-preset cost dimension records, maps each
 * record id to its creating organisation, and passes that map to the base-data service to preset
 * control and use ranges. It then disables its own job and schedule. If the update throws, the
 * disabling steps are skipped and the schedule stays enabled.
 */
package kd.hrmp.lcs.business.upgrade;

import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.ScheduleManager;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 按创建组织更新成本维度预置数据的管控使用范围，执行后停用自身调度
 */
public class PresetCtrlOrgUseRangDataUpdateTask extends AbstractTask {

    private static final Log LOGGER = LogFactory.getLog(PresetCtrlOrgUseRangDataUpdateTask.class);

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> paramMap) throws KDException {
        try {
            // 更新成本维度预置数据
            updateData("hr", "lcs_costdimension", false);

            // 停用调度任务
            ScheduleManager scheduleManager = ServiceFactory.getService(ScheduleManager.class);
            // taskId is inherited, so the lookup finds the job and schedule that started this run.
            TaskInfo taskInfo = ScheduleServiceHelper.queryTask(taskId);
            scheduleManager.disableJob(taskInfo.getJobId());
            scheduleManager.disableSchedule(taskInfo.getScheduleId());
        } catch (Exception e) {
            // Failures are only logged and never rethrown, so the scheduler sees no error.
            LOGGER.error("PresetCtrlOrgUseRangDataUpdateTask update error", e);
        }
    }

    /**
     * 以预置数据的创建组织预置管控使用范围
     */
    private void updateData(String dbKey, String entityId, boolean isTreeType) {
        // 获取预置的数据
        HRBaseServiceHelper entityServiceHelper = new HRBaseServiceHelper(entityId);
        // Only records flagged as preset are touched, and user-created records keep their ranges.
        QFilter qFilter = new QFilter("issyspreset", "=", "1");
        DynamicObject[] datas = entityServiceHelper.query("id,createorg", new QFilter[]{qFilter});

        // For "lcs_costdimension" this gives "t_lcs_costdimension".
        String tableName = "t_" + entityId;
        // Key is record id and value is creating org id; an empty query still passes an empty map
        // on.
        Map<Long, Long> dataOrgMap = new HashMap<>(16);
        for (DynamicObject entity : datas) {
            dataOrgMap.put(entity.getLong("id"), entity.getLong("createorg.id"));
        }
        // 更新使用范围数据
        BaseDataServiceHelper.presetCtrlOrgUseRangData(dbKey, entityId, tableName, dataOrgMap, isTreeType);
    }
}
