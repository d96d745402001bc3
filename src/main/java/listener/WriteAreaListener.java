package listener;

/**
 * Events of the letter writing area: back, scan start, and the recognised letter.
 */
public interface WriteAreaListener {

    void onWriteAreaBackPressed();

    void scanStart(boolean status);

    void onLetterMatched(String letter, boolean byGlyph);

    void onLetterFailed(String letter);
}
