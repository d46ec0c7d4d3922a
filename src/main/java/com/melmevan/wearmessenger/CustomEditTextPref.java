package com.melmevan.wearmessenger;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;

public class CustomEditTextPref extends EditTextPreference {

    public CustomEditTextPref(Context context) {
        super(context);
    }

    public CustomEditTextPref(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditTextPref(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        setText("");
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValueObj) {
        // Do nothing.
    }
}
