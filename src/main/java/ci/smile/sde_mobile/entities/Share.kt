package ci.smile.sde_mobile.entities

/**
 * One share lookup entry, posted inside DataShare by UrlRequest.
 */
data class Share(val type: String? = null, val id: String? = null)
