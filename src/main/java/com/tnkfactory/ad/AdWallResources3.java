package com.tnkfactory.ad;

// Holds placeholder art read from the class path (com/tnkfactory/ad/res/*.png), not real images.

/**
 * PNG bytes (compiled nine-patches) for the CPC featured-ad body and bottom backgrounds.
 * A field is null if its file can't be read.
 */
public class AdWallResources3 {
	/**
	 * File names are relative to the res folder named in the comment above.
	 */
	byte[] fadCenterBg = AdWallResources.read("fad_center_bg.png");
	byte[] fadBottomBg = AdWallResources.read("fad_bottom_bg.png");
}
