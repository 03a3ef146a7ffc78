/*
 * Small string helpers for emptiness, account format and readable file sizes.
 */
package com.belvarex.auto.guardianalliance.utilitys;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

public class StringUtil {

    public static boolean isEmpty(String str) {
        if (str == null) {
            return true;
        }
        return str.length() == 0;
    }

    /**
     * Matches exactly eleven digits and nothing else; a null account throws.
     */
    public static boolean isValidAccount(String account) {
        Pattern pattern = Pattern.compile("^[0-9]{11}$");
        return pattern.matcher(account).matches();
    }

    public static String readableFileSize(long size) {
        if(size <= 0) return "0";
        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
        // The value picks the 1024-power unit: 1536 gives a log ratio of about 1.06, so group 1,
        // printed as "1.5 KB".
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }
}
