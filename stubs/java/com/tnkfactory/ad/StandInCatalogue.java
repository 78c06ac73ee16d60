/*
 * A stand-in for the ad server, not the real service: the catalogue StandInAdServer answers from,
 * read from the resource standin/catalogue.txt (its header tells the line format).
 */
package com.tnkfactory.ad;

import com.tnkfactory.framework.vo.ValueObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class StandInCatalogue {
	static final String RESOURCE = "/standin/catalogue.txt";
	static final String IMAGE_DIR = "/standin/img/";

	/**
	 * Fields that stay in the catalogue.
	 */
	private static final List<String> KEPT = Arrays.asList("kind", "id", "logo", "ended", "web_url", "promo_url",
			"img", "img_land", "fimg", "cimg");

	/**
	 * What a popup row takes from the ad it names.
	 */
	private static final List<String> FROM_AD = Arrays.asList("app_nm", "app_pkg", "corp_desc", "pnt_amt",
			"pnt_unit", "inst_amt", "run_amt", "actn_amt");

	private final List<Map<String, String>> records = new ArrayList<Map<String, String>>();

	static StandInCatalogue load() {
		InputStream in = StandInCatalogue.class.getResourceAsStream(RESOURCE);
		if (in == null) {
			throw new IllegalStateException("no " + RESOURCE + " on the class path");
		}
		StandInCatalogue catalogue = new StandInCatalogue();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() > 0 && !line.startsWith("#")) {
					catalogue.records.add(parse(line));
				}
			}
			reader.close();
		} catch (IOException e) {
			throw new IllegalStateException("can't read " + RESOURCE, e);
		}
		return catalogue;
	}

	private static Map<String, String> parse(String line) {
		String[] parts = line.split("\\|");
		Map<String, String> record = new LinkedHashMap<String, String>();
		record.put("kind", parts[0].trim());
		for (int i = 1; i < parts.length; i++) {
			int eq = parts[i].indexOf('=');
			if (eq < 0) {
				throw new IllegalStateException("no key=value in: " + line);
			}
			record.put(parts[i].substring(0, eq).trim(), parts[i].substring(eq + 1).trim());
		}
		return record;
	}

	List<Map<String, String>> list(String kind) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> record : records) {
			if (kind.equals(record.get("kind"))) {
				list.add(record);
			}
		}
		return list;
	}

	/**
	 * The first record of that kind whose key has that value, else null.
	 */
	Map<String, String> find(String kind, String key, String value) {
		for (Map<String, String> record : list(kind)) {
			if (value != null && value.equals(record.get(key))) {
				return record;
			}
		}
		return null;
	}

	Map<String, String> ad(String kind, long appId) {
		return find(kind, "app_id", String.valueOf(appId));
	}

	/**
	 * A one-row ValueObject of the record's sent fields.
	 */
	static ValueObject row(Map<String, String> record) {
		return put(new ValueObject(), record);
	}

	private static ValueObject put(ValueObject row, Map<String, String> record) {
		for (Map.Entry<String, String> field : record.entrySet()) {
			if (!KEPT.contains(field.getKey())) {
				row.set(field.getKey(), value(field.getValue()));
			}
		}
		return row;
	}

	/**
	 * A popup's row: the named ad's fields of FROM_AD, its own fields, and its images as URLs.
	 */
	ValueObject popupRow(Map<String, String> popup, int orientation, String imageUrl) {
		ValueObject row = new ValueObject();
		String adKind = "1".equals(popup.get("ad_type")) ? "offer" : "cpc";
		Map<String, String> ad = find(adKind, "app_id", popup.get("app_id"));
		if (ad != null) {
			for (String key : FROM_AD) {
				if (ad.containsKey(key)) {
					row.set(key, value(ad.get(key)));
				}
			}
		}
		put(row, popup);
		String image = orientation == 2 && popup.containsKey("img_land") ? popup.get("img_land") : popup.get("img");
		if (image != null) {
			row.set("img_url", imageUrl + image);
		}
		if (popup.containsKey("fimg")) {
			row.set("fimg_url", imageUrl + popup.get("fimg"));
		}
		if (popup.containsKey("cimg")) {
			row.set("cimg_url", imageUrl + popup.get("cimg"));
		}
		return row;
	}

	private static Object value(String text) {
		if (text.matches("-?[0-9]+")) {
			return Long.valueOf(text);
		}
		return text;
	}

	/**
	 * The bytes of a file under img/, else null.
	 */
	static byte[] image(String name) throws IOException {
		if (name == null || name.length() == 0 || name.contains("/") || name.contains("..")) {
			return null;
		}
		InputStream in = StandInCatalogue.class.getResourceAsStream(IMAGE_DIR + name);
		if (in == null) {
			return null;
		}
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}
}
