/*
 * Stand-in of the host platform's HR string helper.
 */
package kd.hr.hbp.common.util;

public class HRStringUtils {
    public static boolean isNotEmpty(String text) {
        return text != null && !text.isEmpty();
    }
}
