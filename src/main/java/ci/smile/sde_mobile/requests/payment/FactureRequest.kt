/*
 * Sends authenticated GETs to the unpaid-invoice endpoints and reports the parsed hydra:member
 * entries. The caller passes a bearer token and a reference. The two subclasses differ only in the
 * base url: one looks up by client reference, the other by invoice reference.
 */
package ci.smile.sde_mobile.requests.payment

import android.content.Context
import android.net.Uri

import ci.smile.sde_mobile.constants.UrlConstants
import ci.smile.sde_mobile.entities.requests.paiement.HydraMemberItem
import ci.smile.sde_mobile.interfaces.RequestCallback
import ci.smile.sde_mobile.requests.send

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.json.JSONObject

/**
 * Looks up the unpaid invoices of the payment API at url + ref, with the token. No invoice found is an error.
 */
open class FactureRequest(val queue: RequestQueue, val context: Context, private val url: String) {

    fun getfacture(token: String, ref: String, listener: RequestCallback<HydraMemberItem>) {
        // The reference is URI-encoded before it is appended, so ref "A 1/2" becomes "A%201%2F2";
        // the GET has no body.
        queue.send(object : JsonObjectRequest(Request.Method.GET, url + Uri.encode(ref), null as JSONObject?,
            Response.Listener { response ->
                val items: MutableList<HydraMemberItem> = Gson().fromJson(response.optJSONArray("hydra:member")?.toString() ?: "[]",
                    object : TypeToken<MutableList<HydraMemberItem>>() {}.type)
                if (items.isEmpty()) listener.onError("Aucune facture pour $ref")
                else listener.onSuccess("", items[0], items, items.size)
            },
            Response.ErrorListener { error -> listener.onError(error.toString()) }) {

            // Headers are built for each request, so each call carries the token it was given.
            override fun getHeaders(): MutableMap<String, String> = mutableMapOf("Authorization" to "Bearer $token")
        })
    }
}

class FactByRefClientRequest(queue: RequestQueue, context: Context)
    : FactureRequest(queue, context, UrlConstants.URL_IMPAY_BY_REF_CLIENT)

class FactByRefFactureRequest(queue: RequestQueue, context: Context)
    : FactureRequest(queue, context, UrlConstants.URL_IMPAY_BY_REF_FACT)
