/*
 * Payment token reply, which TokenRequest parses from the top-level reply object.
 */
package ci.smile.sde_mobile.entities.requests.paiement

data class DataTokenResponse(val token: String? = null)
