/*
 * Wraps Volley JSON POSTs. post serializes the body with Gson, sends it through send, and turns
 * the reply's items array into a typed list for the callback. Subclasses fix the url and the item
 * type.
 */
package ci.smile.sde_mobile.requests

import android.content.Context

import ci.smile.sde_mobile.constants.AppConstants
import ci.smile.sde_mobile.interfaces.RequestCallback

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.google.gson.Gson

import org.json.JSONObject

import java.lang.reflect.Type

/**
 * Posts a body to an endpoint of the mobile API; the reply's "message" and "items" reach the callback.
 */
open class ApiRequest<T>(val queue: RequestQueue, val context: Context, private val url: String, private val itemsType: Type) {

    fun post(body: Any, callback: RequestCallback<T>) {
        queue.send(JsonObjectRequest(Request.Method.POST, url, JSONObject(Gson().toJson(body)),
            Response.Listener { response ->
                val items: List<T> = Gson().fromJson(response.optJSONArray("items")?.toString() ?: "[]", itemsType)
                // Example: three items give item = the first and count = 3, while no items give
                // item = null and count = 0.
                callback.onSuccess(response.optString("message"), items.firstOrNull(), items, items.size)
            },
            Response.ErrorListener { error -> callback.onError(error.toString()) }))
    }

    /**
     * getByCriteria with no criteria: every item.
     */
    fun getAll(callback: RequestCallback<T>) = post(mapOf("data" to emptyMap<String, String>()), callback)
}

fun RequestQueue.send(request: Request<*>) {
    // Zero retries, so a timed-out POST is not sent a second time; Volley reads the timeout in
    // milliseconds.
    request.retryPolicy = DefaultRetryPolicy(AppConstants.REQUEST_TIMEOUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
    add(request)
}
