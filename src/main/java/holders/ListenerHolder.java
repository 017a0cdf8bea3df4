package holders;

/**
 * Keeps the owner a listener was registered for.
 */
public final class ListenerHolder {
    public final Object owner;

    public ListenerHolder(Object owner) {
        this.owner = owner;
    }
}
