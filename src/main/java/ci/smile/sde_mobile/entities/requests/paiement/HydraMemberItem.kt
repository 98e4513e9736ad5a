package ci.smile.sde_mobile.entities.requests.paiement

/**
 * An unpaid invoice of the payment API's `hydra:member` list.
 */
data class HydraMemberItem(val refFacture: String? = null, val refClient: String? = null, val montant: Long? = null)
