/*
 * Checks whether a candidate user name is acceptable. It rejects any name containing a character
 * other than an ASCII letter, a digit or a CJK ideograph. It then requires a weighted length
 * between 4 and 32.
 */
package com.velvilia.IHome.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class CommonUtils {

    /**
     * 验证用户名
     */
    public static boolean newNameIsTrue(String name){
        boolean onlyAllowed = hasOnlyAllowedChars(name);
        if (onlyAllowed == false) {
            return false;
        }
        // The weighted length counts each character in the range U+0391 to U+FFE5 as 2 and every
        // other character as 1. So "ab张" gives 2+2=4 and passes, while "abc" gives 3 and fails.
        int length = getLength(name);
        if (length >= 4 && length <= 32) {
            return true;
        }
        return false;
    }

    private static boolean hasOnlyAllowedChars(String str)throws PatternSyntaxException {
        boolean flag = false;
        // 只允许汉字，字母，数字
        String   regEx  =  "[^a-zA-Z0-9\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        // Every disallowed character is stripped out, so any difference from the original means
        // one was present. An empty name passes this check but fails the length test.
        if (!str.equals(m.replaceAll("").trim())) {
            return flag;
        }
        return !flag;
    }

    private static int getLength(String str) {
        int length = 0;
        for (int i = 0; i < str.length(); i++) {
            String ch = str.substring(i, i + 1);
            if (ch.matches("[\u0391-\uFFE5]")) {    // 汉字
                length += 2;
            } else {    // 数字和英文
                length++;
            }
        }
        return length;
    }
}
