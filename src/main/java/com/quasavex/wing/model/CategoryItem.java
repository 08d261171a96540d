package com.quasavex.wing.model;

/**
 * One game category of the old main screen: its id ("1", "99"…) and the name shown for it.
 */
public class CategoryItem {
	public String id;
	public String name;

	public CategoryItem(String id, String name) {
		this.id = id;
		this.name = name;
	}
}
