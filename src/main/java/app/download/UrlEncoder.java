/*
 * Percent-encodes a string for URLs. Letters, digits, "_-!.~'()*" and any characters in allow pass
 * through; each run of other characters is UTF-8 encoded as uppercase %XX. A null input returns
 * null, and an input needing no encoding is returned as the same object.
 */
package app.download;

public abstract class UrlEncoder {
    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public static boolean isUnreserved(char charref, String allow) {
        if (charref >= 'A' && charref <= 'Z') {
            return true;
        }
        if (charref >= 'a' && charref <= 'z') {
            return true;
        }
        if (charref >= '0' && charref <= '9') {
            return true;
        }
        if ("_-!.~'()*".indexOf(charref) != -1) {
            return true;
        }
        return allow != null && allow.indexOf(charref) != -1;
    }

    public static String encode(String src, String allow) {
        StringBuilder builder = null;
        if (src == null) {
            return null;
        }
        int save = 0;
        int end = src.length();
        while (save < end) {
            int safeStart;
            // Advances over the run of characters that can stay as they are.
            for (safeStart = save; safeStart < end && isUnreserved(src.charAt(safeStart), allow); safeStart++) {
            }
            if (safeStart == end) {
                // The builder is non-null whenever save is above 0, since save only moves past 0
                // after the builder is created.
                return save == 0 ? src : builder.append(src, save, end).toString();
            }
            if (builder == null) {
                builder = new StringBuilder();
            }
            if (safeStart > save) {
                builder.append(src, save, safeStart);
            }
            save = safeStart + 1;
            // The whole unsafe run is taken at once, so a surrogate pair is encoded together as
            // one UTF-8 sequence.
            while (save < end && !isUnreserved(src.charAt(save), allow)) {
                save++;
            }
            String enc = src.substring(safeStart, save);
            try {
                byte[] bytes = enc.getBytes("UTF-8");
                for (byte b : bytes) {
                    builder.append('%');
                    // Masking splits the byte into two hex digits without the sign getting in the
                    // way; e.g. "é" gives bytes C3 A9, written as "%C3%A9", and a space gives
                    // "%20".
                    builder.append(HEX_DIGITS[(b & 240) >> 4]);
                    builder.append(HEX_DIGITS[b & 15]);
                }
            } catch (Exception e) {
            }
        }
        return builder != null ? builder.toString() : src;
    }
}
