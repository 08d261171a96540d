package com.quasavex.wing.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.quasavex.wing.R;

/**
 * Keeps an input at most maxLength characters: longer text is cut back and a toast tells why.
 */
public class LengthTextWatcher implements TextWatcher {

    private final int maxLength;
    private final EditText editText;
    private final Context context;

    public LengthTextWatcher(int maxLength, EditText editText, Context context) {
        this.maxLength = maxLength;
        this.editText = editText;
        this.context = context;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > maxLength) {
            s.delete(maxLength, s.length());
            editText.setSelection(s.length());
            ToastUtil.show(context, R.string.input_too_long);
        }
    }
}
