package com.syvinor.kidsongslcv.learning.customview

import android.widget.ImageView

import com.syvinor.kidsongslcv.learning.model.LActTracingObj

/**
 * Predicate that always returns true.
 */
internal val AlwaysTruePredicate: (ImageView, LActTracingObj) -> Boolean = { _, _ -> true }
