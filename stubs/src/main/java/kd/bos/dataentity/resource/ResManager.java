/*
 * Stand-in of the host platform's multi-language resources: every text is its own translation.
 */
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String text, String resourceId, String project) {
        return text;
    }
}
