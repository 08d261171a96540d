// Stand-in for an obfuscated class of the Cardboard SDK (not available here). Its one called member
// takes a drawing flag of the SDK's renderer, which does not exist here.
package com.google.vrtoolkit.cardboard;

public class y {

    public static void b(boolean enabled) {
    }
}
