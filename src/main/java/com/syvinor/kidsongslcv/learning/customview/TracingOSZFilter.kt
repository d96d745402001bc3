package com.syvinor.kidsongslcv.learning.customview

import com.syvinor.kidsongslcv.learning.model.LActTracingObj

/**
 * Returns true if the tracing letter is O, S, or Z.
 */
internal val TracingOSZFilter: (LActTracingObj) -> Boolean = { actObj ->
    val letter = actObj.tracingObject
    letter == "O" || letter == "S" || letter == "Z"
}
