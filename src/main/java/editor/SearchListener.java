package editor;

/** Told when the JSON viewer's search matches or the selected match changed. */
public interface SearchListener {
}
