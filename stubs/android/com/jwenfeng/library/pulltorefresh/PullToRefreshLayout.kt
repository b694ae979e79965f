// Stand-in for PullToRefresh (com.jwenfeng.library.pulltorefresh), which no registry serves:
// only the members the app calls. It wraps one scrolling child: dragging it down from its top
// refreshes, dragging it up at its end loads more; a notice shows while the list is empty.
package com.jwenfeng.library.pulltorefresh

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

class PullToRefreshLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private var listener: BaseRefreshListener? = null
    private val pullDistance = 60 * resources.displayMetrics.density
    private var downY = 0f
    private val header = notice("正在刷新…", Gravity.TOP or Gravity.CENTER_HORIZONTAL)
    private val footer = notice("正在加载…", Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
    private val empty = notice("暂无数据", Gravity.CENTER)

    private fun notice(text: String, gravity: Int) = TextView(context).apply {
        this.text = text
        setTextColor(Color.parseColor("#999999"))
        setPadding(0, 24, 0, 24)
        visibility = View.GONE
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        addView(empty)
        addView(header)
        addView(footer)
    }

    fun setRefreshListener(listener: BaseRefreshListener) {
        this.listener = listener
    }

    fun finishRefresh() {
        header.visibility = View.GONE
    }

    fun finishLoadMore() {
        footer.visibility = View.GONE
    }

    fun showEmpty(isEmpty: Boolean) {
        empty.visibility = if (isEmpty) View.VISIBLE else View.GONE
    }

    private val content: View? get() = getChildAt(0)

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> downY = event.y
            MotionEvent.ACTION_MOVE -> {
                val dy = event.y - downY
                val child = content ?: return false
                return (dy > 0 && !child.canScrollVertically(-1)) || (dy < 0 && !child.canScrollVertically(1))
            }
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> downY = event.y
            MotionEvent.ACTION_UP -> {
                val dy = event.y - downY
                if (dy > pullDistance) {
                    header.visibility = View.VISIBLE
                    listener?.refresh()
                } else if (dy < -pullDistance) {
                    footer.visibility = View.VISIBLE
                    listener?.loadMore()
                }
            }
        }
        return true
    }
}
