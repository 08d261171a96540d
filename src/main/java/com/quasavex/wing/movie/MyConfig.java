/*
 * Holds one mutable static flag, enabled, which starts as true.
 */
package com.quasavex.wing.movie;

public class MyConfig {

    public static boolean enabled = true;
}
