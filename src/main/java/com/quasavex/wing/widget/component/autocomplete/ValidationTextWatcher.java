/*
 * Text watcher that undoes edits the current mode rejects. beforeTextChanged saves the whole text
 * and onTextChanged tests it: mode 1 rejects non-numeric text and mode 3 rejects text that needs
 * encoding, per EmptyChecker, while other modes test nothing. A rejected edit restores the saved
 * text in red and sets reverted, so the next afterTextChanged clears the flag instead of painting
 * the text white.
 */
package com.quasavex.wing.widget.component.autocomplete;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

import com.quasavex.tools.util.EmptyChecker;
import com.quasavex.wing.R;
import com.quasavex.wing.widget.component.ToastUtils;

public class ValidationTextWatcher implements TextWatcher {

    private EditText editText = null;
    private String previousText = null;
    private Context context;
    private String message;

    private int mode;
    private boolean reverted = false;

    public ValidationTextWatcher(int mode, EditText editText){

        this.mode = mode;
        this.editText = editText;
        this.context = null;
        this.message = null;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (reverted) {
            reverted = false;
        } else {
            editText.setTextColor(0xFFFFFFFF);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        previousText = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(mode==1) {
            if(!EmptyChecker.isNumeric(s.toString())) {

                revertInput(s);

                // The constructor leaves context and message null, so the toast appears only once
                // both are set.
                if(this.context!=null && this.message!=null) {
                    ToastUtils.showStyledToast(context,message, R.drawable.point_bg);
                }
            }
        } else if(mode == 3) {
            if(EmptyChecker.needsEncoding(s.toString())) {

                revertInput(s);

                if(this.context!=null && this.message!=null) {
                    ToastUtils.showStyledToast(context,message, R.drawable.point_bg);
                }
            }
        }
    }

    private void revertInput(CharSequence s) {
        int curPos = Selection.getSelectionEnd(editText.getText());
        // Measured before setText, which replaces the text this length came from.
        int lenChange = s.length() - previousText.length();

        editText.setText(previousText);
        // Colored and flagged after setText because setText runs this watcher again. Its inner
        // afterTextChanged still sees reverted false and paints the text white; the outer one then
        // sees the flag and keeps the red.
        editText.setTextColor(0xFFFF0000);
        reverted = true;

        // Moves the cursor back by the rejected growth, clamped to 0..length. For example, a
        // rejected one-character insert with the cursor at 3 over a two-character saved text puts
        // the cursor at 2.
        if (curPos - lenChange <= editText.getText().length()) {
            if (curPos - lenChange > 0) {
                curPos = curPos - lenChange;
            } else {
                curPos = 0;
            }
        } else {
            curPos = editText.getText().length();
        }
        Selection.setSelection(editText.getText(), curPos);
    }
}
