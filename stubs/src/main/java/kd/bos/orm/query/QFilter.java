/*
 * Stand-in of the host platform's query condition: property, compare type and value.
 */
package kd.bos.orm.query;

import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    /**
     * The stand-in knows only "=", the one compare type its callers use.
     */
    public boolean test(DynamicObject row) {
        if (!"=".equals(cp)) {
            throw new UnsupportedOperationException(cp);
        }
        return Objects.equals(row.get(property), value);
    }
}
