/*
 * Marker type for a list entry that carries no data, such as a divider row.
 */
package com.quasavex.wing.mvp.search.main.items;

public class EmptyItem {
}
