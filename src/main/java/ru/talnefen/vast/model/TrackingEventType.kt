package ru.talnefen.vast.model

/**
 * The VAST tracking events that the player reports; other events of a document are skipped.
 */
enum class TrackingEventType {
    /**
     * Names are compared to the event attribute exactly, case included, so they stay lowercase.
     */
    start, complete, close
}
