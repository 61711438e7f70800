package ru.talnefen.vast.model

/**
 * One MediaFile of a VAST document: its URL and the attributes a picker chooses by.
 */
class VASTMediaFile(
    val url: String,
    val type: String?,
    val width: Int,
    val height: Int
) {
    override fun toString(): String {
        return "VASTMediaFile [url=$url, type=$type, width=$width, height=$height]"
    }
}
