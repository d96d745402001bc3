package com.google.mlkit.vision.digitalink;

/**
 * Stand-in for ML Kit's DigitalInkRecognition (stubs/mlkit).
 */
public class DigitalInkRecognition {
    private DigitalInkRecognition() {
    }

    /**
     * The options argument is ignored.
     */
    public static DigitalInkRecognizer getClient(DigitalInkRecognizerOptions options) {
        return new DigitalInkRecognizer();
    }
}
