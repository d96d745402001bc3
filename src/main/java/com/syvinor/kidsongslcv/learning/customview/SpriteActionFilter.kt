package com.syvinor.kidsongslcv.learning.customview

import com.syvinor.kidsongslcv.learning.model.LActTracingObj

/**
 * Returns true if the sprite action type is 2, 7, or 9.
 */
internal val SpriteActionFilter: (LActTracingObj) -> Boolean = { actObj ->
    val spriteActionType = actObj.charObjs!![0].spriteActionsType
    spriteActionType == 2 || spriteActionType == 7 || spriteActionType == 9
}
