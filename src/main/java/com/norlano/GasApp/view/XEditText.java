/*
 * Keeps an EditText's text grouped by a size pattern and forwards text events to one listener.
 * After each user edit, the TextWatcher strips every space and regroups the remaining characters
 * by the pattern. It then writes the result back and moves the cursor to the same character. The
 * formatting flag is raised only around that write. It hides the nested watcher events, so the
 * listener sees just the user's change and the regrouping does not run on itself. setPattern can
 * be called at any time and regroups the current text at once.
 */
package com.norlano.GasApp.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that reports text changes to one OnTextChangeListener and can group its input with
 * spaces by a pattern (e.g. {4,4,4,4} shows "1234 5678 9012 3456"; characters past the pattern
 * are appended to the last group).
 */
public class XEditText extends EditText {

    private static final char SEPARATOR = ' ';
    private OnTextChangeListener onTextChangeListener;
    private int[] pattern;
    /**
     * True only while applyPattern writes its result; the watcher ignores every event in that
     * window.
     */
    private boolean formatting;

    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!formatting && onTextChangeListener != null) {
                    onTextChangeListener.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!formatting && onTextChangeListener != null) {
                    onTextChangeListener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    return;
                }
                // Regrouping runs before the listener's afterTextChanged, so the listener receives
                // the already spaced text.
                applyPattern(s);
                if (onTextChangeListener != null) {
                    onTextChangeListener.afterTextChanged(s);
                }
            }
        });
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        onTextChangeListener = listener;
    }

    /** Group sizes; a space is put between groups while typing. */
    public void setPattern(int[] pattern) {
        this.pattern = pattern;
        applyPattern(getText());
    }

    private void applyPattern(Editable s) {
        if (pattern == null || pattern.length == 0 || s == null) {
            return;
        }
        // getSelectionStart is -1 when there is no cursor; then no character counts as before it,
        // and the cursor is left alone below.
        int cursor = getSelectionStart();
        int charsBeforeCursor = 0;
        StringBuilder plain = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != SEPARATOR) {
                plain.append(c);
                if (i < cursor) {
                    charsBeforeCursor++;
                }
            }
        }
        StringBuilder formatted = new StringBuilder();
        int group = 0;
        int inGroup = 0;
        int newCursor = -1;
        for (int i = 0; i < plain.length(); i++) {
            // Separators go only between groups before the last, so extra characters stay in the
            // last group. Example with {4,4}: "12345" gives "1234 5". With the cursor after the 5,
            // charsBeforeCursor is 5, no index matches it, and the cursor goes to the end,
            // position 6.
            if (group < pattern.length - 1 && inGroup == pattern[group]) {
                formatted.append(SEPARATOR);
                group++;
                inGroup = 0;
            }
            if (i == charsBeforeCursor) {
                newCursor = formatted.length();
            }
            formatted.append(plain.charAt(i));
            inGroup++;
        }
        if (newCursor < 0) {
            newCursor = formatted.length();
        }
        // Skipping an unchanged text avoids a write that would fire the watcher and move the
        // cursor for nothing.
        if (!formatted.toString().equals(s.toString())) {
            formatting = true;
            s.replace(0, s.length(), formatted);
            formatting = false;
            if (cursor >= 0) {
                setSelection(Math.min(newCursor, getText().length()));
            }
        }
    }

    public interface OnTextChangeListener {
        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void onTextChanged(CharSequence s, int start, int before, int count);

        void afterTextChanged(Editable s);
    }
}
