package com.quasavex.wing.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ColorChangeTextView extends TextView {

    /**
     * Instantiates a new Color change text view.
     *
     * @param context the context
     */
    public ColorChangeTextView(Context context) {
        super(context);
    }

    /**
     * Instantiates a new Color change text view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public ColorChangeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Instantiates a new Color change text view.
     *
     * @param context  the context
     * @param attrs    the attrs
     * @param defStyle the def style
     */
    public ColorChangeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Highlight text.
     *
     * @param text  the text
     * @param text2 the text to highlight
     * @param color the color
     */
    public void highlightText(String text, String text2, int color) {
        // A null or empty text2 shows text with no styling.
        if (TextUtils.isEmpty(text2)) {
            this.setText(text);
        } else {
            // 缓存要高亮的环绕开始位置
            List<Integer> highLights = new ArrayList<Integer>();
            // text2的长度
            int text2Length = text2.length();
            // Search resumes after each match, so matches never overlap: "aaa" with "aa"
            // highlights only 0..2. For text "abcab" and text2 "ab", it finds 0 and then 3, giving
            // spans [0,2) and [3,5).
            String tmp = text;
            // 在剩余文本中找到的索引
            int cur = 0;
            // 记录最后一次找到的索引
            int lastIdx = 0;
            // 直到在text中找不到text2为止
            do {
                // 还没找，cur存放最后一次indexOf的值
                cur = tmp.indexOf(text2);
                if (cur != -1) {
                    // cur is relative to tmp, which starts at lastIdx in text, so lastIdx + cur is
                    // the position in text.
                    lastIdx += cur;
                    highLights.add(lastIdx);
                    // 更新下次搜索的起始位置
                    lastIdx += text2Length;
                    // 将CharSequene原始文本中已经检索过部分过滤掉
                    tmp = text.substring(lastIdx);
                }
            } while (cur != -1);
            // ---------------------------获取位置完毕,处理高亮
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
            for (Integer item : highLights) {
                ssb.setSpan(new ForegroundColorSpan(color), item, item + text2Length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            this.setText(ssb);
        }
    }
}
