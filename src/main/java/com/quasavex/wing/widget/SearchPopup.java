/*
 * Shows a small popup with two choices, movie at index 0 and game at index 1, each a layout
 * holding an icon and a label. The selected choice gets the orange label and its selected icon,
 * the other the white label and its normal icon. A tap goes through onClick to handleSelection,
 * which reports a changed index to the listener, updates the look and closes the popup.
 * updateSelection sets the look and index from outside without notifying anyone.
 */
package com.quasavex.wing.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quasavex.wing.R;

/**
 * 搜索类型选择
 */

public class SearchPopup extends PopupWindow implements View.OnClickListener {

    private View contentView;

    private LinearLayout movieLayout;
    private ImageView movieIcon;
    private TextView movieText;

    private LinearLayout gameLayout;
    private ImageView gameIcon;
    private TextView gameText;

    /**
     * Index of the current choice; handleSelection compares against it to decide whether a tap
     * changes anything.
     */
    private int selectedIndex = 0;

    private OnSearchTypeListener listener;
    private Context context;

    public SearchPopup(Context context) {
        super(context);
        this.context = context;

        initView();
    }

    /**
     * Any index other than 0 draws the game choice as selected, and the index is stored as passed.
     * The listener is not called and the popup stays open.
     */
    public void updateSelection(int index) {
        if (index == 0) {
            movieText.setTextColor(context.getResources().getColor(R.color.default_orange));
            movieIcon.setImageResource(R.mipmap.movie_select);
            gameText.setTextColor(context.getResources().getColor(R.color.white));
            gameIcon.setImageResource(R.drawable.game_normal);
        } else {
            movieText.setTextColor(context.getResources().getColor(R.color.white));
            movieIcon.setImageResource(R.mipmap.movie_normal);
            gameText.setTextColor(context.getResources().getColor(R.color.default_orange));
            gameIcon.setImageResource(R.mipmap.game_select);
        }

        selectedIndex = index;
    }

    private void initView() {
        LayoutInflater mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = mLayoutInflater.inflate(R.layout.view_search_popup, null);

        movieLayout = (LinearLayout) contentView.findViewById(R.id.imageMovieLayout);
        movieIcon = (ImageView) contentView.findViewById(R.id.imageMovie);
        movieText = (TextView) contentView.findViewById(R.id.textMovie);
        // The popup itself handles both layout clicks, dispatching on view id in onClick.
        movieLayout.setOnClickListener(this);

        gameLayout = (LinearLayout) contentView.findViewById(R.id.imageGameLayout);
        gameIcon = (ImageView) contentView.findViewById(R.id.imageGame);
        gameText = (TextView) contentView.findViewById(R.id.textGame);
        gameLayout.setOnClickListener(this);

        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

        // 设置PopupWindow是否能获取焦点
        setFocusable(true);
        // 设置PopupWindow的背景
        setBackgroundDrawable(new BitmapDrawable());
        // 设置PopupWindow是否能响应外部点击事件
        setOutsideTouchable(true);
        // 设置PopupWindow的View
        setContentView(contentView);
    }

    public void setListener(OnSearchTypeListener mListener) {
        this.listener = mListener;
    }

    /**
     * Tapping the already selected choice only closes the popup. Otherwise the index is stored and
     * the listener is told before the views change, so listener must be set first. An index other
     * than 0 or 1 is stored but changes nothing else and leaves the popup open.
     */
    private void handleSelection(int index) {
        if (selectedIndex == index) {
            dismiss();
        } else {
            selectedIndex = index;
            switch (index) {
                case 0:
                    listener.onTypeSelected(0);
                    movieText.setTextColor(context.getResources().getColor(R.color.default_orange));
                    movieIcon.setImageResource(R.mipmap.movie_select);
                    gameText.setTextColor(context.getResources().getColor(R.color.white));
                    gameIcon.setImageResource(R.drawable.game_normal);

                    dismiss();

                    break;
                case 1:
                    listener.onTypeSelected(1);
                    movieText.setTextColor(context.getResources().getColor(R.color.white));
                    movieIcon.setImageResource(R.mipmap.movie_normal);
                    gameText.setTextColor(context.getResources().getColor(R.color.default_orange));
                    gameIcon.setImageResource(R.mipmap.game_select);

                    dismiss();
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Choices are told apart by the tapped layout's id; other views are ignored.
        if (id == R.id.imageMovieLayout) {
            handleSelection(0);
        } else if (id == R.id.imageGameLayout) {
            handleSelection(1);
        }
    }

    public interface OnSearchTypeListener {
        /**
         * 当对应的索引的类型被选中，只需要一个索引即可
         *
         * @param index : 当前选中的类型的索引
         */
        void onTypeSelected(int index);
    }
}
