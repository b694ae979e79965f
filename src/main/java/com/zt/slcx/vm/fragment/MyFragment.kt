/*
 * Builds the account screen: it fills the user's name, avatar and real-name status, and it opens
 * the other account pages. Each time the fragment becomes visible, user data and the server
 * version are fetched again, and the replies come back through callbacks that initData installs on
 * the models. initEvent wires the click handlers, and initData runs before it once the view is
 * ready. Choosing a new avatar returns through onActivityResult, which decodes the picture into
 * the bitmap field and uploads the file. The upload callback then shows that same bitmap.
 */
package com.zt.slcx.vm.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle

import com.wildma.pictureselector.PictureSelector
import com.zt.mykotlinstudy.utils.SpHelper
import com.zt.slcx.R
import com.zt.slcx.base.BaseLazyFragment
import com.zt.slcx.http.entity.BaseConfigResp
import com.zt.slcx.http.entity.UserInfoResp
import com.zt.slcx.utils.ActivityCollector
import com.zt.slcx.utils.AppUtils
import com.zt.slcx.utils.CBaseDialog
import com.zt.slcx.utils.glide.GlideUtils
import com.zt.slcx.vm.AboutAppActivity
import com.zt.slcx.vm.ChangePsdActivity
import com.zt.slcx.vm.ForgetPsdActivity
import com.zt.slcx.vm.HomeActivity
import com.zt.slcx.vm.LoginActivity
import com.zt.slcx.vm.MyAuthenticationInfoActivity
import com.zt.slcx.vm.MyCustomerServiceActivity
import com.zt.slcx.vm.MyFleetActivity
import com.zt.slcx.vm.MyFlowActivity
import com.zt.slcx.vm.PlatFromAccountActivity
import com.zt.slcx.vm.RankingVehicleListActivity
import com.zt.slcx.vm.RecruitPeopleActivity
import com.zt.slcx.vm.UserAgreementActivity
import com.zt.slcx.vm.model.ConfigModel
import com.zt.slcx.vm.model.OutMoneyModel
import com.zt.slcx.vm.model.UserModel
import kotlinx.android.synthetic.main.fragment_my.*

import java.io.File

class MyFragment : BaseLazyFragment() {

    //是否已实名
    private var isSm = false

    //标记调用相册Activity的请求码
    private val requestImageCode = 21

    /**
     * The three models are built on first use with context!!, so that first use must happen while
     * the fragment is attached, or it throws.
     */
    private val userModel : UserModel by lazy {
        UserModel(context!!)
    }

    private val configModel : ConfigModel by lazy {
        ConfigModel(context!!)
    }

    private val outMoneyModel : OutMoneyModel by lazy {
        OutMoneyModel(context!!)
    }

    //版本号
    private var newVersion = ""

    /**
     * This stays null until a picture is picked in onActivityResult, and the upload callback reads
     * it afterwards.
     */
    private var bitmap : Bitmap? = null

    //下载文件地址
    private var downLoadFilePath = ""

    /**
     * Runs on every visibility, so the name, avatar, real-name flag and known server version are
     * refreshed each time the screen is shown.
     */
    override fun onVisible() {
        super.onVisible()
        userModel.userData("")

        configModel.baseConfigVersion("")
    }

    /**
     *  视图加载完毕
     */
    override fun onLazyAfterView() {
        super.onLazyAfterView()
        initData()
        initEvent()
    }

    override fun layoutID() = R.layout.fragment_my

    override fun initImmersionBar() {}

    fun initData() {
        tv_version.text = "V" + AppUtils.getVersionName(context!!)
        // The replies to the calls in onVisible are handled here, so these interfaces must be set
        // before those replies arrive.
        userModel.userInfoInterface = object : UserModel.UserDataInterface {
            override fun result(resp: UserInfoResp) {
                // A reply that comes back after the view is gone has nothing to fill.
                if (view == null) return
                val userInfoModel = resp.content.user
                // realname fills the nickname text and also decides the verification flag below,
                // so an empty realname shows an empty name and "未实名".
                tv_nick_name.text = userInfoModel.realname
                // A null or empty avatar skips loading, and iv_head keeps whatever it already
                // shows.
                if (userInfoModel.avatar != null) {
                    if (userInfoModel.avatar != "") {
                        //加载头像
                        GlideUtils.loadCircleImage(context, iv_head, userInfoModel.avatar)
                    }
                }

                //判断是否已经实名认证
                if (userInfoModel.realname.isEmpty()) {
                    tv_sm.text = "未实名"
                    isSm = false
                } else {
                    tv_sm.text = "已实名"
                    isSm = true
                }
            }
        }

        configModel.configInterface = object : ConfigModel.ConfigInterface {
            override fun result(resp: BaseConfigResp.Content) {
                // Until this reply arrives newVersion stays empty, and the update check then
                // reports that there is no update.
                newVersion = resp.versions
                downLoadFilePath = resp.andr_path
            }
        }


        //上传头像后
        userModel.upLoadAvatarInterface = object : UserModel.UpLoadAvatarInterface {
            override fun result() {
                // This shows the locally decoded bitmap instead of reloading the avatar from the
                // server.
                GlideUtils.loadCircleImageBitmap(context!!, iv_head, bitmap)
            }
        }

        //支付密码回调
        outMoneyModel.payPasswordInterface = object : OutMoneyModel.PayPasswordInterface {
            override fun result(resp: String) {
                // Only the exact reply "success" starts the modify flow, and any other reply is
                // ignored.
                if (resp == "success") { //跳入修改支付密码流程
                    val bundle = Bundle()
                    bundle.putString("codeType", "modify_pay_pass")
                    startActivity(ForgetPsdActivity::class.java, bundle)
                }
            }

        }

    }

    fun initEvent() {
        //实名认证信息
        rl_smrzxx.setOnClickListener {
            // isSm is false until a user-data reply with a non-empty realname arrives, so clicks
            // before that do nothing.
            if (isSm) {
                startActivity(MyAuthenticationInfoActivity::class.java)
            }
        }
        //我要招聘
        rl_wyzx.setOnClickListener {
            startActivity(RecruitPeopleActivity::class.java)
        }
        //我的客服
        rl_wdkf.setOnClickListener {
            startActivity(MyCustomerServiceActivity::class.java)
        }

        //车队管理
        rl_fleet_manage.setOnClickListener {
            startActivity(MyFleetActivity::class.java)
        }

        //平台账户管理
        rl_plaform_account_manager.setOnClickListener {
            startActivity(PlatFromAccountActivity::class.java)
        }

        //我的流水管理
        rl_my_flow_manager.setOnClickListener {
            startActivity(MyFlowActivity::class.java)
        }

        //车辆排行列表（YJ）
        rl_vechile_yj_manager.setOnClickListener {
            //准备好bundle数据
            val bundle = Bundle()
            // All three ranking entries open the same activity, and they differ only in this
            // "type" string.
            bundle.putString("type","YJ")
            startActivity(RankingVehicleListActivity::class.java, bundle)
        }

        //车辆排行列表（HY）
        rl_vechile_hy_manager.setOnClickListener {
            //准备好bundle数据
            val bundle = Bundle()
            bundle.putString("type","HY")
            startActivity(RankingVehicleListActivity::class.java, bundle)
        }

        //车辆排行列表（PT）
        rl_vehicle_pt_manager.setOnClickListener {
            //准备好bundle数据
            val bundle = Bundle()
            bundle.putString("type","PT")
            startActivity(RankingVehicleListActivity::class.java, bundle)
        }

        //支付管理
        rl_pay_manage.setOnClickListener {
            // The answer comes back through payPasswordInterface, which is set in initData.
            outMoneyModel.getPayPasswordStatus()
        }

        //关于我们
        rl_gywm.setOnClickListener {
            startActivity(AboutAppActivity::class.java)
        }

        //用户协议
        rl_yhxy.setOnClickListener {
            startActivity(UserAgreementActivity::class.java)
        }

        // Logout clears the stored data, opens the login screen, and then finishes HomeActivity
        // through ActivityCollector.
        tv_login_out.setOnClickListener {
            // 清除本地保存的用户基本信息
            SpHelper.clearSp()
            startActivity(LoginActivity::class.java)
            ActivityCollector.finishActivityClass(HomeActivity::class.java)
        }

        //修改密码
        rl_xgmm.setOnClickListener {
            startActivity(ChangePsdActivity::class.java)
        }

        //检查更新
        rl_down_apk.setOnClickListener {
            var versionName = "V" + AppUtils.getVersionName(context!!)
            if (newVersion.isNotEmpty()) {
                versionName = AppUtils.getVersionName(context!!)
                // substring(1) drops the first character of the server name, for example "V1.9.0"
                // becomes "1.9.0". The installed name read above has no such prefix. The
                // isNotEmpty check keeps substring from throwing on an empty string.
                val valueVersion = newVersion.substring(1)
                // Both names are compared part by part as numbers, a missing part counting as 0.
                // With an installed "1.10.0" and a server "V1.9.0" the result is positive: no update.
                val installed = versionName.split(".").map { it.toIntOrNull() ?: 0 }
                val server = valueVersion.split(".").map { it.toIntOrNull() ?: 0 }
                // Take installed "1.2" and server "1.2.1". The part counts are 2 and 3, so three
                // parts are compared: 1 vs 1 gives 0, 2 vs 2 gives 0, and the missing part 0 vs 1
                // gives -1. The result is -1, so the update dialog shows. A part such as "3beta"
                // counts as 0.
                val versionCha = (0 until maxOf(installed.size, server.size))
                        .map { installed.getOrElse(it) { 0 }.compareTo(server.getOrElse(it) { 0 }) }
                        .firstOrNull { it != 0 } ?: 0
                // Equal or newer installed versions get the same "no update" dialog.
                if (versionCha == 0 || versionCha >= 1) {
                    // The dialog callback returns at once, so closing the dialog does nothing
                    // more.
                    CBaseDialog.showAlertDialogWithContent(context!!, "当前为最新版本，无更新", false) {
                        return@showAlertDialogWithContent
                    }
                } else if (versionCha < 0) {
                    CBaseDialog.showAlertDialogWithContent(context!!, "检测到有新版本，请前往应用市场更新", false) {
                        return@showAlertDialogWithContent
                    }
                }
            } else {
                CBaseDialog.showAlertDialogWithContent(context!!, "当前为最新版本，无更新", false) {
                    return@showAlertDialogWithContent
                }
            }
        }

        //更换头像
        iv_head.setOnClickListener {
            // The picked image comes back through onActivityResult under requestImageCode.
            PictureSelector.create(activity, requestImageCode).selectPicture(true, 200, 200, 1, 1)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not read, so handling depends only on the request code and on data being
        // non-null.
        if (requestCode == requestImageCode) {
            if (data != null) {
                // The picked file path is read from the extra stored under
                // PictureSelector.PICTURE_PATH.
                val stringExtra = data.getStringExtra(PictureSelector.PICTURE_PATH)
                //选取的图片文件
                val compressFile = File(stringExtra)
                //设置头像
                bitmap = AppUtils.getBitmapFromUri(activity!!, Uri.fromFile(compressFile))
                //上传后台
                userModel.upLoadPic(compressFile)
            }
        }
    }


}
