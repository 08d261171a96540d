/*
 * Holds a static, package-visible map named categories, created empty.
 */
package com.quasavex.wing.game;

import java.util.HashMap;
import java.util.Map;

public class GamesCategory {
	static Map categories = new HashMap();
}
