package ru.talnefen.vast.model

/**
 * One MediaFile of a VAST document: its URL and the attributes the picker chooses by.
 */
class VASTMediaFile(
    val url: String,
    val type: String?,
    val width: Int
)
