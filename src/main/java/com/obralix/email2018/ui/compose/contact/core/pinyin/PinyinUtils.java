package com.obralix.email2018.ui.compose.contact.core.pinyin;

import a.a.a.a.b_2;
import a.a.a.a.c_2;
import a.a.a.a.d;

import com.obralix.email2018.util.LogUtils;

public class PinyinUtils {

    /**
     * Replaces each character in U+4E00–U+9FA5 of the trimmed text with the first reading the
     * library returns. All other characters are copied unchanged. If a conversion error occurs,
     * the text built so far is returned.
     */
    public static String toPinyin(String text) {
        b_2 format = new b_2();

        a.a.a.a.a_2 eScheme = a.a.a.a.a_2.b;
        c_2 cScheme = c_2.b;
        d vScheme = d.b;
        format.a(eScheme);
        format.a(cScheme);
        format.a(vScheme);

        char[] charArray = text.trim().toCharArray();
        String resultStr = "";
        try {
            for (int i = 0; i < charArray.length; i++) {
                Character ch = charArray[i];
                if (Character.toString(ch).matches("[\\u4E00-\\u9FA5]+"))
                    resultStr += a.a.a.c_2.a(ch, format)[0];
                else
                    resultStr += Character.toString(ch);
            }
        } catch (a.a.a.a.a.a_2 e) {
            e.printStackTrace();
        }
        return resultStr;
    }

    /**
     * Returns the first character of the result, where any char above 128 is replaced by the
     * initial of its first reading. A character whose conversion throws is dropped.
     */
    public static String getFirstLetter(String str) {
        char[] c = str.toCharArray();
        b_2 defaultOutputFormat = new b_2();
        defaultOutputFormat.a(a.a.a.a.a_2.a);
        defaultOutputFormat.a(c_2.b);
        String ary = "";
        for (int i = 0; i < c.length; i ++) {
            if (c[i] > 128) {
                try {
                    ary += a.a.a.c_2.a(c[i], defaultOutputFormat)[0].charAt(0);
                } catch (a.a.a.a.a.a_2 e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    LogUtils.logError(LogUtils.TAG, "" + e.toString());
                }
            } else {
                ary += c[i];
            }
        }
        // For empty input, substring throws and "" is returned.
        try {
            return ary.substring(0, 1);
        } catch (StringIndexOutOfBoundsException sioobe) {
            return "";
        }
    }
}
