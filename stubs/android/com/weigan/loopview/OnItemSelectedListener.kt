// Stand-in for LoopView (com.weigan.loopview), which no registry serves: the picked row.
package com.weigan.loopview

interface OnItemSelectedListener {
    fun onItemSelected(index: Int)
}
