/*
 * Holds the app's C2D message permission name as a constant.
 */
package rsdk.webgame;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.example.mgalen.android.permission.C2D_MESSAGE";
    }
}
