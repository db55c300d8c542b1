/*
 * Stand-in of the host platform's metadata cache: the entity types that the host registered.
 */
package kd.bos.entity;

import java.util.HashMap;
import java.util.Map;

public class EntityMetadataCache {
    private static final Map<String, MainEntityType> TYPES = new HashMap<>(16);

    public static void register(MainEntityType type) {
        TYPES.put(type.getName(), type);
    }

    public static MainEntityType getDataEntityType(String number) {
        return TYPES.get(number);
    }
}
