/*
 * Custom RelativeLayout that inflates view_back_unity into itself and exposes the child with id
 * backview_unity through getBackView. All constructors chain to the three-argument one, which
 * inflates during construction.
 */
package com.quasavex.pvrunitylibrary.a;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.quasavex.pvrunitylibrary.R;

public class BackView extends RelativeLayout {
    private View backView;

    public BackView(Context context) {
        this(context, null);
    }

    public BackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView(){
        inflate(getContext(), R.layout.view_back_unity, this);
        backView = findViewById(R.id.backview_unity);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // When the layout comes from XML, this looks the child up again after inflation finishes,
        // so getBackView still returns it.
        backView = findViewById(R.id.backview_unity);
    }

    public View getBackView(){
        return backView;
    }
}
