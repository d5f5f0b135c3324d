/*
 * Supplies a dialog view whose rootView is a layout inflated once at construction with no parent,
 * so the same view is returned on every access.
 */
package com.mm.lc.media.preview.view_holder

import base.BaseDialogView

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.mm.lc.media.preview.R

class RnServiceViewHolder(clickListener: View.OnClickListener, private val layoutInflater: LayoutInflater, container: ViewGroup?): BaseDialogView() {
  private val rnView: View = layoutInflater.inflate(R.layout.biz_media_preview_service_rn_view_layout,null)

  override val rootView: View get() = rnView
}
