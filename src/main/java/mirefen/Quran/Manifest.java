/*
 * Holds the app's cloud-to-device message permission name as a constant.
 */
package mirefen.Quran;

public final class Manifest {
        public static final class permission {
            public static final String C2D_MESSAGE="mirefen.Quran.permission.C2D_MESSAGE";
        }
  
}
