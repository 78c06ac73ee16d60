package com.tnkfactory.ad;

// Holds placeholder art read from the class path (com/tnkfactory/ad/res/*.png), not real images.

/**
 * PNG bytes (compiled nine-patches) for the red and green CPC featured-ad header backgrounds.
 * A field is null if its file can't be read.
 */
public class AdWallResources1 {
	/**
	 * Both reads run each time an instance is made, in field order.
	 */
	byte[] fadTitleBgRed = AdWallResources.read("fad_title_bg_red.png");
	byte[] fadTitleBgGreen = AdWallResources.read("fad_title_bg_green.png");
}
