/*
 * Plays the video of the player held in VASTPlayer.playing, with the video URL and click-through
 * link read from the intent extras. Playback events go back to that player: preparation reports a
 * start, completion reports completion, and the close control or back reports a close. Every way
 * out ends in dismiss, which tells the player once that the ad was dismissed and then finishes the
 * activity.
 */
package ru.talnefen.vast.player

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.VideoView

/**
 * Plays the ad's video full screen. The screen is built in code, since the library has no
 * resources: the video, and a close control in the corner. A tap on the video opens the
 * click-through link.
 */
class VASTActivity : Activity() {

    private var player: VASTPlayer? = null
    private var dismissed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read once at creation. If it is null, each player?. call below is skipped but the video
        // still plays.
        player = VASTPlayer.playing
        val clickThrough = intent.getStringExtra(EXTRA_CLICK_THROUGH)

        val root = FrameLayout(this)
        root.setBackgroundColor(Color.BLACK)
        val video = VideoView(this)
        root.addView(video, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER))
        val close = TextView(this)
        close.text = "Закрыть"
        close.setTextColor(Color.WHITE)
        close.setBackgroundColor(Color.DKGRAY)
        close.setPadding(24, 16, 24, 16)
        root.addView(close, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
        setContentView(root)

        close.setOnClickListener {
            player?.onClosed()
            dismiss()
        }
        // Every touch is consumed by returning true. Only ACTION_UP counts as a click, so one tap
        // or one drag reports a single click.
        video.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                player?.onClicked()
                // Without a click-through link the click is still reported to the player, but no
                // browser is opened.
                if (!clickThrough.isNullOrEmpty()) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(clickThrough)))
                }
            }
            true
        }
        video.setOnPreparedListener { player?.onStarted() }
        video.setOnCompletionListener {
            player?.onCompleted()
            dismiss()
        }
        // An error finishes the activity with no close or completion report. Returning true marks
        // the error as handled, so VideoView shows no error dialog of its own.
        video.setOnErrorListener { _, _, _ ->
            dismiss()
            true
        }
        video.setVideoURI(Uri.parse(intent.getStringExtra(EXTRA_VIDEO_URL)))
        video.start()
    }

    override fun onBackPressed() {
        player?.onClosed()
        dismiss()
    }

    private fun dismiss() {
        // The flag limits onDismissed to one call. For example, completion followed by a back
        // press before finishing takes effect reports only once.
        if (!dismissed) {
            dismissed = true
            player?.onDismissed()
        }
        finish()
    }

    companion object {
        const val EXTRA_VIDEO_URL = "vast_video_url"
        const val EXTRA_CLICK_THROUGH = "vast_click_through"
    }
}
