/*
 * Stand-in of the host platform's entity type helper: the filter columns of a base-data form.
 */
package kd.bos.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.FieldProp;

/**
 * Maps each property of an entity type to a column of fieldName and fieldCaption, splitting a
 * base-data reference into its .number and .name columns.
 */
public class EntityTypeUtil {
    private static final EntityTypeUtil INSTANCE = new EntityTypeUtil();

    public static EntityTypeUtil getInstance() {
        return INSTANCE;
    }

    /**
     * One column per plain property; a base-data reference gives "name.number" and "name.name".
     */
    public List<Map<String, Object>> getFilterColumns(MainEntityType type) {
        List<Map<String, Object>> columns = new ArrayList<>(16);
        for (IDataEntityProperty property : type.getProperties()) {
            String caption = ((FieldProp) property).getCaption();
            if (property instanceof BasedataProp) {
                columns.add(column(property.getName() + ".number", caption + ".编码"));
                columns.add(column(property.getName() + ".name", caption + ".名称"));
            } else {
                columns.add(column(property.getName(), caption));
            }
        }
        return columns;
    }

    private Map<String, Object> column(String fieldName, String fieldCaption) {
        Map<String, Object> column = new HashMap<>(4);
        column.put("fieldName", fieldName);
        column.put("fieldCaption", fieldCaption);
        return column;
    }
}
