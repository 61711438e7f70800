/*
 * Pairs a tracking event type with its value; both start null.
 */
package ru.talnefen.vast.model

class Tracking {

    var event: TrackingEventType? = null
    var value: String? = null

    override fun toString(): String {
        return "Tracking [event=" + event + ", value=" + value + "]"
    }
}
