/*
 * Shows a full-width popup with one 50 dp tab per category in a row, under which a line view
 * slides to mark the current tab. The constructor measures the screen to get a left padding that
 * centres the row, then initView builds the tabs and gives each a click listener. A tap recolours
 * the tabs and animates the line over 300 ms; when that ends, it reports the category to the
 * listener and dismisses the popup. selectCategory sets the highlighted tab from an id without
 * calling the listener.
 */
package com.quasavex.wing.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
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
import com.quasavex.network.api.common.pojo.Category;
import com.quasavex.wing.R;
import com.quasavex.wing.mvp.main.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 不同视频类型的切换
 */

public class CategoryPopup extends PopupWindow {

    private Context context;
    private List<Category> categories;

    private LinearLayout tabLayout;
    private OnCategorySelectListener listener;
    private List<TextView> tabViews = new ArrayList<>();
    /**
     * One-entry map keyed by true that holds the tab shown in white; clicks read it to grey the
     * previous tab.
     */
    private HashMap<Boolean, TextView> selectedTab;

    private View contentView;
    private View lineView;
    private int offsetX = 0;

    public CategoryPopup(Context con, List<Category> items) {
        super(con);
        categories = items;
        context = con;
        int itemCount = categories.size();
        // The context must be a MainActivity, since it is cast here to reach its window manager.
        WindowManager windowManager = ((MainActivity) context).getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        // Half the screen width left over by the tabs: width 1080 px, 150 px tabs and 5 tabs give
        // (1080 - 750) / 2 = 165; a row wider than the screen gives a negative value.
        offsetX = (outMetrics.widthPixels - Utils.dp2px(context, 50) * itemCount) / 2;

        initView();
    }

    /**
     * Each category is checked. The match turns white, becomes the stored selection and has the
     * line jumped, without animation, to index times the tab width; all others go back to the line
     * colour. An unknown id greys every tab and keeps the old stored selection.
     */
    public void selectCategory(String categoryId) {
        for (int index = 0; index < categories.size(); index++) {
            if (categoryId.equals(categories.get(index).getCategoryId())) {
                selectedTab.put(true, tabViews.get(index));
                tabViews.get(index).setTextColor(0xffffffff);
                lineView.setTranslationX(Utils.dp2px(context, 50) * index);
            } else {
                tabViews.get(index).setTextColor(context.getResources().getColor(R.color.line_color));
            }
        }
    }

    /**
     * 设置选中类型的事件回调
     */
    public void setListener(OnCategorySelectListener mListener) {
        this.listener = mListener;
    }

    private void initView() {
        LayoutInflater mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = mLayoutInflater.inflate(R.layout.video_popup, null);
        contentView.setPadding(offsetX, 0, 0, 0);

        tabLayout = (LinearLayout) contentView.findViewById(R.id.tabLayout);

        // 创建Tab
        for (int index = 0; index < categories.size(); index++) {
            TextView tab = createTab(categories.get(index).getName());
            // The map is created with the first tab, so an empty category list leaves it null.
            if (index == 0) {
                if (selectedTab == null) {
                    selectedTab = new HashMap<>();
                    selectedTab.put(true, tab);
                }
                tab.setTextColor(0xffffffff);
            }

            tab.setOnClickListener(new CategoryClickListener(index));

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
     * The 50 dp width must match the centring and the line offset, so these change together.
     */
    private TextView createTab(String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(context.getResources().getColor(R.color.line_color));
        textView.setPadding(0, Utils.dp2px(context, 4), 0, Utils.dp2px(context, 4));
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(Utils.dp2px(context, 50),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);
        return textView;
    }

    public interface OnCategorySelectListener {
        void onCategorySelected(Category category);
    }

    private class CategoryClickListener implements View.OnClickListener {
        private int position = 0;

        public CategoryClickListener(int index) {
            position = index;
        }

        @Override
        public void onClick(View v) {
            TextView tabItem = (TextView) v;
            tabItem.setTextColor(0xffffffff);
            // Target is position times the tab width; with 150 px tabs, position 2 ends at 300.
            ObjectAnimator animator = ObjectAnimator.ofFloat(lineView, "translationX", position
                    * Utils.dp2px(context, 50));
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The category is reported only after the slide ends, then the popup closes;
                    // listener must be set before any tap.
                    listener.onCategorySelected(categories.get(position));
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

            // The previous tab is greyed unless it is the one tapped again.
            TextView prev = selectedTab.get(true);
            if (prev != tabItem) {
                prev.setTextColor(context.getResources().getColor(R.color.line_color));
            }
            selectedTab.put(true, tabItem);
        }
    }
}
