package text;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class StringTools {

    private StringTools() {
    }

    // The lines of text, an empty last line included.
    public static ArrayList<String> lines(String text) {
        return new ArrayList<>(Arrays.asList(text.split("\n", -1)));
    }

    public static ArrayList toArrayList(List list) {
        return new ArrayList(list);
    }
}
