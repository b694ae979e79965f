// Stand-in for PullToRefresh (com.jwenfeng.library.pulltorefresh), which no registry serves:
// what a pull down (refresh) or a pull up at the end (load more) asks for.
package com.jwenfeng.library.pulltorefresh

interface BaseRefreshListener {
    fun refresh()

    fun loadMore()
}
