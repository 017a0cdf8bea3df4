package app.convert;

/**
 * One output quality of the GIF-to-video tool: the label shown in the picker, the frame size
 * (0 keeps the GIF's own size) and the frame rate.
 */
public final class ConvertParams {
    public final String label;
    public final int width;
    public final int height;
    public final int frameRate;

    public ConvertParams(String label, int width, int height, int frameRate) {
        this.label = label;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
    }
}
