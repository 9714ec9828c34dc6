/*
 * Treats null and the zero-length string alike; whitespace counts as content.
 */
package util;

public class StringUtil {
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
