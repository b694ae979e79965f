package com.zt.slcx

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import apistub.ApiServer
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.wildma.pictureselector.PictureSelectActivity
import com.zt.mykotlinstudy.utils.SpHelper
import com.zt.slcx.http.OkhttpUtil
import com.zt.slcx.vm.HomeActivity
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import java.time.Duration

/** A fresh API stand-in around each test, the app pointed at it. */
class StandInRule : ExternalResource() {
    override fun before() {
        AppTestSupport.startServer()
    }

    override fun after() {
        AppTestSupport.stopServer()
    }
}

/**
 * What the tests and the start command share: the API stand-in on a free port with the app
 * pointed at it, the app's launcher activity as the manifest names it, and a user's taps.
 */
object AppTestSupport {

    /**
     * This collects what the server prints, and smsCode scans it. It is reset on each start so a
     * code from an earlier test is never found.
     */
    val smsOutput = ByteArrayOutputStream()
    private var server: ApiServer? = null

    const val SEED_MOBILE = "13800001234"
    const val SEED_PASSWORD = "123456"

    /** Starts a fresh stand-in (seed state) and points the app's HTTP layer at it. */
    fun startServer(out: PrintStream = PrintStream(smsOutput, true)): ApiServer {
        // Stops a server still left running before starting the new one.
        server?.stop()
        // the app caches its preference file statically: a new test's app starts with none
        AppApplication.preferenceHelper = null
        smsOutput.reset()
        val started = ApiServer.start(0, out)
        // Port 0 asks for a free port. The port chosen goes into the property the HTTP layer
        // reads.
        System.setProperty(OkhttpUtil.SERVER_PROPERTY, "http://127.0.0.1:${started.port()}")
        server = started
        return started
    }

    /** Starts the stand-in on a copy of the seed that `edit` changes, and points the app at it. */
    fun startServer(edit: (JsonObject) -> Unit): ApiServer {
        // The path is relative to the working directory the tests run in.
        val seed = Gson().fromJson(File("stubs/server/seed.json").readText(), JsonObject::class.java).also(edit)
        val file = File.createTempFile("seed", ".json").apply { deleteOnExit(); writeText(seed.toString()) }
        // The edited seed's path is handed over through this property for the start below only.
        // The finally clears it even when the start throws, so later starts use the default seed.
        System.setProperty("api.seed", file.path)
        try {
            return startServer()
        } finally {
            System.clearProperty("api.seed")
        }
    }

    /** The seed with 20 more of today's orders by that user on platform 1, enough for a second page. */
    fun moreOrders(userId: Int): (JsonObject) -> Unit = { seed ->
        val orders = seed.getAsJsonArray("orders")
        repeat(20) { orders.add(Gson().toJsonTree(mapOf("id" to 1000 + it, "user_id" to userId, "terrace_id" to 1, "money" to "1.00", "days_ago" to 0, "time" to "12:00:00"))) }
    }

    fun stopServer() {
        server?.stop()
        server = null
    }

    /** The activity the manifest's MAIN/LAUNCHER filter names, started as the launcher starts it. */
    fun launch(): ActivityController<Activity> {
        val app = RuntimeEnvironment.getApplication()
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // single() fails the test when the manifest names no launcher activity or more than one.
        val info = app.packageManager.queryIntentActivities(main, 0).single().activityInfo
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(info.name) as Class<Activity>
        // The intent carries the component, as a launcher's own intent would.
        return Robolectric.buildActivity(cls, main.setClassName(app, info.name)).setup()
    }

    /** Starts, as the system would, the activity that `from` asked for last. */
    fun next(from: Activity): Activity {
        // This consumes the intent, so calling next() again on the same activity needs a new start
        // first.
        val intent = shadowOf(from).nextStartedActivity ?: throw AssertionError("${from.javaClass.simpleName} started nothing")
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** The launcher on a first start, once its user agreement shows. */
    fun firstStart(): Activity {
        val login = launch().get()
        waitFor("the agreement") { ShadowDialog.getLatestDialog()?.isShowing == true }
        return login
    }

    /** Taps a view of the dialog shown last. */
    fun dialogClick(id: Int) {
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
    }

    /** From the launcher: agrees to the first-run agreement if it shows, logs in, and opens Home. */
    fun login(mobile: String = SEED_MOBILE, password: String = SEED_PASSWORD): HomeActivity {
        val login = launch().get()
        // Either the agreement shows, or an earlier accept has already set the first-in flag and
        // none will show.
        waitFor("the start") { ShadowDialog.getLatestDialog()?.isShowing == true || SpHelper.getFirstIn() == true }
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.tv_agree)?.performClick()
        type(login, R.id.et_mobile, mobile)
        type(login, R.id.et_psd, password)
        click(login, R.id.tv_login)
        waitFor("login") { login.isFinishing }
        return next(login) as HomeActivity
    }

    /** Opens a tab of Home and gives its fragment's view. */
    fun tab(home: HomeActivity, tabId: Int): View {
        click(home, tabId)
        shadowOf(Looper.getMainLooper()).idle()
        // Fails when a tab switch leaves no visible fragment or more than one.
        return home.supportFragmentManager.fragments.single { it.isVisible }.view!!
    }

    /** Sets the pay password through the set flow the app opened from `from` (GetMobileCodeActivity). */
    fun setPayPassword(from: Activity, password: String) {
        val code = next(from)
        type(code, R.id.et_mobile, SEED_MOBILE)
        click(code, R.id.tv_send_code)
        type(code, R.id.et_code, smsCode(SEED_MOBILE, "set_pay_pass"))
        click(code, R.id.tv_next_step)
        waitFor("pay password step one") { code.isFinishing }
        val set = next(code)
        type(set, R.id.et_psd, password)
        type(set, R.id.et_psd_again, password)
        click(set, R.id.tv_sure)
        waitFor("pay password set") { set.isFinishing }
    }

    /** A tap that opens the picker stand-in, whose picked picture comes back to the screen. */
    fun pickPicture(activity: Activity, id: Int) {
        click(activity, id)
        val request = shadowOf(activity).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(PictureSelectActivity::class.java, request.intent).setup().get()
        // The picker's result is handed back by hand, since nothing delivers it to the screen
        // otherwise.
        shadowOf(activity).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    /** Picks a date in the date picker the screen opened last. */
    fun pickDate(year: Int, month: Int, day: Int) {
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // The month is zero-based as in Calendar. Clicking the positive button commits the picked
        // date.
        picker.updateDate(year, month, day)
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE)
    }

    /** Runs the main looper until the condition holds (replies come back on it), 10 s at most. */
    fun waitFor(what: String = "condition", condition: () -> Boolean) {
        // This is a real 10 s deadline. Each tick also moves the looper's clock, so delayed posts
        // such as countdowns run.
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            tick()
            if (condition()) return
            if (System.currentTimeMillis() > deadline) throw AssertionError("timed out waiting for $what")
        }
    }

    /** 20 ms of real time, with the main looper's clock moved on as much (frames, delayed posts). */
    private fun tick() {
        // The sleep lets HTTP threads post their replies, and idleFor then runs them.
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }

    /** Runs the main looper for a while, for replies nobody waits on by name. */
    fun settle(millis: Long) {
        val end = System.currentTimeMillis() + millis
        // As a do-while it always runs at least one tick, even for 0 ms, which lays out a list
        // just filled.
        do tick() while (System.currentTimeMillis() < end)
    }

    /** The SMS code the stand-in wrote for that mobile and type. */
    fun smsCode(mobile: String, type: String): String {
        var code: String? = null
        waitFor("SMS code") {
            // lastOrNull makes a repeated send for the same mobile and type give the newest code.
            code = Regex("SMS code for $mobile \\($type\\): (\\d+)").findAll(smsOutput.toString("UTF-8")).lastOrNull()?.groupValues?.get(1)
            code != null
        }
        return code!!
    }

    /** A finger dragged over the view from its middle by dyDp (down > 0: pull to refresh; up < 0: load more). */
    fun drag(view: View, dyDp: Float) {
        val x = view.width / 2f
        val y = view.height / 2f
        // dp is turned into pixels. At density 2, 300 dp is a 600 px drag, sent as five 120 px
        // moves.
        val dy = dyDp * view.resources.displayMetrics.density
        val down = SystemClock.uptimeMillis()
        fun send(action: Int, at: Float) {
            // Every event keeps the same down time, so they make up one gesture.
            val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, at, 0)
            view.dispatchTouchEvent(event)
            event.recycle()
        }
        send(MotionEvent.ACTION_DOWN, y)
        for (step in 1..5) send(MotionEvent.ACTION_MOVE, y + dy * step / 5)
        send(MotionEvent.ACTION_UP, y + dy)
    }

    /** The text of the latest toast (the app's toasts carry their own view). */
    fun latestToast(): String? =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_toast_msg)?.text?.toString()

    fun type(activity: Activity, id: Int, text: String) {
        activity.findViewById<EditText>(id).setText(text)
    }

    fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
    }

    fun click(root: View, id: Int) {
        root.findViewById<View>(id).performClick()
    }

    /** The screen as text: each shown label, and each field with its hint. */
    fun describe(root: View): List<String> {
        val lines = ArrayList<String>()
        fun walk(view: View) {
            // A hidden view is left out together with all its children.
            if (view.visibility != View.VISIBLE) return
            if (view is EditText) {
                lines.add("[field] ${view.hint ?: ""}${if (view.text.isNotEmpty()) " = ${view.text}" else ""}")
            } else if (view is TextView && view.text.isNotBlank()) {
                lines.add(view.text.toString())
            }
            if (view is ViewGroup) (0 until view.childCount).forEach { walk(view.getChildAt(it)) }
        }
        walk(root)
        return lines
    }
}
