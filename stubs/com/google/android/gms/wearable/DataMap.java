// Stand-in for Google Play services' DataMap: typed key/value pairs with a byte encoding of the stand-in's own.
package com.google.android.gms.wearable;

import android.os.Bundle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Keys keep their insertion order. Encoding (big-endian, DataOutputStream): int count, then per entry
 * the key as a string, a type tag byte and the value. A string is int length (-1 = null) + UTF-8 bytes;
 * a byte[] is int length (-1 = null) + bytes; a String[] is int length (-1 = null) + that many strings.
 */
public class DataMap {
	/**
	 * These nine tags are the only value kinds this stub can put, encode or decode. The real
	 * DataMap also holds nested DataMaps, Assets, single bytes, long and float arrays, and lists.
	 */
	private static final byte T_NULL = 0, T_STRING = 1, T_BOOLEAN = 2, T_INT = 3, T_LONG = 4,
			T_FLOAT = 5, T_DOUBLE = 6, T_BYTES = 7, T_STRINGS = 8;

	/**
	 * The class has no equals or hashCode of its own, so two maps with the same entries compare
	 * unequal. The real DataMap compares them by content.
	 */
	private final Map<String, Object> map = new LinkedHashMap<>();

	public DataMap() {
	}

	// --- putters ---

	public void putString(String key, String value) { map.put(key, value); }

	public void putBoolean(String key, boolean value) { map.put(key, value); }

	public void putInt(String key, int value) { map.put(key, value); }

	public void putLong(String key, long value) { map.put(key, value); }

	public void putFloat(String key, float value) { map.put(key, value); }

	public void putDouble(String key, double value) { map.put(key, value); }

	public void putByteArray(String key, byte[] value) { map.put(key, value); }

	public void putStringArray(String key, String[] value) { map.put(key, value); }

	// --- getters: a missing key or a value of another type gives the default ---

	public String getString(String key) { return getString(key, null); }

	public String getString(String key, String defaultValue) {
		Object v = map.get(key);
		return v instanceof String ? (String) v : defaultValue;
	}

	public boolean getBoolean(String key) { return getBoolean(key, false); }

	public boolean getBoolean(String key, boolean defaultValue) {
		Object v = map.get(key);
		return v instanceof Boolean ? (Boolean) v : defaultValue;
	}

	public int getInt(String key) { return getInt(key, 0); }

	public int getInt(String key, int defaultValue) {
		Object v = map.get(key);
		return v instanceof Integer ? (Integer) v : defaultValue;
	}

	public long getLong(String key) { return getLong(key, 0L); }

	public long getLong(String key, long defaultValue) {
		Object v = map.get(key);
		return v instanceof Long ? (Long) v : defaultValue;
	}

	/**
	 * There is no getFloat or getDouble overload taking a default here, unlike the real DataMap; a
	 * missing or mistyped key always gives 0.
	 */
	public float getFloat(String key) {
		Object v = map.get(key);
		return v instanceof Float ? (Float) v : 0f;
	}

	public double getDouble(String key) {
		Object v = map.get(key);
		return v instanceof Double ? (Double) v : 0d;
	}

	public byte[] getByteArray(String key) {
		Object v = map.get(key);
		return v instanceof byte[] ? (byte[]) v : null;
	}

	public String[] getStringArray(String key) {
		Object v = map.get(key);
		return v instanceof String[] ? (String[]) v : null;
	}

	// --- the map itself ---

	public boolean containsKey(String key) { return map.containsKey(key); }

	public Object remove(String key) { return map.remove(key); }

	public Set<String> keySet() { return map.keySet(); }

	public int size() { return map.size(); }

	public boolean isEmpty() { return map.isEmpty(); }

	/** Copies the values of the supported types (String, Boolean, Integer, Long, Float, Double, byte[], String[]); others are skipped. */
	@SuppressWarnings("deprecation") // Bundle.get(String) is the way to read a value of any type
	public static DataMap fromBundle(Bundle bundle) {
		DataMap dataMap = new DataMap();
		for (String key : bundle.keySet()) {
			Object v = bundle.get(key);
			if (v == null || v instanceof String || v instanceof Boolean || v instanceof Integer || v instanceof Long
					|| v instanceof Float || v instanceof Double || v instanceof byte[] || v instanceof String[]) {
				dataMap.map.put(key, v);
			}
		}
		return dataMap;
	}

	public Bundle toBundle() {
		Bundle bundle = new Bundle();
		for (Map.Entry<String, Object> e : map.entrySet()) {
			String key = e.getKey();
			Object v = e.getValue();
			if (v == null || v instanceof String) bundle.putString(key, (String) v);
			else if (v instanceof Boolean) bundle.putBoolean(key, (Boolean) v);
			else if (v instanceof Integer) bundle.putInt(key, (Integer) v);
			else if (v instanceof Long) bundle.putLong(key, (Long) v);
			else if (v instanceof Float) bundle.putFloat(key, (Float) v);
			else if (v instanceof Double) bundle.putDouble(key, (Double) v);
			else if (v instanceof byte[]) bundle.putByteArray(key, (byte[]) v);
			else bundle.putStringArray(key, (String[]) v);
		}
		return bundle;
	}

	// --- encoding ---

	public byte[] toByteArray() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (DataOutputStream out = new DataOutputStream(bytes)) {
			out.writeInt(map.size());
			for (Map.Entry<String, Object> e : map.entrySet()) {
				writeString(out, e.getKey());
				Object v = e.getValue();
				if (v == null) {
					out.writeByte(T_NULL);
				} else if (v instanceof String) {
					out.writeByte(T_STRING);
					writeString(out, (String) v);
				} else if (v instanceof Boolean) {
					out.writeByte(T_BOOLEAN);
					out.writeBoolean((Boolean) v);
				} else if (v instanceof Integer) {
					out.writeByte(T_INT);
					out.writeInt((Integer) v);
				} else if (v instanceof Long) {
					out.writeByte(T_LONG);
					out.writeLong((Long) v);
				} else if (v instanceof Float) {
					out.writeByte(T_FLOAT);
					out.writeFloat((Float) v);
				} else if (v instanceof Double) {
					out.writeByte(T_DOUBLE);
					out.writeDouble((Double) v);
				} else if (v instanceof byte[]) {
					out.writeByte(T_BYTES);
					writeBytes(out, (byte[]) v);
				} else {
					String[] strings = (String[]) v;
					out.writeByte(T_STRINGS);
					out.writeInt(strings.length);
					for (String s : strings) {
						writeString(out, s);
					}
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e); // a ByteArrayOutputStream does not fail
		}
		return bytes.toByteArray();
	}

	/** Decodes what toByteArray() wrote; throws IllegalArgumentException on anything else. */
	public static DataMap fromByteArray(byte[] bytes) {
		if (bytes == null) {
			throw new IllegalArgumentException("no bytes");
		}
		DataMap dataMap = new DataMap();
		try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes))) {
			int count = readLength(in, 5); // an entry takes at least a key length and a tag
			for (int i = 0; i < count; i++) {
				String key = readString(in);
				if (key == null) {
					throw new IllegalArgumentException("null key");
				}
				byte tag = in.readByte();
				Object v;
				switch (tag) {
					case T_NULL: v = null; break;
					case T_STRING: v = readString(in); break;
					case T_BOOLEAN: v = in.readBoolean(); break;
					case T_INT: v = in.readInt(); break;
					case T_LONG: v = in.readLong(); break;
					case T_FLOAT: v = in.readFloat(); break;
					case T_DOUBLE: v = in.readDouble(); break;
					case T_BYTES: v = readBytes(in); break;
					case T_STRINGS: {
						String[] strings = new String[readLength(in, 4)];
						for (int j = 0; j < strings.length; j++) {
							strings[j] = readString(in);
						}
						v = strings;
						break;
					}
					default: throw new IllegalArgumentException("unknown type tag " + tag + " for key " + key);
				}
				dataMap.map.put(key, v);
			}
			if (in.available() > 0) {
				throw new IllegalArgumentException(in.available() + " bytes left after the last entry");
			}
		} catch (IOException e) {
			throw new IllegalArgumentException("malformed DataMap bytes", e);
		}
		return dataMap;
	}

	private static void writeString(DataOutputStream out, String s) throws IOException {
		writeBytes(out, s == null ? null : s.getBytes(StandardCharsets.UTF_8));
	}

	private static void writeBytes(DataOutputStream out, byte[] b) throws IOException {
		if (b == null) {
			out.writeInt(-1);
		} else {
			out.writeInt(b.length);
			out.write(b);
		}
	}

	private static String readString(DataInputStream in) throws IOException {
		byte[] b = readBytes(in);
		return b == null ? null : new String(b, StandardCharsets.UTF_8);
	}

	private static byte[] readBytes(DataInputStream in) throws IOException {
		int length = in.readInt();
		if (length == -1) {
			return null;
		}
		checkLength(in, length, 1);
		byte[] b = new byte[length];
		in.readFully(b);
		return b;
	}

	/** A count of items each taking at least minBytes; must fit in what is left. */
	private static int readLength(DataInputStream in, int minBytes) throws IOException {
		int length = in.readInt();
		checkLength(in, length, minBytes);
		return length;
	}

	private static void checkLength(DataInputStream in, int length, int minBytes) throws IOException {
		if (length < 0 || (long) length * minBytes > in.available()) {
			throw new IllegalArgumentException("bad length " + length);
		}
	}
}
