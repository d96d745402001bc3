package com.google.mlkit.common.model;

/**
 * Stand-in for ML Kit's RemoteModel (stubs/mlkit; ML Kit is served by no registry here): the base
 * of the models RemoteModelManager "downloads".
 */
public abstract class RemoteModel {
}
