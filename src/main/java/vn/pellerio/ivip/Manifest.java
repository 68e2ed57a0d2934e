/*
 * Holds one permission-name string constant, nested under a permission class.
 */
package vn.pellerio.ivip;

public final class Manifest {
    public static final class permission {
        /**
         * The prefix matches APPLICATION_ID in BuildConfig.
         */
        public static final String C2D_MESSAGE = "com.cvip.taxiudoithuong.permission.C2D_MESSAGE";
    }
}
