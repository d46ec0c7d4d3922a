/*
 * Edit-text preference that, when its dialog is confirmed, starts MyService with the typed text
 * under "word" and a boolean "action" that is true only for the preference keyed "addword".
 * Because restoring an initial value is skipped, the field starts with no saved text.
 */
package com.melmevan.wearmessenger;

import android.content.Context;
import android.content.Intent;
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
        if (positiveResult) {
            // hand the word to MyService: the "addword" entry adds it, the other one removes it
            getContext().startService(new Intent(getContext(), MyService.class)
                    .putExtra("word", getText()).putExtra("action", "addword".equals(getKey())));
        }
        // This runs after both confirm and cancel, so the stored text is reset to empty after
        // every dialog and the next one opens blank.
        setText("");
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValueObj) {
        // Do nothing.
    }
}
