/*
 * Shows a list of sub-rubric items as expandable RecyclerView rows, each with a title, the joined
 * advice text and a share button. onCreateViewHolder inflates a row, and onBindViewHolder calls
 * bindItems, then copies the activity and the constructor's open id into companion fields and
 * expands the matching row. bindItems reads requestedOpenId before onBindViewHolder sets it for
 * that call, so onBindViewHolder repeats the expansion check against the constructor value. The
 * companion fields currentView and currentOpenId track the one expanded row, so a tap on another
 * row collapses it first. When an item has no share url, one is fetched over the network and later
 * read by the button's click listener.
 */
package ci.smile.sde_mobile.Adapters

import android.app.Activity
import android.graphics.Typeface
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import ci.smile.sde_mobile.R
import ci.smile.sde_mobile.entities.Share
import ci.smile.sde_mobile.entities.SousRubriqueBonReflexesDtoItem
import ci.smile.sde_mobile.entities.Url
import ci.smile.sde_mobile.entities.requests.DataShare
import ci.smile.sde_mobile.interfaces.RequestCallback
import ci.smile.sde_mobile.requests.UrlRequest
import ci.smile.sde_mobile.singleton.VolleySingleton
import ci.smile.sde_mobile.utils.Prefs
import ci.smile.sde_mobile.utils.isNetworkAvailable
import ci.smile.sde_mobile.views.FontAwesomeTextView
import ci.smile.sde_mobile.views.ShareDialog
import com.bluejamesbond.text.DocumentView
import com.google.gson.Gson
import com.orhanobut.logger.Logger

class ReflexeDetailAdapter(val reflexLists: List<SousRubriqueBonReflexesDtoItem>,
                           var activity:Activity,
                           var currentOpenID: Int? = null) : RecyclerView.Adapter<ReflexeDetailAdapter.ViewHolder>() {
    // Shared by all holders: the currently expanded row and the activity used by the share dialog
    companion object {
        /**
         * ViewHolder is a nested, not inner, class, so the state it shares with the adapter lives
         * here. requestedOpenId holds the id passed to the constructor; currentOpenId and currentView
         * follow the row expanded now.
         */
        var currentView: View? = null
        var requestedOpenId: Int? = null
        /**
         * Starts at 0 and is only overwritten when a row expands, so until then the click handler
         * compares ids against 0.
         */
        var currentOpenId: Int = 0
        /**
         * Refreshed from the adapter's activity on every bind and passed to ShareDialog when a
         * share button is tapped.
         */
        var mactivity:Activity? = null

    }
    /**
     * The row is bound first, and the shared fields are updated afterwards. The block below only
     * ever expands a row; collapsing the rows that don't match is left to bindItems.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItems(reflexLists[position])
        mactivity = activity
        requestedOpenId = currentOpenID

        val item = reflexLists[position]

        if(item.idSousRubrique==currentOpenID) {

            holder.itemView.findViewById<FontAwesomeTextView>(R.id.reflexe_detail_toggle_down).visibility = View.GONE
            holder.itemView.findViewById<FontAwesomeTextView>(R.id.reflexe_detail_toggle_up).visibility = View.VISIBLE

            holder.itemView.findViewById<LinearLayout>(R.id.reflex_detail_ll)?.visibility=View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.reflexe_detail_titre).setTypeface(null, Typeface.BOLD)

            currentView = holder.itemView
            currentOpenId = item.idSousRubrique!!

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the returned view itself.
        val v = LayoutInflater.from(parent?.context).inflate(R.layout.bon_reflex_model, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return reflexLists.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Rebinds every widget of a possibly recycled row: title, advice text, share url and
         * button, expanded or collapsed state, and the header's toggle listener.
         */
        fun bindItems(reflexItem: SousRubriqueBonReflexesDtoItem) {

            val textViewName = itemView.findViewById<TextView>(R.id.reflexe_detail_titre)
            textViewName.text = reflexItem.sousRubrique

            val reflexesDetail = reflexItem.conseil
            // The advice entries are concatenated with a break after each, so "A" and "B" give
            // "A<br>B<br>". A null or empty advice list leaves an empty string.
            var str = ""

            reflexesDetail?.forEach {
                str += "${it?.conseil}<br>"
            }

            val text = itemView.findViewById<DocumentView>(R.id.reflex_detail_content)
            text.setText(Html.fromHtml("<div style=\"text-align:justify\">$str</div>"))

            var slide_up = AnimationUtils.loadAnimation(itemView.context, R.anim.slide_up)
            var slide_down = AnimationUtils.loadAnimation(itemView.context, R.anim.slide_down)

            // This is a var captured by both the request callback and the click listener, so a url
            // that arrives after binding is still seen when the button is tapped.
            var url = reflexItem.urlShare

            val context = (itemView.context).applicationContext

            // The application context is used for the request queue, while UrlRequest gets the
            // row's context.
            val requestsSingleton = VolleySingleton.getInstance(context!!)
            val urlRequest = UrlRequest(requestsSingleton.requestQueue!!, itemView.context
                       )

            // A url is requested only when the network is up and the item has none. Otherwise url
            // keeps its value, and if that is null the button does nothing.
            if(itemView.context!=null && itemView.context.isNetworkAvailable()){
                if(url==null || url==""){
                    // The share entry is keyed by the id of the first advice entry only.
                    val shareList = mutableListOf<Share>(Share("Bon Reflexe",reflexesDetail?.getOrNull(0)?.idConseil.toString()))
                    urlRequest.get(DataShare(shareList),object:RequestCallback<Url>{
                        override fun onSuccess(message: String, item: Url?, items: List<Url>?, count: Int) {
                            Logger.json(Gson().toJson(items))
                            // Only the first returned Url is used; a null or empty list leaves url
                            // unchanged.
                            if (items != null && items.isNotEmpty()) {
                                url = (items[0].url).toString()
                                Logger.d("URLID "+url)
                                Prefs.saveData("reflexeUrlId", reflexesDetail?.getOrNull(0)?.idConseil.toString())
                            }
                        }

                        override fun onError(message: String) {
                            // On failure the url is set to empty, so the share button stays
                            // inactive for this row.
                            url = ""
                        }

                    })
                }
            }

            val shareButton = itemView.findViewById<Button>(R.id.btreflexe_detail_button);

            if(shareButton!=null ){

                shareButton.setOnClickListener(object:View.OnClickListener{
                    override fun onClick(v: View?) {
                        // The dialog opens only once a url is known.
                        if(!url.isNullOrEmpty()){
                            // The dialog gets the url, a subject line built from the sub-rubric
                            // title, and the activity saved in the companion.
                            val shareDialog = ShareDialog(itemView.context, url
                                , "Bon Réflexe SDE: ${reflexItem.sousRubrique}"
                                , mactivity
                            )
                            shareDialog.setTitle("Choisir l'application avec laquelle partager");
                            shareDialog.show();
                        }
                    }

                })

            }

            // A row bound with the requested open id is shown expanded, with the slide-down
            // animation; any other is shown collapsed, as a recycled view may come expanded.
            if(reflexItem.idSousRubrique==requestedOpenId){

                itemView.findViewById<FontAwesomeTextView>(R.id.reflexe_detail_toggle_down).visibility=View.GONE
                itemView.findViewById<FontAwesomeTextView>(R.id.reflexe_detail_toggle_up).visibility=View.VISIBLE

                itemView.findViewById<LinearLayout>(R.id.reflex_detail_ll)?.visibility=View.VISIBLE

                // The slide-down animation also plays whenever a requested row is rebound, for
                // example when it scrolls back into view.
                itemView.findViewById<LinearLayout>(R.id.reflex_detail_ll)?.startAnimation(slide_down)

                textViewName.setTypeface(null, Typeface.BOLD)

                currentView = itemView
                currentOpenId = reflexItem.idSousRubrique!!

            }else{
                itemView.findViewById<FontAwesomeTextView>(R.id.reflexe_detail_toggle_down).visibility=View.VISIBLE
                itemView.findViewById<FontAwesomeTextView>(R.id.reflexe_detail_toggle_up).visibility=View.GONE
                itemView.findViewById<LinearLayout>(R.id.reflex_detail_ll)?.visibility=View.GONE
                textViewName.setTypeface(null, Typeface.NORMAL)
            }

            // A tap on the header toggles the row. A visible down-arrow means the row is
            // collapsed, so the tap expands it; otherwise the tap collapses it.
            val list = itemView.findViewById<LinearLayout>(R.id.ll_reflexe_detail_element)

            list.setOnClickListener(object:View.OnClickListener{
                override fun onClick(v: View?) {


                    if(itemView.findViewById<FontAwesomeTextView>(R.id.reflexe_detail_toggle_down).visibility == View.VISIBLE){
                        if(currentView!=null){
                            // The previous row is collapsed only when it is a different view with
                            // a different id, so tapping the open row's own view never reaches
                            // this branch.
                            if(currentView!=itemView && (currentOpenId!=reflexItem.idSousRubrique)){

                                if(currentView!=null){
                                  // The old view is collapsed only if it still shows as open
                                  // (down-arrow gone). Since it may have been recycled and rebound
                                  // collapsed since, this avoids replaying slide_up on a row that
                                  // is already closed.
                                  if(currentView?.findViewById<FontAwesomeTextView>(R.id.reflexe_detail_toggle_down)!=null &&
                                      (currentView?.findViewById<FontAwesomeTextView>(R.id.reflexe_detail_toggle_down)?.visibility!! == View.GONE)){


                                      currentView?.findViewById<TextView>(R.id.reflexe_detail_titre)!!.setTypeface(null, Typeface.NORMAL)
                                      currentView?.findViewById<FontAwesomeTextView>(R.id.reflexe_detail_toggle_down)?.visibility=View.VISIBLE
                                      currentView?.findViewById<FontAwesomeTextView>(R.id.reflexe_detail_toggle_up)?.visibility=View.GONE

                                      currentView?.findViewById<LinearLayout>(R.id.reflex_detail_ll)?.visibility=View.GONE
                                      currentView?.findViewById<LinearLayout>(R.id.reflex_detail_ll)?.startAnimation(slide_up)

                                  }
                                }

                            }
                        }

                        // This row is then expanded and recorded as the current one, replacing the
                        // previous currentView and currentOpenId.
                        itemView.findViewById<FontAwesomeTextView>(R.id.reflexe_detail_toggle_down).visibility=View.GONE
                        itemView.findViewById<FontAwesomeTextView>(R.id.reflexe_detail_toggle_up).visibility=View.VISIBLE
                        itemView.findViewById<LinearLayout>(R.id.reflex_detail_ll)?.visibility=View.VISIBLE

                        itemView.findViewById<LinearLayout>(R.id.reflex_detail_ll)?.startAnimation(slide_down)
                        itemView.findViewById<TextView>(R.id.reflexe_detail_titre).setTypeface(null, Typeface.BOLD)

                        currentView = itemView
                        currentOpenId = reflexItem.idSousRubrique!!

                    }else{

                        // The collapse branch does not clear currentView or currentOpenId, so they
                        // still name this row after it closes.
                        itemView.findViewById<TextView>(R.id.reflexe_detail_titre).setTypeface(null, Typeface.NORMAL)

                        itemView.findViewById<FontAwesomeTextView>(R.id.reflexe_detail_toggle_down).visibility=View.VISIBLE
                        itemView.findViewById<FontAwesomeTextView>(R.id.reflexe_detail_toggle_up).visibility=View.GONE
                        itemView.findViewById<LinearLayout>(R.id.reflex_detail_ll)?.startAnimation(slide_up)

                        // Hide the content once the slide-up animation has run
                        Handler().postDelayed(object : Runnable {
                            override fun run() {

                                // The layout stays VISIBLE for the 210 ms delay so that slide_up
                                // can play. Hiding it immediately would make the row vanish
                                // without the animation. Clearing the animation afterwards keeps
                                // it from being reapplied when the view is shown again.
                                itemView.findViewById<LinearLayout>(R.id.reflex_detail_ll)?.visibility=View.GONE
                                itemView.findViewById<LinearLayout>(R.id.reflex_detail_ll)?.clearAnimation()
                            }
                        }, 210)

                    }
                }
            })

        }
    }

}
