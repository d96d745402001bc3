/*
 * Touch events are built into strokes: ACTION_UP finishes one, empties the redo stack, marks the
 * ink changed and, by default, asks for recognition at once. setActiveModel must run before
 * download or recognize, which do nothing while no model is set. A recognition sends a snapshot of
 * the strokes and, when its result arrives, can remove just those strokes, so strokes drawn in the
 * meantime stay. Results reach the listeners through task success callbacks only; failures are not
 * passed on.
 */
package com.syvinor.kidsongslcv.learning.text;

import android.view.MotionEvent;

import com.google.mlkit.common.model.DownloadConditions;
import com.google.mlkit.common.model.RemoteModelManager;
import com.google.mlkit.vision.digitalink.DigitalInkRecognition;
import com.google.mlkit.vision.digitalink.DigitalInkRecognitionModel;
import com.google.mlkit.vision.digitalink.DigitalInkRecognitionModelIdentifier;
import com.google.mlkit.vision.digitalink.DigitalInkRecognizer;
import com.google.mlkit.vision.digitalink.DigitalInkRecognizerOptions;
import com.google.mlkit.vision.digitalink.Ink;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import app.log.Logger;

/**
 * Collects the strokes drawn on the writing board and asks the digital-ink recogniser for the
 * letter. The top candidate reaches the status listener; the downloaded models reach the models
 * listener.
 */
public class InkStrokeManager {
    private static final String TAG = "InkStrokeManager";

    /**
     * Each implementer overrides only the callback it needs.
     */
    public interface StrokeListener {
        default void onStatusChanged(String result) {
        }

        default void onDownloadedModelsChanged(Set<String> downloadedLanguageTags) {
        }
    }

    private final RemoteModelManager remoteModelManager = RemoteModelManager.getInstance();
    /**
     * The strokes of the current ink, oldest first; undoneStrokes is a stack whose last element is
     * the most recently undone stroke.
     */
    private final ArrayList<Ink.Stroke> strokes = new ArrayList<>();
    private final ArrayList<Ink.Stroke> undoneStrokes = new ArrayList<>();
    private Ink.Stroke.Builder strokeBuilder = Ink.Stroke.builder();
    private DigitalInkRecognitionModel model;
    private DigitalInkRecognizer recognizer;
    private StrokeListener statusChangedListener;
    private StrokeListener downloadedModelsChangedListener;
    /**
     * Set by each finished stroke, undo and redo; cleared by reset and by each recognize that goes
     * ahead, so unchanged ink is not sent twice.
     */
    private boolean stateChangedSinceLastRequest = false;
    private boolean clearCurrentInkAfterRecognition = true;
    private boolean triggerRecognitionAfterInput = true;

    public void setStatusChangedListener(StrokeListener listener) {
        statusChangedListener = listener;
    }

    public void setDownloadedModelsChangedListener(StrokeListener listener) {
        downloadedModelsChangedListener = listener;
    }

    public void setClearCurrentInkAfterRecognition(boolean value) {
        clearCurrentInkAfterRecognition = value;
    }

    public void setTriggerRecognitionAfterInput(boolean value) {
        triggerRecognitionAfterInput = value;
    }

    public void addNewTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Timestamps are the wall clock when the event is handled, in milliseconds, not the
        // event's own time.
        long t = System.currentTimeMillis();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Only the event's current position is added; batched history samples of a MOVE
                // are not read.
                strokeBuilder.addPoint(Ink.Point.create(x, y, t));
                break;
            case MotionEvent.ACTION_UP:
                strokeBuilder.addPoint(Ink.Point.create(x, y, t));
                strokes.add(strokeBuilder.build());
                // A fresh builder means the next ACTION_DOWN starts a new stroke.
                strokeBuilder = Ink.Stroke.builder();
                undoneStrokes.clear();
                stateChangedSinceLastRequest = true;
                if (triggerRecognitionAfterInput) {
                    // The expected text is only logged, so an empty string is passed here.
                    recognize("");
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture drops its partial stroke; the finished strokes stay and no
                // recognition runs.
                strokeBuilder = Ink.Stroke.builder();
                break;
            default:
                break;
        }
    }

    public void undoFunction() {
        if (!strokes.isEmpty()) {
            // Example: strokes [A, B, C] and an undo give strokes [A, B] and undone [C]; a redo
            // then gives [A, B, C] again.
            undoneStrokes.add(strokes.remove(strokes.size() - 1));
            stateChangedSinceLastRequest = true;
        }
    }

    public void redoFunction() {
        if (!undoneStrokes.isEmpty()) {
            strokes.add(undoneStrokes.remove(undoneStrokes.size() - 1));
            stateChangedSinceLastRequest = true;
        }
    }

    public void reset() {
        strokes.clear();
        undoneStrokes.clear();
        strokeBuilder = Ink.Stroke.builder();
        // With the flag cleared, a recognize right after reset does nothing even once new builder
        // points exist.
        stateChangedSinceLastRequest = false;
    }

    public void setActiveModel(String languageTag) {
        if (recognizer != null) {
            // The old recognizer is closed even when the new tag turns out to give no identifier.
            recognizer.close();
        }
        DigitalInkRecognitionModelIdentifier modelIdentifier = DigitalInkRecognitionModelIdentifier.fromLanguageTag(languageTag);
        // Without an identifier both model and recognizer are cleared, so download and recognize
        // do nothing until a usable tag is set.
        if (modelIdentifier == null) {
            model = null;
            recognizer = null;
            return;
        }
        model = DigitalInkRecognitionModel.builder(modelIdentifier).build();
        recognizer = DigitalInkRecognition.getClient(DigitalInkRecognizerOptions.builder(model).build());
    }

    public void download() {
        if (model == null) {
            return;
        }
        // Default conditions add no Wi-Fi or charging requirement; after a successful download the
        // list of downloaded models is sent out again.
        remoteModelManager.download(model, new DownloadConditions.Builder().build())
                .addOnSuccessListener(unused -> refreshDownloadedModelsStatus());
    }

    public void refreshDownloadedModelsStatus() {
        remoteModelManager.getDownloadedModels(DigitalInkRecognitionModel.class)
                .addOnSuccessListener(models -> {
                    // Every downloaded model's tag is collected; an empty set is still delivered
                    // when none are downloaded.
                    Set<String> tags = new HashSet<>();
                    for (DigitalInkRecognitionModel downloaded : models) {
                        tags.add(downloaded.getModelIdentifier().getLanguageTag());
                    }
                    if (downloadedModelsChangedListener != null) {
                        downloadedModelsChangedListener.onDownloadedModelsChanged(tags);
                    }
                });
    }

    /**
     * Nothing happens when no model is set or the ink is empty or unchanged since the last
     * request. The top candidate ("" when there is none) goes to the status listener.
     */
    public void recognize(String expected) {
        if (recognizer == null || !stateChangedSinceLastRequest || strokes.isEmpty()) {
            return;
        }
        // Cleared before the asynchronous call, so a stroke finished while recognition runs sets
        // it again and the next request goes ahead.
        stateChangedSinceLastRequest = false;
        Ink.Builder inkBuilder = Ink.builder();
        for (Ink.Stroke stroke : strokes) {
            inkBuilder.addStroke(stroke);
        }
        Logger.verbose(TAG, "recognize:: expected " + expected + ", strokes " + strokes.size());
        // Snapshot of the strokes sent. Example: [A, B] are sent and C is drawn before the result;
        // removeAll then leaves [C].
        ArrayList<Ink.Stroke> requestedStrokes = new ArrayList<>(strokes);
        recognizer.recognize(inkBuilder.build()).addOnSuccessListener(result -> {
            String top = result.getCandidates().isEmpty() ? "" : result.getCandidates().get(0).getText();
            if (clearCurrentInkAfterRecognition) {
                strokes.removeAll(requestedStrokes);
                // With the recognised strokes gone, the undone strokes are dropped too, so a redo
                // cannot bring back strokes from before the result.
                undoneStrokes.clear();
            }
            if (statusChangedListener != null) {
                statusChangedListener.onStatusChanged(top);
            }
        });
    }
}
