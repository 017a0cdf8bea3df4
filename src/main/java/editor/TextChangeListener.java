package editor;

/** Told when the JSON viewer's text changed (the editor saves it after a short delay). */
public interface TextChangeListener {
}
