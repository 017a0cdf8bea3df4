/*
 * Holds an upload outcome as a kind code and a delay in milliseconds;
 * UploadController.dispatchAction posts message 103 for kind 1, 104 for kind 0 and 107 for kind
 * -1.
 */
package app.upload;

public final class UploadAction {
    public static final UploadAction UPLOAD_LATER = new UploadAction(0, 0);
    public static final UploadAction UPLOAD_NOW = new UploadAction(1, 0);
    public final long delayMillis;
    public final int kind;

    public UploadAction(int kind, long delayMillis) {
        super();
        this.kind = kind;
        this.delayMillis = delayMillis;
    }
}
