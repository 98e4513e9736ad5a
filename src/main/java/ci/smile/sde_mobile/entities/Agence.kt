/*
 * Agency record as Gson parses it; every field can be null, including the coordinates.
 */
package ci.smile.sde_mobile.entities

data class Agence(
    val id: Int? = null,
    val libelle: String? = null,
    val contact: String? = null,
    val adresse: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null
)
