package com.google.mlkit.vision.text;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for ML Kit's Text with its TextBlock, Line and Element (stubs/mlkit): at most one of
 * each, holding the one character the stand-in recogniser read.
 */
public class Text {
    private final String text;
    private final List<TextBlock> textBlocks;

    Text(String text, float confidence) {
        this.text = text == null ? "" : text;
        this.textBlocks = text == null ? Collections.<TextBlock>emptyList()
                : Collections.singletonList(new TextBlock(new Line(new Element(text), confidence)));
    }

    public String getText() {
        return text;
    }

    public List<TextBlock> getTextBlocks() {
        return textBlocks;
    }

    public static class TextBlock {
        private final List<Line> lines;

        TextBlock(Line line) {
            this.lines = Collections.singletonList(line);
        }

        public List<Line> getLines() {
            return lines;
        }
    }

    public static class Line {
        private final List<Element> elements;
        private final float confidence;

        Line(Element element, float confidence) {
            this.elements = Collections.singletonList(element);
            this.confidence = confidence;
        }

        public List<Element> getElements() {
            return elements;
        }

        /**
         * This is always 0 here, whereas ML Kit reports the line's rotation angle.
         */
        public float getAngle() {
            return 0f;
        }

        public float getConfidence() {
            return confidence;
        }
    }

    public static class Element {
        private final String text;

        Element(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }
}
