package com.zt.slcx.adapter

/**
 * Team order rows are the same rows as the flow list's, bound by the same adapter.
 */
typealias TeamListAdapter = MyFlowListAdapter
