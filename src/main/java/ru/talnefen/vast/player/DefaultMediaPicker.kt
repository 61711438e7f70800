package ru.talnefen.vast.player

import android.content.Context
import ru.talnefen.vast.model.VASTMediaFile
import ru.talnefen.vast.protocol.VASTMediaPicker

/**
 * Takes, among the files of a type Android plays (MP4, 3GP, WebM), the one whose width is
 * closest to the screen's.
 */
internal class DefaultMediaPicker(private val context: Context) : VASTMediaPicker {

    override fun pickVideo(vastMediaFiles: MutableList<VASTMediaFile>): VASTMediaFile? {
        val screenWidth = context.resources.displayMetrics.widthPixels
        return vastMediaFiles
            .filter { it.url.isNotEmpty() && it.type in SUPPORTED_TYPES }
            .minByOrNull { Math.abs(it.width - screenWidth) }
    }

    companion object {
        private val SUPPORTED_TYPES = setOf("video/mp4", "video/3gpp", "video/webm")
    }
}
