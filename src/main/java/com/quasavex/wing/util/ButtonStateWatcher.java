package com.quasavex.wing.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

/**
 * Makes a button usable only while every one of its fields holds text.
 */
public class ButtonStateWatcher implements TextWatcher {

    private final Button button;
    private final EditText[] fields;

    public ButtonStateWatcher(Button button, EditText... fields) {
        this.button = button;
        this.fields = fields;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean filled = true;
        for (EditText field : fields) {
            if (field.getText().toString().trim().length() == 0) {
                filled = false;
                break;
            }
        }
        button.setEnabled(filled);
        button.setClickable(filled);
    }
}
