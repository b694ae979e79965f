/*
 * Base for fragments: the view is inflated from layoutID() without being attached to the
 * container, and initData() and then initEvent() run from onViewCreated, so both can reach the
 * inflated views.
 */
package com.zt.slcx.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Fragment that inflates layoutID() and runs initData() and initEvent() once its view exists.
 */
abstract class BaseFragment : Fragment() {

    abstract fun layoutID(): Int

    abstract fun initData()

    abstract fun initEvent()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutID(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initEvent()
    }

    fun startActivity(cls: Class<*>, bundle: Bundle?) {
        // activity!! throws when the fragment is not attached; the intent comes from the
        // Context.intentOf extension.
        startActivity(activity!!.intentOf(cls, bundle))
    }
}
