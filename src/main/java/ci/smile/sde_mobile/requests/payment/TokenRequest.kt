/*
 * Obtains a bearer token for the payment API by POSTing fixed credentials to URL_PAYMENT_TOKEN and
 * parsing the whole reply as DataTokenResponse.
 */
package ci.smile.sde_mobile.requests.payment

import android.content.Context

import ci.smile.sde_mobile.constants.UrlConstants
import ci.smile.sde_mobile.entities.requests.paiement.DataTokenResponse
import ci.smile.sde_mobile.interfaces.RequestCallback
import ci.smile.sde_mobile.requests.send

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.google.gson.Gson

import org.json.JSONObject

class TokenRequest(val queue: RequestQueue, val context: Context) {

    fun getToken(callback: RequestCallback<DataTokenResponse>) {
        val credentials = JSONObject().put("username", USERNAME).put("password", PASSWORD)
        queue.send(JsonObjectRequest(Request.Method.POST, UrlConstants.URL_PAYMENT_TOKEN, credentials,
            Response.Listener { response ->
                val token = Gson().fromJson(response.toString(), DataTokenResponse::class.java)
                // A one-item list and a count of 1 keep the RequestCallback shape; a reply without
                // a token gives a null token field.
                callback.onSuccess("", token, mutableListOf(token), 1)
            },
            Response.ErrorListener { error -> callback.onError(error.toString()) }))
    }

    companion object {
        const val USERNAME = "sde_mobile"
        const val PASSWORD = "sde_mobile"
    }
}
