/*
 * Stand-in of the host platform's base-data service: it records, per entity, the controlling and
 * using org that each data id was preset to.
 */
package kd.bos.servicehelper.basedata;

import java.util.HashMap;
import java.util.Map;

public class BaseDataServiceHelper {
    private static final Map<String, Map<Long, Long>> CTRL_ORG_USE_RANGES = new HashMap<>(16);

    public static void presetCtrlOrgUseRangData(String dbKey, String entityName, String tableName,
                                                Map<Long, Long> dataOrgMap, boolean isTreeType) {
        CTRL_ORG_USE_RANGES.computeIfAbsent(entityName, key -> new HashMap<>(16)).putAll(dataOrgMap);
    }

    public static Map<Long, Long> getCtrlOrgUseRange(String entityName) {
        return CTRL_ORG_USE_RANGES.getOrDefault(entityName, new HashMap<>(0));
    }
}
