package common;

/** Carries the object a background callback reports back to (the express query dialog). */
public final class TargetHolder {
    public final Object target;

    public TargetHolder(Object target) {
        this.target = target;
    }
}
