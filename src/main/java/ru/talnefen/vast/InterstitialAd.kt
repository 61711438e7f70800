/*
 * Loads a VAST interstitial in two HTTP steps and hands the document to a VASTPlayer, whose
 * callbacks are relayed to the caller's InterstitialAdListener. load() starts the chain:
 * Params.getUrl, then a fetch that returns a link, then a fetch of that link whose body goes to
 * loadVideoWithData. play() forwards straight to the player.
 */
package ru.talnefen.vast

import android.content.Context
import ru.talnefen.vast.player.VASTPlayer
import ru.talnefen.vast.protocol.InterstitialAdListener
import ru.talnefen.vast.util.HttpTools
import ru.talnefen.vast.util.Params

class InterstitialAd(
    private val context: Context,
    private val interstitialAdListener: InterstitialAdListener
) {
    private val vastPlayer = VASTPlayer(context, object : VASTPlayer.VASTPlayerListener {
        override fun vastReady() {
            interstitialAdListener.vastReady()
        }

        // The player's error code is dropped, so the listener only learns that an error occurred.
        override fun vastError(error: Int) {
            interstitialAdListener.vastError()
        }

        override fun vastClick() {
            interstitialAdListener.vastClick()
        }

        override fun vastComplete() {
            interstitialAdListener.vastComplete()
        }

        override fun vastDismiss() {
            interstitialAdListener.vastDismiss()
        }
    })

    fun load() {
       getVASTLink()
    }

    fun play() {
        vastPlayer.play()
    }

    /**
     * Two-step fetch: the response to the URL that Params.getUrl builds must itself be a link, whose
     * body is then fetched as the VAST document.
     */
    private fun getVASTLink() {
        Params.getUrl(context) { link -> HttpTools.httpGetString(link) { url ->
            if (url.isNotEmpty() && url.startsWith("http")) {
                println(url)
                getVAST(url)
            } else {
                // Reached for an empty body or one not starting with "http", so this failure
                // arrives through the same error callback as player errors.
                interstitialAdListener.vastError()
            }
        } }
    }

    private fun getVAST(url: String) {
        HttpTools.httpGetString(url) { vast ->
            if (vast.isNotEmpty()) {
                println(vast)
                vastPlayer.loadVideoWithData(vast)
            } else {
                interstitialAdListener.vastError()
            }
        }
    }
}
