package dev.sellerel.skylance;

/**
 * Holds a value returned by a registry registration, read through get() once the mod has
 * initialized.
 */
public final class RegistryRef<T> {
    private final T value;

    /**
     * The value is stored as given, and get() returns that same instance every time.
     */
    public RegistryRef(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }
}
