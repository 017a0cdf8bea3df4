package editor;

/** Told when backspace is pressed at the very start of a JSON line, so the line joins the one above. */
public interface OnBackspaceListener {
}
