/*
 * Empty Serializable class, so serializing it writes no fields of its own.
 */
package com.quasavex.wing.model;

import java.io.Serializable;

public class VIPModel implements Serializable {
}
