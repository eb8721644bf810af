/*
 * Holds the package's C2D_MESSAGE permission name as a string constant.
 */
package com.app.rvb.ppfcbtv;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.app.rvb.ppfcbtv.permission.C2D_MESSAGE";
    }
}
