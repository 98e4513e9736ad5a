/*
 * Preference file name and keys, each prefixed with the same package string so that they stay
 * distinct.
 */
package ci.smile.sde_mobile.constants

object PrefConstants {

    private val PREFS_PACKAGE = "ci.smile.sde_mobile.preferences"
    val PREFS_NAME = "$PREFS_PACKAGE.PREFS_NAME"
    val PREFS_KEY = "$PREFS_PACKAGE.PREFS_KEY"
    val PREFS_DEFAULT_LANGUAGE = "$PREFS_PACKAGE.PREFS_DEFAULT_LANGUAGE"

}
