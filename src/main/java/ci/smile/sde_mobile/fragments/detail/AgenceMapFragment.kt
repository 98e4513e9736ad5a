/*
 * Shows saved agencies on a Google map, limited to those within 5 km of the user once a position
 * is known, and draws a route to a chosen agency. Control enters through onMapReady, which calls
 * setUpMap. setUpMap asks for the coarse location permission and for GPS, and the permission
 * result (code 100) and the return from the settings screen (code 2000) call setUpMap again to
 * redraw. Tapping a marker's info window, or picking a place in the search dialog, fetches a route
 * with GoogleDirection, draws it as a red line and then offers to open a Google Maps directions
 * URL. These paths share currentPosition, polyline and openMarker, and the fragment talks to its
 * host through EventBus: it posts MAPVIEW and MAPVIEWEND and reacts to SearchTrigger.
 */
package ci.smile.sde_mobile.fragments.detail

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import ci.smile.sde_mobile.Adapters.MapInfoWindowAdapter
import ci.smile.sde_mobile.R
import ci.smile.sde_mobile.bus.SendClickEvent
import ci.smile.sde_mobile.entities.Agence
import ci.smile.sde_mobile.interfaces.OnAdapterListener
import ci.smile.sde_mobile.utils.Prefs
import ci.smile.sde_mobile.utils.Util
import ci.smile.sde_mobile.utils.isNetworkAvailable
import ci.smile.sde_mobile.views.MapSearchDialog

import com.akexorcist.googledirection.DirectionCallback
import com.akexorcist.googledirection.GoogleDirection
import com.akexorcist.googledirection.constant.AvoidType
import com.akexorcist.googledirection.model.Direction
import com.akexorcist.googledirection.util.DirectionConverter
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.gson.reflect.TypeToken
import com.orhanobut.logger.Logger

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The fragment is its own map-ready callback and info-window click listener, so both are
 * registered by passing `this`.
 */
class AgenceMapFragment : Fragment(), OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener {

    /**
     * True once the coarse location permission is known to be held. setUpMap sets it before it
     * goes on, and only when it is true does it enable the my-location layer and read the last
     * known location.
     */
    private var isgranted = false
    private var map: GoogleMap? = null
    /**
     * Set to true whenever the GPS provider is found enabled. No shown code sets it back to false,
     * so once it is true the GPS prompt is not shown again for this instance, which retainInstance
     * keeps across configuration changes.
     */
    var isGpsOn : Boolean = false
    /**
     * Assigned only in the granted branch of setUpMap, which is also the only place that reads it.
     */
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    var waitdialog: ProgressDialog? = null
    private var locationManager: LocationManager? = null
    /**
     * Gson type token for Collection<Agence>, passed to Prefs.getData so the stored list is read
     * back with its element type.
     */
    val aganceType = object : TypeToken<Collection<Agence>>(){}.type
    /**
     * Read once when the fragment object is built, under the key "AllAgence". A null result makes
     * setUpMap show a toast, and makes the search event report that no agency is nearby.
     */
    val agenceSaved :List<Agence>? =  Prefs.getData("AllAgence", aganceType)


    /**
     * The user's position. It starts from the arguments and is replaced by each non-null
     * last-location fix. The 5 km filter, route requests and the search dialog all need it. While
     * it is null, every agency with both coordinates is drawn and route taps do nothing.
     */
    private var currentPosition: LatLng? = null
    /**
     * Centre used by setUpMap for its camera reset.
     */
    private var SenegalCordinate: LatLng = LatLng(13.7329704, -15.1263119)
    /**
     * The marker whose route was last drawn from an info-window tap. Tapping it again skips the
     * route request and goes straight to the navigation prompt.
     */
    private var openMarker : Marker? = null
    /**
     * Only one route line is kept, because each new request removes this one first.
     */
    private var polyline: Polyline? = null
    /**
     * Set in onAttach and used with !! when dialogs and system services are built.
     */
    private var currentContext : Context? = null

    /**
     * Radius in meters, compared with Location.distanceBetween results, which are also in meters.
     * An agency 3,200 m away passes; one 7,000 m away does not.
     */
    val fixedDiastance = 5_000.0


    companion object {
        val TAG = AgenceMapFragment::class.java.canonicalName

        /**
         * Bundle keys shared by newInstance and onCreate.
         */
        val TITLE = "Localiser Agence"
        val TAG_TITLE = "type"
        val TAG_LATITUDE = "lat"
        val TAG_LONGITUDE = "long"

        /**
         * Omitted coordinates default to 0.0, which onCreate treats as "no position". A caller
         * must not pass null explicitly, because latitude!! and longitude!! would throw.
         */
        fun newInstance(title: String? = "Home", latitude: Double? =0.0,
                        longitude: Double? = 0.0) =
                AgenceMapFragment().apply {
                    arguments = Bundle().apply {
                        putString(TAG_TITLE, title)
                        putDouble(TAG_LATITUDE, latitude!!)
                        putDouble(TAG_LONGITUDE, longitude!!)
                    }
                }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The instance is kept across configuration changes, so onCreate does not run again and
        // currentPosition, polyline and openMarker survive. onAttach still runs for each new
        // activity.
        retainInstance = true


        val bundle = arguments

        if(bundle != null){
            // A position is taken only when both coordinates are nonzero. newInstance("Home",
            // 5.35, -4.01) gives LatLng(5.35, -4.01), while the default 0.0 values leave
            // currentPosition null.
            if(bundle.getDouble(TAG_LONGITUDE)!=0.0
                    && bundle.getDouble(TAG_LATITUDE)!=0.0){
                currentPosition =
                        LatLng(bundle.getDouble(TAG_LATITUDE), bundle.getDouble(TAG_LONGITUDE))
                Logger.d("POSITION", currentPosition.toString())
            }

        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              saveInstance: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_agence_map, container, false)
        // The map is a child fragment declared in the layout under R.id.map. If it is not found,
        // the ?. call skips getMapAsync, onMapReady never fires and nothing is drawn.
        val mapFragment = childFragmentManager
                .findFragmentById(R.id.map) as? SupportMapFragment
        mapFragment?.getMapAsync(this)
        return view
    }

    /**
     * Configures the map controls, settles permission and GPS, then draws markers twice. A
     * synchronous pass draws right away from whatever currentPosition holds. A later pass runs
     * when a last-location fix arrives.
     */
    private fun setUpMap() {
        map?.uiSettings?.isMyLocationButtonEnabled = true
        map?.uiSettings?.isCompassEnabled = true
        map?.uiSettings?.isMapToolbarEnabled = true
        map?.uiSettings?.isRotateGesturesEnabled = true
        map?.uiSettings?.isZoomControlsEnabled = true

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // From API 23 the permission must be granted at runtime. A missing grant triggers a
            // request, and this pass continues without the user's location.
            if (ContextCompat.checkSelfPermission(currentContext!!,
                            ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
            ) {
                // Request code 100 is matched in onRequestPermissionsResult, which calls setUpMap
                // again when the grant is given.
                requestPermissions(arrayOf(ACCESS_COARSE_LOCATION), 100)
                isgranted = false
            } else {
                // The GPS prompt is shown only when the permission is already held, and isgranted
                // becomes true whatever the user answers in that prompt.
                askForActivatingGps()
                isgranted = true
            }
        } else {
            // Before API 23, permissions are granted at install time, so no runtime check is made.
            isgranted = true
            askForActivatingGps()
        }
        Logger.d("isgranted",isgranted.toString())
        Logger.d("GPSSTATUS",isGpsOn.toString())



        if (isgranted) {
            Logger.d("INTO", "GPSWHAT")
            map?.isMyLocationEnabled = true
            fusedLocationClient =  LocationServices.getFusedLocationProviderClient(activity!!)
            // The success listener runs after this method has returned, so after the synchronous
            // pass below has drawn. A non-null fix clears the map and redraws only the agencies
            // within 5 km of the new position. A null fix leaves the earlier drawing in place.
            fusedLocationClient.lastLocation
                    .addOnSuccessListener { location : Location? ->
                        if(location != null) {
                            map?.clear()
                            val latitude: Double = location.latitude
                            val longitude: Double = location.longitude
                            currentPosition = LatLng(latitude, longitude)
                            Logger.d("Current positMap :Lat=",
                                    location.latitude.toString() + " long= " + location.longitude.toString())
                            agenceSaved?.forEach{ agence->
                                val dist = FloatArray(1)
                                // Every saved agency needs a non-null latitude and longitude here,
                                // because !! is applied before the let checks further down.
                                Location.distanceBetween(currentPosition!!.latitude,
                                        currentPosition!!.longitude,
                                        agence.latitude!!,
                                        agence.longitude!!,
                                        dist)
                                Logger.d("DISTANCE 2", dist[0].toString())
                                if (dist[0]<= fixedDiastance){
                                    Logger.d("Distance",
                                            Util.getDistance(currentPosition!!,
                                                    LatLng(agence.latitude!!,agence.longitude!!)).toString()
                                    )
                                    agence.latitude?.let {lat->

                                        agence.longitude?.let{long ->
                                            map?.addMarker(
                                                    MarkerOptions()
                                                            .icon(BitmapDescriptorFactory.fromBitmap(mapIcon()))
                                                            .position(LatLng(lat,long))
                                                            .title(Html.fromHtml("<strong>${agence.libelle}</strong>").toString())
                                                            .snippet(Html.fromHtml(agence.adresse+"<br><strong>Contact:</strong>${agence.contact}").toString())
                                            )
                                            // The adapter and click listener are set again for
                                            // each marker added. Each call replaces the previous
                                            // adapter with a new one of the same class, so the
                                            // repeats have the effect of one call.
                                            map?.setInfoWindowAdapter(MapInfoWindowAdapter(context!!))
                                            map?.setOnInfoWindowClickListener(this)
                                        }
                                    }

                                }
                            }
                        }
                    }
        }

        // The camera is reset to this point at zoom 7 on every setUpMap call, including the
        // repeats after permission or GPS changes, and the markers are drawn anew.
        map?.clear()
        map?.moveCamera(CameraUpdateFactory.newLatLngZoom(SenegalCordinate, 7.0f))
        // The ?: branch runs only when agenceSaved is null, because the let block otherwise yields
        // Unit. An empty list draws nothing and shows no toast.
        agenceSaved?.let {
            for(agence in it){
                // With a known position, only agencies within fixedDiastance get a marker, and the
                // !! calls need both coordinates on every agency.
                if(currentPosition!=null){
                    Logger.d("CURRENT POSITION", currentPosition.toString())
                    Logger.d("Distance",
                            Util.getDistance(currentPosition!!,
                                    LatLng(agence.latitude!!,agence.longitude!!)).toString()
                    )
                    val dist = FloatArray(1)
                    Location.distanceBetween(currentPosition!!.latitude,
                            currentPosition!!.longitude,
                            agence.latitude!!,
                            agence.longitude!!,
                            dist)
                    Logger.d("DISTANCE 2", dist[0].toString())
                    if (dist[0]<= fixedDiastance){
                        Logger.d("Distance",
                                Util.getDistance(currentPosition!!,
                                        LatLng(agence.latitude!!,agence.longitude!!)).toString()
                        )
                        agence.latitude?.let {lat->

                            agence.longitude?.let{long ->
                                map?.addMarker(
                                        MarkerOptions()
                                                .icon(BitmapDescriptorFactory.fromBitmap(mapIcon()))
                                                .position(LatLng(lat,long))
                                                .title(Html.fromHtml("<strong>${agence.libelle}</strong>").toString())
                                                .snippet(Html.fromHtml(agence.adresse+"<br><strong>Contact:</strong>${agence.contact}").toString())
                                )
                                map?.setInfoWindowAdapter(MapInfoWindowAdapter(context!!))
                                map?.setOnInfoWindowClickListener(this)
                            }
                        }

                    }

                }else{
                    // Without a position, every agency is drawn, and the let checks skip any
                    // agency that lacks a coordinate instead of throwing.
                    agence.latitude?.let {lat->

                        agence.longitude?.let{long ->
                            map?.addMarker(
                                    MarkerOptions()
                                            .icon(BitmapDescriptorFactory.fromBitmap(mapIcon()))
                                            .position(LatLng(lat,long))
                                            .title(Html.fromHtml("<strong>${agence.libelle }</strong>").toString())
                                            .snippet(Html.fromHtml(agence.adresse+"<br><strong>Contact:</strong>${agence.contact}").toString())
                            )
                            map?.setInfoWindowAdapter(MapInfoWindowAdapter(context!!))
                            map?.setOnInfoWindowClickListener(this)
                        }
                    }
                }
            }
        }?: Util.showToatFromCenter(activity!!, "Impossible d'afficher les agences sur la carte!!!")

    }

    /**
     * The ready map is stored so the permission and settings callbacks can redraw on it later
     * through setUpMap.
     */
    override fun onMapReady(googleMap: GoogleMap?) {
        Logger.d("MapReady info","HOOOOOOOOOO HAMMMMMMMMM READYYYYYYYYYY")
        map = googleMap
        setUpMap()

    }
    /**
     * Decodes the marker drawable again on each call and scales it to 50 by 50 pixels without
     * filtering. It needs the fragment to be attached, because context!! throws otherwise.
     */
    fun mapIcon():Bitmap{
        val bitmap = BitmapFactory.decodeResource(context!!.resources,R.drawable.marker)
        return Bitmap.createScaledBitmap(bitmap,50,50,false)
    }

    /**
     * Shows the prompt only if the GPS provider is off and isGpsOn is still false. Otherwise it
     * only records that GPS is on.
     */
    fun askForActivatingGps(){


        val lm = currentContext!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER) && !isGpsOn){

            val build = AlertDialog.Builder(currentContext!!)
            // ACTIVER opens the location settings with request code 2000, which onActivityResult
            // handles. REFUSER only closes the dialog and leaves isGpsOn false, so the next
            // setUpMap prompts again.
            val dialog = build.setTitle("Demande")
                    .setMessage("Vous-devez activer votre GPS pour utiliser le service itinéraire")
                    .setPositiveButton("ACTIVER"){_, _ ->
                        startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 2000)
                    }
                    .setNegativeButton("REFUSER"){di, _ ->
                        di.dismiss()

                    }
                    .create()
            dialog.show()
        }else{
            isGpsOn = true
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The result code is ignored and the provider state is read directly. If GPS is still off,
        // nothing is redrawn and the map stays as it was before the prompt.
        if (requestCode == 2000) {
            //check if the GPS is activated
            val lm = currentContext!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                Logger.d("ICIRESULT","OK")
                isGpsOn = true
                setUpMap()
            }
        }
    }
    /**
     * On a grant, setUpMap runs again, now finds the permission held, enables the my-location
     * layer and asks for GPS. On a denial, an explanation is shown and no new request is made
     * here. The map then keeps whatever the first pass drew.
     */
    @SuppressLint("MissingPermission")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        when (requestCode) {
            100 -> {
                Logger.d("isgrantedP",isgranted.toString())
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission granted and now can proceed
                    // if granted, change the value of the boolean isgranted
                    isgranted= true
                    map?.uiSettings?.isMyLocationButtonEnabled = true
                    setUpMap()
                } else {
                    // permission denied
                    val dialog: AlertDialog? = Util.AlertDialog(currentContext!!,
                            "La permission pour accéder à votre position est réquise pour que l'application fonctionne normalement !!!",
                            "Information")
                    dialog?.show()
                    isgranted= false

                }
                return
            }

        }
    }

    override fun onInfoWindowClick(marker: Marker?) {

        Logger.d("Message","Dedans")
        // Equality means the route to this marker is already on the map. The prompt therefore
        // opens a Google Maps directions URL from currentPosition to the marker's position without
        // asking for the route again.
        if(marker == openMarker){
            val builder = AlertDialog.Builder(currentContext)
            val dialog = builder.setTitle("Demande")
                                .setMessage("Voulez-vous suivre l'itinéraire ?")
                                .setPositiveButton("OUI"){dg, wich->
                                    val intent = Intent(Intent.ACTION_VIEW,
                                                        Uri.parse("https://www.google.com/maps/dir/?api=1&origin=${currentPosition?.latitude},${currentPosition?.longitude}&destination=${marker?.position?.latitude},${marker?.position?.longitude}")
                                    )

                                    startActivity(intent)
                                }
                                .setNegativeButton("NON"){dg, wich->
                                    dg.dismiss()
                                }
                                .create()
            dialog.show()
        }
        else{
            // Any previous route is removed before the position and network checks, so it
            // disappears even if no new route follows.
            polyline?.remove()
            // Without a position, no route can be asked for and the tap has no further effect.
            if(currentPosition!=null){
                if(isNetworkAvailable(activity!!)){
                    val _dialog: ProgressDialog? = Util.WaitDialog(currentContext!!,
                            "Affichage de l'itinéraire en cours ...")
                    _dialog?.show()
                            // Asks the directions service for a route from the user's position to
                            // the tapped marker, avoiding ferries and indoor segments. Both
                            // callbacks dismiss the wait dialog.
                            GoogleDirection.withServerKey("YOUR_DIRECTIONS_API_KEY")
                                    .from(currentPosition)
                                    .to(marker?.position)
                                    .avoid(AvoidType.FERRIES).avoid(AvoidType.INDOOR)
                                    .execute(object : DirectionCallback {
                                        override fun onDirectionSuccess(direction: Direction?, rawBody: String?) {
                                            _dialog?.dismiss()
                                            if (direction!!.isOK) {
                                                val route = direction.routeList[0]
                                                val leg = route.legList[0]
                                                val directionPositionList = leg.directionPoint
                                                val polylineOptions = DirectionConverter.createPolyline(
                                                        context, directionPositionList,
                                                        5, Color.RED)
                                                polyline = map?.addPolyline(polylineOptions)
                                                // Recording the marker sends the next info-window
                                                // tap on it to the prompt branch above.
                                                openMarker = marker
                                                if (marker != null) {
                                                    marker.title =""
                                                }

                                                val builder = AlertDialog.Builder(currentContext)
                                                val dialog = builder.setTitle("Demande")
                                                        .setMessage("Voulez-vous suivre l'itinéraire ?")
                                                        .setPositiveButton("OUI"){dg, wich->
                                                            val intent = Intent(Intent.ACTION_VIEW,
                                                                    Uri.parse("https://www.google.com/maps/dir/?api=1&origin=${currentPosition?.latitude},${currentPosition?.longitude}&destination=${marker?.position?.latitude},${marker?.position?.longitude}")
                                                            )

                                                            startActivity(intent)
                                                        }
                                                        .setNegativeButton("NON"){dg, wich->
                                                            dg.dismiss()
                                                        }
                                                        .create()
                                                // The prompt appears 2000 ms after the line is
                                                // drawn, through a Handler bound to the looper of
                                                // the thread running this callback.
                                                Handler().postDelayed( {
                                                    dialog.show()
                                                }, 2000)
                                            }
                                        }

                                        // The wait dialog is closed and a toast is shown. The old
                                        // line was already removed, so no route stays on the map.
                                        override fun onDirectionFailure(t: Throwable?) {
                                            _dialog?.dismiss()
                                            Logger.d("Message","Erreur")
                                            Util.showToatFromCenter(activity!!,
                                                    "Erreur, impossible d'afficher l'itinéraire. Veuillez vérifier votre connexion internet")
                                        }

                                    })
                }else{
                    // Shown when no network is detected. No request is made, and openMarker keeps
                    // its earlier value.
                    Util.AlertDialog(currentContext!!,
                            "Veuillez vérifier la connexion Internet !", "Connexion Internet").show()
                }

            }
        }

    }

    override fun onResume() {

        super.onResume()
        Logger.d("RESUME MAP")
        // Pairs with the MAPVIEWEND posted in onStop, so a listener can tell when the map is on
        // screen.
        EventBus.getDefault().post(SendClickEvent("MAPVIEW"))
    }
    override fun onStart() {
        super.onStart()
        // Registration happens on every start, matching the unregister in onStop.
        EventBus.getDefault().register(this)
    }
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // currentContext is used with !! by the dialogs. A retained instance is attached again to
        // each new activity, which the dialogs must be built on.
        currentContext = context
        // "MAPVIEW" is posted again on every resume.
        EventBus.getDefault().post(SendClickEvent("MAPVIEW"))
        Logger.d("ATTACH MAP")
    }

    override fun onStop() {
        super.onStop()
        // MAPVIEWEND is posted before unregistering. After this, SearchTrigger events are not
        // delivered here until the next onStart.
        EventBus.getDefault().post(SendClickEvent("MAPVIEWEND"))
        EventBus.getDefault().unregister(this)
    }

    /**
     * No threadMode is given, so EventBus calls this method on the thread that posted the event.
     */
    @Subscribe
    fun onMessageEvent(event: SendClickEvent) {
        // Only SearchTrigger is handled. The MAPVIEW events this fragment posts itself reach here
        // too, but they are ignored.
        if(event.message == "SearchTrigger"){
            // Without a position, the event is ignored and nothing is shown.
            if(currentPosition!=null) {
                var tag = false
                agenceSaved?.let {
                    // tag becomes true as soon as any agency lies within 5 km, but the loop still
                    // runs through the whole list. Every agency needs both coordinates because of
                    // the !! calls.
                    for(agence in it){
                        val dist = FloatArray(1)
                        Location.distanceBetween(currentPosition!!.latitude,
                                currentPosition!!.longitude,
                                agence.latitude!!,
                                agence.longitude!!,
                                dist)

                        if (dist[0]<=fixedDiastance){
                            tag = true
                        }
                    }
                }

            // When no agency is nearby, including when the saved list is null, a toast reports
            // none within 5 km and no dialog opens.
            if(tag) {
                    // MapSearchDialog calls this with the chosen destination. It removes the old
                    // line, asks for a route and draws it the same way as the info-window path,
                    // but it leaves openMarker unchanged.
                    var listener = object: OnAdapterListener<LatLng>{
                        override fun onItemClick(data: LatLng) {
                            var _dialog: ProgressDialog? = Util.WaitDialog(currentContext!!,
                                    "Affichage de l'itinéraire en cours ...")
                            _dialog?.show()
                            polyline?.remove()

                                    GoogleDirection.withServerKey("YOUR_DIRECTIONS_API_KEY")
                                            .from(currentPosition)
                                            .to(data)
                                            .avoid(AvoidType.FERRIES).avoid(AvoidType.INDOOR)
                                            .execute(object : DirectionCallback {
                                                override fun onDirectionSuccess(direction: Direction?, rawBody: String?) {
                                                    _dialog?.dismiss()
                                                    // As in the info-window path, a response that is not
                                                    // OK only closes the wait dialog, and an OK response
                                                    // draws the first leg of the first route.
                                                    if (direction!!.isOK) {
                                                        val route = direction.routeList[0]
                                                        val leg = route.legList[0]
                                                        val directionPositionList = leg.directionPoint
                                                        val polylineOptions = DirectionConverter.createPolyline(context, directionPositionList,
                                                                5, Color.RED)
                                                        polyline = map?.addPolyline(polylineOptions)




                                                        val builder = AlertDialog.Builder(currentContext)
                                                        val dialog = builder.setTitle("Demande")
                                                                .setMessage("Voulez-vous suivre l'itinéraire ?")
                                                                .setPositiveButton("OUI") { dg, wich ->
                                                                    val intent = Intent(Intent.ACTION_VIEW,
                                                                            Uri.parse("https://www.google.com/maps/dir/?api=1&origin=${currentPosition?.latitude},${currentPosition?.longitude}&destination=${data.latitude},${data.longitude}")
                                                                    )

                                                                    startActivity(intent)
                                                                }
                                                                .setNegativeButton("NON") { dg, wich ->
                                                                    dg.dismiss()
                                                                }
                                                                .create()
                                                        Handler().postDelayed({
                                                            dialog.show()
                                                        }, 2000)
                                                    }
                                                }

                                                override fun onDirectionFailure(t: Throwable?) {
                                                    _dialog?.dismiss()
                                                    Logger.d("Message", "Erreur")
                                                    Util.showToatFromCenter(activity!!,
                                                            "Erreur, impossible d'afficher l'itinéraire. Veuillez vérifier votre connexion internet")
                                                }

                                            })
                        }

                    }
                    // currentPosition!! holds here because the same call checked it for null
                    // above.
                    val mapSearchDialog = MapSearchDialog(currentContext, activity, listener, currentPosition!!)
                    mapSearchDialog.show()
                }else{
                    Util.showToatFromCenter(activity!!, "Aucune agence trouvée dans un rayon de 5 km")
                }

            }

        }

    }
}
