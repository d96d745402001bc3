package com.google.mlkit.vision.digitalink;

/**
 * Stand-in for ML Kit's DigitalInkRecognizerOptions (stubs/mlkit).
 */
public class DigitalInkRecognizerOptions {
    private DigitalInkRecognizerOptions() {
    }

    /**
     * The model is dropped here, unlike ML Kit.
     */
    public static Builder builder(DigitalInkRecognitionModel model) {
        return new Builder();
    }

    public static class Builder {
        Builder() {
        }

        public DigitalInkRecognizerOptions build() {
            return new DigitalInkRecognizerOptions();
        }
    }
}
