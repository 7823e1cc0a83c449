package com.norlano.GasApp.view.wheelview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import java.util.ArrayList;

/**
 * A one-column wheel picker built into the given container (a ViewGroup, e.g. the sheet's
 * wheel_include). getCurrentItems()[0] is the selected index; the other two entries are 0.
 */
public class WheelOptions {

    /** Screen height in pixels; the wheel takes a quarter of it when set. */
    public int screenheight;
    private final ViewGroup container;
    private NumberPicker picker;

    public WheelOptions(View view) {
        this.container = (ViewGroup) view;
    }

    public void setPicker(ArrayList<String> items) {
        if (picker == null) {
            picker = new NumberPicker(container.getContext());
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            picker.setWrapSelectorWheel(false);
            int height = screenheight > 0 ? screenheight / 4 : ViewGroup.LayoutParams.WRAP_CONTENT;
            container.addView(picker, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(0, items.size() - 1));
        picker.setDisplayedValues(items.isEmpty() ? null : items.toArray(new String[0]));
    }

    /** Selects the given index (the second and third are for absent columns). */
    public void setCurrentItems(int option1, int option2, int option3) {
        if (picker != null) {
            picker.setValue(option1);
        }
    }

    public int[] getCurrentItems() {
        return new int[]{picker != null ? picker.getValue() : 0, 0, 0};
    }
}
