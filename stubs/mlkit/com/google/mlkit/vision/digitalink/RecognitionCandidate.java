package com.google.mlkit.vision.digitalink;

/**
 * Stand-in for ML Kit's RecognitionCandidate (stubs/mlkit).
 */
public class RecognitionCandidate {
    private final String text;

    RecognitionCandidate(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
