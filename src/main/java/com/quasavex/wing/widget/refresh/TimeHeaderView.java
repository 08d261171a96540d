/*
 * Pull-to-refresh header that shows how long ago the last refresh happened, in addition to the
 * arrow, progress bar and status line. The time lives in lastUpdateTime and, when a key is set, in
 * preferences. Call setLastUpdateTimeKey first to load the saved value, then saveLastUpdateTime
 * after each refresh to stamp and persist the current time. onPullingDown rebuilds the time text
 * on every call, so it keeps ageing while the header is dragged.
 */
package com.quasavex.wing.widget.refresh;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.IHeaderView;
import com.lcodecore.tkrefreshlayout.OnAnimEndListener;
import com.quasavex.tools.prefs.PreferenceUtils;
import com.quasavex.wing.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeHeaderView extends FrameLayout implements IHeaderView {

    private ImageView arrowView;
    private ProgressBar progressView;
    private TextView textView;
    private TextView timeView;

    /**
     * Milliseconds since the epoch of the last refresh; -1 means none is known and shows the
     * no-refresh text.
     */
    private long lastUpdateTime = -1;
    /**
     * Preference key; null or empty keeps the time in memory only.
     */
    private String lastUpdateTimeKey = null;
    /**
     * Used only when the last refresh is a day or more old.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public TimeHeaderView(Context context) {
        super(context);
        initView();
    }


    public void initView() {
        View view = View.inflate(getContext(), R.layout.pull_to_refresh_head_view, null);
        arrowView = view.findViewById(R.id.refreshArrow);
        progressView = view.findViewById(R.id.pull_to_refresh_progress);
        textView = view.findViewById(R.id.refreshTextView);
        timeView = view.findViewById(R.id.refreshSubTextView);
        this.addView(view);
    }

    public void setLastUpdateTimeKey(String lastUpdateTimeKey) {
        this.lastUpdateTimeKey = lastUpdateTimeKey;
        if (!TextUtils.isEmpty(lastUpdateTimeKey)) {
            // With no stored value, the default -1 returns the view to the no-refresh state; an
            // empty key leaves the current value untouched.
            lastUpdateTime = PreferenceUtils.getLong(getContext(), lastUpdateTimeKey, -1L);
        }
    }

    public void saveLastUpdateTime() {
        // The in-memory time is always updated, so this view shows the right age even without a
        // key.
        lastUpdateTime = new Date().getTime();
        if (!TextUtils.isEmpty(lastUpdateTimeKey)) {
            PreferenceUtils.putLong(getContext(), lastUpdateTimeKey, lastUpdateTime);
        }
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
    public View getView() {
        return this;
    }

    @Override
    public void onPullingDown(float fraction, float dragRatio, float maxDragRatio) {

        if (fraction < 1) {
            textView.setText(R.string.view_pull_down_to_refresh);
        }
        if (fraction > 1) {
            textView.setText(R.string.view_pull_release_to_refresh);
        }

        float finalF = fraction > 1 ? 1 : fraction;
        arrowView.setRotation(finalF * 180);
        if (arrowView.getVisibility() == INVISIBLE || arrowView.getVisibility() == View.GONE) {
            arrowView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
        }
        // Recomputed from the current clock on each drag step.
        timeView.setText(formatLastUpdateTime());
    }

    private String formatLastUpdateTime() {
        String time;
        // Sorts the age into buckets using truncating division. For example, 45 s gives the
        // seconds-ago text with no number, 150000 ms is 150 s and so 2 minutes, and 7200 s is 120
        // minutes and so 2 hours. At 24 hours or more, the saved date and time are printed.
        if (lastUpdateTime == -1) {
            time = getResources().getString(R.string.view_pull_no_refresh);
        } else {
            long curTime = new Date().getTime();
            long diffTime = curTime - lastUpdateTime;
            StringBuilder sb = new StringBuilder();
            sb.append(getResources().getString(R.string.view_pull_last_update));
            int secondDiff = (int) (diffTime / 1000);
            // A negative difference, from a clock set back, also falls in this bucket.
            if (secondDiff < 60) {
                sb.append(getResources().getString(R.string.view_pull_seconds_ago));
            } else {
                int minuteDiff = secondDiff / 60;
                if (minuteDiff < 60) {
                    sb.append(minuteDiff + getResources().getString(R.string.view_pull_minutes_ago));
                } else {
                    int hourDiff = minuteDiff / 60;
                    if (hourDiff < 24) {
                        sb.append(hourDiff + getResources().getString(R.string.view_pull_hours_ago));
                    } else {
                        Date date = new Date(lastUpdateTime);
                        sb.append(dateFormat.format(date));
                    }
                }
            }
            time = sb.toString();
        }

        return time;
    }

    @Override
    public void onPullReleasing(float fraction, float dragRatio, float maxDragRatio) {

        // Unlike ArrowHeaderView, reaching zero restores the arrow and the pull text and does not
        // clear the label, so the header is ready for the next drag.
        if (fraction == 0) {
            arrowView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
            textView.setText(R.string.view_pull_down_to_refresh);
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

        // Calls back at once, with no finishing animation.
        refreshLayout.onAnimEnd();
    }

    @Override
    public void reset() {
        arrowView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        textView.setText(R.string.view_pull_down_to_refresh);
    }

    public int getHeaderHeight() {
        // Natural height under unconstrained specs, converted to dp.
        this.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return com.lcodecore.tkrefreshlayout.utils.DensityUtil.px2dp(getContext(), this.getMeasuredHeight());
    }

}
