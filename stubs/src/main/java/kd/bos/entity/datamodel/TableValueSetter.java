/*
 * Stand-in of the host platform's batch of new entry rows: field names and one value array per row.
 */
package kd.bos.entity.datamodel;

import java.util.ArrayList;
import java.util.List;

public class TableValueSetter {
    private final List<String> fields = new ArrayList<>(4);
    private final List<Object[]> rows = new ArrayList<>(16);

    public void addField(String name, Object... values) {
        fields.add(name);
    }

    public void addRow(Object... values) {
        rows.add(values);
    }

    public List<String> getFields() {
        return fields;
    }

    public List<Object[]> getRows() {
        return rows;
    }
}
