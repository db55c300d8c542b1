/*
 * Stand-in of the host platform's data row: a map of property to value, read through dotted paths.
 */
package kd.bos.dataentity.entity;

import java.util.LinkedHashMap;
import java.util.Map;

public class DynamicObject {
    private final Map<String, Object> values = new LinkedHashMap<>(16);

    public DynamicObject set(String name, Object value) {
        values.put(name, value);
        return this;
    }

    /**
     * Follows a dotted path such as "createorg.id" through nested rows; a missing step gives null.
     */
    public Object get(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            return values.get(path);
        }
        Object head = values.get(path.substring(0, dot));
        return head instanceof DynamicObject ? ((DynamicObject) head).get(path.substring(dot + 1)) : null;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public long getLong(String path) {
        Object value = get(path);
        return value == null ? 0L : ((Number) value).longValue();
    }

    public boolean getBoolean(String path) {
        Object value = get(path);
        return Boolean.TRUE.equals(value) || "1".equals(value);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) values.computeIfAbsent(name, key -> new DynamicObjectCollection());
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
