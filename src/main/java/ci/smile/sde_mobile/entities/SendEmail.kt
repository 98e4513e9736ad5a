/*
 * One email entry, sent inside DataSendEmail's datas list.
 */
package ci.smile.sde_mobile.entities

data class SendEmail(
    val nom: String? = null,
    val sujet: String? = null,
    val msg: String? = null,
    val email: String? = null,
    val filePath: String? = null
)
