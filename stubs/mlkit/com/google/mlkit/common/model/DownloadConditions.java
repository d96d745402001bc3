package com.google.mlkit.common.model;

/**
 * Stand-in for ML Kit's DownloadConditions (stubs/mlkit): no condition is kept, as the stand-in
 * download completes at once.
 */
public class DownloadConditions {
    private DownloadConditions() {
    }

    public static class Builder {
        public DownloadConditions build() {
            return new DownloadConditions();
        }
    }
}
