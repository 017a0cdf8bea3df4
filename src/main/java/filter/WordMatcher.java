package filter;

import java.util.ArrayList;
import java.util.HashSet;

/** A word list prepared for substring matching: the words, a set of them and the longest length. */
public final class WordMatcher {
    public final ArrayList<String> words;
    public final HashSet<String> wordSet;
    public final int maxLength;

    public WordMatcher(ArrayList<String> words) {
        this.words = words;
        this.wordSet = new HashSet<>(words);
        int max = 0;
        for (String w : words) {
            if (w != null && w.length() > max) max = w.length();
        }
        this.maxLength = max;
    }
}
