/*
 * Stand-in of the host platform's page cache.
 */
package kd.hr.hbp.common.cache;

public interface IHRAppCache {
    <T> T get(String key, Class<T> type);

    void put(String key, Object value);
}
