/*
 * Static string helpers: null-or-empty checks, masking phone and ID numbers, a code-point range
 * test used as an emoji check, and building spans that color or resize a range of text.
 */
package com.dralalia.xldutils.helper;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * 字符串工具: 判空、打码、表情检查、部分文字着色/改大小
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** 138****5678 */
    public static String maskPhone(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        // Keeps the first 3 and last 4 characters with exactly four stars between, so strings
        // longer than 11 come back shorter than the input.
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /** 前4位和后4位可见, 中间用*代替 */
    public static String maskIdCard(String idCard) {
        if (idCard == null || idCard.length() <= 8) {
            return idCard;
        }
        StringBuilder sb = new StringBuilder(idCard.substring(0, 4));
        // One star per character beyond eight keeps the length: an 18-character number becomes its
        // first 4 characters, 10 stars and its last 4.
        for (int i = 8; i < idCard.length(); i++) {
            sb.append('*');
        }
        return sb.append(idCard.substring(idCard.length() - 4)).toString();
    }

    public static boolean containsEmoji(String s) {
        if (s == null) {
            return false;
        }
        for (int i = 0; i < s.length(); ) {
            // Reading whole code points makes a surrogate pair one value, so characters above
            // 0xFFFF are tested against the 0x1F000 bound rather than as two halves.
            int cp = s.codePointAt(i);
            if (cp >= 0x1F000 || (cp >= 0x2600 && cp <= 0x27BF) || (cp >= 0x2B00 && cp <= 0x2BFF)) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }

    /** [start,end) 的文字设为 colorRes 颜色 */
    public static Spannable getColorSpan(Context context, String text, int start, int end, @ColorRes int colorRes) {
        Spannable span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /** [start,end) 的文字设为 colorRes 颜色、sizeDp 大小 */
    public static Spannable getColorSizeSpan(Context context, String text, int start, int end,
                                             @ColorRes int colorRes, int sizeDp) {
        return sizeSpan(getColorSpan(context, text, start, end, colorRes), start, end, sizeDp);
    }

    /** [start,end) 的文字设为 sizeDp 大小 */
    public static Spannable sizeSpan(CharSequence text, int start, int end, int sizeDp) {
        // Reusing an existing Spannable lets getColorSizeSpan add the size on top of the color
        // span; true makes sizeDp a dp value.
        Spannable span = text instanceof Spannable ? (Spannable) text : new SpannableString(text);
        span.setSpan(new AbsoluteSizeSpan(sizeDp, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
