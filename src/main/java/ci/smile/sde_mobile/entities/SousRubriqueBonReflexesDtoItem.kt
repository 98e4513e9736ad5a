/*
 * Advice subsection as Gson parses it for BonReflexeFragment; the conseil list and its entries may
 * be null.
 */
package ci.smile.sde_mobile.entities

data class SousRubriqueBonReflexesDtoItem(
    val idSousRubrique: Int? = null,
    val sousRubrique: String? = null,
    val conseil: List<ConseilItem?>? = null,
    val urlShare: String? = null
)

data class ConseilItem(val idConseil: Int? = null, val conseil: String? = null)
