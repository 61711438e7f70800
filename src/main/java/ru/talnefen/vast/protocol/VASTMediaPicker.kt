/*
 * Declares a strategy that picks one media file from a list, or none.
 */
package ru.talnefen.vast.protocol

import ru.talnefen.vast.model.VASTMediaFile

interface VASTMediaPicker {

    fun pickVideo(vastMediaFiles: MutableList<VASTMediaFile>): VASTMediaFile?
}
