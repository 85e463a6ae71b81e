package com.welnozo.adapter

import androidx.recyclerview.widget.RecyclerView

/**
 * An adapter whose holders carry their data and report clicks on it to [onItemClickListener].
 */
abstract class BaseRecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var onItemClickListener: OnItemClickListener? = null

    fun interface OnItemClickListener {
        fun onItemClick(data: Any?)
    }

    fun setupItemClick(holder: RecyclerView.ViewHolder) {
        holder.itemView.setOnClickListener {
            onItemClickListener?.onItemClick((holder as BaseViewHolder<*>).data)
        }
    }
}
