/*
 * Stand-in of the host platform's service registry, holding the stand-in scheduler.
 */
package kd.bos.service;

import java.util.HashMap;
import java.util.Map;

import kd.bos.schedule.api.ScheduleManager;

public class ServiceFactory {
    private static final Map<Class<?>, Object> SERVICES = new HashMap<>(4);

    static {
        SERVICES.put(ScheduleManager.class, new ScheduleManager());
    }

    public static <T> T getService(Class<T> type) {
        return type.cast(SERVICES.get(type));
    }
}
