/*
 * Stand-in of the host platform's string helper.
 */
package kd.bos.util;

public class StringUtils {
    public static boolean isNotEmpty(String text) {
        return text != null && !text.isEmpty();
    }
}
