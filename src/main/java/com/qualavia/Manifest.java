/*
 * Holds the app's custom permission name as a string constant in a nested class.
 */
package com.qualavia;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.qualavia.permission.C2D_MESSAGE";
    }
}
