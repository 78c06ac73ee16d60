package com.tnkfactory.ad;

// Holds placeholder art read from the class path (com/tnkfactory/ad/res/*.png), not real images.

/**
 * PNG bytes (plain PNGs) for the off and on states of the CPC featured-ad close button and check
 * box. A field is null if its file can't be read.
 */
public class AdWallResources5 {
	/**
	 * Four reads run at construction, one per button state, so each instance costs four resource
	 * loads.
	 */
	byte[] closeBtnOff = AdWallResources.read("close_btn_off.png");
	byte[] closeBtnOn = AdWallResources.read("close_btn_on.png");
	byte[] checkBtnOff = AdWallResources.read("check_btn_off.png");
	byte[] checkBtnOn = AdWallResources.read("check_btn_on.png");
}
