package com.google.mlkit.vision.digitalink;

/**
 * Stand-in for ML Kit's DigitalInkRecognitionModelIdentifier (stubs/mlkit): any non-empty tag
 * names a model; null for an empty one.
 */
public final class DigitalInkRecognitionModelIdentifier {
    private final String languageTag;

    private DigitalInkRecognitionModelIdentifier(String languageTag) {
        this.languageTag = languageTag;
    }

    /**
     * ML Kit gives null for tags without a supported model, but this stub accepts any non-empty
     * tag.
     */
    public static DigitalInkRecognitionModelIdentifier fromLanguageTag(String languageTag) {
        return languageTag == null || languageTag.isEmpty() ? null : new DigitalInkRecognitionModelIdentifier(languageTag);
    }

    public String getLanguageTag() {
        return languageTag;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DigitalInkRecognitionModelIdentifier && ((DigitalInkRecognitionModelIdentifier) o).languageTag.equals(languageTag);
    }

    @Override
    public int hashCode() {
        return languageTag.hashCode();
    }
}
