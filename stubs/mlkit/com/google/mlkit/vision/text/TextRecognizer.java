package com.google.mlkit.vision.text;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.standin.GlyphMatcher;
import com.google.mlkit.vision.common.InputImage;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for ML Kit's TextRecognizer (stubs/mlkit): reads one character, the letter or digit
 * whose rendered shape lies closest to the picture's drawing (GlyphMatcher), as a single block,
 * line and element, upright (angle 0), with the likeness (0..1) as confidence. A picture with no
 * drawing gives a Text with no blocks.
 */
public class TextRecognizer {
    TextRecognizer() {
    }

    public Task<Text> process(InputImage image) {
        List<Map.Entry<String, Float>> ranked = GlyphMatcher.rankBitmap(image.getBitmapInternal());
        if (ranked.isEmpty()) {
            return Tasks.forResult(new Text(null, 0f));
        }
        return Tasks.forResult(new Text(ranked.get(0).getKey(), ranked.get(0).getValue()));
    }

    /** Nothing to free: the stand-in holds no native recognizer. */
    public void close() {
    }
}
