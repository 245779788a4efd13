/*
 * Holds one brand and works out its group letter once, in the constructor. compareTo orders brands
 * by that letter only, with '#' last.
 */
package com.fenvavex.myapplication2.buletooth.entity;

import java.io.UnsupportedEncodingException;

/**
 * 车辆品牌：服务器的 BRAND_ID、BRAND_NAME，以及按名称首字母得出的分组字母（A–Z，其余为 "#"）
 */
public class CarBrandItem implements Comparable<CarBrandItem> {
    /* GB2312 一级汉字按拼音排列：各字母第一个汉字的区位码（无 I、U、V），最后一个为一级汉字的结尾 */
    private static final int[] SECTION_START = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
            3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    /**
     * 23 letters against 24 start codes, so SECTION_START[i + 1] always exists inside the loop.
     */
    private static final String SECTION_LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    private final String id;
    private final String name;
    private final char sortLetter;

    public CarBrandItem(String id, String name) {
        this.id = id;
        this.name = name;
        this.sortLetter = firstLetter(name);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public char getSortLetter() {
        return sortLetter;
    }

    /**
     * 按分组字母排序，"#" 排在最后；同一字母内保持服务器给出的顺序
     */
    @Override
    public int compareTo(CarBrandItem other) {
        // Ranks are small char values, so the difference cannot overflow.
        return rank(sortLetter) - rank(other.sortLetter);
    }

    private static int rank(char letter) {
        // '#' ranks as 'Z' + 1, just after Z.
        return letter == '#' ? 'Z' + 1 : letter;
    }

    /**
     * 拉丁字母取其大写；常用汉字（GB2312 一级）取拼音首字母；其余为 '#'
     */
    private static char firstLetter(String name) {
        if (name.isEmpty()) {
            return '#';
        }
        char c = name.charAt(0);
        // Digits and other ASCII characters fall through, encode to one byte and so give '#'.
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return Character.toUpperCase(c);
        }
        try {
            // Characters outside GB2312 encode as a one-byte replacement, so they also end as '#'.
            byte[] bytes = String.valueOf(c).getBytes("GB2312");
            if (bytes.length == 2) {
                // Bytes 0xB0, 0xA1 give (176 - 160) * 100 + (161 - 160) = 1601, which lies inside
                // [1601, 1637), so the letter is 'A'. Codes of 5590 or more match no range and
                // give '#'.
                int code = ((bytes[0] & 0xff) - 160) * 100 + (bytes[1] & 0xff) - 160;
                for (int i = 0; i < SECTION_LETTERS.length(); i++) {
                    if (code >= SECTION_START[i] && code < SECTION_START[i + 1]) {
                        return SECTION_LETTERS.charAt(i);
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return '#';
    }
}
