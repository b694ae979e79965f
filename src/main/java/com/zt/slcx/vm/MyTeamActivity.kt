/*
 * Shows two TeamListFragment pages for either squad leaders or drivers, chosen by the
 * "activity_type" extra. Types "1" and "2" build leader pages (list types 1 and 2), and types "3"
 * and "4" build driver pages (list types 3 and 4). An odd type opens on the daily page and an even
 * type on the monthly page. findType follows the visible list: initData seeds it, the page
 * listener updates it through findTypeToFind, and the search icon passes it to TeamFindActivity.
 * initView must run after the fragment and title lists are filled.
 */
package com.zt.slcx.vm

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.util.Log

import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.zt.slcx.R
import com.zt.slcx.base.BaseActivity
import com.zt.slcx.vm.fragment.TeamListFragment
import kotlinx.android.synthetic.main.activity_my_team.*

class MyTeamActivity : BaseActivity() {
    protected var mTitles = ArrayList<String>()
    private var fragments = ArrayList<Fragment>()
    private val mTabEntities = ArrayList<CustomTabEntity>()
    private var type = "1"//1是小队长日流水类型，2是月流水3是司机日流水,4是是月流水
    private var friendCount = "0"
    // List type (1 to 4) of the page currently shown; it starts at 1 and is the value sent to
    // search.
    private var findType = 1

    /**
     * 适配器
     * 创建MyPagerAdapter实现ViewPager适配
     */
    private inner class MyPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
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
        return R.layout.activity_my_team
    }

    override fun initData() {
        initWhiteUserBar(v_bar)

        iv_more.setImageResource(R.mipmap.icon_find)
        // If the extra is none of "1" to "4", no pages or titles are added, the pager stays empty
        // and findType stays 1.
        type = getStringExtras("activity_type")
        friendCount = getStringExtras("friend_count")

        // For example, type "2" with friend_count "5" gives the title "小队长(5)" and leader lists 1
        // and 2.
        if (type == "1" || type == "2") {//小队长
            tv_title.text = "小队长($friendCount)"
            fragments.add(TeamListFragment().newInstance(1))
            fragments.add(TeamListFragment().newInstance(2))
            mTitles.add("小队长日流水")
            mTitles.add("小队长月流水")
        } else if (type == "3" || type == "4") {//司机
            tv_title.text = "司机($friendCount)"
            fragments.add(TeamListFragment().newInstance(3))
            fragments.add(TeamListFragment().newInstance(4))
            mTitles.add("司机日流水")
            mTitles.add("司机月流水")
        }

        // Runs only after both lists are filled, since the adapter and tab entities read them.
        initView()

        //进来显示第几个标签item
        if (type == "1" || type == "3") {
            // For example, type "4" opens page 1, the driver monthly list.
            vp_team.currentItem = 0
        } else if (type == "2" || type == "4") {
            vp_team.currentItem = 1
        }

        //进来找第几个标签的人数
        if (type == "1") {//小队长日流水
            // findType is set here directly, so it is right even when opening on page 0 reports no
            // page change.
            findType = 1
        } else if (type == "2") {//小队长月流水
            findType = 2
        } else if (type == "3") {//司机日流水
            findType = 3
        } else if (type == "4") {//司机月流水
            findType = 4
        }
    }

    override fun initEvent() {
        //查找功能
        iv_more.setOnClickListener {
            Log.e("这个是搜索的类型2",findType.toString())
            // findType travels as an Int under "activity_type", while this activity reads that key
            // as a string.
            var bundle = Bundle()
            bundle.putInt("activity_type", findType)
            startActivity(TeamFindActivity::class.java, bundle)
        }

        //退出功能
        ly_title_back.setOnClickListener {
            // Closes this screen.
            finish()
        }

    }

    /**
     * 查找类型
     */
    private fun findTypeToFind(position: Int) {
        // Maps group and page to a list type: leaders page 0 gives 1 and page 1 gives 2, drivers
        // page 0 gives 3 and page 1 gives 4; any other type leaves findType unchanged.
        if (type == "1" || type == "2") {
            if (position == 0) {
                findType = 1
            } else if (position == 1) {
                findType = 2
            }
        } else if (type == "3" || type == "4") {
            if (position == 0) {
                findType = 3
            } else if (position == 1) {
                findType = 4
            }
        }
        Log.e("这个是搜索的类型",findType.toString())
    }
    /**
     * 创建视图以及一些控件
     */
    private fun initView() {
        // Binds the two prebuilt fragments; the count comes from the fragments list.
        vp_team.adapter = MyPagerAdapter(supportFragmentManager)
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
                // Only moves the pager when it differs, which keeps this listener and
                // onPageSelected from driving each other.
                if (vp_team.currentItem != position) {
                    vp_team.currentItem = position
                }
            }

            override fun onTabReselect(position: Int) {
            }
        })
        vp_team.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }
            override fun onPageSelected(position: Int) {
                // Syncs the tab strip on swipes; after a tap the tab already matches and is left
                // alone.
                if (ft_team_tab_tl.currentTab != position) {
                    ft_team_tab_tl.setCurrentTab(position)
                    Log.e("这个是滑动的位置", position.toString())
                }
                // Swipes and tab taps both reach here, so findType follows the visible page.
                findTypeToFind(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }


        })
        // With two pages the limit is 2, so both lists are kept in memory.
        vp_team.offscreenPageLimit =mTitles.size
    }
}
