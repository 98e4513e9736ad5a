/*
 * Posts a DataShare body to URL_SHARE and hands back the reply's items parsed as Url objects.
 */
package ci.smile.sde_mobile.requests

import android.content.Context

import ci.smile.sde_mobile.constants.UrlConstants
import ci.smile.sde_mobile.entities.Url
import ci.smile.sde_mobile.entities.requests.DataShare
import ci.smile.sde_mobile.interfaces.RequestCallback

import com.android.volley.RequestQueue
import com.google.gson.reflect.TypeToken

class UrlRequest(queue: RequestQueue, context: Context)
    : ApiRequest<Url>(queue, context, UrlConstants.URL_SHARE, object : TypeToken<List<Url>>() {}.type) {

    // The callback's item is the first Url, or null when the reply has no items.
    fun get(data: DataShare, callback: RequestCallback<Url>) = post(data, callback)
}
