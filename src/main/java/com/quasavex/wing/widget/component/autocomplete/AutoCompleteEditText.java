/*
 * Text field built on the multi-token auto-complete view. It shows a clear icon at its right edge
 * while it holds text and clearing is enabled, and empties itself when a touch is released over
 * that icon. Every constructor stores the context and then runs initView. initView sizes the icon,
 * hooks a text watcher and a FocusUpdateListener that both route to updateClearIcon, and turns on
 * email completion when the input type's variation is email address. Email completion offers
 * EmailDomains.domains through an EmailTokenizer.
 */
package com.quasavex.wing.widget.component.autocomplete;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatMultiAutoCompleteTextView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import com.quasavex.tools.config.EmailDomains;
import com.quasavex.wing.R;

public class AutoCompleteEditText extends AppCompatMultiAutoCompleteTextView {


    private Context context;

    public AutoCompleteEditText(Context context) {
        super(context);
        // Set before initView, which reads it to load the icon resources.
        this.context = context;

        initView(null);
    }

    public AutoCompleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initView(attrs);
    }

    public AutoCompleteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initView(attrs);
    }

    /**
     * Placeholder until initView replaces it with a dimension resource; used as both the width and
     * the height of the icon bounds.
     */
    private int clearIconSize = 50;
    private Drawable clearIcon;


    private boolean clearEnabled = true;



    public boolean isClearEnabled() {
        return clearEnabled;
    }

    public void setClearEnabled(boolean b) {
        this.clearEnabled = b;
    }


    private boolean emailMode = false;

    /**
     * Each call installs the adapter and tokenizer and adds another mode-0 ValidationTextWatcher,
     * which only recolors the text. Passing false still installs them but keeps enoughToFilter
     * returning false, so no list appears.
     */
    public void enableEmailAutoComplete(boolean b) {
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                R.layout.email_prompt, EmailDomains.domains);
        addTextChangedListener(new ValidationTextWatcher(0, this));
        this.setDropDownBackgroundResource(R.color.popup_transparent_black);
        this.setAdapter(adapter);
        this.setTokenizer(new EmailTokenizer());
        this.setDropDownHeight(1000);
        this.setThreshold(5);
        emailMode = b;
    }

    @Override
    public boolean enoughToFilter() {
        return emailMode && getText().toString().contains("@")
                && getText().toString().indexOf("@") > 0;
    }

    public void initView(AttributeSet attrs) {

        clearIconSize = (int)context.getResources().getDimension(R.dimen.user_center_menu_item_height_half);

        clearIcon = context.getResources().getDrawable(R.drawable.btn_edittext_clear);

        // Compound drawables need bounds before they are drawn; the same bounds feed the touch hit
        // test in onTouchEvent.
        clearIcon.setBounds(0, 0, clearIconSize, clearIconSize);

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Passes true as the focus flag, so any edit shows the icon when the text is
                // non-empty and clearing is enabled.
                updateClearIcon(length(), true);
            }
        });

        setOnFocusChangeListener(FocusUpdateListener.create(this));

        if((getInputType() & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) {
            enableEmailAutoComplete(true);
        }
    }

    public void updateClearIcon(int textLength, boolean focused) {
        // Decides from length() rather than from textLength.
        if(length() > 0 && focused && clearEnabled) {
            setCompoundDrawables(null, null, clearIcon, null);
        } else {
            setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Index 2 is the right drawable, which is non-null only while updateClearIcon has shown
        // the icon.
        Drawable drawable = getCompoundDrawables()[2];

        if(drawable!=null && event.getAction() == MotionEvent.ACTION_UP) {

            // Example: width 600, right padding 20 and icon width 50 give 530, so a release at x
            // 530 or more clears the text.
            int leftRightEdge = getWidth() - getPaddingRight() - drawable.getBounds().width();

            // Clears the text on release when X is at or past the right edge minus padding and
            // icon width. Super still gets the event.
            if(event.getX() >= leftRightEdge) {
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }

}
