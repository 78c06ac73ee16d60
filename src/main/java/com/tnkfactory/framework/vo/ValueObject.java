package com.tnkfactory.framework.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A small table: a list of rows, each row a map of column name to value.
 * A single ad or reply is a one-row ValueObject; the single-key readers read row 0.
 */
public class ValueObject implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Rows can be shared with other ValueObjects through getRowAsVo and add, so a write shows in
	 * each of them.
	 */
	private List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();

	public ValueObject() {
	}

	private ValueObject(Map<String, Object> row) {
		rows.add(row);
	}

	public int size() {
		return rows.size();
	}

	public Object get(String key) {
		return get(0, key);
	}

	private Object get(int row, String key) {
		// Any row of an empty table is out of range and reads as null, never throwing.
		if (row < 0 || row >= rows.size()) {
			return null;
		}
		return rows.get(row).get(key);
	}

	public String getString(String key) {
		return getString(key, null);
	}

	public String getString(String key, String def) {
		Object value = get(key);
		// Non-string values become text, so 300 reads as "300".
		return value == null ? def : String.valueOf(value);
	}

	public int getInt(String key) {
		return getInt(key, 0);
	}

	/**
	 * Numbers are cut by intValue; strings are trimmed first, so " 12 " gives 12, while "1.5"
	 * gives def.
	 */
	public int getInt(String key, int def) {
		Object value = get(key);
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		if (value instanceof String) {
			try {
				return Integer.parseInt(((String) value).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}
		return def;
	}

	public long getLong(String key) {
		return getLong(0, key);
	}

	/**
	 * Unlike getInt there is no default: missing or unparsable values give 0.
	 */
	public long getLong(int row, String key) {
		Object value = get(row, key);
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		if (value instanceof String) {
			try {
				return Long.parseLong(((String) value).trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}
		return 0;
	}

	/**
	 * A ValueObject over row i that shares the row, so set on it changes this table.
	 */
	public ValueObject getRowAsVo(int i) {
		// Unlike get, an out-of-range i throws.
		return new ValueObject(rows.get(i));
	}

	/**
	 * Writes row 0, adding it when there are no rows.
	 */
	public void set(String key, Object value) {
		if (rows.isEmpty()) {
			rows.add(new HashMap<String, Object>());
		}
		rows.get(0).put(key, value);
	}

	/**
	 * Appends row 0 of the given object.
	 */
	public void add(ValueObject vo) {
		// Null or empty input is ignored; only the first row is taken, and it is shared, not
		// copied.
		if (vo != null && vo.size() > 0) {
			rows.add(vo.rows.get(0));
		}
	}
}
