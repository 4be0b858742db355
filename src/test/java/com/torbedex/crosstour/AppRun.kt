/*
 * What the app's job tests share: the platform server stand-in on loopback with the app pointed at
 * it, screens started as the app starts them (each following the intent the last one sent), and
 * waiting for answers that come from other threads.
 */
package com.torbedex.crosstour

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.obtafen.platformapi.user.UserApiManager
import com.obtafen.platformapi.user.UserManager
import com.obtafen.platformserver.PlatformServer
import com.talbelia.rxhttp.callback.RequestCallback
import com.obtafen.platformapi.bean.BaseResponse
import com.obtafen.platformapi.bean.LoginBean
import android.content.Context
import android.net.ConnectivityManager
import android.net.DhcpInfo
import android.net.wifi.WifiManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.solvafen.gallery.allFragments
import com.solvafen.gallery.menu.AlbumMenuDialog
import com.solvafen.gallery.remote.CameraAlbumGroupFragment
import com.solvafen.gallery.remote.GalleryFragment
import com.android.utilkit.RunGuideUtil
import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.ChipManager
import com.obtafen.deviceproxycenter.manager.DeviceConnectManager
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.torbedex.crosstour.ui.MainActivity
import com.torbedex.crosstour.ui.guide.SplashActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowNetwork
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
abstract class AppRun {
    lateinit var server: PlatformServer
    val app get() = RuntimeEnvironment.getApplication() as CTAppApplication

    /**
     * Android creates the manifest's content providers as the app starts (Facebook's SDK initialises
     * in its own); Robolectric creates one only when it is first asked for, so a test that needs
     * them asks for each. Only the Facebook test does: the SDK then reaches out for its settings.
     */
    fun createProviders() {
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers
            ?.forEach { app.contentResolver.acquireContentProviderClient(it.authority)?.close() }
    }

    @Before
    fun startServer() {
        server = PlatformServer(0).start()
        System.setProperty("platform.base.url", server.baseUrl())
        UserManager.getInstance().cleanUserInfo()
    }

    @After
    fun stopServer() {
        server.stop()
        camera?.stop?.invoke()
        runBlocking { DeviceProxy.releaseDevice() }
        DeviceConnectManager.isConnected = false
        DeviceConnectManager.setCurConnectMode(-1)
        CameraALiveDataManager.reset()
        System.clearProperty("camera.host")
    }

    var camera: Camera? = null

    /** The app from its launcher icon to the screen the first-run pages or the splash lead to. */
    fun launch(): Activity {
        val splash = start(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(splash.isFinishing)
        val next = shadowOf(splash).nextStartedActivity
        return start(Class.forName(next.component!!.className).asSubclass(Activity::class.java), next)
    }

    /** A later start of the app: what a new process reads of the first-run mark. */
    fun laterRun() {
        app.isFistRunning = RunGuideUtil.isFirstRunNewProgram(app)
    }

    /** The main screen as a later run reaches it. */
    fun home(): MainActivity {
        laterRun()
        return launch() as MainActivity
    }

    /** The phone joins the camera's WiFi (or loses it): the system's network callbacks hear it. */
    fun wifi(up: Boolean) {
        val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        shadowOf(wifi).setDhcpInfo(DhcpInfo())
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = ShadowNetwork.newInstance(1)
        shadowOf(connectivity).networkCallbacks.forEach { if (up) it.onAvailable(network) else it.onLost(network) }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** [chip]'s camera stand-in running (as [ready] leaves it), the phone on its WiFi and the app connected to it. */
    fun connect(main: MainActivity, chip: String, ready: (Camera) -> Unit = {}) {
        camera = Cameras.start(chip).also(ready)
        wifi(true)
        waitFor("$chip connected") { DeviceConnectManager.isConnected() && main.homeStatus() == main.status(R.string.connected) }
        assertEquals(Cameras.support.getValue(chip), ChipManager.getInstance().supportChip)
    }

    fun MainActivity.homeStatus() = findViewById<TextView>(R.id.textViewConnectStatu).text.toString()
    fun MainActivity.status(state: Int) = getString(R.string.camera) + "\n" + getString(state)

    /** The Album page switched to the camera's album from its title menu, once its All grid holds [rows] rows (date headers included). */
    fun cameraAlbum(main: MainActivity, rows: Int): Pair<CameraAlbumGroupFragment, RecyclerView> {
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_gallery
        waitFor("album page") { main.allFragments().any { it is GalleryFragment } }
        val gallery = main.allFragments().filterIsInstance<GalleryFragment>().single()
        gallery.viewTextTitle.performClick()
        waitFor("album menu") { gallery.childFragmentManager.fragments.any { it is AlbumMenuDialog } }
        (gallery.childFragmentManager.fragments.first { it is AlbumMenuDialog } as AlbumMenuDialog).dialog!!.findViewById<View>(R.id.viewItemCamera).performClick()
        val group = main.allFragments().filterIsInstance<CameraAlbumGroupFragment>().single()
        waitFor("camera album") { group.childFragmentList.all { it.haveOnViewCreated } }
        val grid = group.childFragmentList[0].getAwesomeDataRecyclerView().recyclerView
        waitFor("camera files") { grid.adapter?.itemCount == rows }
        return group to grid
    }

    /** Runs the main looper until [done] holds. */
    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for $what")
    }

    private val controllers = mutableMapOf<Activity, ActivityController<*>>()

    fun <A : Activity> start(cls: Class<A>, intent: Intent = Intent(app, cls)): A =
        Robolectric.buildActivity(cls, intent).setup().also { controllers[it.get()] = it }.get()

    /** The user comes back to [screen] from another one. */
    fun back(screen: Activity) {
        controllers.getValue(screen).pause().stop().restart().start().resume()
    }

    /** The user leaves [screen] with Back, to the screen under it. */
    fun leave(screen: Activity) {
        screen.onBackPressed()
        assertTrue(screen.isFinishing)
        controllers.getValue(screen).pause().stop().destroy()
    }

    /** The screen that [from] started last, started and shown. */
    fun follow(from: Activity): Activity {
        val intent = shadowOf(from).peekNextStartedActivity() ?: throw AssertionError("${from.javaClass.simpleName} started nothing")
        return next(from, Class.forName(intent.component!!.className).asSubclass(Activity::class.java))
    }

    /** The screen that [from] started last, which must be of [cls], started and shown. */
    fun <A : Activity> next(from: Activity, cls: Class<A>): A {
        val intent = shadowOf(from).nextStartedActivity ?: throw AssertionError("${from.javaClass.simpleName} started nothing")
        assertEquals(cls.name, intent.component?.className)
        return start(cls, intent)
    }

    /** An account signed in through the platform API. */
    fun signUp(email: String = "ann@example.com") {
        var done = false
        val cb = { _: Any? -> done = true }
        UserApiManager.getInstance().requestRegisterCode(email, callback<Any>(cb))
        waitFor("code") { done }
        done = false
        val code = server.log().last { it.startsWith("mail to $email:") }.takeLast(6)
        UserApiManager.getInstance().register(email, "secret1", code, callback<LoginBean>(cb))
        waitFor("login") { done && UserManager.getInstance().isLogin }
    }

    private fun <T> callback(done: (Any?) -> Unit) = object : RequestCallback<BaseResponse<T>>() {
        override fun requestSuccess(t: BaseResponse<T>) = done(t)
        override fun requestFailed(code: Int, msg: String?) = done(msg)
    }

    fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /** A tap on a button that ignores taps closer than 600 ms, the next one coming a moment later. */
    fun Activity.tap(id: Int) {
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
    }
}
