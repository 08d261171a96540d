package com.quasavex.unitylib.database;

/**
 * Empty. The PicoWingDatabase$... classes are separate top-level types, not members of this class.
 */
public class PicoWingDatabase {
}
