/*
 * Runs the second registration step: the user enters a password twice, accepts the agreement, and
 * picks a city plus one or more platforms before submitting. On start it asks RegisterModel for
 * the city/platform tree. The reply fills parallel name and city lists, and only then is the
 * picker popup built. Inside the popup, a wheel picks the city index and a two-column checkbox
 * grid collects that city's platforms into choosePtList; confirming turns these into cityId and a
 * comma-joined terraceIds. Submitting validates the form and calls registerStepTwo, whose success
 * callback forwards phone, code, city, platforms and password to CertificationActivity.
 */
package com.zt.slcx.vm

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.weigan.loopview.LoopView
import com.weigan.loopview.OnItemSelectedListener
import com.zt.slcx.AppApplication
import com.zt.slcx.R
import com.zt.slcx.adapter.ChoosePtAdapter
import com.zt.slcx.base.BaseActivity
import com.zt.slcx.http.entity.CityTerraceResp
import com.zt.slcx.utils.AppUtils
import com.zt.slcx.utils.PopShowUtils
import com.zt.slcx.vm.model.RegisterModel
import kotlinx.android.synthetic.main.activity_register.*
import org.jetbrains.anko.find

class RegisterActivity : BaseActivity() {

    /**
     * Rebuilt by setPtData whenever the city changes, so it lists the terraces of
     * dataList[clickPosition].
     */
    private var choosePtAdapter: ChoosePtAdapter? = null
    /**
     * Index of the current wheel item; it indexes both list and dataList, which are filled in one
     * loop, so position n is the same city in each.
     */
    private var clickPosition: Int = 0
    /**
     * Toggled by setChooseState; initData calls that once, so the box starts checked (false
     * becomes true).
     */
    var isAgreement = false

    private val registerModel by lazy { RegisterModel(this) }
    private var popView: View? = null
    private var popupWindow: PopupWindow? = null
    /**
     * City names shown in the wheel, in dataList order.
     */
    private var list: ArrayList<String> = ArrayList()
    private var chooseCity = ""
    /**
     * Platform names joined with '、' on a platform-tab confirm, e.g. A、B; reset to empty on every
     * confirm.
     */
    private var pt = ""

    private var dataList: ArrayList<CityTerraceResp.Content.City> = ArrayList()

    private val gridLayoutManager by lazy {
        GridLayoutManager(this@RegisterActivity, 2)
    }
    /**
     * Terraces currently checked in the grid; the adapter callback adds and removes entries, and a
     * city confirm clears it.
     */
    private var choosePtList: ArrayList<CityTerraceResp.Content.City.Terrace> = ArrayList()

    private var cityId = ""
    /**
     * Comma-joined ids from choosePtList, e.g. ids 3 and 7 give 3,7; passed as-is to
     * registerStepTwo.
     */
    private var terraceIds = ""
    private var mobile = ""
    private var code = ""

    override fun initData() {

        initWhiteBar(true)

        setChooseState()

        // The popup is only inflated here, after both lists are filled from the reply.
        registerModel.cityTerraceInterface = object : RegisterModel.CityTerraceInterface {
            override fun result(content: CityTerraceResp.Content) {
                dataList.clear()
                dataList.addAll(content.list)
                dataList.forEach {
                    list.add(it.name)
                }
                initPopWindow()
            }
        }

        registerModel.registerStepTwoInterface = object : RegisterModel.RegisterStepTwoInterface {
            override fun success() {
                val bundle = Bundle()
                bundle.putString("moblie", mobile)
                bundle.putString("CODE", code)
                bundle.putString("city_id", cityId)
                bundle.putString("terrace_id", terraceIds)
                bundle.putString("password", getEditText(et_psd))
                startActivity(CertificationActivity::class.java, bundle)
            }

        }

        // Fires the city/platform request once both callbacks are set; its reply runs the result
        // callback above.
        registerModel.cityTerrace()

        // Phone and code come from the previous step's extras and are only read later, at submit
        // and on success.
        mobile = getStringExtras("moblie")
        code = getStringExtras("CODE")
    }

    override fun initEvent() {

        rl_choose_pt.setOnClickListener {
            // popView is null until the city list has loaded; a tap before then does nothing.
            popView?.let { popupWindow = PopShowUtils.showPopwindow(it, activity.window) }
        }

        ly_choose_agreement.setOnClickListener {
            setChooseState()
        }

        tv_agreement_details.setOnClickListener {
            startActivity(AgreementActivity::class.java)
        }

        ly_back.setOnClickListener {
            finish()
        }

        // Checks run in order, and the first failure shows a toast and stops. Once the list has
        // loaded, cityId is already set from the wheel's first item, so the city check only fires
        // before that.
        tv_sure.setOnClickListener {
            if (et_psd.text.toString().length < 6) {
                showToast("密码长度不少于6位")
                return@setOnClickListener
            }

            if (isEmpty(et_psd)) {
                showToast("请输入密码")
                return@setOnClickListener
            }

            if (isEmpty(et_psd_again)) {
                showToast("请再次输入密码")
                return@setOnClickListener
            }

            if(getEditText(et_psd) != getEditText(et_psd_again)){
                showToast("两次密码请保持一致")
                return@setOnClickListener
            }

            if (!isAgreement){
                showToast("请点击已阅读并同意")
                return@setOnClickListener
            }

            if(cityId.isEmpty()){
                showToast("请选择城市")
                return@setOnClickListener
            }

            if(terraceIds.isEmpty()){
                showToast("请选择平台")
                return@setOnClickListener
            }

            // Sends the password and its confirmation separately, with the chosen city and the
            // comma-joined platform ids.
            registerModel.registerStepTwo(mobile,code,getEditText(et_psd),getEditText(et_psd_again),cityId,terraceIds,"")
        }

        // Both fields re-run setButtonClick on each edit so the button's state follows their
        // contents.
        et_psd.addTextChangedListener(object : TextWatcher{
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                setButtonClick()
            }

            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
        })

        et_psd_again.addTextChangedListener(object : TextWatcher{
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                setButtonClick()
            }

            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
        })
    }

    override fun layoutId(): Int = R.layout.activity_register

    /**
     * Flips isAgreement and swaps the checkbox icon to match.
     */
    private fun setChooseState() {
        if (isAgreement){
            isAgreement = false
            iv_agreement.setImageResource(R.mipmap.icon_choose_n)
        }else if (!isAgreement){
            isAgreement = true
            iv_agreement.setImageResource(R.mipmap.icon_choose_s)
        }
    }

    /**
     * Enables and highlights tv_sure when both password fields hold text; otherwise, unless
     * isEmpty reports both as filled, it disables it and restores the plain background.
     */
    fun setButtonClick(){
        if(getEditText(et_psd) != "" && getEditText(et_psd_again) != ""){
            tv_sure.isClickable = true
            tv_sure.setBackgroundResource(R.drawable.bg_login_button_shape_s)
            return
        }
        if(!isEmpty(et_psd_again) && !isEmpty(et_psd)){
            return
        }
        tv_sure.isClickable = false
        tv_sure.setBackgroundResource(R.drawable.bg_login_button_shape)
    }

    /**
     * 初始化popWindow
     */
    private fun initPopWindow() {
        // Inflated without a parent; PopShowUtils shows it on demand when the picker row is
        // tapped.
        popView = LayoutInflater.from(activity).inflate(R.layout.layout_pop_pt, null)

        val loopView = popView!!.find<LoopView>(R.id.loopView)

        val ly_item_cs = popView!!.find<LinearLayout>(R.id.ly_item_cs)
        val ly_item_pt = popView!!.find<LinearLayout>(R.id.ly_item_pt)

        val ly_cs = popView!!.find<LinearLayout>(R.id.ly_cs)
        val ly_pt = popView!!.find<LinearLayout>(R.id.ly_pt)
        val tv_tip = popView!!.find<TextView>(R.id.tv_type_tip)
        val tv_choose_sure = popView!!.find<TextView>(R.id.tv_choose_sure)
        val tv_cs = popView!!.find<TextView>(R.id.tv_cs)
        val tv_pt = popView!!.find<TextView>(R.id.tv_pt)
        var rt_pt = popView!!.find<RecyclerView>(R.id.rv_pt)

        var type = 1//点击城市 和平台的类型

        ly_item_cs.setOnClickListener {// 点击城市
            ly_pt.visibility = View.GONE
            ly_cs.visibility = View.VISIBLE
            tv_tip.text = "所在城市"
            type = 1
            setTipColor(type, ly_item_cs, ly_item_pt)
        }

        ly_item_pt.setOnClickListener {// 点击平台
            ly_cs.visibility = View.GONE
            ly_pt.visibility = View.VISIBLE
            tv_tip.text = "所在平台"
            type = 2
            setTipColor(type, ly_item_cs, ly_item_pt)
        }


        // Scrolling only records the index and name; nothing is applied until tv_choose_sure is
        // tapped on the city tab.
        loopView.setListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                chooseCity = list[index]
                clickPosition = index
            }
        })
        loopView.setItems(list)
        loopView.setNotLoop()

        // Seeds the selection from the wheel's starting item so tv_cs, cityId and the platform
        // grid are filled before any confirm.
        clickPosition = loopView.getSelectedItem()
        chooseCity = list[clickPosition]
        tv_cs.text = chooseCity

        cityId = dataList[clickPosition].city_id.toString()

        setPtData(rt_pt)

        tv_choose_sure.setOnClickListener {

            // Both are rebuilt on every confirm, so an earlier platform choice is dropped.
            terraceIds = ""
            pt = ""

            // City tab: apply the wheel choice, rebuild the grid for that city, clear checked
            // platforms and reset tv_pt to its placeholder.
            if (type == 1) {
                tv_cs.text = chooseCity
                setPtData(rt_pt)
                cityId = dataList[clickPosition].city_id.toString()
                choosePtList.clear()
                tv_pt.text = "请选择"
            } else if (type == 2) {
                // Platform tab: join checked names and ids in the order they were checked.
                choosePtList.forEach {
                    pt = if (pt != "") {
                        "$pt、${it.name}"
                    } else {
                        it.name
                    }

                    if (terraceIds.isEmpty()) {
                        terraceIds = it.id.toString()
                    } else {
                        terraceIds = "$terraceIds,${it.id}"
                    }
                }
                tv_pt.text = pt
            }

            // The summary row shows the city alone, or the city followed by its platforms in
            // brackets, e.g. City (A、B).
            if (pt.isEmpty()) {
                tv_city_pt.text = Html.fromHtml("<font color='#15D164'>$chooseCity</font>")
            } else {
                tv_city_pt.text =
                        Html.fromHtml("<font color='#15D164'>$chooseCity</font><font color='#333333'> ($pt) </font>")
            }

            // After a city confirm, tv_pt holds the placeholder, so the popup stays open with a
            // prompt. Confirming the platform tab with nothing checked leaves tv_pt empty, which
            // closes the popup with terraceIds empty for the submit check to catch.
            if (tv_pt.text.toString() == "请选择"){
                showToast("请选择平台")
                return@setOnClickListener
            }

            PopShowUtils.closePopWindowPage()
        }
    }

    private fun setPtData(rt_pt:RecyclerView){
        // The adapter gets a mutable copy of the current city's terraces, and each checkbox change
        // is mirrored into choosePtList.
        choosePtAdapter = ChoosePtAdapter(AppApplication.context,dataList[clickPosition].terrace.toMutableList())
        choosePtAdapter!!.checkBoxOnCheckInterface = object :ChoosePtAdapter.CheckBoxOnCheckInterface{
            override fun checkBoxCheck(choosePosition: Int, isChecked: Boolean,terrace: CityTerraceResp.Content.City.Terrace) {
                if (isChecked) {
                    choosePtList.add(terrace)
                } else {
                    choosePtList.remove(terrace)
                }
            }

        }
        // The same lazily created two-column layout manager is reused for every rebuilt adapter.
        rt_pt.layoutManager = gridLayoutManager
        rt_pt.adapter = choosePtAdapter
    }

    /**
     * Highlights the active tab with the selection drawable and paints the other white; type 1 is
     * city, 2 is platform.
     */
    fun setTipColor(type:Int, ly_item_cs: LinearLayout, ly_item_pt: LinearLayout) {
        if (type == 1) {
            ly_item_cs.setBackgroundResource(R.drawable.bg_pop_choose_tap)
            ly_item_pt.setBackgroundColor(Color.parseColor("#ffffff"))
        } else if (type == 2) {
            ly_item_pt.setBackgroundResource(R.drawable.bg_pop_choose_tap)
            ly_item_cs.setBackgroundColor(Color.parseColor("#ffffff"))
        }
    }

    /**
     * Only the text size changes: 20sp converted with AppUtils.spToPx is passed to setTextSize.
     */
    fun setTextColorAndSize(text: TextView) {
        text.setTextSize(
                AppUtils.spToPx(
                        AppApplication.context,
                        20f
                )
        )
    }

    /**
     * Empty and without a super call, so the system back key does nothing here; leaving goes
     * through ly_back, which calls finish().
     */
    override fun onBackPressed() {
    }
}
