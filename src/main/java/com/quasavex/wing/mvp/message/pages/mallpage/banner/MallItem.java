/*
 * One banner page: an image URL plus a title and description; only the URL has a getter.
 */
package com.quasavex.wing.mvp.message.pages.mallpage.banner;

public class MallItem {
	private String imageUrl;
	private String title;
	private String description;

	public MallItem(String imageUrl, String title, String description) {
		this.imageUrl = imageUrl;
		this.title = title;
		this.description = description;
	}

	public String getImageUrl() {
		return imageUrl;
	}
	
}
