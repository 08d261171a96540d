/*
 * Six JSON key names that parseMessage reads as image URLs.
 */
package com.quasavex.wing.mvp.message.a;

public class DefaultImages {
	public static final String[] imageNames = {
		"img1","img2","img3",
		"img4","img5","img6"
	};
}
