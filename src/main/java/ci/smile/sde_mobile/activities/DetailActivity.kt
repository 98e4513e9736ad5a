/*
 * Hosts one detail fragment, chosen once from the launch extras, and keeps a flag in step with map
 * bus messages. startActivity packs the title and tag, and onCreate reads them back to set the
 * title and pick the fragment. The map fragment posts MAPVIEW and MAPVIEWEND; onMessageEvent
 * stores that in mapShown and rebuilds the menu, and the search item then posts SearchTrigger back
 * on the bus. The bus registration lasts from onCreate to onDestroy.
 */
package ci.smile.sde_mobile.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuItem

import ci.smile.sde_mobile.R
import ci.smile.sde_mobile.bus.SendClickEvent
import ci.smile.sde_mobile.fragments.detail.AgenceMapFragment
import ci.smile.sde_mobile.fragments.detail.BonReflexeFragment
import ci.smile.sde_mobile.fragments.detail.FactureListeFragment
import ci.smile.sde_mobile.fragments.detail.PaiementFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Shows the fragment named by its tag under the given title. While the map is shown, its toolbar has a search action.
 */
class DetailActivity : AppCompatActivity() {

    /**
     * Read by onCreateOptionsMenu; it starts false, so the search item appears only after MAPVIEW
     * arrives.
     */
    private var mapShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        title = intent.getStringExtra(EXTRA_TITLE)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        EventBus.getDefault().register(this)
        // Only on first creation: after recreation the fragment manager restores the fragment, and
        // another replace would discard it for a fresh instance.
        if (savedInstanceState == null) {
            val fragment = when (intent.getStringExtra(EXTRA_TAG)) {
                AgenceMapFragment.TAG -> AgenceMapFragment.newInstance(title.toString())
                FactureListeFragment.TAG -> FactureListeFragment()
                BonReflexeFragment.TAG -> BonReflexeFragment()
                else -> PaiementFragment.newInstance(title.toString())
            }
            supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe
    fun onMessageEvent(event: SendClickEvent) {
        when (event.message) {
            "MAPVIEW" -> mapShown = true
            "MAPVIEWEND" -> mapShown = false
            else -> return
        }
        // Only the two map messages reach here; the menu is rebuilt so that onCreateOptionsMenu
        // sees the new flag.
        invalidateOptionsMenu()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (mapShown) menu.add(Menu.NONE, SEARCH, Menu.NONE, "Rechercher").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            SEARCH -> EventBus.getDefault().post(SendClickEvent("SearchTrigger"))
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    companion object {
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_TAG = "tag"
        private const val SEARCH = 1

        fun startActivity(context: Context, title: String, tag: String?) {
            context.startActivity(Intent(context, DetailActivity::class.java)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_TAG, tag))
        }
    }
}
