package com.google.mlkit.vision.digitalink;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.standin.GlyphMatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for ML Kit's DigitalInkRecognizer (stubs/mlkit): the ink's strokes are compared with
 * each rendered letter and digit (GlyphMatcher); the candidates come best first.
 */
public class DigitalInkRecognizer {
    DigitalInkRecognizer() {
    }

    public Task<RecognitionResult> recognize(Ink ink) {
        List<float[]> strokes = new ArrayList<>();
        for (Ink.Stroke stroke : ink.getStrokes()) {
            List<Ink.Point> points = stroke.getPoints();
            float[] xy = new float[points.size() * 2];
            for (int i = 0; i < points.size(); i++) {
                xy[2 * i] = points.get(i).getX();
                xy[2 * i + 1] = points.get(i).getY();
            }
            strokes.add(xy);
        }
        List<RecognitionCandidate> candidates = new ArrayList<>();
        for (Map.Entry<String, Float> entry : GlyphMatcher.rankStrokes(strokes)) {
            candidates.add(new RecognitionCandidate(entry.getKey()));
        }
        return Tasks.forResult(new RecognitionResult(candidates));
    }

    /** Nothing to free: the stand-in holds no native recognizer. */
    public void close() {
    }
}
