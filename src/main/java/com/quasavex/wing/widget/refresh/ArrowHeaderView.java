/*
 * Pull-to-refresh header for TwinklingRefreshLayout that shows an arrow, a progress bar and one
 * status line. While the user drags, the arrow turns with the pull fraction and the text switches
 * between the pull and release strings. startAnim swaps the arrow for the progress bar, and reset
 * brings the arrow back. showMessage hides both icons, and the next onPullingDown shows the arrow
 * again.
 */
package com.quasavex.wing.widget.refresh;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.IHeaderView;
import com.lcodecore.tkrefreshlayout.OnAnimEndListener;
import com.quasavex.wing.R;

public class ArrowHeaderView extends FrameLayout implements IHeaderView {

    private ImageView arrowView;
    private ProgressBar progressView;
    private TextView textView;

    public ArrowHeaderView(Context context) {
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

    @Override
    public View getView() {
        return this;
    }

    /**
     * 显示提示信息，隐藏箭头和进度条
     */
    public void showMessage(String msg) {
        textView.setText(msg);
        progressView.setVisibility(GONE);
        arrowView.setVisibility(GONE);
    }


    @Override
    public void onPullingDown(float fraction, float dragRatio, float maxDragRatio) {
        // Below 1 asks to keep pulling and above 1 asks to release; exactly 1 keeps whatever text
        // was set last.
        if (fraction < 1) {
            textView.setText(R.string.view_pull_down_to_refresh);
        }
        if (fraction > 1) {
            textView.setText(R.string.view_pull_release_to_refresh);
        }

        // Rotation is clamped at 180 degrees: fraction 0.5 gives 90 and 1.4 gives 180.
        float finalF = fraction > 1 ? 1 : fraction;
        arrowView.setRotation(finalF * 180);
        if (arrowView.getVisibility() == INVISIBLE || arrowView.getVisibility() == View.GONE) {
            arrowView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPullReleasing(float fraction, float dragRatio, float maxDragRatio) {

        // Zero clears the text. Values between 0 and 1 move the arrow as in onPullingDown, and 1
        // or more changes nothing. Here only INVISIBLE brings the arrow back, not GONE.
        if (fraction == 0) {
            textView.setText("");
        } else if (fraction < 1) {
            textView.setText(R.string.view_pull_down_to_refresh);
            arrowView.setRotation(fraction * 180);
            if (arrowView.getVisibility() == INVISIBLE) {
                arrowView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void startAnim(float dragRatio, float maxDragRatio) {
        //进入刷新
        textView.setText(R.string.view_pull_refreshing);
        // INVISIBLE keeps the arrow's space in the layout while the progress bar spins.
        arrowView.setVisibility(View.INVISIBLE);
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinish(OnAnimEndListener refreshLayout) {

        // Calls back at once, so the header ends without a finishing animation.
        refreshLayout.onAnimEnd();
    }

    @Override
    public void reset() {
        arrowView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);

        // The label ends up empty, as the second setText replaces the first.
        textView.setText(R.string.view_pull_down_to_refresh);
        textView.setText("");
    }

    public int getHeaderHeight() {
        // Measuring with UNSPECIFIED specs gives the natural height even before layout; the pixel
        // result is converted to dp.
        this.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return com.lcodecore.tkrefreshlayout.utils.DensityUtil.px2dp(getContext(), this.getMeasuredHeight());
    }

}
