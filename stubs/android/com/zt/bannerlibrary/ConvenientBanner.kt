// Stand-in for the banner library com.zt.bannerlibrary, which no registry serves: only what
// BannerHelper needs. A pager of page views; a tap on a page reports its position.
package com.zt.bannerlibrary

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

class ConvenientBanner(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    val viewPager = ViewPager(context)
    private var listener: OnItemClickListener? = null

    init {
        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setPages(pages: List<View>) {
        pages.forEachIndexed { position, page -> page.setOnClickListener { listener?.onItemClick(position) } }
        viewPager.adapter = object : PagerAdapter() {
            override fun getCount() = pages.size

            override fun isViewFromObject(view: View, item: Any) = view === item

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                container.addView(pages[position])
                return pages[position]
            }

            override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
                container.removeView(item as View)
            }
        }
    }

    fun setPageTransformer(transformer: ViewPager.PageTransformer) {
        viewPager.setPageTransformer(false, transformer)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }
}
