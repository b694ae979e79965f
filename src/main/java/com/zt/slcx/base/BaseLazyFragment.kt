/*
 * Runs a fragment's setup once for each created view and its shown hook on every showing,
 * whichever signal reports it: show/hide transactions call onHiddenChanged, and a ViewPager calls
 * setUserVisibleHint. The viewCreated flag ties both signals to the view's life, so neither
 * reaches initImmersionBar() or onVisible() before the view is there or after it is gone.
 */
package com.zt.slcx.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Fragment shown by show/hide or inside a ViewPager: onLazyAfterView() runs once its view
 * exists, then initImmersionBar() and onVisible() run each time it is shown.
 */
abstract class BaseLazyFragment : Fragment() {

    private var viewCreated = false

    abstract fun layoutID(): Int

    abstract fun initImmersionBar()

    open fun onLazyAfterView() {}

    open fun onVisible() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutID(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCreated = true
        onLazyAfterView()
        // This covers a fragment that was already visible when its view came up, because hint
        // calls that arrived before the view existed were dropped.
        if (userVisibleHint && !isHidden) {
            shown()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCreated = false
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && viewCreated) {
            shown()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && viewCreated) {
            shown()
        }
    }

    private fun shown() {
        initImmersionBar()
        onVisible()
    }

    fun startActivity(cls: Class<*>) {
        startActivity(cls, null)
    }

    fun startActivity(cls: Class<*>, bundle: Bundle?) {
        startActivity(activity!!.intentOf(cls, bundle))
    }
}
