/*
 * Holds a fixed set of strings for a work-area screen, most paired as plain and Active variants,
 * in one immutable Serializable value.
 */
package com.syvinor.kidsongslcv.coloringbook.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class WorkAreaScreen(
    val CrayonActive: String,
    val Crayon: String,
    val ClearActive: String,
    val Clear: String,
    val BackActive: String,
    val Back: String,
    val PaintBrush: String,
    val PaintBrushActive: String,
    val Eraser: String,
    val EraserActive: String,
    val Undo: String,
    val UndoActive: String,
    val Redo: String,
    val RedoActive: String,
    val Done: String,
    val DoneActive: String,
    val DropDown: String,
    val Hint: String,
    val HintActive: String,
    val DropDownIphone: String,
    val SliderBackground: String,
    val SliderMask: String,
    val SliderRound: String,
    val ShareDone: String
): Serializable
