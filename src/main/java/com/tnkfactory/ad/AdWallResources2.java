package com.tnkfactory.ad;

// Holds placeholder art read from the class path (com/tnkfactory/ad/res/*.png), not real images.

/**
 * PNG bytes (compiled nine-patches) for the dark and blue CPC featured-ad header backgrounds.
 * A field is null if its file can't be read.
 */
public class AdWallResources2 {
	/**
	 * Each new instance reads both files again; nothing here keeps the bytes between instances.
	 */
	byte[] fadTitleBgDark = AdWallResources.read("fad_title_bg_dark.png");
	byte[] fadTitleBgBlue = AdWallResources.read("fad_title_bg_blue.png");
}
