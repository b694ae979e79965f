/*
 * Declares a lazily loaded fragment overriding only the layout-id and immersion-bar hooks.
 */
package com.zt.slcx.vm.fragment

import com.zt.slcx.base.BaseLazyFragment

class MyFleetFragment : BaseLazyFragment() {
    override fun layoutID(): Int {
        TODO("Not yet implemented")
    }

    override fun initImmersionBar() {
        TODO("Not yet implemented")
    }
}
