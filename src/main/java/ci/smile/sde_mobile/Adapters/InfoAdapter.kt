/*
 * Shows network information items as cards in a RecyclerView. Each card has a title, a date
 * reformatted in French, a message that can be collapsed, a share button and, in some layouts, a
 * click-to-select highlight. The adapter inflates each row and passes its item to
 * ViewHolder.bindItems. That method fills the texts, requests a share url over the network when
 * the item has none, and wires every click listener. Each bind copies the listener and activity
 * into companion fields, because the nested ViewHolder holds no reference to the adapter. Those
 * fields and listView are shared by all adapter instances.
 */
package ci.smile.sde_mobile.Adapters

import android.app.Activity
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import ci.smile.sde_mobile.R
import ci.smile.sde_mobile.entities.InfoReseaux
import ci.smile.sde_mobile.entities.Share
import ci.smile.sde_mobile.entities.Url
import ci.smile.sde_mobile.entities.requests.DataShare
import ci.smile.sde_mobile.interfaces.OnAdapterListener
import ci.smile.sde_mobile.interfaces.RequestCallback
import ci.smile.sde_mobile.requests.UrlRequest
import ci.smile.sde_mobile.singleton.VolleySingleton
import ci.smile.sde_mobile.utils.isNetworkAvailable
import ci.smile.sde_mobile.views.FontAwesomeTextView
import ci.smile.sde_mobile.views.ShareDialog

import com.bluejamesbond.text.DocumentView
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import java.text.SimpleDateFormat
import java.util.Locale

class InfoAdapter(val infoReseauxList: List<InfoReseaux>, val listener: OnAdapterListener<InfoReseaux>, val activity: Activity)
    : RecyclerView.Adapter<InfoAdapter.ViewHolder>() {

    companion object {
        /**
         * Every onBindViewHolder overwrites this field. Row clicks read it at click time, so when
         * two adapters are alive, the one bound last receives clicks from both.
         */
        var mlistener: OnAdapterListener<InfoReseaux>? = null
        var mactivity: Activity? = null
        var rowIndex = -1
        // item views whose background is reset when another item is selected
        val listView = mutableListOf<View>()
    }

    init {
        // the rows of an earlier list are gone from the screen
        listView.clear()
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent?.context).inflate(R.layout.info_model, parent, false)
        return ViewHolder(v)
    }

    override fun getItemId(position: Int): Long {
        // The !! throws NullPointerException for an item whose idInfoReseaux is null.
        return infoReseauxList[position].idInfoReseaux!!.toLong()
    }

    override fun getItemCount(): Int {
        return infoReseauxList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.bindItems(infoReseauxList[position])
        // Stored after bindItems returns. bindItems reads these fields only inside click handlers,
        // so they are set before any click can use them.
        mlistener = listener
        mactivity = activity
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindItems(infoReseauxItem: InfoReseaux) {
            val spf = SimpleDateFormat("dd/MM/yyy HH:mm", Locale.FRENCH)
            val newDateFormat = SimpleDateFormat("EEEE, dd MMMM yyyy HH:mm",Locale.FRENCH)
            // parse throws ParseException for text that does not match dd/MM/yyy HH:mm, which
            // fails the whole bind. The output format writes the weekday and month names in
            // French.
            val date = spf.parse(infoReseauxItem.dateCreationCommunique)
            val newDate = newDateFormat.format(date)
            itemView.findViewById<TextView>(R.id.info_title).text = infoReseauxItem.titre?.toUpperCase()
            // An empty string means no url is known. Both the request callback and the share click
            // listener capture this variable, so a url that arrives after binding is what the
            // share button later uses.
            var urlToShare:String? = ""
            if (infoReseauxItem.urlShare != null){
                urlToShare = infoReseauxItem.urlShare
            }
            itemView.findViewById<TextView>(R.id.info_date).text = newDate
            // Text over 100 characters, with HTML stripped, shows its first 70 characters plus
            // "..." and the show button. Shorter text is shown in full and the button is hidden.
            // A recycled card may come expanded, so the hide button starts hidden.
            itemView.findViewById<TextView?>(R.id.tvInfoHide)?.visibility = View.GONE
            if (Html.fromHtml(infoReseauxItem.message).length > 100)
            {
                itemView.findViewById<TextView?>(R.id.tvInfoShow)?.visibility = View.VISIBLE
                // toString drops the spans that Html.fromHtml produced, so the shortened text is
                // plain while the full text keeps its formatting.
                itemView.findViewById<DocumentView>(R.id.info_content).text =
                        Html.fromHtml("<div style=\"text-align:justify\">${infoReseauxItem.message}</div>").subSequence(0, 70).toString() + "..."
            }
            else {
                itemView.findViewById<DocumentView>(R.id.info_content).text =
                        Html.fromHtml("<div style=\"text-align:justify\">${infoReseauxItem.message}</div>")
                val btnShow: TextView? = itemView.findViewById(R.id.tvInfoShow)
                btnShow?.visibility = View.GONE
            }

            // A new request object is built on every bind, even when the item already has a url.
            // The !! calls throw if the application context or the shared request queue is null.
            var urlRequest:UrlRequest? = UrlRequest(VolleySingleton.getInstance(itemView.context.applicationContext!!).requestQueue!!, itemView.context!!)

            // fetch the share url when none is known yet
            if(itemView.context != null){
                // A request goes out only while online and only when no share url came with the
                // item. Example: an item whose urlShare is null leaves urlToShare as "", so one
                // Share("Info Reseau", id) is requested. Each bind has its own urlToShare, so a
                // late answer for an earlier item does not reach a recycled holder's new listener.
                if(isNetworkAvailable(itemView.context)
                        && ((urlToShare == "") || (urlRequest == null) )){
                    val shareList = DataShare(mutableListOf(Share("Info Reseau",infoReseauxItem.idInfoReseaux.toString())))
                    urlRequest?.get(shareList, object: RequestCallback<Url> {

                        override fun onSuccess(message:String,item:Url?,items: List<Url>?, count:Int) {
                            Logger.json(Gson().toJson(items))
                            // Only the first url of the response is kept. A null or empty list
                            // leaves urlToShare unchanged, and sharing still shows the toast.
                            if(items != null){
                                if(items.isNotEmpty()){
                                    urlToShare = items[0].url.toString()
                                }
                            }
                        }

                        override fun onError(message:String) {
                            // Resetting to "" makes the share button report that the url is
                            // unavailable.
                            urlToShare = ""
                        }

                    })
                }
            }

            val btnShow: TextView? = itemView.findViewById(R.id.tvInfoShow)
            // Expanding shows the full formatted message and swaps the show button for the hide
            // button.
            btnShow?.setOnClickListener(object: View.OnClickListener {
                override fun onClick(view: View) {
                    view.visibility = View.GONE
                    itemView.findViewById<DocumentView>(R.id.info_content).text =
                            Html.fromHtml("<div style=\"text-align:justify\">${infoReseauxItem.message}</div>")
                    val btnHide: TextView = itemView.findViewById(R.id.tvInfoHide)
                    btnHide.visibility = View.VISIBLE
                }
            })

            val btnHide: TextView? = itemView.findViewById(R.id.tvInfoHide)
            btnHide?.setOnClickListener(object: View.OnClickListener {
                override fun onClick(view: View) {
                    view.visibility = View.GONE
                    val btnShow: TextView = itemView.findViewById(R.id.tvInfoShow)
                    btnShow.visibility = View.VISIBLE
                    // Same threshold as the bind, so collapsing restores the 70-character preview
                    // only for text that had one.
                    if (Html.fromHtml(infoReseauxItem.message).length > 100)
                    {
                        itemView.findViewById<DocumentView>(R.id.info_content).text =
                                Html.fromHtml("<div style=\"text-align:justify\">${infoReseauxItem.message}</div>").subSequence(0, 70).toString() + "..."
                    }
                }
            })

            val ivShare:FontAwesomeTextView? = itemView.findViewById(R.id.ivShare)
            ivShare?.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    // The check runs at click time, so the share button works once the request has
                    // answered. ShareDialog gets the activity stored by the most recent bind.
                    if((urlToShare == "") || (urlRequest == null) ) {
                        Toast.makeText(itemView.context, "Url de partage indisponible pour le moment!", Toast.LENGTH_SHORT).show()
                    }
                    else {
                        ShareDialog(itemView.context,urlToShare,"Info Réseau SDE : Information", mactivity).show()
                    }
                }
            })

            // Only layouts without a show button act as selectable rows. Each bound view joins
            // listView once so a click can clear every other highlight.
            if (btnShow == null) {

                if (itemView !in listView) listView.add(itemView)

                // A click paints every tracked row white and this row grey. It then sends the
                // listener a new InfoReseaux built only from the title, the French-formatted date
                // and the message.
                itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {

                        for(item in listView){
                            item.setBackgroundColor(Color.parseColor("#ffffff"))
                        }
                        v.setBackgroundColor(Color.parseColor("#eeeeee"))
                        val item = InfoReseaux(titre = infoReseauxItem.titre, dateCreationCommunique = newDate, message = infoReseauxItem.message)
                        mlistener?.onItemClick(item)
                    }
                })
            }
        }
    }
}
