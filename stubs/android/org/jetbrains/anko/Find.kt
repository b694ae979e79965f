// Stand-in for Anko's View.find (org.jetbrains.anko), which no registry serves.
package org.jetbrains.anko

import android.view.View

@Suppress("UNCHECKED_CAST")
inline fun <reified T : View> View.find(id: Int): T = findViewById<View>(id) as T
