/*
 * Request body for UrlRequest; Gson serializes it as a datas array.
 */
package ci.smile.sde_mobile.entities.requests

import ci.smile.sde_mobile.entities.Share

data class DataShare(val datas: List<Share>)
