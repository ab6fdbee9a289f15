/*
 * Turns an HTML fragment into plain text. It deletes script and style blocks first, then every
 * remaining tag, and finally replaces five character entities.
 */
package com.pelnelio.tools;

import java.util.regex.Pattern;

/**
 * HTML转纯文本
 */
public class Html2Text {

    /**
     * The lazy [\s\S]*? stops at the first closing tag, so text lying between two script blocks is
     * kept.
     */
    private static final Pattern SCRIPT = Pattern.compile("<\\s*script[^>]*>[\\s\\S]*?<\\s*/\\s*script\\s*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern STYLE = Pattern.compile("<\\s*style[^>]*>[\\s\\S]*?<\\s*/\\s*style\\s*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern TAG = Pattern.compile("<[^>]+>");

    /**
     * 去掉script、style块和所有标签，再还原转义字符；
     * 如 "&lt;info type=\"join\"/&gt;" 变为 "<info type=\"join\"/>"
     */
    public static String Html2Text(String inputString) {
        String text = SCRIPT.matcher(inputString).replaceAll("");
        text = STYLE.matcher(text).replaceAll("");
        text = TAG.matcher(text).replaceAll("");
        // &amp; 最后还原，避免 "&amp;lt;" 被还原两次
        text = text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&nbsp;", " ")
                .replace("&amp;", "&");
        return text;
    }
}
