package com.quasavex.wing.widget.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling picker of the items of a NumericWheelAdapter, each followed by a label ("年").
 * Items are addressed by index from 0.
 */
public class WheelView extends NumberPicker {

    private NumericWheelAdapter adapter;
    private String label = "";
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                for (OnWheelChangedListener listener : changingListeners) {
                    listener.onChanged(WheelView.this, oldVal, newVal);
                }
            }
        });
    }

    public void setAdapter(NumericWheelAdapter adapter) {
        this.adapter = adapter;
        refresh();
    }

    public NumericWheelAdapter getAdapter() {
        return adapter;
    }

    public void setLabel(String label) {
        this.label = label == null ? "" : label;
        refresh();
    }

    public void setCyclic(boolean cyclic) {
        setWrapSelectorWheel(cyclic);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return getValue();
    }

    public void setCurrentItem(int index) {
        if (adapter == null) {
            return;
        }
        int last = adapter.getItemsCount() - 1;
        setValue(Math.max(0, Math.min(index, last)));
    }

    private void refresh() {
        if (adapter == null) {
            return;
        }
        int count = adapter.getItemsCount();
        int current = Math.min(getValue(), count - 1);
        String[] values = new String[count];
        for (int i = 0; i < count; i++) {
            values[i] = adapter.getItem(i) + label;
        }
        // the shown values must be cleared before the range shrinks below their count
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(count - 1);
        setDisplayedValues(values);
        setValue(Math.max(0, current));
    }
}
