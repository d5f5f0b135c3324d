/*
 * Runs the screen that shows a pending authorization: the requesting app's icon and name next to
 * the current user's avatar and nickname. bindView caches the views and routes the back icon, the
 * confirm and cancel buttons and the system back press into the presenter. afterViewBind shows a
 * loading dialog and calls presenter.initData. onAuthLogin, the LoginView callback, dismisses that
 * dialog and fills the views. showLoginFailed offers a rescan through the camera scanner, and
 * onActivityResult reloads data for one specific request and result pair.
 */
package com.mm.android.usermodule.account

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import crypto.Codec
import com.lc.base.BaseActivity
import com.lc.base.permissions.lcRequestPermissions
import com.lc.base.view.dialog.entity.CommonDialogBtnInfo
import com.lc.btl.image.impl.util.imageConfig
import com.lc.btl.image.impl.util.load
import com.lc.btl.image.impl.util.loadImage
import com.mm.android.unifiedapimodule.entity.user.UniUserInfo
import com.mm.android.usermodule.R
import com.mm.android.usermodule.entity.AuthLoginInfo
import com.mm.android.usermodule.presenter.AuthLoginPresenter
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import dialog.showDialog
import loading.LoadingDialogHelper
import playview.LoginView
import playview.PlayView
import app.host.DeviceAddApiHolder
import app.host.UserSession
import signature.ObjectSignatureKey
import statusbar.StatusBarUtils
import statusbar.StatusBarConfig
import ui.ViewUtils

class AuthAccountInfoActivity : BaseActivity<PlayView?>(), LoginView {
    /**
     * These views are cached in bindView and stay nullable, so every later use checks them for
     * null first.
     */
    private var sourceIconView: ImageView? = null
    private var sourceNameView: TextView? = null
    private var userNicknameView: TextView? = null
    private var userIconView: ImageView? = null

    public override fun getRootLayoutId(): Int {
        return R.layout.user_module_activity_auth_user_info_layout
    }

    /**
     * Every later presenter call reads mPresenter and is skipped while it is null.
     */
    public override fun initPresenter() {
        super.initPresenter()
        this.mPresenter = AuthLoginPresenter(this)
    }

    public override fun initStatusBar(): StatusBarConfig {
        return StatusBarUtils.initStatusBar(this, 0, R.id.title)
    }

    public override fun bindView(rootView: View?) {
        super.bindView(rootView)
        this.sourceIconView = findViewById(R.id.img_source_icon)
        this.sourceNameView = findViewById(R.id.tv_source_name)
        this.userIconView = findViewById(R.id.img_user_icon)
        this.userNicknameView = findViewById(R.id.tv_user_nickname)
        val imgBack = findViewById<ImageView>(R.id.img_back)
        // The activity itself is the click listener, and onClick dispatches on the view id.
        imgBack.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_auth_confirm).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_auth_cancel).setOnClickListener(this)
        // Because the callback is enabled, it takes over the system back press, so the activity
        // does not finish by default. Back goes to presenter.onDestroyView, the same as the back
        // icon.
        this.getOnBackPressedDispatcher().addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val presenter = this@AuthAccountInfoActivity.mPresenter
                if (presenter != null) {
                    presenter.onDestroyView()
                }
            }
        })
    }

    public override fun afterViewBind(rootView: View?, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)
        this.initStatusBar()
        // The loading dialog stays up until onAuthLogin dismisses it.
        LoadingDialogHelper.showLoading(this)
        val presenter = this.mPresenter
        if (presenter != null) {
            presenter.initData()
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // A null view gives a null id, which matches none of the branches. Back calls
        // onDestroyView, confirm calls refreshUi and cancel calls showError; any other id does
        // nothing.
        val id = if (v != null) v.getId() else null
        if (id == null || id != R.id.img_back) {
            if (id == null || (id != R.id.tv_auth_confirm)) {
                if (id != null && id == R.id.tv_auth_cancel) {
                    val presenter = this.mPresenter
                    if (presenter != null) {
                        presenter.showError()
                    }
                }
            } else {
                val presenter = this.mPresenter
                if (presenter != null) {
                    presenter.refreshUi()
                }
            }
        } else {
            val presenter = this.mPresenter
            if (presenter != null) {
                presenter.onDestroyView()
            }
        }
        // Tracking runs for every click, including unmatched ids and a null view.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    public override fun showLoginFailed() {
        val dialogBtnInfos = ArrayList<CommonDialogBtnInfo>()
        val infoCompanion = CommonDialogBtnInfo.Companion
        val activity = this
        // The cancel button has no action, so it only closes the dialog.
        dialogBtnInfos.add(infoCompanion.negativeButton(activity.getString(R.string.common_cancel), null))
        dialogBtnInfos.add(infoCompanion.positiveButton(activity.getString(R.string.homepage_pad_login_scan_again)) {
            // Scanning again needs the camera; open the scanner once it is granted
            activity.lcRequestPermissions(arrayOf("android.permission.CAMERA")) {
                onGranted {
                    // Once camera permission is granted, the scanner opens with these arguments
                    // and this activity finishes. Only the granted case is handled here.
                    DeviceAddApiHolder.getDeviceAddApi().openScan(false, "meTabPage", activity)
                    activity.finish()
                }
            }
        })
        showDialog {
            setTitle(activity.getString(R.string.common_notice))
            setMessage(activity.getString(R.string.homepage_scan_qrcode_expire_toast))
            setButtons(dialogBtnInfos)
        }
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Data reloads only for request 10086 returning result 10087; any other pair is ignored.
        if (requestCode == 10086 && resultCode == 10087) {
            val presenter = this.mPresenter
            if (presenter != null) {
                presenter.initData()
            }
        }
    }

    public override fun onAuthLogin(authLoginInfo: AuthLoginInfo) {
        LoadingDialogHelper.dismissLoading()
        val authIcon = authLoginInfo.userAppIcon
        // Only a PNG data URI is rendered. Any other icon value leaves the source icon view as it
        // was and does not show it.
        if (authIcon != null && authIcon.contains("data:image/png;base64")) {
            // The base64 payload is the last comma-separated part of the data URI
            val iconStr = Regex(",").split(authIcon, 0).dropLastWhile { it.isEmpty() }.toTypedArray()
            // For example, "data:image/png;base64,<payload>" splits into two parts, and the last
            // part, "<payload>", is decoded.
            if (iconStr.size != 0) {
                var img: ImageView? = this.sourceIconView
                if (img != null) {
                    ViewUtils.show(img)
                }

                // If decoding returns null, the icon view has already been shown but receives no
                // new image.
                val bytes = Codec.decode(iconStr[iconStr.size - 1])
                if (bytes != null) {
                    // When the bytes do not form a bitmap, the whole data URI string is handed to
                    // the image loader instead.
                    val newBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                    if (newBitmap != null) {
                        img = this.sourceIconView
                        if (img != null) {
                            img.setImageBitmap(newBitmap)
                        }
                    } else {
                        img = this.sourceIconView
                        if (img != null) {
                            img.load(authIcon)
                        }
                    }
                }
            }
        }

        var txt: TextView? = this.sourceNameView
        if (txt != null) {
            // A null app name falls back to a single space.
            val authName = authLoginInfo.userAppName ?: " "
            txt.setText(authName)
        }

        // The avatar and nickname come from the current session, not from authLoginInfo.
        val userNotificationExtendInfo: UniUserInfo = UserSession.getInstance().getUserInfo()
        val config = imageConfig {
            // The placeholder and the error image are both the default avatar drawable.
            placeholder(R.drawable.avator_pic_nor).error(R.drawable.avator_pic_nor).placeholder(R.drawable.avator_pic_nor)
        }
        val userIcon = this.userIconView
        if (userIcon != null) {
            // The signature is built from the current time, so each call passes a different
            // signature value.
            loadImage(
                userNotificationExtendInfo.headIconUrl,
                config.signature(ObjectSignatureKey(System.currentTimeMillis())),
                userIcon
            )
        }

        txt = this.userNicknameView
        if (txt != null) {
            txt.setText(userNotificationExtendInfo.nickName)
        }
    }
}
