/*
 * Wraps android.util.Log under one tag, and every log method stays silent while sIsDebug is false.
 * Two string helpers are chained by EnderDataDetailProvider on transfer payloads: convertUnicode
 * first turns escape sequences back into characters, then format indents JSON-like text by
 * brackets and commas.
 */
package com.bytedance.ttgame.ender.utils;

import android.util.Log;

public class EnderLogUtils {
    /**
     * Public and mutable; changing it at runtime turns all four logging methods on or off
     * immediately.
     */
    public static boolean sIsDebug = true;
    public static final String TAG = "Ender:";

    /**
     * 还原 \\uxxxx 及 \\t、\\r、\\n、\\f 等转义序列
     * 不完整或含非十六进制字符的 \\u 原样保留
     */
    public static String convertUnicode(String utfString) {
        int length = utfString.length();
        StringBuilder sb = new StringBuilder(length);
        int pos = 0;

        while (pos < length) {
            char c = utfString.charAt(pos++);
            if (c != '\\') {
                sb.append(c);
                continue;
            }
            if (pos >= length) {
                sb.append(c);
                break;
            }
            char escaped = utfString.charAt(pos++);
            if (escaped == 'u') {
                if (pos + 4 > length) {
                    sb.append(utfString, pos - 2, length);
                    break;
                }
                int value = 0;
                for (int k = 0; k < 4; k++) {
                    char hex = utfString.charAt(pos++);
                    if (hex >= '0' && hex <= '9') {
                        value = (value << 4) + hex - '0';
                    } else if (hex >= 'A' && hex <= 'F') {
                        value = (value << 4) + 10 + hex - 'A';
                    } else if (hex >= 'a' && hex <= 'f') {
                        value = (value << 4) + 10 + hex - 'a';
                    } else {
                        pos -= k + 1;
                        value = -1;
                        break;
                    }
                }
                sb.append(value < 0 ? "\\u" : String.valueOf((char) value));
                continue;
            }
            if (escaped == 't') {
                escaped = '\t';
            } else if (escaped == 'r') {
                escaped = '\r';
            } else if (escaped == 'n') {
                escaped = '\n';
            } else if (escaped == 'f') {
                escaped = '\f';
            }
            sb.append(escaped);
        }

        return sb.toString();
    }

    public static void d(String msg) {
        if (!sIsDebug) return;
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        if (!sIsDebug) return;
        Log.e(TAG, msg);
    }

    public static String format(String json) {
        StringBuilder result = new StringBuilder();

        // number is the current nesting depth; opening brackets raise it and closing ones lower
        // it. For input {"a":1,"b":[2]} the output lines are {, tab "a":1, then tab "b":[, then
        // two tabs 2, then tab ], and finally }.
        int number = 0;
        char key = 0;

        //遍历输入字符串。
        for (int i = 0; i < json.length(); i++) {
            //1、获取当前字符。
            key = json.charAt(i);

            //2、如果上一个字符是换行且存在缩进，先打印缩进。
            if ((number > 0) && (result.charAt(result.length() - 1) == '\n')) {
                result.append(getLevelStr(number));
            }

            //3、逗号：打印当前字符并换行，不改变缩进次数。
            if (key == ',') {
                result.append(key);
                result.append("\n");
                continue;
            }

            //4、前方括号、前花括号：打印当前字符并换行，缩进次数增加一次。
            if ((key == '[') || (key == '{')) {
                result.append(key);
                result.append("\n");
                number++;
                continue;
            }

            //5、后方括号、后花括号：先换行，缩进次数减少一次，打印缩进和当前字符。
            if ((key == ']') || (key == '}')) {
                result.append("\n");
                number--;
                result.append(getLevelStr(number));
                result.append(key);
                continue;
            }

            //6、打印：当前字符。
            result.append(key);
        }

        return result.toString();
    }

    /**
     * 生成指定层级的缩进字符串
     */
    public static String getLevelStr(int number) {
        // Returns an empty string for zero or negative levels.
        StringBuilder levelStr = new StringBuilder();
        for (int i = 0; i < number; i++) {
            levelStr.append("\t");
        }
        return levelStr.toString();
    }

    public static void i(String msg) {
        if (!sIsDebug) return;
        Log.i(TAG, msg);
    }

    public static void e(String msg, Throwable tr) {
        if (!sIsDebug) return;
        Log.e(TAG, msg, tr);
    }
}
