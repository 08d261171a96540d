/*
 * Adds a clear icon at the right edge of a text field and an optional outside hint image. Focus
 * and text changes both go through updateClearIcon, which shows the icon only while the field has
 * focus and text. A release over the icon's area empties the text. The field registers itself for
 * those callbacks on attach and removes itself on detach, so updates happen only while attached.
 */
package com.quasavex.wing.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.quasavex.wing.R;

/**
 * 带清除按钮的编辑框
 */
public class ClearableEditText extends EditText implements
        TextWatcher, View.OnFocusChangeListener {

    /**
     * 删除按钮的引用
     */
    private Drawable clearDrawable;

    /**
     * Last focus state reported to onFocusChange; starts false, so the icon stays hidden until
     * focus arrives.
     */
    private boolean hasFocus;

    /**
     * Hidden while the field has focus or text; may be null, and then only the icon is updated.
     */
    private ImageView hintImageView;

    public ClearableEditText(Context context) {
        this(context, null);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void setImageView(ImageView imageView) {
        hintImageView = imageView;
    }

    private void initView() {
        // 设置输入类型为文本，全部大写，不显示联想
        setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        final int imageSize = getResources().getDimensionPixelOffset(R.dimen.search_clearable_edit_text_padding);
        // 获取右边的图片
        clearDrawable = getCompoundDrawables()[2];
        // A right drawable set in XML takes precedence over the default delete selector.
        if (null == clearDrawable) {
            //表示去清除图标
            clearDrawable = getResources().getDrawable(R.drawable.edittext_delete_selector);
        }
        // Shrinks the icon by imageSize pixels in each dimension: a 48 x 48 drawable with
        // imageSize 12 is drawn at 36 x 36.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth() - imageSize,
                clearDrawable.getIntrinsicHeight() - imageSize);

        //默认不显示取消按钮
        setClearIconVisible(false);
    }

    /**
     * 处理触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acts only on release, and only while the icon is showing, since hiding it removes it as
        // the right drawable.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (isEnabled() && getCompoundDrawables()[2] != null) {
                // The icon's span runs from the total right padding, which includes the drawable,
                // to the plain right padding, both measured from the right edge.
                boolean xAxis = event.getX() > (getWidth() - getTotalPaddingRight());
                boolean yAxis = event.getX() < (getWidth() - getPaddingRight());
                boolean touchable = xAxis && yAxis;
                if (touchable) {
                    this.setText("");
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        updateClearIcon();
    }

    /**
     * 设置清除图标显示与否
     */
    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    /**
     * 当输入框里面内容发生变化的时候回调的方法
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        updateClearIcon();
    }

    private void updateClearIcon() {
        if (hasFocus) {
            if (TextUtils.isEmpty(getText())) {
                setClearIconVisible(false);
            } else {
                setClearIconVisible(true);
            }
            if (null != hintImageView) {
                hintImageView.setVisibility(View.GONE);
            }
        } else {
            setClearIconVisible(false);
            // Without focus the icon is always hidden; the hint image shows only for an empty
            // field.
            if (TextUtils.isEmpty(getText())) {
                if (null != hintImageView) {
                    hintImageView.setVisibility(View.VISIBLE);
                }
            } else {
                if (null != hintImageView) {
                    hintImageView.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * 当输入框内容改变之前调用的方法
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    /**
     * 当输入框内容改变以后调用的方法
     */
    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Undoes the registrations made in onAttachedToWindow, keeping one registration per
        // attach.
        setOnFocusChangeListener(null);
        removeTextChangedListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }
}
