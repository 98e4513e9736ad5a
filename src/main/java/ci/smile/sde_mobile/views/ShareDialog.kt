/*
 * Builds a chooser inside a dialog. It queries the apps that handle a text/plain send, lists their
 * labels, and on a tap starts the picked app explicitly with the same subject and text.
 */
package ci.smile.sde_mobile.views

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.widget.ArrayAdapter
import android.widget.ListView

/**
 * Lists the apps that take a shared text and starts the one picked with the url.
 */
class ShareDialog(context: Context, url: String?, subject: String, activity: Activity?) : Dialog(context) {

    init {
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, url)
        val apps = context.packageManager.queryIntentActivities(intent, 0)
        val list = ListView(context)
        list.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, apps.map { it.loadLabel(context.packageManager) })
        list.setOnItemClickListener { _, _, position, _ ->
            val app = apps[position].activityInfo
            // A copy of the send intent aimed at the picked activity; with a null activity nothing
            // starts, but the dialog still closes.
            activity?.startActivity(Intent(intent).setClassName(app.packageName, app.name))
            dismiss()
        }
        setContentView(list)
    }
}
