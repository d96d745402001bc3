package com.syvinor.kidsongslcv.youtube

/** Told each current second of the playing video (CustomPlayerUiController → YTPlayerActivity). */
interface UpdateCurrentSecond {
    fun updateWatchDuration(second: Float)
}

/** The name YTPlayerActivity implements it under. */
typealias WatchDurationListener = UpdateCurrentSecond
