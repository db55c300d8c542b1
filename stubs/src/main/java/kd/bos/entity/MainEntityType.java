/*
 * Stand-in of the host platform's entity type: its number and its properties.
 */
package kd.bos.entity;

import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

public class MainEntityType {
    private final String name;
    private final DataEntityPropertyCollection properties = new DataEntityPropertyCollection();

    public MainEntityType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public DataEntityPropertyCollection getProperties() {
        return properties;
    }
}
