/*
 * Declares one nested permission class holding a single constant permission-name string.
 */
package com.raldanex.escolargeneral;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.example.schoolapp.permission.C2D_MESSAGE";
    }
}
