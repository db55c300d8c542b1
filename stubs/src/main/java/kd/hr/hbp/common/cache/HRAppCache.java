/*
 * Stand-in of the host platform's page cache: one cache per page id that keeps each value as JSON
 * text, written and read back with Jackson, as a shared cache would.
 */
package kd.hr.hbp.common.cache;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import com.fasterxml.jackson.databind.ObjectMapper;

public class HRAppCache implements IHRAppCache {
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final Map<String, HRAppCache> PAGES = new HashMap<>(16);

    private final Map<String, String> texts = new HashMap<>(16);

    public static IHRAppCache get(String pageId) {
        return PAGES.computeIfAbsent(pageId, key -> new HRAppCache());
    }

    @Override
    public <T> T get(String key, Class<T> type) {
        String text = texts.get(key);
        try {
            return text == null ? null : MAPPER.readValue(text, type);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void put(String key, Object value) {
        try {
            texts.put(key, MAPPER.writeValueAsString(value));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
