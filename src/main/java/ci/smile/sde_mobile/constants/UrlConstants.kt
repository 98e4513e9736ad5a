/*
 * Holds endpoint URLs for three backends. The main and payment API roots are read from system
 * properties once, when the object initializes, and the wallet API is fixed. Most main-API entries
 * append a path to URL_ROOT, but URL_INCIDENT is an absolute address.
 */
package ci.smile.sde_mobile.constants

object UrlConstants {

    // Both API roots can be set by the system properties sde.api.root and sde.payment.root.
    private val URL_ROOT: String = System.getProperty("sde.api.root",
            "https://mobile-api.example:8080/SDE-Mobile/sde_mobile/API_KEY_PLACEHOLDER/API_SECRET_PLACEHOLDER/")

    /**
     * start Mobile SDE Api
     */
    val URL_RELATION_CLIENT_GET = "${URL_ROOT}relationClient/getByCriteria"
    val URL_SERVICE_GET = "${URL_ROOT}services/getByCriteria"
    val URL_DETAIL_SERVICE_GET = "${URL_ROOT}detailService/getByCriteria"
    val URL_INFO_RESEAU = "${URL_ROOT}infoReseau/getByCriteria"
    val URL_RUBRIQUE_BON_REFLEXE = "${URL_ROOT}bonReflexe/getByCriteriaRubrique"
    val URL_BON_REFLEXE = "${URL_ROOT}bonReflexe/getByCriteriaBonReflexe"
    val URL_AGENCE = "${URL_ROOT}agence/getByCriteria"
    val URL_FLASH_INFO = "${URL_ROOT}flashInfo/getByCriteria"
    val URL_QUIZ = "${URL_ROOT}quiz/getByCriteria"
    val URL_CATEGORIE_BON_REFLEXE = "${URL_ROOT}bonReflexe/getByCriteriaCategorieRubrique"
    val URL_SEND_PROPOSITION_BON_REFLEXE = "${URL_ROOT}bonReflexe/proposer"
    val URL_INCIDENT = "https://mobile-api.example/api/incidents"
    val URL_SEND_EMAIL = "${URL_ROOT}parametre/sendEmail"
    val URL_SHARE = "${URL_ROOT}share/encoder"
    val URL_PARAMETER = "${URL_ROOT}parametre/getByCriteria"
    /**
     * end Mobile SDE Api
     */


    /**
     * start Payment API
     */
    val URL_PAYMENT_ROOT = System.getProperty("sde.payment.root", "http://203.0.113.10/user1/ApiSde/web/")
    /**
     * Like URL_ROOT, the payment root must end with a slash, because paths are appended directly.
     */
    val URL_PAYMENT_TOKEN = "${URL_PAYMENT_ROOT}login_check"
    val URL_PAYMENT_IMPAYER = "${URL_PAYMENT_ROOT}api/table_impayes"
    /**
     * These are query-string prefixes: callers append the reference value directly, and nothing
     * here encodes it.
     */
    val URL_IMPAY_BY_REF_CLIENT = "${URL_PAYMENT_ROOT}api/table_impayes?refClient="
    val URL_IMPAY_BY_REF_FACT = "${URL_PAYMENT_ROOT}api/table_impayes?refFacture="
    /**
     * end Payment API
     */


    /**
     * start Oolu API
     */
    val URL_OOLU_ROOT = "https://wpay.wizall.com/api/"

    /**
     * The token endpoint sits outside URL_OOLU_ROOT, so it is written in full.
     */
    val URL_TOKEN_LOGIN = "https://wpay.wizall.com/o/token/"
    /**
     * The root already ends in api/, so this resolves to a path ending in api/api/balance/.
     */
    val URL_BALANCE = "${URL_OOLU_ROOT}api/balance/"
    val URL_TRANSAC_HISTORY = "${URL_OOLU_ROOT}distri/historique/"
    val URL_INIT_PAY = "${URL_OOLU_ROOT}merchant/cashout/"
    val URL_CONFIRM_PAY = "${URL_OOLU_ROOT}merchant/cashout/confirm/"
    /**
     * end Oolu API
     */

}
