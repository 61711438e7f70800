package ru.talnefen.vast.util

import android.util.Log

/**
 * The library's log, written to Android's log.
 */
internal object VASTLog {

    /**
     * Only warnings are written, and the tag is passed through unchanged.
     */
    fun w(tag: String, message: String) {
        Log.w(tag, message)
    }
}
