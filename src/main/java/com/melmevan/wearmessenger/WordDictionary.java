package com.melmevan.wearmessenger;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;

/**
 * Words for the predictive keypads. Each language has a plain list in res/raw/words_<code>, one
 * word a line, most common first, kept in memory once WordLoadTask has loaded it. Custom words,
 * added and removed from the phone, serve every language whose keypad can type them and are kept
 * in the preferences file "customwords".
 */
public class WordDictionary {
	// Letters of the keys 2 to 9, as FlickPad.lettersFor cycles them.
	static final String[] latinKeys = new String[]{"abc", "def", "ghi", "jkl", "mno", "pqrs", "tuv", "wxyz"};
	static final String[] hebrewKeys = new String[]{"דהו", "אבג", "םמןנ", "יךכל", "זחט", "רשת", "ץצק", "סעףפ"};
	static WordDictionary instance;
	Context context;
	SharedPreferences prefs;
	HashMap<String, ArrayList<String[]>> words = new HashMap<>(); // language -> {word, digits}
	LinkedHashSet<String> customWords = new LinkedHashSet<>();

	WordDictionary(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("customwords", Context.MODE_PRIVATE);
		String saved = prefs.getString("words", "");
		for (String word : saved.split("\n")) {
			if (word.length() > 0) {
				customWords.add(word);
			}
		}
	}

	public static synchronized WordDictionary getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new WordDictionary(app);
		}
		return instance;
	}

	public synchronized boolean needsLoad(String lang) {
		return !words.containsKey(lang);
	}

	/**
	 * Reads the word list of a language; a language without a list gets an empty one.
	 */
	public void load(String lang) {
		ArrayList<String[]> list = new ArrayList<>();
		boolean hebrew = lang.equals("iw");
		int id = context.getResources().getIdentifier("words_" + lang, "raw", context.getPackageName());
		if (id != 0) {
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(id), "UTF-8"));
				String line;
				while ((line = reader.readLine()) != null) {
					line = line.trim();
					String digits = digitsFor(line, hebrew);
					if (line.length() > 0 && digits != null) {
						list.add(new String[]{line, digits});
					}
				}
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		synchronized (this) {
			words.put(lang, list);
		}
	}

	/**
	 * The key digits that type a word on the Latin or Hebrew keypad, or null when a letter has no
	 * key. Accents are dropped, so "è" is typed with the "e" key.
	 */
	static String digitsFor(String word, boolean hebrew) {
		String[] keys = hebrew ? hebrewKeys : latinKeys;
		String plain = hebrew ? word : Normalizer.normalize(word.toLowerCase(), Normalizer.Form.NFD).replaceAll("\\p{M}", "").replace("ß", "s");
		StringBuilder digits = new StringBuilder();
		for (int i = 0; i < plain.length(); i++) {
			int key = 0;
			while (key < keys.length && keys[key].indexOf(plain.charAt(i)) < 0) {
				key++;
			}
			if (key == keys.length) {
				return null;
			}
			digits.append((char) ('2' + key));
		}
		return digits.toString();
	}

	/**
	 * The words whose digits match the typed digits, then those that start with them, in list
	 * order; with customFirst the custom words come before the word list, else after it.
	 */
	public synchronized String[] lookup(String lang, String digits, boolean customFirst) {
		boolean hebrew = lang.equals("iw");
		ArrayList<String[]> custom = new ArrayList<>();
		for (String word : customWords) {
			String d = digitsFor(word, hebrew);
			if (d != null) {
				custom.add(new String[]{word, d});
			}
		}
		ArrayList<String[]> list = words.get(lang);
		if (list == null) {
			list = new ArrayList<>();
		}
		LinkedHashSet<String> result = new LinkedHashSet<>();
		if (customFirst) {
			addMatches(result, custom, digits);
			addMatches(result, list, digits);
		} else {
			ArrayList<String[]> all = new ArrayList<>(list);
			all.addAll(custom);
			addMatches(result, all, digits);
		}
		return result.toArray(new String[result.size()]);
	}

	void addMatches(LinkedHashSet<String> result, ArrayList<String[]> list, String digits) {
		for (String[] entry : list) {
			if (entry[1].equals(digits)) {
				result.add(entry[0]);
			}
		}
		for (String[] entry : list) {
			if (entry[1].length() > digits.length() && entry[1].startsWith(digits)) {
				result.add(entry[0]);
			}
		}
	}

	static boolean isValid(String word) {
		return word != null && word.length() > 0 && (digitsFor(word, false) != null || digitsFor(word, true) != null);
	}

	public synchronized boolean addCustomWord(String word) {
		if (!isValid(word) || !customWords.add(word)) {
			return false;
		}
		save();
		return true;
	}

	public synchronized boolean removeCustomWord(String word) {
		if (!isValid(word) || !customWords.remove(word)) {
			return false;
		}
		save();
		return true;
	}

	void save() {
		prefs.edit().putString("words", TextUtils.join("\n", customWords)).apply();
	}
}
