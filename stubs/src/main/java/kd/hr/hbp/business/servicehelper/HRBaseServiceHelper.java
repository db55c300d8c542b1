/*
 * Stand-in of the host platform's HR data service: an in-memory store of rows per entity name.
 */
package kd.hr.hbp.business.servicehelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class HRBaseServiceHelper {
    private static final Map<String, List<DynamicObject>> STORE = new HashMap<>(16);

    private final List<DynamicObject> rows;

    public HRBaseServiceHelper(String entityName) {
        this.rows = STORE.computeIfAbsent(entityName, key -> new ArrayList<>(16));
    }

    public void save(DynamicObject... newRows) {
        for (DynamicObject row : newRows) {
            rows.add(row);
        }
    }

    public void clear() {
        rows.clear();
    }

    /**
     * Returns the stored rows that match every filter, in stored order, with all their properties.
     */
    public DynamicObject[] query(String selectFields, QFilter[] filters) {
        List<DynamicObject> result = new ArrayList<>(rows.size());
        for (DynamicObject row : rows) {
            boolean matches = true;
            for (QFilter filter : filters) {
                matches = matches && filter.test(row);
            }
            if (matches) {
                result.add(row);
            }
        }
        return result.toArray(new DynamicObject[0]);
    }
}
