package codeinput;

/**
 * Told when the verification-code input holds a complete code.
 */
public interface ConnectionCallback {
    void onInputComplete(String code);
}
