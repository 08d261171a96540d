/*
 * Pull-up footer for TwinklingRefreshLayout with the same arrow, progress bar and status line as
 * the header. Its arrow starts turned by 180 degrees and turns further as the user pulls.
 * startAnim shows the progress bar while loading, and reset returns to the drag state. showMessage
 * changes only the text and leaves the icons as they are.
 */
package com.quasavex.wing.widget.refresh;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.IBottomView;
import com.quasavex.tools.log.Logger;
import com.quasavex.wing.R;

public class FooterView extends FrameLayout implements IBottomView {

    private ImageView arrowView;
    private ProgressBar progressView;
    private TextView textView;

    public FooterView(Context context) {
        super(context);
        initView();
    }

    public void initView() {
        View view = View.inflate(getContext(), R.layout.pull_to_refresh_footer_view, null);
        arrowView = view.findViewById(R.id.refreshArrow);
        progressView = view.findViewById(R.id.pull_to_refresh_progress);
        textView = view.findViewById(R.id.refreshTextView);
        this.addView(view);


    }

    /**
     * Takes a string resource id.
     */
    public void showMessage(int msg) {
        textView.setText(msg);
    }

    public void showMessage(String msg) {
        textView.setText(msg);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingUp(float fraction, float dragRatio, float maxDragRatio) {
        // The absolute value makes the sign of the fraction irrelevant to both text and rotation.
        float finalF = Math.abs(fraction);

        if (finalF < 1) {
            textView.setText(R.string.view_pull_down_to_refresh);
        }

        // Unlike the headers, exactly 1 already counts as ready to release.
        if (finalF >= 1) {
            textView.setText(R.string.view_pull_release_to_refresh);
        }

        Logger.debug(" onPullingUp " + finalF);
        // Not clamped: fraction 0 gives 180 degrees, 0.5 gives 270, 1 gives 360 and 1.5 gives 450.
        arrowView.setRotation(finalF * 180 + 180);
    }

    @Override
    public void startAnim(float dragRatio, float maxDragRatio) {
        textView.setText(R.string.view_pull_refreshing);
        arrowView.setVisibility(View.INVISIBLE);
        progressView.setVisibility(View.VISIBLE);

    }

    @Override
    public void onPullReleasing(float fraction, float dragRatio, float maxDragRatio) {

        // Uses the raw fraction without abs. Zero clears the text, and values below 1 bring back
        // an arrow left INVISIBLE by startAnim.
        if (fraction == 0) {
            textView.setText("");
        } else if (fraction < 1) {

            textView.setText(R.string.view_pull_down_to_refresh);
            arrowView.setRotation(fraction * 180 + 180);
            if (arrowView.getVisibility() == INVISIBLE) {
                arrowView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Left empty; there is no listener to call back.
     */
    @Override
    public void onFinish() {

    }

    @Override
    public void reset() {
        // Back to the drag state: arrow shown, progress bar hidden, with the pull-down text
        // instead of the refreshing text.
        arrowView.setVisibility(VISIBLE);
        progressView.setVisibility(GONE);
        textView.setText(R.string.view_pull_down_to_refresh);

    }

    public int getFooterHeight() {
        // Same unconstrained measure as the headers, returned in dp.
        this.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return com.lcodecore.tkrefreshlayout.utils.DensityUtil.px2dp(getContext(), this.getMeasuredHeight());
    }
}
