package com.google.mlkit.vision.text;

import com.google.mlkit.vision.text.latin.TextRecognizerOptions;

/**
 * Stand-in for ML Kit's TextRecognition (stubs/mlkit).
 */
public class TextRecognition {
    private TextRecognition() {
    }

    /**
     * The options argument is ignored.
     */
    public static TextRecognizer getClient(TextRecognizerOptions options) {
        return new TextRecognizer();
    }
}
