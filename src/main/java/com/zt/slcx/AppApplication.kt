/*
 * An Application subclass whose onCreate first stores the application context in a companion
 * property and then sets up Bugly crash reporting with the app's version name and package. The
 * companion's myPreferenceHelper builds a single PreferenceHelper under the file name "fwd_sp"
 * from that context, on first access.
 */
package com.zt.slcx

import android.app.Application
import android.content.Context
import com.tencent.bugly.Bugly
import com.tencent.bugly.crashreport.CrashReport
import com.zt.slcx.utils.AppUtils
import com.zt.slcx.utils.PreferenceHelper
import kotlin.properties.Delegates

class AppApplication : Application() {

    var preferenceHelper: PreferenceHelper? = null

    companion object {
        /**
         * Reading this before onCreate assigns it throws IllegalStateException, so
         * myPreferenceHelper cannot be used earlier.
         */
        var context: Context by Delegates.notNull()
            private set
        var preferenceHelper: PreferenceHelper? = null

        // Lazily creates the shared helper on first access
        val myPreferenceHelper: PreferenceHelper?
            get() {
                // The null check runs inside the class lock, so two threads making the first call
                // build only one helper.
                synchronized(AppApplication::class.java) {
                    if (preferenceHelper == null) {
                        PreferenceHelper.PREFERENCE_NAME = "fwd_sp"
                        preferenceHelper = PreferenceHelper(context)
                    }
                }
                return preferenceHelper
            }
    }

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
        initBuglyParam()
    }

    fun initBuglyParam() {
        Bugly.init(context, "YOUR_BUGLY_APP_ID", false)
        val strategy = CrashReport.UserStrategy(context)
        strategy.appVersion = AppUtils.getVersionName(context)
        strategy.appPackageName = "com.zt.slcx"
        strategy.appReportDelay = 500
        CrashReport.setIsDevelopmentDevice(context, false)
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy)
    }


}
