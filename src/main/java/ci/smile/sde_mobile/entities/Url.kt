/*
 * Item type of UrlRequest's reply; each parsed entry holds one url.
 */
package ci.smile.sde_mobile.entities

data class Url(val url: String? = null)
