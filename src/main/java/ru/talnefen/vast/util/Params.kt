package ru.talnefen.vast.util

import android.content.Context

internal object Params {

    internal fun getUrl(context: Context): String {
        // Filled in from a background thread, so it may still be empty when the URL is built
        var advertisingId = ""
        // The handler runs on the worker thread, and only after this function may already have
        // returned.
        getAdvertisingId(context) { ifa ->
            advertisingId = ifa
        }

        return "https://gateway.adserver.example/getVast/?bundle=" + getBundle(context) + "&name=" + getName(context) + "&ifa=" + advertisingId
    }

    private fun getBundle(context: Context): String {
        // The package name doubles as the bundle identifier in the query string.
        return context.packageName
    }

    private fun getName(context: Context): String {
        return context.applicationInfo.loadLabel(context.packageManager) as String? ?: ""
    }

    private fun getAdvertisingId(context: Context, completionHandler: (String) -> Unit) {
        // Any exception from the provider is printed and reported as an empty ID, so the handler
        // is always called exactly once.
        val t = Thread {
            try {
                val info = AdvertisingProvider.getAdvertisingInfo(context)
                completionHandler(info.ifa)
            } catch (e: Exception) {
                e.printStackTrace()
                completionHandler("")
            }
        }
        t.start()
    }

}
