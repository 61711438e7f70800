package ru.talnefen.vast.protocol

/**
 * Receives the lifecycle events of one interstitial video ad, from readiness through click,
 * completion or dismissal.
 */
interface InterstitialAdListener {

    /**
     * Called when the ad video player is ready
     */
    fun vastReady()

    /**
     * Called when the ad is occurred an error when starting the playback of the video
     */
    fun vastError()

    /**
     * Called when the ad player will be destroyed after clicked the close button
     */
    fun vastDismiss()

    /**
     * Called when the ad was click by a user
     */
    fun vastClick()

    /**
     * Called when the ad will play completed
     */
    fun vastComplete()
}
