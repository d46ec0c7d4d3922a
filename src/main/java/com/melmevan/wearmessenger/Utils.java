/*
 * Static helpers: a fixed set of four language codes ("it", "en", "fr", "de") checked by exact,
 * case-sensitive match, and a read of the boolean resource isXposedEnabled.
 */
package com.melmevan.wearmessenger;

import android.content.Context;

import java.util.HashSet;

public class Utils {

    static HashSet<String> supportedLanguages = new HashSet<>();
    static {
        supportedLanguages.add("it");
        supportedLanguages.add("en");
        supportedLanguages.add("fr");
        supportedLanguages.add("de");
    }

    public static boolean isSupportedLanguage(String language) {
        return supportedLanguages.contains(language);
    }

    public static boolean isXposedEnabled(Context c) {
        return c.getResources().getBoolean(R.bool.isXposedEnabled);
    }

}
