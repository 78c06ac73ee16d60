package com.tnkfactory.ad;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

// Holds placeholder art read from the class path (com/tnkfactory/ad/res/*.png), not real images.

/**
 * PNG bytes for the Ad Wall tag boxes, list rows, list header and coin icon. The boxes and rows
 * are compiled nine-patches; the list header and coin icon are plain PNGs. A field is null if its
 * file can't be read.
 */
public class AdWallResources {
	/**
	 * Every field is read when an instance is made, so each new AdWallResources reads all eight
	 * files again.
	 */
	byte[] blueBox = read("blue_box.png");
	byte[] greenBox = read("green_box.png");
	byte[] grayBox = read("gray_box.png");
	byte[] orangeBox = read("orange_box.png");
	byte[] listHeader = read("list_header.png");
	byte[] listItemN = read("list_item_n.png");
	byte[] listItemP = read("list_item_p.png");
	byte[] coinIcon = read("coin_icon.png");

	/**
	 * Reads com/tnkfactory/ad/res/{name} from the class path fully into a new array. Returns null
	 * if the file is missing or can't be read.
	 */
	static byte[] read(String name) {
		// ClassLoader resource names have no leading slash.
		InputStream in = AdWallResources.class.getClassLoader().getResourceAsStream("com/tnkfactory/ad/res/" + name);
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			// On a read error the whole result is null, never part of a file.
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		} finally {
			try {
				// A failed close is ignored; the bytes, if any, are returned anyway.
				in.close();
			} catch (IOException e) {
				// nothing to do
			}
		}
	}
}
