/*
 * Shared values: database name and version, request timeout, empty-field text and language codes.
 */
package ci.smile.sde_mobile.constants

object AppConstants {

    val DATABASE_NAME = "SDE_DB"

    val DATABASE_VERSION: Long = 1

    val REQUEST_TIMEOUT: Int = 20000

    val NUll_STRING = "champ vide"

    val LANGUAGE_FRENCH_CODE = "fr"
    val LANGUAGE_ENGLISH_CODE = "en"
}
