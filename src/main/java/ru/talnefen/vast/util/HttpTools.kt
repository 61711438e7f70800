/*
 * Wraps Fuel GET requests: one sends a request and only logs its status code and outcome, the
 * other passes the response body, or the text FAIL on failure, to a callback.
 */
package ru.talnefen.vast.util

import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.result.Result

internal object HttpTools {

    private val TAG = HttpTools::class.java.name

    fun httpGetURL(url: String) {
        //Doing the request
        if (url.isNotEmpty()) {
            // Fuel calls this back asynchronously; nothing reaches the caller, so status and
            // outcome are only logged.
            url.httpGet().response { _, response, result ->
                VASTLog.w(TAG, response.statusCode.toString())
                when (result) {
                    is Result.Failure -> VASTLog.w(TAG, "FAIL")
                    is Result.Success -> VASTLog.w(TAG, "OK")
                }
            }
        }
        else {
            VASTLog.w(TAG, "url is null or empty")
        }
    }

    fun httpGetString(url: String, completion: (String) -> Unit) {
        // Unlike httpGetURL, an empty URL is not checked before sending.
        url.httpGet().responseString { _, _, result ->
            when (result) {
                is Result.Failure -> completion("FAIL")
                is Result.Success -> completion(result.get())
            }
        }
    }

}
