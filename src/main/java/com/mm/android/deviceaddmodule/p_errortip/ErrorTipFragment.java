/*
 * Shows an error tip page for a failed device-add step. The page is chosen by an integer error
 * code and a self-unbind flag passed in the arguments. initData2 creates an ErrorTipPresenterImpl
 * with this fragment as its view and gives it both values. The presenter then fills the page
 * through the TreeView callbacks here, such as showTitle, showItem, showDetail, hideRoot and
 * showRoot. The presenter's state flags also decide the title bar mode and what Back does. When
 * the presenter reports busy, the tip text can carry a tappable link that asks it to request a
 * device share.
 */
package com.mm.android.deviceaddmodule.p_errortip;

import Fk.LocalConfig;

import app.view.StateView;
import app.view.TreeView;

import logging.Logger;

import presenter.ErrorTipPresenterImpl;

import app.host.UserSession;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lc.base.permissions.PermissionCallback;
import com.lc.base.permissions.PermissionUtils;
import com.lc.btl.image.impl.util.ImageLoader2;
import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.base.BaseDevAddFragment;
import com.mm.android.deviceaddmodule.helper.DeviceAddDialogHelper;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.ImageLoadConfig;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;
import com.mm.android.deviceaddmodule.model.DeviceAddModel;
import com.mm.android.unifiedapimodule.entity.device.deviceadd.DeviceAddInfo;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import screen.ScreenUtils;

public class ErrorTipFragment
        extends BaseDevAddFragment
        implements TreeView, View.OnClickListener
{
    /**
     * Bundle keys shared by newInstance and initData2; both sides must use these same constants.
     */
    public static String ERROR_PARAMS_KEY = "error_params";
    public static String SUPPORT_SELF_UNBIND_KEY = "SUPPORT_SELF_UNBIND";

    
    View helpContainer;
    TextView helpLink;
    TextView helpPhoneView;
    /**
     * Created in initData2. afterViewBind, onBackPressed and the view callbacks all read it, so
     * they depend on initData2 having run first.
     */
    StateView presenter7;

    /**
     * Copied from the arguments in initData2; showTitle offers the share link only while this is
     * false.
     */
    boolean supportSelfUnbind;
    ImageView tipImage;
    TextView tipText;
    TextView tipText2;
    
    public ErrorTipFragment() {}
    
    public static ErrorTipFragment newInstance(int paramInt, boolean paramBoolean)
    {
        ErrorTipFragment localErrorTipFragment = new ErrorTipFragment();
        Bundle localBundle = new Bundle();
        Logger.d("225650", "errorCode" + paramInt);
        localBundle.putInt(ERROR_PARAMS_KEY, paramInt);
        localBundle.putBoolean(SUPPORT_SELF_UNBIND_KEY, paramBoolean);
        localErrorTipFragment.setArguments(localBundle);
        return localErrorTipFragment;
    }
    
    /**
     * Widens the tip image to full width (-1 is MATCH_PARENT), 300 dp tall with no top margin,
     * scaled with FIT_CENTER. The cast requires the image's layout params to be LinearLayout
     * params.
     */
    private void adjustImageLayout()
    {
        LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams)tipImage.getLayoutParams();
        localLayoutParams.height = ScreenUtils.dp2px(300.0F);
        localLayoutParams.width = -1;
        localLayoutParams.topMargin = 0;
        tipImage.setLayoutParams(localLayoutParams);
        tipImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    
    @Override
    public Fragment getParent()
    {
        // Answers the TreeView query with this fragment itself.
        return this;
    }
    
    @Override
    public int getRootLayoutId()
    {
        return R.layout.fragment_error_tip;
    }
    
    @Override
    public void onBack4()
    {
        // Hides both tip texts; 8 is View.GONE.
        tipText.setVisibility(8);
        tipText2.setVisibility(8);
    }
    
    @Override
    public boolean onBackPressed()
    {
        // Checked in order. If isVisible2, the activity finishes. Otherwise, when locked, isReady2
        // restarts through onStart5, and anything else pops one back-stack entry. The result is
        // always isLocked(), even after finishing. For example, locked but not ready pops the page
        // and returns true.
        if (presenter7.isVisible2())
        {
            if (getHostActivity() != null) {
                getHostActivity().finish();
            }
        }
        else if (presenter7.isLocked())
        {
            if (presenter7.isReady2()) {
                presenter7.onStart5();
            } else if (getHostActivity() != null) {
                getHostActivity().getSupportFragmentManager().popBackStack();
            }
        }
        return presenter7.isLocked();
    }
    
    @Override
    @SensorsDataInstrumented
    public void onClick(View paramView)
    {
        if (paramView.getId() == R.id.help_link) {
            // Opens the FAQ web page, with its URL looked up by the "FAQ" type.
            DeviceAddHelper.openWebPage(getHostActivity(), LocalConfig.provider.get().getUrlByType("FAQ"), "FAQ");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(paramView);
    }
    
    /**
     * Joins the two texts with a space and shows them in tipText2. The second part becomes a
     * tappable share link unless user-session flag 14 is set. Example: "Bound" (5 chars) and "Tap"
     * (3) give "Bound Tap", and the link spans indices 5 to 9, covering the space and "Tap".
     */
    public void showClickableTip(String paramString1, String paramString2)
    {
        boolean bool = UserSession.getInstance().checkFlag(14);
        SpannableString localSpannableString = new SpannableString(paramString1 + " " + paramString2);
        if (!TextUtils.isEmpty(paramString1)) {
            localSpannableString.setSpan(null, 0, paramString1.length() + 1, 33);
        }
        if (!bool)
        {
            // The trailing text becomes a link that requests a share of the device
            if (!TextUtils.isEmpty(paramString2)) {
                // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge does not
                // join the link.
                localSpannableString.setSpan(new ClickableSpan()
                {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View paramAnonymousView)
                    {
                        // Device info is read at tap time, not when the link was built, so it
                        // reflects the model's current state. Nothing is requested when it is
                        // null.
                        DeviceAddInfo localDeviceAddInfo = DeviceAddModel.getInstance().getDeviceAddInfo();
                        if (localDeviceAddInfo != null)
                        {
                            String deviceSn = localDeviceAddInfo.getDeviceSn();
                            String productId = localDeviceAddInfo.getProductId();
                            // Tells the presenter whether the configured modes include Bluetooth.
                            boolean contains = localDeviceAddInfo.getConfigMode().contains(DeviceAddInfo.ConfigMode.Bluetooth.name());
                            presenter7.requestDeviceShare("", deviceSn, productId, "", contains);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(paramAnonymousView);
                    }

                    @Override
                    public void updateDrawState(TextPaint paramAnonymousTextPaint)
                    {
                        super.updateDrawState(paramAnonymousTextPaint);
                        // The link is drawn underlined in the c10 colour so it reads as a link.
                        paramAnonymousTextPaint.setUnderlineText(true);
                        paramAnonymousTextPaint.setColor(getResources().getColor(R.color.c10));
                    }
                }, paramString1.length(), paramString1.length() + paramString2.length() + 1, 33);
            }
        }
        else
        {
            // Replaces the joined string, so with the flag set neither the trailing text nor the
            // space appears.
            localSpannableString = new SpannableString(paramString1);
        }
        this.tipText2.setText(localSpannableString);
        // LinkMovementMethod is needed for a ClickableSpan to receive taps. Highlight colour 0 is
        // transparent, so a tap leaves no selection background.
        this.tipText2.setMovementMethod(LinkMovementMethod.getInstance());
        this.tipText2.setHighlightColor(0);
    }
    
    @Override
    public void showDetail(int i, int j, String str, boolean bl) {
        // The image and main text are filled through showItem. Then j is used as a string resource
        // for tipText2: zero leaves tipText2 untouched, a busy presenter makes it a clickable
        // share tip, and otherwise it is plain text.
        this.showItem(i, str, bl);
        TextView textView = this.tipText2;
        if (j != 0 && this.presenter7.isBusy()) {
            this.showClickableTip(this.getString(j), this.getString(R.string.tap_to_get_share_device));
        } else if (j != 0) {
            textView.setText(j);
        }
    }
    
    @Override
    public void showItem(int i, String string2, boolean bl) {
        // bl enlarges the image first; the image loads only for a non-empty URL, and i is used as
        // a string resource id for the main text.
        if (bl) {
            this.adjustImageLayout();
        }
        if (!TextUtils.isEmpty((CharSequence)string2)) {
            ImageLoader2.loadImage(string2, ImageLoadConfig.getDefaultOptions(), this.tipImage);
        }
        this.tipText.setText(i);
    }
    
    @Override
    public void showRoot() {
        this.showToastMessage(this.getResources().getString(R.string.request_sent));
        // Shows a toast saying the request was sent, then moves to the apply-success page.
        DeviceAddNavigator.goApplySuccessPage(this);
    }
    
    @Override
    public void hideDetail() {
        if (this.getHostActivity() != null) {
            // Pops one back-stack entry, only while attached.
            this.getHostActivity().getSupportFragmentManager().popBackStack();
        }
    }
    
    @Override
    public void hideRoot() {
        // 8 is View.GONE; the whole help section is hidden.
        this.helpContainer.setVisibility(8);
    }
    
    @Override
    public void showTitle(String text, String imageUrl, boolean isUserBind) {
    
        if (text != null) {
            // Turns the two characters backslash and n into a real newline, so the literal text
            // Line1\nLine2 is shown on two lines.
            text = text.replace("\\n", "\n");
        }
        if (isUserBind) {
            this.adjustImageLayout();
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader2.loadImage(imageUrl, ImageLoadConfig.getDefaultOptions(), tipImage);
        }
        if (!TextUtils.isEmpty(text)) {
            boolean isOtherUser = UserSession.getInstance().checkFlag(14);
            // The share link is offered only when the presenter is busy, self-unbind is not
            // supported and flag 14 is unset. The text then goes to tipText2 through
            // showClickableTip, not to tipText.
            if (this.presenter7.isBusy() && !this.supportSelfUnbind && !isOtherUser) {
                this.showClickableTip(text, this.getString(R.string.tap_to_get_share_device));
            } else {
                this.tipText.setText((CharSequence)text);
            }
        }
    }

    @Override
    protected void initData2()
    {
        presenter7 = new ErrorTipPresenterImpl(this);
        if (this.getArguments() != null) {
            // The assignment inside the call stores the self-unbind flag for showTitle while also
            // passing it on. With null arguments, neither value is set and supportSelfUnbind stays
            // false.
            this.presenter7.setItemState(this.getArguments().getInt(ERROR_PARAMS_KEY), supportSelfUnbind = this.getArguments().getBoolean(SUPPORT_SELF_UNBIND_KEY));
        }
    }
    
    @Override
    protected void bindViews(View paramView)
    {
        tipImage = ((ImageView)paramView.findViewById(R.id.tip_img));
        tipText = ((TextView)paramView.findViewById(R.id.tip_txt));
        tipText2 = ((TextView)paramView.findViewById(R.id.tip_txt2));
        helpLink = ((TextView)paramView.findViewById(R.id.help_link));
        helpLink.setOnClickListener(this);
        helpContainer = paramView.findViewById(R.id.ll_help);
        helpPhoneView = ((TextView)paramView.findViewById(R.id.tv_help_phone));
        // The phone view starts hidden (8 is View.GONE). setupHelpPhone receives it together with
        // the click listener below.
        helpPhoneView.setVisibility(8);
        DeviceAddDialogHelper.setupHelpPhone(0, R.string.add_device_common_help_phone_info, new View.OnClickListener()
        {
            @Override
            @SensorsDataInstrumented
            public void onClick(View paramAnonymousView)
            {
                // While detached, the click is only tracked. Otherwise, the dial action waits for
                // the CALL_PHONE permission and runs only from onGranted.
                if (getHostActivity() == null)
                {
                    SensorsDataAutoTrackHelper.trackViewOnClick(paramAnonymousView);
                    return;
                }
                PermissionUtils.requestPermissions(ErrorTipFragment.this, new String[] { "android.permission.CALL_PHONE" }, new PermissionCallback()
                {
                    @Override
                    public void onGranted()
                    {
                        DeviceAddDialogHelper.callHelpPhone(ErrorTipFragment.this);
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(paramAnonymousView);
            }
        }, this.helpPhoneView);
    }
    
    @Override
    public void afterViewBind(View paramView, Bundle paramBundle)
    {
        super.afterViewBind(paramView, paramBundle);
        // The title mode comes from the first matching presenter state: busy gives BLANK, authed
        // gives LEFT_CENTRE, isValid2 or saved gives NOT_CENTER, and anything else gives MORE. A
        // presenter that is both busy and authed therefore gets BLANK.
        if (presenter7.isBusy())
        {
            DeviceAddHelper.setTitleMode(DeviceAddHelper.TitleMode.BLANK);
            return;
        }
        if (presenter7.isAuthed())
        {
            DeviceAddHelper.setTitleMode(DeviceAddHelper.TitleMode.LEFT_CENTRE);
            return;
        }
        if ((presenter7.isValid2()) || (presenter7.isSaved()))
        {
            DeviceAddHelper.setTitleMode(DeviceAddHelper.TitleMode.NOT_CENTER);
            return;
        }
        DeviceAddHelper.setTitleMode(DeviceAddHelper.TitleMode.MORE);
    }
    

}
