/*
 * loadVideoWithData parses the document with a pull parser, collecting MediaFile, Tracking and
 * ClickThrough elements. Only when a media file is picked does it store them in the fields and
 * call vastReady. play needs that loaded state; it registers this player in the companion's
 * playing field and starts VASTActivity, which calls the internal on methods back. Those methods
 * fire the stored tracking URLs for start, complete and close, and pass click, completion and
 * dismissal on to the listener.
 */
package ru.talnefen.vast.player

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Xml
import org.xmlpull.v1.XmlPullParser
import ru.talnefen.vast.model.Tracking
import ru.talnefen.vast.model.TrackingEventType
import ru.talnefen.vast.model.VASTMediaFile
import ru.talnefen.vast.protocol.VASTMediaPicker
import ru.talnefen.vast.util.HttpTools
import ru.talnefen.vast.util.VASTLog
import java.io.StringReader

/**
 * Loads a VAST document, picks its video and plays it full screen in VASTActivity. The outcome is
 * reported to the listener: vastReady or vastError after loading, then vastClick, vastComplete and
 * vastDismiss while playing.
 */
class VASTPlayer(private val context: Context, private val listener: VASTPlayerListener) {

    interface VASTPlayerListener {
        fun vastReady()
        fun vastError(error: Int)
        fun vastClick()
        fun vastComplete()
        fun vastDismiss()
    }

    /**
     * Built with the player's context, which the picker uses to read the screen width.
     */
    private val mediaPicker: VASTMediaPicker = DefaultMediaPicker(context)

    private var mediaFile: VASTMediaFile? = null
    private var trackings: List<Tracking> = emptyList()
    private var clickThrough: String? = null

    fun loadVideoWithData(xmlData: String) {
        val mediaFiles = mutableListOf<VASTMediaFile>()
        val parsedTrackings = mutableListOf<Tracking>()
        var parsedClickThrough: String? = null
        try {
            val parser = Xml.newPullParser()
            parser.setInput(StringReader(xmlData))
            var event = parser.next()
            // The first event must open a root element named VAST. Anything else takes the same
            // error path as malformed XML and reports ERROR_XML_PARSING.
            if (event != XmlPullParser.START_TAG || parser.name != "VAST") {
                throw IllegalArgumentException("not a VAST document")
            }
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    when (parser.name) {
                        "MediaFile" -> {
                            val type = parser.getAttributeValue(null, "type")
                            // A missing or non-numeric width becomes 0. The picker does not skip
                            // such a file; it just ranks it as far from the screen width.
                            val width = parser.getAttributeValue(null, "width")?.toIntOrNull() ?: 0
                            // nextText leaves the parser on the element's end tag, so the loop's
                            // next call goes on after it.
                            mediaFiles.add(VASTMediaFile(parser.nextText().trim(), type, width))
                        }
                        "Tracking" -> {
                            // The event attribute is matched exactly against the enum names, so
                            // only lower-case start, complete and close are kept. nextText is
                            // still called for skipped events to step past their text.
                            val eventType = TrackingEventType.values()
                                .firstOrNull { it.name == parser.getAttributeValue(null, "event") }
                            val url = parser.nextText().trim()
                            if (eventType != null) {
                                parsedTrackings.add(Tracking().apply { this.event = eventType; value = url })
                            }
                        }
                        "ClickThrough" -> parsedClickThrough = parser.nextText().trim()
                    }
                }
                event = parser.next()
            }
        } catch (e: Exception) {
            // Any failure while parsing, including the root check, leaves the fields from an
            // earlier load untouched.
            VASTLog.w(TAG, "VAST does not parse: " + e.message)
            listener.vastError(ERROR_XML_PARSING)
            return
        }
        // The fields are replaced only after a successful pick, so a failed load keeps the
        // previously loaded media, trackings and link.
        val picked = if (mediaFiles.isEmpty()) null else mediaPicker.pickVideo(mediaFiles)
        if (picked == null) {
            VASTLog.w(TAG, "no usable media file")
            listener.vastError(ERROR_NO_MEDIA_FILE)
            return
        }
        mediaFile = picked
        trackings = parsedTrackings
        clickThrough = parsedClickThrough
        listener.vastReady()
    }

    fun play() {
        val media = mediaFile
        if (media == null) {
            listener.vastError(ERROR_NOT_LOADED)
            return
        }
        // Set before the activity starts so VASTActivity finds this player in onCreate. Playing
        // another player replaces it.
        playing = this
        val intent = Intent(context, VASTActivity::class.java)
            .putExtra(VASTActivity.EXTRA_VIDEO_URL, media.url)
            .putExtra(VASTActivity.EXTRA_CLICK_THROUGH, clickThrough)
        if (context !is Activity) {
            // A context that is not an activity has no task to start into, so the flag opens a new
            // one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    internal fun track(event: TrackingEventType) {
        for (tracking in trackings) {
            if (tracking.event == event) {
                // Every matching entry is requested, so repeated events in the document fire
                // several requests. A null value is sent as an empty URL.
                HttpTools.httpGetURL(tracking.value ?: "")
            }
        }
    }

    internal fun onStarted() = track(TrackingEventType.start)

    internal fun onClicked() = listener.vastClick()

    internal fun onCompleted() {
        track(TrackingEventType.complete)
        listener.vastComplete()
    }

    internal fun onClosed() = track(TrackingEventType.close)

    internal fun onDismissed() {
        // The shared field is cleared only if it still points here. Dismissing an older player's
        // screen therefore leaves a newer registration in place.
        if (playing === this) {
            playing = null
        }
        listener.vastDismiss()
    }

    companion object {
        private val TAG = VASTPlayer::class.java.name

        /** VAST error codes: the document does not parse, it has no usable media file, nothing was loaded. */
        const val ERROR_XML_PARSING = 100
        const val ERROR_NO_MEDIA_FILE = 403
        const val ERROR_NOT_LOADED = 900

        /** The player whose video VASTActivity shows. */
        internal var playing: VASTPlayer? = null
    }
}
