/*
 * Request body for SendEmailRequest; Gson serializes it as a datas array.
 */
package ci.smile.sde_mobile.entities.requests

import ci.smile.sde_mobile.entities.SendEmail

data class DataSendEmail(val datas: List<SendEmail>)
