package com.my.qukanbing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An input field; the layouts use it where the user types a number or an amount.
 */
public class ClearEditTextView extends EditText {

    /**
     * Adds nothing to EditText. The two-argument constructor lets layouts inflate it from XML.
     */
    public ClearEditTextView(Context context) {
        super(context);
    }

    public ClearEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
