/*
 * Stores values as Gson JSON strings in private SharedPreferences. saveData and getData pair by
 * key, and the Type the reader passes must match what was saved.
 */
package ci.smile.sde_mobile.utils

import android.content.Context
import android.content.SharedPreferences

import ci.smile.sde_mobile.constants.PrefConstants

import com.google.gson.Gson

import java.lang.reflect.Type

/**
 * Values kept as JSON in the app's SharedPreferences; init runs once, from the Application.
 */
object Prefs {

    /**
     * Any saveData or getData before init throws, because this property is still unset.
     */
    private lateinit var preferences: SharedPreferences

    fun init(context: Context) {
        preferences = context.getSharedPreferences(PrefConstants.PREFS_NAME, Context.MODE_PRIVATE)
    }

    fun saveData(key: String, value: Any?) {
        // apply writes in the background; a null value is stored as the JSON text null and reads
        // back as null.
        preferences.edit().putString(key, Gson().toJson(value)).apply()
    }

    fun <T> getData(key: String, type: Type): T? =
        preferences.getString(key, null)?.let { Gson().fromJson<T>(it, type) }
}
