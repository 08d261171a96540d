/*
 * Declares the PicoWingDatabaseSQL class, which has no fields or methods.
 */
package com.quasavex.unitylib.database;

public class PicoWingDatabaseSQL {
}
