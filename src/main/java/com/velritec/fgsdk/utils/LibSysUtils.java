/*
 * String helpers: an emptiness check, a boolean parse, and substitution of %s in order.
 */
package com.velritec.fgsdk.utils;

public class LibSysUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * "true" 或 "1" 为真
     */
    public static boolean toBoolean(String str) {
        // Case is ignored only for "true": "TRUE" gives true, while "yes", "01" and null give
        // false.
        return "true".equalsIgnoreCase(str) || "1".equals(str);
    }

    /**
     * 依次用 args 填入 pattern 中的 %s，URL 中其它的 % 保持不变
     */
    public static String FormatString(String pattern, String... args) {
        StringBuilder sb = new StringBuilder(pattern);
        int from = 0;
        for (String arg : args) {
            int at = sb.indexOf("%s", from);
            if (at < 0) {
                // Stops once no %s remains, so extra args are ignored.
                break;
            }
            sb.replace(at, at + 2, arg);
            // The search resumes after the inserted text, so a %s inside an arg is never replaced.
            // For example, "a%sb%s" with "%s" and "x" gives "a%sbx".
            from = at + arg.length();
        }
        return sb.toString();
    }
}
