/*
 * RecyclerView that lays out mixed item types in a grid and owns its own adapter and data list.
 * initView reads the column count and orientation from XML, builds one GridLayoutManager and one
 * MultiTypeAdapter over the contents list, and registers the warning row binder. Every add,
 * remove, replace and clear method edits that same list in place and then sends the matching
 * adapter notification, so callers should change data through these methods and not through
 * getContents. setWarningMsg swaps all content for a single warning row.
 */
package com.quasavex.wing.widget.multitype;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;

import com.quasavex.wing.R;
import com.quasavex.wing.widget.multitype.warning.WarningItem;
import com.quasavex.wing.widget.multitype.warning.WarningItemBinder;

import java.util.ArrayList;
import java.util.List;

public class PicoMultiTypeView extends RecyclerView {


    private MultiTypeAdapter adapter;

    private GridLayoutManager layoutManager;

    private final int defaultColNum = 3;

    private final boolean defaultFlag = false;

    private final int defaultSpan = 1;

    private int colNum = defaultColNum;

    private boolean flag = defaultFlag;

    /**
     * 1 is the RecyclerView vertical orientation constant, used when no XML value is given.
     */
    private int orientation = 1;

    /**
     * The adapter is created from this list, and initView is the only place it is assigned, so it
     * stays the same object the notifications refer to.
     */
    private List contents;

    private WarningItem warningItem;

    public PicoMultiTypeView(Context context) {
        super(context);
        initView(null, 0);

    }

    public PicoMultiTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0);
    }

    public PicoMultiTypeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs, defStyle);
    }

    /**
     * 初始化 view
     */
    private void initView(AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            final TypedArray a = getContext().obtainStyledAttributes(
                    attrs, R.styleable.PicoMultiTypeView);
            // Indexes 0 to 2 are positions in the PicoMultiTypeView styleable array; each falls
            // back to its default when the attribute is absent.
            colNum = a.getInteger(0, defaultColNum);
            flag = a.getBoolean(1, defaultFlag);
            orientation = a.getInteger(2, 1);
            a.recycle();
        }

        // 关闭 item 变化动画
        ((SimpleItemAnimator) this.getItemAnimator()).setSupportsChangeAnimations(false);
        contents = new ArrayList();
        adapter = new MultiTypeAdapter(contents);
        adapter.register(WarningItem.class, new WarningItemBinder(getContext()));

        // spanCount is colNum and reverseLayout is false; getLayoutManager returns this field and
        // does not ask the superclass.
        layoutManager = new GridLayoutManager(getContext(), colNum, orientation, false);
        this.setLayoutManager(layoutManager);
        this.setAdapter(adapter);
    }

    /**
     * @param colNum 改变每行显示的个数
     */
    public void setViewColNum(int colNum) {

        this.colNum = colNum;
        // A fresh manager replaces the old one with the current orientation kept; the field is
        // updated so getLayoutManager reports the new span count.
        layoutManager = new GridLayoutManager(getContext(), colNum, orientation, false);
        this.setLayoutManager(layoutManager);
    }


    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
    }

    public int getColNum() {
        return colNum;
    }


    /**
     * 设置警告信息
     */
    public void setWarningMsg(WarningItem warning) {
        // Clearing first makes the warning the only item: with 10 items, range 0 to 10 is reported
        // removed, then one insert follows at position 0.
        clearContents();
        this.warningItem = warning;
        addItem(warningItem);
    }

    /**
     * 移除内容
     */
    public void clearContents() {
        // The size is taken before clearing because the removal notice needs the old count.
        int count = countOf(contents);
        contents.clear();
        adapter.notifyItemRangeRemoved(0, count);
    }

    /**
     * 重新填充内容
     */
    public void setContents(List<?> list) {
        //清空已有数据
        contents.clear();
        // Full rebind, since old and new sizes may differ and no per-item diff is done.
        contents.addAll(list);
        adapter.notifyDataSetChanged();
    }

    public void setContents(List<?> list, String payload) {
        // A null or empty list returns early and leaves the old contents shown, so this overload
        // cannot empty the view.
        if (list == null || list.isEmpty()) {
            return;
        }
        int oldCount = countOf(contents);
        contents.clear();
        contents.addAll(list);
        // Equal sizes keep the positions and pass the payload for a partial rebind: 5 old and 5
        // new items give notifyItemRangeChanged(0, 5, payload), while 5 old and 6 new fall back to
        // a full refresh.
        if (oldCount != contents.size()) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemRangeChanged(0, contents.size(), payload);
        }
    }

    /**
     * 追加接口内容
     */
    public void appendContents(List<?> list) {
        // New items land after the old end: with 8 items, appending 3 reports an insert of 3
        // starting at position 8.
        int count = countOf(contents);
        contents.addAll(list);
        adapter.notifyItemRangeInserted(count, countOf(list));
    }


    public Object getItem(int position) {
        // Out-of-range positions give null and do not throw.
        if (contents == null || position < 0 || position >= contents.size())
            return null;
        return contents.get(position);
    }

    /**
     * 添加内容
     */
    public void addItem(Object obj) {
        // null is ignored; otherwise the item goes to the end, and its index is the old size.
        if (obj == null)
            return;
        int count = countOf(contents);
        contents.add(obj);
        adapter.notifyItemInserted(count);
    }

    /**
     * 移除内容
     */
    public void removeItem(Object obj) {
        // Matching is by equals; remove(Object) drops the first equal element, the same one
        // indexOf found, so the notified position matches.
        if (contents.contains(obj)) {
            int position = contents.indexOf(obj);
            contents.remove(obj);
            adapter.notifyItemRemoved(position);
        }
    }

    /**
     * 更新内容
     */
    public void refreshItem(Object obj) {
        // The equal element is swapped for the passed instance before the change notice, so a new
        // object that equals the old one takes its place.
        if (contents.contains(obj)) {
            int position = contents.indexOf(obj);
            contents.set(position, obj);
            adapter.notifyItemChanged(position);
        }
    }


    /**
     * @param payload 更新内容并匹配部分payload
     */
    public void replaceItem(Object obj, String payload) {
        // Same replacement as refreshItem, but the payload lets the binder update only part of the
        // row.
        if (contents.contains(obj)) {
            int position = contents.indexOf(obj);
            contents.set(position, obj);
            adapter.notifyItemChanged(position, payload);
        }
    }


    private int countOf(List<?> list) {
        return list == null ? 0 : list.size();
    }


    @Override
    public GridLayoutManager getLayoutManager() {
        return layoutManager;
    }

    public List getContents() {
        // Returns the live list; edits made through it send no adapter notification.
        return contents;
    }


    @Override
    public me.drakeet.multitype.MultiTypeAdapter getAdapter() {
        return adapter;
    }

}
