/*
 * Binds list page items to view holders. getItemViewType takes each item's viewType, and
 * subclasses create a holder for each type. onBindViewHolder casts the holder to ItemBinder, calls
 * bind, then routes the row's click to onItemClick. Three binders are given: a ROM cell with a
 * name and a Glide image, and two ad holders that fill a NativeAdView or a TemplateView.
 */
package com.welnozo.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.nativead.NativeAdView
import com.welnozo.state.RomListPageState
import nes.emulator.game.maria.R
import nostalgia.framework.ui.debug.WidgetNativeAdsView

/**
 * Shows a list page's items; subclasses make the view holders for its view types.
 */
abstract class RomListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Replacing this list alone does not redraw anything; call notifier.refresh afterwards.
     */
    var items: List<RomListPageState.PageItem> = listOf()

    var onItemClick: ((RomListPageState.PageItem) -> Unit)? = null

    /**
     * Exposes notifyDataSetChanged through an inner object bound to this adapter.
     */
    val notifier = Notifier()

    inner class Notifier {
        fun refresh() = notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    /**
     * Plain cells use viewType 1 and AdItem uses 4. isNormalItem and isFullSpan read this value,
     * so an AdItem takes a whole grid row.
     */
    override fun getItemViewType(position: Int) = items[position].viewType

    /**
     * Every holder a subclass creates must implement ItemBinder, or the cast throws
     * ClassCastException. The click listener is reset on each bind, so it reports the item now at
     * this position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = items[position]
        (holder as ItemBinder).bind(data)
        holder.itemView.setOnClickListener { onItemClick?.invoke(data) }
    }

    open fun isNormalItem(position: Int) = getItemViewType(position) == 1

    /** An item that is not normal takes a whole row of the grid. */
    open fun isFullSpan(position: Int) = !isNormalItem(position)

    interface ItemBinder {
        fun bind(data: RomListPageState.PageItem)
    }

    open class RomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), ItemBinder {
        private val nameView: TextView = itemView.findViewById(R.id.tv_name)
        private val iconView: ImageView = itemView.findViewById(R.id.iv_icon)

        override fun bind(data: RomListPageState.PageItem) {
            nameView.text = data.title()
            // Items whose image() is null make Glide show the launcher icon placeholder.
            Glide.with(iconView).load(data.image()).placeholder(R.mipmap.ic_launcher).into(iconView)
        }
    }

    /**
     * Expects the item view to be a NativeAdView laid out for WidgetNativeAdsView. Items that are
     * not AdItem leave it unchanged.
     */
    class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), ItemBinder {
        override fun bind(data: RomListPageState.PageItem) {
            if (data is RomListPageState.AdItem) {
                WidgetNativeAdsView(itemView as NativeAdView).populateNativeAdView(data.ad)
            }
        }
    }

    /**
     * Works like AdViewHolder, but hands the ad to a TemplateView.
     */
    class NativeHolder(itemView: View) : RecyclerView.ViewHolder(itemView), ItemBinder {
        override fun bind(data: RomListPageState.PageItem) {
            if (data is RomListPageState.AdItem) {
                (itemView as TemplateView).setNativeAd(data.ad)
            }
        }
    }
}
