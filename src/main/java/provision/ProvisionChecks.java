/*
 * Returns the given instance unchanged, or throws NullPointerException when it is null.
 */
package provision;

/** Checks on provided instances. */
public final class ProvisionChecks {
    private ProvisionChecks() {
    }

    public static <T> T checkProvided(T instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return instance;
    }
}
