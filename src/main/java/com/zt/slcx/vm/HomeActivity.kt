/*
 * Hosts the three bottom tabs of the main screen, keeping one fragment per tab inside fg_content.
 * Each tap on a tab layout goes through onClick to initFragment, which in one transaction hides
 * every fragment created so far, recolours the tab bar, then adds the chosen fragment on first use
 * or shows it afterwards. Fragments are created lazily and kept in fields, so a tab's state
 * survives switching between tabs.
 */
package com.zt.slcx.vm

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.FragmentTransaction
import android.view.View
import com.zt.slcx.R
import com.zt.slcx.base.BaseFragmentActivity
import com.zt.slcx.vm.fragment.HomeFragment
import com.zt.slcx.vm.fragment.MyFragment
import com.zt.slcx.vm.fragment.NoticeFragment
import kotlinx.android.synthetic.main.activity_home.*

class HomeActivity : BaseFragmentActivity(), View.OnClickListener {

    // Tab indices shared by initFragment and setBottomColor; an index matching none of them hides
    // every fragment and greys every tab.
    private val HOME_INDEX: Int = 0
    private val LS_INDEX: Int = 1
    private val MY_INDEX: Int = 2

    // Null until its tab is first opened; non-null means the fragment has been added to
    // fg_content, which hideFragment and initFragment rely on.
    private var homeFragment: HomeFragment? = null
    private var noticeFragment: NoticeFragment? = null
    private var myFragment: MyFragment? = null

    // Instance state is not saved
    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle?) {
    }

    override fun layoutId(): Int {
        return R.layout.activity_home
    }

    override fun initData() {
        initFragment(HOME_INDEX)
    }

    override fun initEvent() {
        ly_home.setOnClickListener(this)
        ly_ls.setOnClickListener(this)
        ly_my.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.ly_home -> {
                initFragment(HOME_INDEX)
            }
            R.id.ly_ls -> {
                initFragment(LS_INDEX)
            }
            R.id.ly_my -> {
                initFragment(MY_INDEX)
            }
        }
    }

    private fun initFragment(index: Int) {
        // Hiding, then adding or showing, all happen in this one transaction, so one fragment is
        // visible after commit; e.g. going to My after visiting home and notice hides both and
        // shows myFragment.
        val transaction = supportFragmentManager.beginTransaction()
        hideFragment(transaction)
        setBottomColor(index)
        if (index == HOME_INDEX) {
            if (homeFragment == null) {
                homeFragment = HomeFragment()
                transaction.add(R.id.fg_content, homeFragment!!)
            } else {
                transaction.show(homeFragment!!)
            }
        } else if (index == LS_INDEX) {
            if (noticeFragment == null) {
                noticeFragment = NoticeFragment()
                transaction.add(R.id.fg_content, noticeFragment!!)
            } else {
                transaction.show(noticeFragment!!)
            }
        } else if (index == MY_INDEX) {
            if (myFragment == null) {
                myFragment = MyFragment()
                transaction.add(R.id.fg_content, myFragment!!)
            } else {
                transaction.show(myFragment!!)
            }
        }
        transaction.commit()

    }

    // Hides only fragments that exist; none is ever removed, so switching back keeps its views and
    // data.
    private fun hideFragment(transaction: FragmentTransaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment!!)
        }
        if (noticeFragment != null) {
            transaction.hide(noticeFragment!!)
        }
        if (myFragment != null) {
            transaction.hide(myFragment!!)
        }
    }


    // Resets all three tabs to the unselected colour and icon, then highlights just the tab at
    // index, so one tab stays highlighted for a valid index.
    private fun setBottomColor(index: Int) {
        tv_home.setTextColor(Color.parseColor("#C0C2CA"))
        tv_ls.setTextColor(Color.parseColor("#C0C2CA"))
        tv_my.setTextColor(Color.parseColor("#C0C2CA"))

        iv_home.setImageResource(R.mipmap.icon_home_n)
        iv_ls.setImageResource(R.mipmap.icon_gg_n)
        iv_my.setImageResource(R.mipmap.icon_my_n)

        if (index == HOME_INDEX) {
            tv_home.setTextColor(Color.parseColor("#FF15D164"))
            iv_home.setImageResource(R.mipmap.icon_home_s)
        } else if (index == LS_INDEX) {
            tv_ls.setTextColor(Color.parseColor("#FF15D164"))
            iv_ls.setImageResource(R.mipmap.icon_gg_s)
        } else if (index == MY_INDEX) {
            tv_my.setTextColor(Color.parseColor("#FF15D164"))
            iv_my.setImageResource(R.mipmap.icon_my_s)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with request code 21 are passed on to myFragment, which relies on the My tab
        // having been opened so that myFragment is non-null.
        if (requestCode == 21) {
            myFragment!!.onActivityResult(requestCode, resultCode, data)
        }
    }

}
