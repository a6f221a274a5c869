/*
 * Holds the app's C2D_MESSAGE permission name as a string constant inside a nested permission
 * class.
 */
package com.rallanex.spectrum;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.rallanex.spectrum.permission.C2D_MESSAGE";
    }
}
