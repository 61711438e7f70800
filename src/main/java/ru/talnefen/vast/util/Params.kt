package ru.talnefen.vast.util

import android.content.Context
import android.net.Uri

internal object Params {

    /**
     * Builds the URL once the advertising ID has arrived and hands it to completion, on the
     * worker thread that fetched the ID.
     */
    internal fun getUrl(context: Context, completion: (String) -> Unit) {
        getAdvertisingId(context) { ifa ->
            completion("https://gateway.adserver.example/getVast/?bundle=" + Uri.encode(getBundle(context)) + "&name=" + Uri.encode(getName(context)) + "&ifa=" + Uri.encode(ifa))
        }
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
        Thread {
            try {
                val info = AdvertisingProvider.getAdvertisingInfo(context)
                completionHandler(info.ifa)
            } catch (e: Exception) {
                e.printStackTrace()
                completionHandler("")
            }
        }.start()
    }

}
