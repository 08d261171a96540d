/*
 * Declares the StringUtil class, which has no fields or methods.
 */
package com.quasavex.unitylib.common;

public class StringUtil {
}
