package com.zt.slcx.base

/**
 * Base of the screens that host fragments; with the support library every BaseActivity is
 * already a FragmentActivity.
 */
abstract class BaseFragmentActivity : BaseActivity()
