/*
 * Maps a name to an uppercase index letter for grouping contacts. Latin initials map to
 * themselves, Chinese characters to the first letter of their first pinyin reading, and anything
 * else, including null or empty names, to #.
 */
package com.pelnelio.tools;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 汉字转拼音
 */
public class PinYinHelper {

    /**
     * 取名字首字的拼音首字母(大写)，用于通讯录分组；英文字母返回其大写，其它返回"#"
     */
    public static String getPinYinHeadChar(String name) {
        if (name == null || name.length() == 0) {
            return "#";
        }
        char c = name.charAt(0);
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return String.valueOf(c).toUpperCase();
        }
        // 非汉字返回null，多音字取第一个读音
        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
        if (pinyin != null && pinyin.length > 0 && pinyin[0].length() > 0) {
            return pinyin[0].substring(0, 1).toUpperCase();
        }
        return "#";
    }
}
