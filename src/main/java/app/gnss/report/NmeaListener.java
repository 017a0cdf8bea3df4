/*
 * Keeps the latest GGA and RMC sentences and the GGA timestamp from an NMEA stream. Empty
 * sentences are ignored, and a sentence containing both tags fills both.
 */
package app.gnss.report;

import app.file.FileUtils;
import app.gnss.NmeaSentenceListener;

public final class NmeaListener implements NmeaSentenceListener {
    public String ggaSentence, rmcSentence;
    public long ggaTime;

    @Override
    public final void onNmeaSentence(long timestamp, String sentence) {
        if (!FileUtils.isEmpty(sentence)) {
            if (sentence.contains("GGA")) {
                this.ggaSentence = sentence;
                this.ggaTime = timestamp;
            }
            if (sentence.contains("RMC")) this.rmcSentence = sentence;
        }
    }
}
