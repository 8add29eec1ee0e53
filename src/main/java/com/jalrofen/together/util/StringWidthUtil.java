/*
 * Measures the display width of text one code point at a time: emoji-range and wide-range code
 * points count 2, and all others count 1. Each step is logged at debug level.
 */
package com.jalrofen.together.util;

import java.util.Arrays;
import java.util.List;

public class StringWidthUtil {
  private static final String TAG = CommonUtil.addAppPrefix("StringUtil");

  private static List<String> cnCharSet = Arrays.asList(new String[] {
          "\u2013",
          "\u2014",
          "\u2018",
          "\u2019",
          "\u201c",
          "\u201d",
          "\u2026",
          "\u3001",
          "\u3002",
          "\u3008",
          "\u3009",
          "\u300a",
          "\u300b",
          "\u300c",
          "\u300d",
          "\u300e",
          "\u300f",
          "\u3010",
          "\u3011",
          "\u3014",
          "\u3015",
          "\uff01",
          "\uff08",
          "\uff09",
          "\uff0c",
          "\uff0e",
          "\uff1a",
          "\uff1b",
          "\uff1f"
  });


  /**
   * The emoji check runs first. Overlapping ranges give 2 either way, so the order only changes
   * which log line appears.
   */
  public static int getCodePointSize(int cp) {
    if (isEmojiChar(cp)) {
      HamletLogUtil.d(TAG, "getCodePointSize, find isEmoji");
      return 2;
    }
    if (isChineseChar(cp)) {
      HamletLogUtil.d(TAG, "getCodePointSize, find isChinese");
      return 2;
    }
    HamletLogUtil.d(TAG, "getCodePointSize, find normal");
    return 1;
  }

  /**
   * Example: "a中😀" gives 1 for 'a', 2 for U+4E2D in the wide range and 2 for U+1F600 at or above
   * 0x10000, so the total is 5. Both null and "" give 0.
   */
  public static int getStringWidth(String string) {
    if (string == null) {
      return 0;
    }
    HamletLogUtil.d(TAG, "stringCount, text:" + string +
            ", length:" + string.length());

    int result = 0;

    int cpCount = string.codePointCount(0, string.length());
    HamletLogUtil.d(TAG, "stringCount, cpCount:" + cpCount);

    for (int i = 0; i < cpCount; i++) {
      // Stepping by code points keeps a surrogate pair together, so a character outside the BMP
      // counts once rather than as two chars; charCount is only logged.
      int offset = string.offsetByCodePoints(0, i);
      int cp = string.codePointAt(offset);
      int charCount = Character.charCount(cp);

      HamletLogUtil.d(TAG, "stringCount, cpIndex:" + i +
              ", index:" + offset +
              ", charCount:" + charCount);

      result += getCodePointSize(cp);
    }

    return result;
  }

  public static boolean isChineseChar(int c) {
    // Any code point from U+0391 through U+FFE5 counts as wide, which includes Greek letters and
    // full-width forms as well as CJK.
    return c >= '\u0391' && c <= '\uFFE5';
  }

  public static boolean isEmojiChar(int codePoint) {
    // Besides everything at or above 0x10000, this covers several symbol blocks, the private use
    // area, variation selectors and 0xD800–0xDFFF. That last range is reached only by unpaired
    // surrogates, since codePointAt combines valid pairs.
    return (codePoint >= 0x2600 && codePoint <= 0x27BF) || codePoint == 0x303D || codePoint == 0x2049 || codePoint == 0x203C ||
            (codePoint >= 0x2000 && codePoint <= 0x200F) || (codePoint >= 0x2028 && codePoint <= 0x202F)
            || codePoint == 0x205F || (codePoint >= 0x2065 && codePoint <= 0x206F) ||

            (codePoint >= 0x2100 && codePoint <= 0x214F) || (codePoint >= 0x2300 && codePoint <= 0x23FF) || (codePoint >= 0x2B00 && codePoint <= 0x2BFF) ||
            (codePoint >= 0x2900 && codePoint <= 0x297F) || (codePoint >= 0x3200 && codePoint <= 0x32FF) ||
            (codePoint >= 0xD800 && codePoint <= 0xDFFF) ||

            (codePoint >= 0xE000 && codePoint <= 0xF8FF) ||

            (codePoint >= 0xFE00 && codePoint <= 0xFE0F) ||

            codePoint >= 0x10000;
  }
}
