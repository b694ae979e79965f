/*
 * Shows a swipeable set of flow lists whose tabs come from a server response rather than a fixed
 * list. initData sets the title, registers a callback on MyFlowModel and then calls terrace().
 * When the callback fires, it appends one title and one MyFlowListFragment per entry, and only
 * then calls initView, which binds the pager and tab strip to those lists. The tab strip and the
 * ViewPager each push their position to the other, so tapping a tab and swiping stay in step.
 */
package com.zt.slcx.vm

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.util.Log

import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.zt.slcx.R
import com.zt.slcx.base.BaseActivity
import com.zt.slcx.http.entity.TerraceResp
import com.zt.slcx.vm.fragment.MyFlowListFragment
import com.zt.slcx.vm.model.MyFlowModel
import kotlinx.android.synthetic.main.activity_my_flow.*

class MyFlowActivity : BaseActivity() {
    // Index-aligned with fragments: entry i is both the tab text and the page title for
    // fragments[i].
    protected var mTitles = ArrayList<String>()
    private var fragments = ArrayList<Fragment>()
    private val mTabEntities = ArrayList<CustomTabEntity>()
    // Built on first use in initData and tied to this activity.
    private val myFlowModel: MyFlowModel by lazy {
        MyFlowModel(this) }
    private var type = "1"
    private var friendCount = "0"
    private var findType = 1

    /**
     * 适配器
     * 创建MyPagerAdapter实现ViewPager适配
     */
    private inner class MyPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        /**
         * Hands back the instance created in the callback, so each position always maps to the
         * same fragment object.
         */
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mTitles[position]
        }
    }
    override fun layoutId(): Int {
        return R.layout.activity_my_flow
    }

    override fun initData() {
        initWhiteUserBar(v_bar)
        tv_title.text = "我的流水"

        // The callback is assigned before terrace() is called, so the response has a handler when
        // it arrives.
        myFlowModel.terraceInterface = object :MyFlowModel.TerraceInterface{
            override fun result(list: TerraceResp.Content) {
                // Each entry's name serves as the tab title and as the fragment's argument; name!!
                // throws NullPointerException if an entry has no name.
                for (i in list.list){
                    mTitles.add(i.name!!)
                    fragments.add(MyFlowListFragment().newInstance(i.name!!))
                }
                // The pager is bound only after both lists are filled; binding earlier would give
                // an adapter and a tab strip with no pages.
                initView()
                vp_team.currentItem = 0
            }
        }
        myFlowModel.terrace()
    }

    /**
     * 创建视图以及一些控件
     */
    private fun initView() {
        vp_team.setAdapter(MyPagerAdapter(supportFragmentManager))
        val size = mTitles.size
        for (i in 0 until size) {
            // Each entity reads mTitles[i] at call time, and returns 0 for both icon resource ids.
            mTabEntities.add(object : CustomTabEntity {
                override fun getTabTitle(): String {
                    return mTitles[i]
                }

                override fun getTabSelectedIcon(): Int {
                    return 0
                }

                override fun getTabUnselectedIcon(): Int {
                    return 0
                }
            })
        }
        //  定义监听
        ft_team_tab_tl.setTabData(mTabEntities)
        ft_team_tab_tl.setOnTabSelectListener(object : OnTabSelectListener {

            override fun onTabSelect(position: Int) {
                // The check stops a loop: setting the pager fires onPageSelected, which only
                // touches the tab strip if it differs.
                if (vp_team.currentItem != position) {
                    vp_team.currentItem = position
                }
            }

            override fun onTabReselect(position: Int) {
            }
        })
        vp_team.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }
            override fun onPageSelected(position: Int) {
                // Mirrors the tab listener's guard, so a tap-driven page change does not reset the
                // tab strip.
                if (ft_team_tab_tl.currentTab != position) {
                    ft_team_tab_tl.setCurrentTab(position)
                    Log.e("这个是滑动的位置", position.toString())
                    findTypeToFind(position)
                }
            }

        })
        // The limit equals the page count, so every list stays alive once created; with 3 titles
        // the limit is 3.
        vp_team.offscreenPageLimit =mTitles.size
    }

    private fun findTypeToFind(position: Int) {

    }

    override fun initEvent() {
        // Closes this screen.
        ly_title_back.setOnClickListener {
            finish()
        }


    }
}
