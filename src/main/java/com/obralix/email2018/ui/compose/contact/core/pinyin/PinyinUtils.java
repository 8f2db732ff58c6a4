/*
 * Converts names to pinyin for sorting and indexing contacts. toPinyin spells the whole string and
 * is used by ContactComparator. getFirstLetter gives only the leading letter and is used for
 * section headers and sidebar lookups. Both use pinyin4j without tones and take the first reading
 * of each character looked up.
 */
package com.obralix.email2018.ui.compose.contact.core.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import com.obralix.email2018.util.LogUtils;

public class PinyinUtils {

    public static String toPinyin(String text) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);

        // text must not be null; surrounding spaces are trimmed first.
        char[] charArray = text.trim().toCharArray();
        String resultStr = "";
        try {
            for (int i = 0; i < charArray.length; i++) {
                Character ch = charArray[i];
                // Only characters in the range U+4E00 to U+9FA5 are looked up, in lower case;
                // everything else is appended unchanged, so "Bob" stays "Bob".
                if (Character.toString(ch).matches("[\\u4E00-\\u9FA5]+"))
                    resultStr += PinyinHelper.toHanyuPinyinStringArray(ch, format)[0];
                else
                    resultStr += Character.toString(ch);
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // On a format error the pinyin built so far is still returned.
            e.printStackTrace();
        }
        return resultStr;
    }

    public static String getFirstLetter(String str) {
        char[] c = str.toCharArray();
        HanyuPinyinOutputFormat defaultOutputFormat = new HanyuPinyinOutputFormat();
        defaultOutputFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        defaultOutputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        String ary = "";
        for (int i = 0; i < c.length; i ++) {
            // Every character above 128 is looked up, not just that range. A reading's first
            // letter comes out upper case, while ASCII characters keep their own case, so "bob"
            // gives "b".
            if (c[i] > 128) {
                try {
                    ary += PinyinHelper.toHanyuPinyinStringArray(c[i], defaultOutputFormat)[0].charAt(0);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    // A failed lookup skips the character, so the next character can become the
                    // first letter.
                    LogUtils.logError(LogUtils.TAG, "" + e.toString());
                }
            } else {
                ary += c[i];
            }
        }
        try {
            // Only the first character is returned; if nothing was collected (empty input or every
            // lookup failed), the result is an empty string.
            return ary.substring(0, 1);
        } catch (StringIndexOutOfBoundsException sioobe) {
            return "";
        }
    }
}
