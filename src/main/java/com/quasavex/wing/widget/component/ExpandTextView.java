/*
 * Shows a title, a block of content text and a show-more row, keeping the content clipped to a
 * collapsed height of minVisibleLines lines until the row is clicked. setContent resets to the
 * collapsed state, lets the content wrap and registers layoutListener. The next layout pass then
 * calls adjustContentHeight, whose posted runnable reads the line count, picks between the
 * show-more row and the plain divider, clamps the content through getMinMeasureHeight and
 * unregisters the listener. onMeasure records contentHeight for that clamp. toggleExpand flips
 * expanded, animates the content's layout height between the collapsed and full measured heights,
 * rotates the indicator, swaps the hint and reports the difference to ReadMoreListener.
 */
package com.quasavex.wing.widget.component;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasavex.tools.display.DensityUtils;
import com.quasavex.tools.log.Logger;
import com.quasavex.wing.R;

public class ExpandTextView extends LinearLayout implements View.OnClickListener {

    /**
     * Each instance sets this from its own content text size and minVisibleLines.
     */
    private int collapsedMaxHeight = 340;
    /**
     * Slack in pixels added to contentHeight before it is compared with collapsedMaxHeight in
     * getMinMeasureHeight; being static, it is shared by every instance.
     */
    private static int extraHeight = 30;
    /**
     * Content height from the most recent onMeasure; getMinMeasureHeight uses it as the bound when
     * the text is shorter than the collapsed height.
     */
    private int contentHeight;
    private String title;
    private String content;
    private String foldHint;
    private String expandHint;
    private int titleTextColor;
    private int contentTextColor;
    private int hintTextColor;
    private Drawable indicateImage;
    private int minVisibleLines;
    private float titleTextSize;
    private float contentTextSize;
    private float hintTextSize;
    private int animationDuration;
    /**
     * True after toggleExpand opens the content; setContent resets it, and the hint setters use it
     * to decide which hint is on screen.
     */
    private boolean expanded = false;
    private Context context;
    private TextView titleView;
    private TextView contentView;
    private TextView hintView;
    private ImageView indicatorImage;
    private RelativeLayout showMoreLayout;
    private ReadMoreListener readMoreListener;
    private View horizontalLine;
    private LinearLayout moreExpandLayout;

    /**
     * Registered by setContent and removed by the runnable in adjustContentHeight or on detach;
     * until then each global layout posts another clamp with no delay.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            adjustContentHeight(0);
        }
    };

    public ExpandTextView(Context context) {
        this(context, null);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        // Attributes are read by raw index 0 to 12, so these numbers must follow the order of
        // entries in the R.styleable.ExpandTextView array.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandTextView);
        title = typedArray.getString(0);
        content = typedArray.getString(1);
        foldHint = typedArray.getString(2);
        expandHint = typedArray.getString(3);
        // Defaults: semi-transparent white title, opaque white content and hint, six collapsed
        // lines and a 300 ms animation.
        titleTextColor = typedArray.getColor(4, 0x77FFFFFF);
        contentTextColor = typedArray.getColor(5, 0xFFFFFFFF);
        hintTextColor = typedArray.getColor(6, 0xFFFFFFFF);
        indicateImage = typedArray.getDrawable(7);
        minVisibleLines = typedArray.getInt(8, 6);
        titleTextSize = typedArray.getDimension(9, DensityUtils.dpToPx(this.context, 15.0F));
        contentTextSize = typedArray.getDimension(10, DensityUtils.dpToPx(this.context, 14.0F));
        hintTextSize = typedArray.getDimension(11, DensityUtils.dpToPx(this.context, 12.0F));
        animationDuration = typedArray.getInt(12, 300);
        // Recycled only after the last read; the array must not be used past this point.
        typedArray.recycle();
        initViews();
    }

    private void initViews() {
        // Inflation attaches the layout to this view, so the findViewById calls below search its
        // children.
        inflate(context, R.layout.view_custom_expand_text_view, this);
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        hintView = (TextView) findViewById(R.id.tv_more_hint);
        indicatorImage = (ImageView) findViewById(R.id.iv_arrow_more);
        showMoreLayout = (RelativeLayout) findViewById(R.id.rl_show_more);
        horizontalLine = findViewById(R.id.horizontal_line);
        moreExpandLayout = (LinearLayout) findViewById(R.id.more_expand_layout);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        titleView.setTextColor(titleTextColor);
        contentView.setText(content);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
        contentView.setTextColor(contentTextColor);
        hintView.setText(expandHint);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintTextSize);
        hintView.setTextColor(hintTextColor);
        // Without an indicator attribute the built-in arrow drawable is used.
        if (indicateImage == null) {
            indicateImage = getResources().getDrawable(R.drawable.movies_details_introduction_open);
        }
        indicatorImage.setImageDrawable(indicateImage);
        showMoreLayout.setOnClickListener(this);
        // Runs after contentTextSize and minVisibleLines are set, since the collapsed height is
        // computed from both.
        updateCollapsedMaxHeight();
    }

    // Collapsed height: minVisibleLines lines of content plus the spacing between them
    private void updateCollapsedMaxHeight() {
        // Example: six lines, with the content size at 28 px and 6 dp converting to 12 px, give 6
        // × 28 + 12 × 5 = 228 px.
        collapsedMaxHeight = (int) (minVisibleLines * contentTextSize + DensityUtils.dpToPx(context, 6.0F) * (minVisibleLines - 1));
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        titleView.setText(title);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        // Registered before the text and height change, so the layout pass they cause triggers the
        // clamp once the new line count exists.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // Back to the collapsed state: expand hint, unrotated arrow and WRAP_CONTENT height, so
        // the next measure sees the whole text and its true line count.
        expanded = false;
        hintView.setText(expandHint);
        indicatorImage.setRotation(0.0F);
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        contentView.setLayoutParams(params);
        this.content = content;
        contentView.setText(content);
        // The whole view becomes visible whenever content is set, even if it was hidden before.
        setVisibility(View.VISIBLE);
    }

    public String getFoldHint() {
        return foldHint;
    }

    public void setFoldHint(String foldHint) {
        this.foldHint = foldHint;
        // The fold hint is shown only while expanded; when collapsed it is just stored for the
        // next toggle.
        if (expanded) {
            hintView.setText(foldHint);
        }
    }

    public String getExpandHint() {
        return expandHint;
    }

    public void setExpandHint(String expandHint) {
        this.expandHint = expandHint;
        // Shown only while collapsed; when expanded it is stored and appears at the next collapse.
        if (!expanded) {
            hintView.setText(expandHint);
        }
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    public void setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
        titleView.setTextColor(titleTextColor);
    }

    public int getContentTextColor() {
        return contentTextColor;
    }

    public void setContentTextColor(int contentTextColor) {
        this.contentTextColor = contentTextColor;
        contentView.setTextColor(contentTextColor);
    }

    public int getHintTextColor() {
        return hintTextColor;
    }

    public void setHintTextColor(int hintTextColor) {
        this.hintTextColor = hintTextColor;
        hintView.setTextColor(hintTextColor);
    }

    public Drawable getIndicateImage() {
        return indicateImage;
    }

    public void setIndicateImage(Drawable indicateImage) {
        this.indicateImage = indicateImage;
        indicatorImage.setImageDrawable(indicateImage);
    }

    public void setIndicateImage(int imageId) {
        this.indicateImage = getResources().getDrawable(imageId);
        indicatorImage.setImageDrawable(indicateImage);
    }

    public int getMinVisibleLines() {
        return minVisibleLines;
    }

    public void setMinVisibleLines(int minVisibleLines) {
        this.minVisibleLines = minVisibleLines;
        // The collapsed height is recomputed first, then the clamp is posted with a 5 ms delay so
        // it reads the new value.
        updateCollapsedMaxHeight();
        adjustContentHeight(5);
    }

    public float getTitleTextSize() {
        return titleTextSize;
    }

    public void setTitleTextSize(float titleTextSize) {
        this.titleTextSize = DensityUtils.dpToPx(context, titleTextSize);
        titleView.setTextSize(titleTextSize);

    }

    public float getContentTextSize() {
        return contentTextSize;
    }

    public void setContentTextSize(float contentTextSize) {
        this.contentTextSize = DensityUtils.dpToPx(context, contentTextSize);
        contentView.setTextSize(contentTextSize);
        // A new text size changes both the collapsed height and the line count, so both are
        // refreshed.
        updateCollapsedMaxHeight();
        adjustContentHeight(5);
    }

    /**
     * Posted so it runs after the current layout pass, once the line count is known. More than
     * minVisibleLines lines shows the show-more row; otherwise only the divider is shown. The content is then
     * clamped to the collapsed height.
     */
    private void adjustContentHeight(int delay) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // The line count comes from the last layout; after setContent the content wraps,
                // so it counts every line of the text.
                boolean exceedMaxHeight = contentView.getLineCount() > minVisibleLines;
                if(exceedMaxHeight) {
                    moreExpandLayout.setVisibility(VISIBLE);
                    horizontalLine.setVisibility(GONE);
                } else {
                    horizontalLine.setVisibility(VISIBLE);
                    moreExpandLayout.setVisibility(GONE);
                }
                ViewGroup.LayoutParams params = contentView.getLayoutParams();
                // getMinMeasureHeight remeasures contentView, and its result becomes a fixed
                // layout height for the content.
                params.height = getMinMeasureHeight();
                contentView.setLayoutParams(params);
                if (contentView != null) {
                    contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                }
            }
        }, delay);
    }

    public float getHintTextSize() {
        return hintTextSize;
    }

    public void setHintTextSize(float hintTextSize) {
        this.hintTextSize = DensityUtils.dpToPx(context, hintTextSize);
        hintView.setTextSize(hintTextSize);
    }

    public View getTitleView() {
        return titleView;
    }

    public int getAnimationDuration() {
        return animationDuration;
    }

    public void setAnimationDuration(int animationDuration) {
        this.animationDuration = animationDuration;
    }

    public ReadMoreListener getReadMoreListener() {
        return readMoreListener;
    }

    public void setOnReadMoreListener(ReadMoreListener readMoreListener) {
        this.readMoreListener = readMoreListener;
    }

    @Override
    public void onClick(View v) {
        // Only the show-more row registers this listener; the id check ignores any other view.
        if(v.getId() == R.id.rl_show_more) {
            toggleExpand();
        }
    }

    /**
     * Measures the content at its current width with an AT_MOST bound of 1528 times the density,
     * in pixels. For example, density 2.75 gives 2.75 × 1528 = 4202 px. Calling this
     * overwrites contentView's measured size.
     */
    public int getMaxMeasureHeight(){
        // Uses the width from the last measure pass; before any layout that width is 0.
        int width = contentView.getMeasuredWidth();
        int widthSpecs = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);

        float density = context.getResources().getDisplayMetrics().density;
        int size = (int) (density * 1528);
        int heightSpecs = MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
        contentView.measure(widthSpecs, heightSpecs);
        return contentView.getMeasuredHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured here and again inside LinearLayout.onMeasure; contentHeight is
        // read afterwards so it reflects the final measure of contentView.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        contentHeight = contentView.getMeasuredHeight();
        Logger.verbose("mContentViewHeight =" + contentHeight);
    }

    /**
     * Measures the collapsed height. With collapsedMaxHeight 340, a contentHeight of 500 gives 530
     * > 340, so the bound is AT_MOST 340 and the result is 340 px. A contentHeight of 200 gives
     * 230, so the bound stays at 200. Like getMaxMeasureHeight, it overwrites contentView's
     * measured size.
     */
    public int getMinMeasureHeight(){
        int width = contentView.getMeasuredWidth();
        int heightSpecs;
        if ((contentHeight + extraHeight) > collapsedMaxHeight){
            heightSpecs = MeasureSpec.makeMeasureSpec(collapsedMaxHeight, MeasureSpec.AT_MOST);
        }
        else {
            heightSpecs = MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.AT_MOST);
        }
        int widthSpecs = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        contentView.measure(widthSpecs, heightSpecs);
        return contentView.getMeasuredHeight();
    }

    /**
     * Both heights are measured before the animation starts, and the listener receives the full
     * difference up front; for example, collapsed 340 and full 900 give onExpanded(560).
     */
    private void toggleExpand(){
        int startHeight;
        int endHeight;
        if(expanded) {
            expanded = false;
            startHeight = getMaxMeasureHeight();
            endHeight = getMinMeasureHeight();
            // Raising the start to the end keeps a collapse from growing the content and keeps the
            // reported difference at zero or above; the expand branch does the same with its end
            // height.
            if(startHeight < endHeight) {
                startHeight = endHeight;
            }
            hintView.setText(expandHint);
            // The arrow rotation runs on the animator's default duration, not animationDuration.
            ObjectAnimator.ofFloat(indicatorImage, "rotation", -180.0F, 0.0F).start();
            if(readMoreListener != null) {
                readMoreListener.onCollapsed(startHeight - endHeight);
            }
        } else {
            expanded = true;
            startHeight = getMinMeasureHeight();
            endHeight = getMaxMeasureHeight();
            if(endHeight < startHeight) {
                endHeight = startHeight;
            }
            hintView.setText(foldHint);
            ObjectAnimator.ofFloat(indicatorImage, "rotation", 0.0F, 180.0F).start();
            if(readMoreListener != null) {
                readMoreListener.onExpanded(endHeight - startHeight);
            }
        }
        // A negative duration is replaced by 300 ms and stored, so later toggles use 300 as well.
        if(animationDuration < 0) {
            animationDuration = 300;
        }
        // The same LayoutParams object is changed on every frame; setLayoutParams requests a new
        // layout so each animated height is applied.
        final ViewGroup.LayoutParams params = contentView.getLayoutParams();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startHeight, endHeight);
        valueAnimator.setDuration(animationDuration);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                params.height = (Integer) valueAnimator.getAnimatedValue();
                contentView.setLayoutParams(params);
            }
        });
        valueAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the listener in case no layout ran after setContent, so the observer no longer
        // refers to this view.
        if (contentView != null) {
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }
}
