/*
 * Declares an empty Category class with no fields or methods.
 */
package com.quasavex.wing.component;

public class Category {
}
