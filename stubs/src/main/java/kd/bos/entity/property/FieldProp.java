/*
 * Stand-in of the host platform's plain field of an entity type: name, caption and column name.
 */
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class FieldProp implements IDataEntityProperty {
    private final String name;
    private final String caption;
    private final String alias;

    public FieldProp(String name, String caption, String alias) {
        this.name = name;
        this.caption = caption;
        this.alias = alias;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getCaption() {
        return caption;
    }

    @Override
    public String getAlias() {
        return alias;
    }
}
