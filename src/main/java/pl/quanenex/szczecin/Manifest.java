/*
 * Holds the app's custom C2D_MESSAGE permission name as a constant.
 */
package pl.quanenex.szczecin;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "pl.quanenex.szczecin.permission.C2D_MESSAGE";
    }
}
