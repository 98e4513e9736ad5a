/*
 * Small UI and text helpers: dialog and toast builders, validation of email lists, and distance
 * computing and formatting.
 */
package ci.smile.sde_mobile.utils

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.location.Location
import android.util.Patterns
import android.view.Gravity
import android.widget.Toast

import com.google.android.gms.maps.model.LatLng

import java.util.Locale

object Util {

    /**
     * Back presses and outside taps cannot cancel it, so the caller must dismiss it; it is
     * returned unshown.
     */
    fun WaitDialog(context: Context, message: String): ProgressDialog =
        ProgressDialog(context).apply {
            setMessage(message)
            setCancelable(false)
        }

    /**
     * It is also returned unshown, and OK, having a null listener, just closes it.
     */
    fun AlertDialog(context: Context, message: String, title: String): android.app.AlertDialog =
        android.app.AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton("OK", null)
            .create()

    fun showToatFromCenter(activity: Activity, text: String) {
        val toast = Toast.makeText(activity, text, Toast.LENGTH_LONG)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }

    /**
     * One address, or several separated by "-" or ";", each of them valid.
     */
    fun isEmailValid(email: String): Boolean {
        val emails = email.split(Regex("[-;]")).map { it.trim() }.filter { it.isNotEmpty() }
        return emails.isNotEmpty() && emails.all { Patterns.EMAIL_ADDRESS.matcher(it).matches() }
    }

    /**
     * In metres.
     */
    fun getDistance(from: LatLng, to: LatLng): Float {
        val distance = FloatArray(1)
        // The platform writes the distance into the first slot of the array.
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, distance)
        return distance[0]
    }

    /**
     * The text of a distance for display: an integer stays as it is, a decimal keeps one digit, as in "2,5".
     */
    fun distanceBetween(distance: String): String {
        val value = distance.toDoubleOrNull() ?: return distance
        // Example: "3.0" gives "3" and "2.56" gives "2,6" with the French comma; non-numeric text
        // is returned unchanged.
        return if (value % 1 == 0.0) value.toLong().toString() else String.format(Locale.FRENCH, "%.1f", value)
    }
}
