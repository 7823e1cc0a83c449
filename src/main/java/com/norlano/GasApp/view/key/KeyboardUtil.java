/*
 * Puts a custom number keypad over the bottom of an Activity and types into one EditText. The
 * constructor builds the whole keypad hidden and adds it to the Activity's content frame at once.
 * After that, showKeyboard and hideKeyboard only toggle its visibility and the ScrollView's bottom
 * padding. Key clicks go through input, which edits the field's Editable at the cursor.
 */
package com.norlano.GasApp.view.key;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Number keypad for an amount field: built in code and laid over the bottom of the Activity's
 * content view. Keys 0-9, "." (one per amount), delete and "完成" (hides it) write into the given
 * EditText. While shown, the ScrollView gets bottom padding so the field can scroll above it.
 */
public class KeyboardUtil {

    private final EditText editText;
    private final ScrollView scrollView;
    private final LinearLayout keyboard;
    /**
     * The ScrollView's padding before any keypad was shown. Show adds the keypad height to it and
     * hide restores it, so repeated calls do not stack.
     */
    private final int scrollPaddingBottom;

    public KeyboardUtil(Activity activity, Context context, EditText editText, ScrollView scrollView) {
        this(activity, context, editText, scrollView, true);
    }

    KeyboardUtil(Activity activity, Context context, EditText editText, ScrollView scrollView, boolean withDot) {
        this.editText = editText;
        this.scrollView = scrollView;
        this.scrollPaddingBottom = scrollView != null ? scrollView.getPaddingBottom() : 0;
        float density = activity.getResources().getDisplayMetrics().density;

        keyboard = new LinearLayout(activity);
        keyboard.setOrientation(LinearLayout.VERTICAL);
        keyboard.setBackgroundColor(Color.parseColor("#D2D5DB"));
        // Being clickable, the keypad takes the touches on its gaps so they do not reach the views
        // beneath.
        keyboard.setClickable(true);
        keyboard.setVisibility(View.GONE);

        TextView done = key(activity, "完成");
        done.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        done.setPadding(0, 0, (int) (16 * density), 0);
        done.setTextColor(Color.parseColor("#FF9E05"));
        done.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        done.setOnClickListener(v -> hideKeyboard());
        keyboard.addView(done, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (40 * density)));

        // Twelve keys in four rows of three; without the dot, the tenth slot is an empty,
        // transparent key with no click handler.
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", withDot ? "." : "", "0", "删除"};
        LinearLayout row = null;
        for (int i = 0; i < keys.length; i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(activity);
                row.setOrientation(LinearLayout.HORIZONTAL);
                keyboard.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density)));
            }
            TextView key = key(activity, keys[i]);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
            // One-pixel margins let the grey keypad background show as lines between the white
            // keys.
            lp.setMargins(1, 1, 1, 1);
            row.addView(key, lp);
            if (keys[i].isEmpty()) {
                key.setBackgroundColor(Color.TRANSPARENT);
                continue;
            }
            // Only the last key, "删除", deletes; it is passed to input as null.
            final boolean delete = i == keys.length - 1;
            final String text = keys[i];
            key.setOnClickListener(v -> input(delete ? null : text));
        }

        // The content view is a FrameLayout, so the BOTTOM gravity pins the keypad to the screen
        // bottom over the content.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(keyboard, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void showKeyboard() {
        keyboard.setVisibility(View.VISIBLE);
        // Moves the keypad above content views added after it.
        keyboard.bringToFront();
        if (scrollView != null) {
            // The height is read in a posted task because it is only measured after the now
            // visible keypad is laid out. The scroll to the bottom is posted again so it runs
            // after the new padding takes effect.
            keyboard.post(() -> {
                scrollView.setPadding(scrollView.getPaddingLeft(), scrollView.getPaddingTop(),
                        scrollView.getPaddingRight(), scrollPaddingBottom + keyboard.getHeight());
                scrollView.post(() -> scrollView.fullScroll(ScrollView.FOCUS_DOWN));
            });
        }
    }

    public void hideKeyboard() {
        keyboard.setVisibility(View.GONE);
        if (scrollView != null) {
            scrollView.setPadding(scrollView.getPaddingLeft(), scrollView.getPaddingTop(),
                    scrollView.getPaddingRight(), scrollPaddingBottom);
        }
    }

    /** Whether the keypad is showing. */
    public boolean getShown() {
        return keyboard.getVisibility() == View.VISIBLE;
    }

    /** Writes one key at the cursor: a digit or ".", or null to delete the character before it. */
    private void input(String text) {
        Editable editable = editText.getText();
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        // With no cursor, the key acts at the end of the text; a backward selection is swapped so
        // start comes before end.
        if (start < 0 || end < 0) {
            start = end = editable.length();
        } else if (start > end) {
            int t = start;
            start = end;
            end = t;
        }
        if (text == null) {
            // Delete removes the selection if there is one, otherwise one character before the
            // cursor, and does nothing at the start.
            if (start != end) {
                editable.delete(start, end);
            } else if (start > 0) {
                editable.delete(start - 1, start);
            }
            return;
        }
        if (".".equals(text)) {
            // Only one dot per text: a dot anywhere, even inside the selection about to be
            // replaced, blocks another. A dot typed at the start becomes "0.", so an empty field
            // gives "0.".
            if (editable.toString().contains(".")) {
                return;
            }
            if (start == 0) {
                text = "0.";
            }
        }
        editable.replace(start, end, text);
    }

    private static TextView key(Context context, String text) {
        TextView key = new TextView(context);
        key.setText(text);
        key.setGravity(Gravity.CENTER);
        key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        key.setTextColor(Color.BLACK);
        key.setBackgroundColor(Color.WHITE);
        return key;
    }
}
