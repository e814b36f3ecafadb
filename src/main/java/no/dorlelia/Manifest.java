/*
 * Declares a permission name string constant, grouped under a nested permission class.
 */
package no.dorlelia;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE=
                "no.dorlelia.permission.C2D_MESSAGE";
    }
}
