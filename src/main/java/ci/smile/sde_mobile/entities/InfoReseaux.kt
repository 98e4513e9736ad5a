/*
 * Network info item as Gson parses it; its message is rendered as HTML.
 */
package ci.smile.sde_mobile.entities

data class InfoReseaux(
    val idInfoReseaux: Int? = null,
    val titre: String? = null,
    val dateCreationCommunique: String? = null,
    val message: String? = null,
    val urlShare: String? = null
)
