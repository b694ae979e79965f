package com.zt.slcx.base

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.widget.ProgressBar
import com.google.gson.Gson
import com.zt.slcx.utils.BaseToast
import org.json.JSONObject

/**
 * Base of the network models: the screen they serve, a loading dialog on it, and the reading of
 * the {"code","msg","content"} replies.
 */
open class BaseModel(ctx: Context) {

    private val context: Context = ctx

    /**
     * Null when the model is built from a context that is not an activity.
     */
    var activity: Activity? = ctx as? Activity

    /**
     * There is one dialog per model, and showing it needs ctx to be an activity.
     */
    var httpLoadingDialog: Dialog? = Dialog(ctx).apply {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(ProgressBar(ctx))
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Outside touches do not close it, but back still can.
        setCanceledOnTouchOutside(false)
    }

    /** The reply's code; any code but 200 shows the reply's msg. */
    fun checkBase(response: String): Int {
        val code = try {
            // A missing code and a reply that is not JSON both give -1, so both show the message.
            JSONObject(response).optInt("code", -1)
        } catch (e: Exception) {
            -1
        }
        if (code != 200) {
            showMessage(response)
        }
        return code
    }

    /**
     * A new Gson on each call; it throws on malformed JSON.
     */
    fun <T> respToEntity(response: String, cls: Class<T>): T = Gson().fromJson(response, cls)

    /** Shows the reply's msg, if it has one. */
    fun showMessage(response: String) {
        val msg = try {
            // optString gives "" when msg is absent, so nothing is shown. A reply that is not JSON
            // shows the fixed text instead.
            JSONObject(response).optString("msg")
        } catch (e: Exception) {
            "服务器数据异常"
        }
        if (msg.isNotEmpty()) {
            BaseToast.showToast(context, msg)
        }
    }

    fun startActivity(cls: Class<*>, bundle: Bundle?) {
        val intent = context.intentOf(cls, bundle)
        if (context !is Activity) {
            // Android requires this flag to start an activity from a context that is not an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}

/** The intent that opens cls, with the bundle's extras if there is one. */
fun Context.intentOf(cls: Class<*>, bundle: Bundle?): Intent {
    val intent = Intent(this, cls)
    if (bundle != null) {
        intent.putExtras(bundle)
    }
    return intent
}
