/*
 * Returns true only for the literal text "null" in any letter case; null and empty input give
 * false.
 */
package co.ralrelio;

import android.text.TextUtils;

public class StringUtils {
    
    public static boolean isNullString(String param) {
        return !TextUtils.isEmpty(param) && param.equalsIgnoreCase("null");
    }
}
