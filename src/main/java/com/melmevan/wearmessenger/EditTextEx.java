/*
 * An EditText whose answer to onCheckIsTextEditor can be switched. It reports true until
 * setIsEditor(false) is called, and after that input methods do not treat it as an editor.
 */
package com.melmevan.wearmessenger;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextEx extends EditText {
	boolean isEditor = true;
	public EditTextEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onCheckIsTextEditor() {
		return isEditor;
	}

	public void setIsEditor(boolean isEditor) {
		this.isEditor = isEditor;
	}
}
