// Stand-in for LoopView (com.weigan.loopview), a wheel picker no registry serves: only the
// members the app calls. A scrolling column of rows; a tap picks a row and marks it green.
package com.weigan.loopview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

class LoopView(context: Context, attrs: AttributeSet?) : ScrollView(context, attrs) {

    private val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private var listener: OnItemSelectedListener? = null
    private var selected = 0

    init {
        addView(column)
    }

    fun setListener(listener: OnItemSelectedListener) {
        this.listener = listener
    }

    fun setItems(items: List<String>) {
        column.removeAllViews()
        items.forEachIndexed { index, item ->
            column.addView(TextView(context).apply {
                text = item
                gravity = Gravity.CENTER
                setPadding(0, 24, 0, 24)
                setOnClickListener {
                    select(index)
                    listener?.onItemSelected(index)
                }
            })
        }
        select(0)
    }

    /** The rows do not wrap around; this stand-in never loops. */
    fun setNotLoop() {}

    fun getSelectedItem(): Int = selected

    private fun select(index: Int) {
        selected = index
        for (i in 0 until column.childCount) {
            (column.getChildAt(i) as TextView).setTextColor(if (i == index) Color.parseColor("#15D164") else Color.parseColor("#999999"))
        }
    }
}
