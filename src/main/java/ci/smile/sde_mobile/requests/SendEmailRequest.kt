/*
 * Posts a DataSendEmail body to URL_SEND_EMAIL through ApiRequest.post and parses any reply items
 * as plain strings. Errors reach onError as in ApiRequest.
 */
package ci.smile.sde_mobile.requests

import android.content.Context

import ci.smile.sde_mobile.constants.UrlConstants
import ci.smile.sde_mobile.entities.requests.DataSendEmail
import ci.smile.sde_mobile.interfaces.RequestCallback

import com.android.volley.RequestQueue
import com.google.gson.reflect.TypeToken

class SendEmailRequest(request: RequestQueue, context: Context)
    : ApiRequest<String>(request, context, UrlConstants.URL_SEND_EMAIL, object : TypeToken<List<String>>() {}.type) {

    /**
     * The server's reply message reaches onSuccess: "OK" means sent.
     */
    fun sendEmail(data: DataSendEmail, callback: RequestCallback<String>) = post(data, callback)
}
