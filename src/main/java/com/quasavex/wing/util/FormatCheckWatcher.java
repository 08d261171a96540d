package com.quasavex.wing.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Removes characters a field may not hold. Type 1 allows digits, 2 letters, 3 letters and digits;
 * a removed character brings up the given message. Without a type only white space is removed.
 */
public class FormatCheckWatcher implements TextWatcher {

    public static final int TYPE_DIGITS = 1;
    public static final int TYPE_LETTERS = 2;
    public static final int TYPE_LETTERS_DIGITS = 3;

    private final int type;
    private final EditText editText;
    private final Context context;
    private final int messageId;

    public FormatCheckWatcher(EditText editText) {
        this(0, editText, null, 0);
    }

    public FormatCheckWatcher(int type, EditText editText, Context context, int messageId) {
        this.type = type;
        this.editText = editText;
        this.context = context;
        this.messageId = messageId;
    }

    private boolean allowed(char c) {
        if (Character.isWhitespace(c)) {
            return false;
        }
        boolean digit = c >= '0' && c <= '9';
        boolean letter = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
        switch (type) {
            case TYPE_DIGITS:
                return digit;
            case TYPE_LETTERS:
                return letter;
            case TYPE_LETTERS_DIGITS:
                return digit || letter;
            default:
                return true;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean removed = false;
        for (int i = s.length() - 1; i >= 0; i--) {
            if (i < s.length() && !allowed(s.charAt(i))) {
                s.delete(i, i + 1);
                removed = true;
            }
        }
        if (removed) {
            editText.setSelection(s.length());
            if (context != null && messageId != 0) {
                ToastUtil.show(context, messageId);
            }
        }
    }
}
