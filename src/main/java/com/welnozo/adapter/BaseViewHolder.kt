package com.welnozo.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A holder with the data it shows.
 */
open class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var data: T? = null
}
