/*
 * Shows a row of member or feature images with single selection and an optional add tile. Each
 * MemberFeatureInfo with isAddButton shows the add layout. Every other item shows an avatar loaded
 * through one lazily built ImageConfig. Tapping a regular item clears isSelected on every item,
 * selects that one and redraws all rows, then passes it to onItemClick; the add tile passes its
 * click on without changing selection. pageType, which the caller sets, hides the name label when
 * it is "featurePage".
 */
package com.mm.lc.media.base.message.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import animation.AnimatorEndListener
import appcontext.AppContextHolder
import com.lc.btl.image.impl.util.ImageConfig
import com.lc.btl.image.impl.util.buildImageConfig
import com.lc.btl.image.impl.util.loadImage
import com.mm.lc.media.base.message.R
import com.mm.lc.media.base.message.bean.MemberFeatureInfo
import com.mm.lc.media.base.message.databinding.DialogAddImageToItemBinding
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import app.decode.MediaImageDecoder
import app.ui2.KeyHolder
import ui.ViewUtils

/**
 * items is the backing list, and both taps and updateItems change it in place.
 */
internal class AddImageToAdapter(
    private val items: MutableList<MemberFeatureInfo>,
    private val onItemClick: (MemberFeatureInfo) -> Unit
) : RecyclerView.Adapter<AddImageToAdapter.ViewHolder>() {

    /**
     * Built on first use and then shared by every row.
     */
    private val imageConfig by lazy {
        createImageConfig()
    }

    private fun createImageConfig(): ImageConfig {
        return buildImageConfig(AppContextHolder.getAppContext()) {
            placeholder(R.drawable.common_pic_nousers_item)
            error(R.drawable.common_pic_nousers_item)
            fallback(R.drawable.common_pic_nousers_item)
            animation(AnimatorEndListener())
            // Each loaded avatar passes through MediaImageDecoder built with KeyHolder.key.
            transform(
                MediaImageDecoder(KeyHolder.key)
            )
        }
    }

    /**
     * Compared only with "featurePage" in bind; any other value keeps names visible.
     */
    var pageType = "memberPage"

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = DialogAddImageToItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    inner class ViewHolder(private val binding: DialogAddImageToItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: MemberFeatureInfo) {
            // The nickname set here is overwritten with the add label when the item is the add
            // tile.
            binding.g.setText(item.nickname)
            if (item.isAddButton) {
                ViewUtils.setVisible(binding.g, true)
                binding.c.setVisibility(View.GONE)
                binding.b.setVisibility(View.VISIBLE)
                binding.g.setText(AppContextHolder.getContext().getString(R.string.common_add))
                binding.g.setTextColor(AppContextHolder.getColor(R.color.c10))
            } else {
                binding.c.setVisibility(View.VISIBLE)
                binding.b.setVisibility(View.GONE)
                // A null or empty URL skips loading and shows the default picture directly.
                if (TextUtils.isEmpty(item.imageUrl)) {
                    binding.e.setImageResource(R.drawable.common_pic_nousers_item)
                } else {
                    loadImage(
                        binding.e,
                        item.imageUrl,
                        imageConfig,
                    )
                }
                if (item.isSelected) {
                    binding.c.setBackground(
                        AppContextHolder.getAppContext()
                            .getDrawable(R.drawable.add_image_circle_c10_selected_bg)
                    )
                    ViewUtils.show(binding.f)
                    binding.g.setTextColor(AppContextHolder.getColor(R.color.c10))
                } else {
                    ViewUtils.hide(binding.f)
                    binding.g.setTextColor(AppContextHolder.getColor(R.color.c41))
                    binding.c.setBackground(
                        AppContextHolder.getAppContext()
                            .getDrawable(R.drawable.add_image_circle_transparent_unselected_bg)
                    )
                }
                if (pageType == "featurePage") {
                    ViewUtils.setVisible(binding.g, false)
                } else {
                    ViewUtils.setVisible(binding.g, true)
                }
            }
            // The listener captures the item from this bind, so a rebound holder always acts on
            // its current item.
            binding.getRoot().setOnClickListener { v ->
                if (!item.isAddButton) {
                    for (i in items) {
                        i.isSelected = false
                    }
                    item.isSelected = true
                    // A full refresh is needed because the previously selected row may be anywhere
                    // in the list.
                    this@AddImageToAdapter.notifyDataSetChanged()
                }
                onItemClick.invoke(item)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }
    }

    /**
     * Copies the contents of list into the adapter's own list and redraws every row.
     */
    fun updateItems(list: MutableList<MemberFeatureInfo>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

}
