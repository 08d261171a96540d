/*
 * Shows a full-width popup with one 50 dp tab per Category2 item, centred by a left padding and
 * underlined by a line view that slides to the tapped tab. The constructor computes the padding
 * from the screen width, and initView builds the tabs, each with its own click handler. A tap
 * turns the tab white, greys the previous one, records the new selection and animates the line
 * over 300 ms. Only when the animation ends is the item passed to the listener and the popup
 * dismissed.
 */
package com.quasavex.wing.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.utils.Utils;
import com.quasavex.network.api.model.Category2;
import com.quasavex.wing.R;
import com.quasavex.wing.mvp.main.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 二级Tab的弹窗
 */

public class VideoTabPopup extends PopupWindow implements View.OnClickListener {

    private List<Category2> items;
    private View contentView;
    private LinearLayout tabLayout;
    private OnTabSelectListener listener;
    private List<TextView> tabViews = new ArrayList<>();
    /**
     * One-entry map keyed by true that holds the tab shown in white; created with the first tab,
     * so it stays null when itemList is empty.
     */
    private HashMap<Boolean, TextView> selectedTabs;
    private View lineView;
    private Context context;
    private int offsetX = 0;


    public VideoTabPopup(Context context, List<Category2> itemList) {
        super(context);

        this.context = context;
        items = itemList;


        int itemCount = items.size();
        // The context must be a MainActivity; it supplies the window manager used to read the
        // screen width.
        WindowManager windowManager = ((MainActivity) context).getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        // Left padding that centers itemCount tabs, each 50 dp wide. With widthPixels 1080, a tab
        // width of 150 and 4 tabs: (1080 - 600) / 2 = 240.
        offsetX = (outMetrics.widthPixels - Utils.dp2px(context, 50) * itemCount) / 2;

        initView();
    }

    private void initView() {
        LayoutInflater mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = mLayoutInflater.inflate(R.layout.video_popup, null);
        // Left padding on the inflated root shifts the tab row to the centred position.
        contentView.setPadding(offsetX, 0, 0, 0);

        tabLayout = (LinearLayout) contentView.findViewById(R.id.tabLayout);

        // 创建Tab
        for (int index = 0; index < items.size(); index++) {
            TextView tab = createTab(items.get(index).getName());
            // Only the first tab starts white and selected, matching the line's initial zero
            // translation.
            if (index == 0) {
                if (selectedTabs == null) {
                    selectedTabs = new HashMap<>();
                    selectedTabs.put(true, tab);
                }
                tab.setTextColor(Color.WHITE);
            }

            // A final copy of the loop index lets the click handler find the item and the line's
            // target offset.
            final int item = index;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView tabItem = (TextView) v;
                    tabItem.setTextColor(Color.WHITE);
                    // Target offset is item times the tab width; with 150 px tabs, item 3 ends at
                    // 450.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(lineView, "translationX", item
                            * Utils.dp2px(context, 50));
                    animator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Reporting waits until the slide finishes, so the popup stays visible
                            // for 300 ms after a tap; the listener must be set by then.
                            listener.onItemSelected(items.get(item));
                            dismiss();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    animator.setDuration(300).start();

                    // Tapping the already selected tab skips the grey step, so it stays white, and
                    // the item is still reported again.
                    TextView prev = selectedTabs.get(true);
                    if (prev != tabItem) {
                        prev.setTextColor(context.getResources().getColor(R.color.line_color));
                    }
                    selectedTabs.put(true, tabItem);
                }
            });

            tabLayout.addView(tab);
            tabViews.add(tab);
        }

        lineView = contentView.findViewById(R.id.lineView);

        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        // 设置PopupWindow是否能获取焦点
        setFocusable(true);
        // 设置PopupWindow的背景
        setBackgroundDrawable(new BitmapDrawable());
        // 设置PopupWindow是否能响应外部点击事件
        setOutsideTouchable(true);
        // 设置PopupWindow的View
        setContentView(contentView);
    }

    /**
     * The 50 dp width must match the width used in the constructor's centring and in the line
     * offset.
     */
    private TextView createTab(String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(context.getResources().getColor(R.color.line_color));
        textView.setPadding(0, Utils.dp2px(context, 4), 0, Utils.dp2px(context, 4));
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(Utils.dp2px(context, 50),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);
        return textView;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The listener is read only when an animation ends, so it may be set any time before the first
     * tap.
     */
    public void setListener(OnTabSelectListener listener) {
        this.listener = listener;
    }


    public interface OnTabSelectListener {
        void onItemSelected(Category2 item);
    }
}
