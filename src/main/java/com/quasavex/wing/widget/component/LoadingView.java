/*
 * A LinearLayout that inflates the loading layout into itself and exposes only its caption text.
 */
package com.quasavex.wing.widget.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasavex.wing.R;

public class LoadingView extends LinearLayout implements View.OnClickListener{

    private TextView loadingText;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    private void initViews() {
        inflate(getContext(), R.layout.unify_layout_loading_image, this);
        // Looked up once after inflation; setLoadingText relies on it existing in the layout.
        loadingText = (TextView) findViewById(R.id.loading_txt);
    }
    @Override
    public void onClick(View v) {

    }

    public void setLoadingText(String text){
        // An empty or null caption hides the text view with GONE, so it takes no space; any other
        // text is set and made visible again.
        if (TextUtils.isEmpty(text)){
            loadingText.setVisibility(GONE);
        }
        else {
            loadingText.setText(text);
            loadingText.setVisibility(VISIBLE);
        }
    }
}
