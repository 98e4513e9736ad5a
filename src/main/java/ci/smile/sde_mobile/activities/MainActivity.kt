/*
 * Hosts the main fragments in R.id.container and routes the options menu: entries 0 and 1 swap
 * fragments here, and entries 2 to 4 open DetailActivity with a fragment tag. Each onCreate also
 * requests the agency list and stores it in Prefs, so the map screens read it later without a
 * network call of their own. A failed request is only logged.
 */
package ci.smile.sde_mobile.activities

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuItem

import ci.smile.sde_mobile.R
import ci.smile.sde_mobile.constants.UrlConstants
import ci.smile.sde_mobile.entities.Agence
import ci.smile.sde_mobile.fragments.detail.AgenceMapFragment
import ci.smile.sde_mobile.fragments.detail.BonReflexeFragment
import ci.smile.sde_mobile.fragments.detail.PaiementFragment
import ci.smile.sde_mobile.fragments.main.InfoReseauFragment
import ci.smile.sde_mobile.fragments.main.RecommanderFragment
import ci.smile.sde_mobile.interfaces.RequestCallback
import ci.smile.sde_mobile.requests.ApiRequest
import ci.smile.sde_mobile.singleton.VolleySingleton
import ci.smile.sde_mobile.utils.Prefs

import com.google.gson.reflect.TypeToken
import com.orhanobut.logger.Logger

/**
 * The main screen: the fragments of fragments/main, and the menu that opens every other screen.
 */
class MainActivity : AppCompatActivity() {

    /**
     * A title's position here is both its menu item id and its order. onOptionsItemSelected maps
     * ids 0 to 4 back to titles and screens, so a reorder must change both places.
     */
    private val menuTitles = listOf(InfoReseauFragment.TITLE, RecommanderFragment.TITLE, AgenceMapFragment.TITLE,
        PaiementFragment.TITLE, BonReflexeFragment.TITLE)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Skipped on recreation, where the fragment manager restores the shown fragment; the
        // agency request below still runs each time.
        if (savedInstanceState == null) show(InfoReseauFragment(), InfoReseauFragment.TITLE)
        loadAgences()
    }

    /**
     * AgenceMapFragment and MapSearchDialog read the agencies saved here under "AllAgence".
     */
    private fun loadAgences() {
        ApiRequest<Agence>(VolleySingleton.getInstance(this).requestQueue!!, this, UrlConstants.URL_AGENCE,
            object : TypeToken<List<Agence>>() {}.type).getAll(object : RequestCallback<Agence> {
            override fun onSuccess(message: String, item: Agence?, items: List<Agence>?, count: Int) {
                Prefs.saveData("AllAgence", items)
            }

            override fun onError(message: String) {
                Logger.e(message)
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Example: index 2 becomes an item with id 2 and order 2, titled AgenceMapFragment.TITLE.
        menuTitles.forEachIndexed { index, title -> menu.add(Menu.NONE, index, index, title) }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Ids outside 0..4, such as the home button, get null here and go to the default handling.
        val title = menuTitles.getOrNull(item.itemId) ?: return super.onOptionsItemSelected(item)
        when (item.itemId) {
            0 -> show(InfoReseauFragment(), title)
            1 -> show(RecommanderFragment.newInstance(title), title)
            // Example: id 2 starts DetailActivity with AgenceMapFragment.TAG, and DetailActivity
            // then builds AgenceMapFragment under this title.
            2 -> DetailActivity.startActivity(this, title, AgenceMapFragment.TAG)
            3 -> DetailActivity.startActivity(this, title, PaiementFragment.TAG)
            4 -> DetailActivity.startActivity(this, title, BonReflexeFragment.TAG)
        }
        return true
    }

    private fun show(fragment: Fragment, title: String) {
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
        this.title = title
    }
}
