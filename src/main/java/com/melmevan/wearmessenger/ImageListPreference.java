/*
 * List preference whose dialog shows an icon beside each entry through ImageListAdapter, with the
 * stored value preselected. The constructor turns a string array of icon paths, named by the last
 * styled attribute, into drawable resource IDs. Changing the value notifies dependent preferences,
 * which are disabled for any value other than "0" or "1", including null.
 */
package com.melmevan.wearmessenger;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.widget.ListAdapter;

public class ImageListPreference extends ListPreference {
    private int[] iconResIds = null;

    public ImageListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // the last styled attribute holds the icon array
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImageListPreference);
        int iconsIndex = typedArray.getIndexCount() - 1;

        // read images list
        String[] icons = context.getResources().getStringArray(typedArray.getResourceId(iconsIndex, -1));
        // Each path is cut to the text between its first '/' and its last '.', then resolved by
        // name in this package. Example: "res/drawable/icon.png" becomes "drawable/icon". A name
        // that does not resolve gives 0.
        iconResIds = new int[icons.length];
        for (int i = 0; i < icons.length; ++i) {
            String res = icons[i].substring(icons[i].indexOf('/') + 1,
                    icons[i].lastIndexOf('.'));
            iconResIds[i] = context.getResources().getIdentifier(res, null,
                    context.getPackageName());
        }
        typedArray.recycle();
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        SharedPreferences pref = getSharedPreferences();
        // "1" is looked up when nothing is stored, and a value missing from the entry values gives
        // an index of -1.
        int selectedIdx = this.findIndexOfValue(pref.getString(getKey(), "1"));

        ListAdapter adapter = new ImageListAdapter(this, getContext(),
                R.layout.listitem, getEntries(), iconResIds, selectedIdx);
        builder.setAdapter(adapter, this);
        super.onPrepareDialogBuilder(builder);
    }

    @Override
    public void setValue(String value) {
        String oldValue = getValue();
        super.setValue(value);
        // Notify dependency
        if (!value.equals(oldValue)) {
            notifyDependencyChange(shouldDisableDependents());
        }
    }

    @Override
    public boolean shouldDisableDependents() {
        boolean shouldDisableDependents = super.shouldDisableDependents();
        String value = getValue();
        // Example: "0" or "1" leaves dependents enabled unless the base rule disables them, while
        // "2" or null disables them.
        return shouldDisableDependents || value == null || (!value.equals("0") && !value.equals("1") );
    }
}
