/*
 * Shows and edits the signed-in user's account page: avatar, nickname, country, and the phone,
 * email and third-party (Google or Facebook) bindings. initParam takes the user info from
 * UserSession and finishes the activity if there is none. bindView wires the rows to onClick, and
 * afterViewBind fills them, creates the GeeTest flow and starts a silent server refresh. Phone and
 * email actions either open UserChangeActivity directly or, for change and unbind, confirm in a
 * dialog and then request a verification code, retrying through a captcha or GeeTest when the
 * server asks for one. Results return through onActivityResult, which uses the request-code
 * constants to decide what to re-read from UserSession and redraw.
 */
package com.mm.android.usermodule.account;

import app.captcha.CaptchaHolder;
import app.util.CountryCodes;
import app.util.FlagUtil;

import app.auth.login.GeeTestLoginFlow;

import callback.ActionCallback;

import crypto.Codec;

import app.common2.CountryCodeChecker;
import app.common2.DeviceUtils;
import app.common2.ThirdLoginManager;

import Fk.LocalConfig;

import dialog.CommonDialogBuilder;
import dialog.DialogHelper;

import error.ErrorCodeMessageResolver;

import event.LoginEvent;

import app.util3.FileUtils;

import handler.ReportingHandler;

import app.http.FailureInterceptor;
import app.http.MessageFailureInterceptor;

import message.MessageEvent;

import storage.PreferenceStore;

import screen.ScreenUtils;

import app.host.UserSession;

import app.mine.filemanager.FileManagerHolder;

import util.StringUtils;

import app.user.UserModel;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.takephoto.app.TakePhotoFragmentActivity;
import com.android.takephoto.model.CropOptions;
import com.android.takephoto.model.TImage;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lc.base.BaseDialogFragment;
import com.lc.base.permissions.PermissionCallback;
import com.lc.base.permissions.PermissionUtils;
import com.lc.base.view.dialog.entity.CommonDialogBtnInfo;
import com.lc.btl.image.impl.util.ImageConfig;
import com.lc.btl.image.impl.util.ImageLoader2;
import com.lc.device.manager.BasicInfoCacheManager;
import com.lc.lib.entity.CaptchaInfo;
import com.lc.lib.entity.UniAccountUniversalInfo;
import com.lc.stl.exception.BusinessException;
import com.lc.stl.http.HttpResponse;
import com.mm.android.unifiedapimodule.entity.user.UniUserInfo;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.bind.UserChangeActivity;
import com.mm.android.usermodule.entity.ThirdLoginInfo;
import com.mm.android.usermodule.register.ModifyCountryActivity;
import com.mm.android.usermodule.widget.CaptchaDialogHelper;
import com.mm.android.usermodule.widget.ChoiceListDialog;
import com.mm.android.usermodule.widget.CircleImageView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

public class AccountInfoActivity extends TakePhotoFragmentActivity {

    /**
     * Request codes for startActivityForResult and UserChangeActivity. onActivityResult branches
     * on them, so they must differ from each other and from 4098, which it routes to Google
     * sign-in handling.
     */
    private static final int requestBindPhone = 1;
    private static final int requestNickName = 2;
    private static final int requestVerifyChange = 6;
    private static final int requestChangeDone = 7;
    private static final int requestCountry = 2004;
    /**
     * Account of the last change or unbind request from the phone or email handlers. The GeeTest
     * success callback resends it with the requestCode field, so both must be set before the
     * verification request that can lead to GeeTest.
     */
    UniAccountUniversalInfo pendingAccountInfo;
    /**
     * Only the change (state 5) and unbind (state 4) branches write this field. The bind branches
     * declare a local with the same name and leave it untouched.
     */
    int requestCode;
    /**
     * Created in afterViewBind through showUnbindAccountDialog. performAccountOperation uses it on
     * error 2033, and onDestroy releases it.
     */
    private GeeTestLoginFlow geeTestFlow = null;
    private UniUserInfo userInfo;
    /**
     * Image options for the remote avatar, built in the constructor from configureTakePhoto. Field
     * initializers run before the constructor body, so defaultAvatarRes is already set when the
     * lambda reads it.
     */
    public ImageConfig imageLoader;
    /**
     * Default avatar drawable, chosen once per instance by the local config's isLogEnabled flag.
     * Both avatar load paths use it as the placeholder and error image.
     */
    private final int defaultAvatarRes = LocalConfig.provider.get().isLogEnabled()
            ? R.drawable.common_pic_avatar_nor
            : R.drawable.common_pic_avatar_oem;

    private CircleImageView headImage;
    private TextView nicknameText;
    private RelativeLayout countryLayout;
    private TextView countryText;
    private ImageView countryArrow;
    private RelativeLayout phoneLayout;
    private TextView phoneText;
    private TextView bindPhoneText;
    private RelativeLayout emailLayout;
    private TextView emailText;
    private TextView bindEmailText;
    private RelativeLayout thirdLayout;
    private TextView thirdTypeText;
    private TextView thirdNameText;
    private TextView bindThirdText;
    /**
     * Local copy of the avatar, stored in the avatar directory as the user id plus ".jpg". A
     * successful upload writes it, and loadAvatar reads it.
     */
    private File avatarFile;

    public AccountInfoActivity() {
        imageLoader = ImageLoader2.buildConfig(this::configureTakePhoto);
    }

    private void showUnbindAccountDialog() {
        // No dialog appears here; this only builds the GeeTest flow for unbind usage. On
        // verification success it resends pendingAccountInfo and the requestCode field through
        // performAccountOperation. A failure does nothing.
        geeTestFlow = new GeeTestLoginFlow(getContext(), UniAccountUniversalInfo.Usage.UnBindAccount, new ActionCallback() {
            @Override
            public void onSuccess() {
                performAccountOperation(pendingAccountInfo, requestCode);
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Redraws the three binding rows from the current userInfo, so callers must replace userInfo
     * before calling.
     */
    private void refreshBindViews() {
        refreshPhoneSection();
        refreshEmailSection();
        refreshThirdSection();
    }

    private Unit confirmThirdUnbind(String thirdType, BaseDialogFragment o) {
        FlagUtil.combine(1073741824, 3);
        // Every type other than Google, including null, takes the Facebook path, because
        // equalsIgnoreCase returns false for null.
        if (UniAccountUniversalInfo.ThirdAccountType.Google.type.equalsIgnoreCase(thirdType)) {
            requestGoogleLogin();
        } else {
            requestFacebookLogin();
        }
        return null;
    }

    @SensorsDataInstrumented
    private void onBackClick(View it) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(it);
    }

    private void refreshEmailSection() {
        emailLayout.setVisibility(View.VISIBLE);
        // The bind state comes from email and phone. States 2 and 3 show the bind label and hide
        // the address. State 5 shows the change label and state 4 the unbind label, both with the
        // masked address. Any other value leaves the row as it was, though the row is always made
        // visible.
        int emailBindingInt = FlagUtil.getEmailBindState(userInfo.getEmail(), userInfo.getPhone());
        if (emailBindingInt == 2 || emailBindingInt == 3) {
            bindEmailText.setText(R.string.user_account_info_bind);
            bindEmailText.setSelected(true);
            emailText.setVisibility(View.GONE);
        } else if (emailBindingInt == 5) {
            bindEmailText.setText(R.string.user_account_info_change);
            bindEmailText.setSelected(true);
            emailText.setVisibility(View.VISIBLE);
            emailText.setText(StringUtils.maskEmail(userInfo.getEmail()));
        } else if (emailBindingInt == 4) {
            bindEmailText.setText(R.string.user_account_info_unbind);
            bindEmailText.setSelected(true);
            emailText.setVisibility(View.VISIBLE);
            emailText.setText(StringUtils.maskEmail(userInfo.getEmail()));
        }
    }

    private void uploadAvatar(final byte[] bytes) {
        this.showLoading();
        // The image travels as the string Codec.encode returns. The closure keeps the raw bytes so
        // they can be saved locally after the upload succeeds.
        String base64 = Codec.encode(bytes);
        UserSession.get().uploadAvatar(base64, new ReportingHandler() {
            @Override
            public void onMessage(Message msg) {
                // Loading is dismissed before the isViewActive check, so the spinner is cleared
                // even when the page is no longer active.
                AccountInfoActivity.this.dismissLoading();
                if (AccountInfoActivity.this.isViewActive()) {
                    // arg1 0 counts as success only when obj is a UniUserInfo; otherwise a failure
                    // toast appears. A non-zero arg1 shows a resolved message only for a
                    // BusinessException, and any other failure is silent.
                    if (msg.arg1 == 0) {
                        if (msg.obj != null && msg.obj instanceof UniUserInfo) {
                            AccountInfoActivity.this.showToast(R.string.user_account_info_update_success);
                            AccountInfoActivity.this.userInfo = (UniUserInfo) msg.obj;
                            Bitmap bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            // The uploaded image is written to avatarFile before loadAvatar runs.
                            // loadAvatar then shows that file unless the returned icon has a new
                            // http URL.
                            DeviceUtils.saveBitmapAsJpeg(AccountInfoActivity.this.avatarFile.getPath(), bm);
                            // Posts the plain string "updatePhoto" on the default EventBus.
                            // Subscribers match on that exact text.
                            EventBus.getDefault().post("updatePhoto");
                            AccountInfoActivity.this.loadAvatar();
                        } else {
                            AccountInfoActivity.this.showToast(R.string.user_account_info_update_failed);
                        }
                    } else if (msg.obj instanceof BusinessException) {
                        BusinessException be = (BusinessException) msg.obj;
                        String errorTip = ErrorCodeMessageResolver.resolve(be, AccountInfoActivity.this);
                        AccountInfoActivity.this.showToast(errorTip);
                    }
                }
            }
        });
    }

    /**
     * Phone counterpart of onEmailBindClick: FlagUtil.combine gets 0 as its first argument here
     * and 1073741824 for email. States 2 and 3 go straight to UserChangeActivity, while 5 (change)
     * and 4 (unbind) store the pending account and ask for confirmation first.
     */
    private void onPhoneBindClick(int bindingInt) {
        if (bindingInt == 2) {
            // This local shadows the requestCode field, so a GeeTest retry never sees this value.
            int requestCode = FlagUtil.combine(0, 2);
            UserChangeActivity.startForVerification(this, requestCode, requestBindPhone);
        } else if (bindingInt == 5) {
            // Assigns the field, not a local, so a later GeeTest success can resend this same
            // change request.
            requestCode = FlagUtil.combine(0, 6);
            pendingAccountInfo = UniAccountUniversalInfo.createChangePhoneInfo(userInfo.getPhone(), userInfo.getAreaCode(), UniAccountUniversalInfo.Usage.ChangeAccount);
            showChangeConfirm(pendingAccountInfo, requestCode);
        } else if (bindingInt == 4) {
            requestCode = FlagUtil.combine(0, 4);
            pendingAccountInfo = UniAccountUniversalInfo.createChangePhoneInfo(userInfo.getPhone(), userInfo.getAreaCode(), UniAccountUniversalInfo.Usage.UnBindAccount);
            showUnbindConfirm(pendingAccountInfo, requestCode);
        } else if (bindingInt == 3) {
            int requestCode = FlagUtil.combine(0, 3);
            UserChangeActivity.startForVerification(this, requestCode, requestVerifyChange);
        }
    }

    private void onThirdBindClick() {
        // With no devices in the cache, the unbind dialog opens at once. With devices, a user with
        // neither email nor phone is first asked to bind an email.
        if (BasicInfoCacheManager.INSTANCE.getDeviceList().isEmpty()) {
            showUnbindThirdDialog();
        } else {
            if (TextUtils.isEmpty(userInfo.getEmail()) && TextUtils.isEmpty(userInfo.getPhone()))
                showBindDialog();
            else
                showUnbindThirdDialog();
        }
    }

    private Unit confirmChangeAccount(UniAccountUniversalInfo accountInfo, int requestCode, BaseDialogFragment o) {
        performAccountOperation(accountInfo, requestCode);
        return null;
    }

    private String getFormattedPhone() {
        // Example: area code "86" gives "+86 " followed by the masked number. An empty or null
        // area code gives the masked number alone.
        String areaCode = userInfo.getAreaCode();
        if (!TextUtils.isEmpty(areaCode))
            return "+" + areaCode + " " + StringUtils.maskMiddle(userInfo.getPhone(), areaCode);
        return StringUtils.maskMiddle(userInfo.getPhone(), areaCode);
    }

    private void loadAvatar() {
        UniUserInfo.UserIcon ui = userInfo != null ? userInfo.getUserIcon() : null;
        // The remote URL is used only when the icon exists, its lastMD5 differs from avatarMD5 and
        // the URL starts with "http". Every other case, including a null userInfo, shows the local
        // file.
        if (ui != null && !TextUtils.equals(ui.lastMD5, ui.avatarMD5) && ui.avatarUrl != null &&
                ui.avatarUrl.startsWith("http")) {
            // Posts "resetPhoto" each time the remote path is taken, before the load starts.
            EventBus.getDefault().post("resetPhoto");
            ImageLoader2.load(ui.avatarUrl, imageLoader, headImage);
        } else {
            // Memory and disk caches are skipped because avatarFile is overwritten in place after
            // each upload, so the same path can hold a new image. A missing file shows
            // defaultAvatarRes.
            Glide.with(this)
                    .load(avatarFile)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(defaultAvatarRes)
                    .error(defaultAvatarRes)
                    .into(headImage);
        }
    }

    private Unit showThirdUnbindNotice(int unbindTips, ArrayList buttons, CommonDialogBuilder o) {
        o.title(getString(R.string.common_notice)).message(getString(unbindTips)).buttons(buttons);
        return null;
    }

    private void showChangeConfirm(final UniAccountUniversalInfo accountInfo, final int requestCode) {
        int notice;
        // Every account type other than Phone gets the email wording.
        notice = (accountInfo.getAccountType() == UniAccountUniversalInfo.AccountType.Phone)
                ? R.string.user_account_info_do_you_confirm_to_change_phone_number
                : R.string.user_account_info_do_you_confirm_to_change_email_address;

        ArrayList buttons = new ArrayList();
        CommonDialogBtnInfo.Companion aa = CommonDialogBtnInfo.Companion;

        // Cancel has no action. Confirm calls confirmChangeAccount, which requests a verification
        // code for the same account and code.
        buttons.add(aa.cancel(getString(R.string.common_cancel), null));
        buttons.add(aa.confirm(getString(R.string.user_account_info_change), o -> {
            confirmChangeAccount(accountInfo, requestCode, o);
            return null;
        }));

        int n = notice;
        DialogHelper.show(this, o -> {
            showChangeConfirmNotice(n, buttons, o);
            return null;
        });
    }

    private Unit confirmUnbindAccount(UniAccountUniversalInfo accountInfo, int requestCode, BaseDialogFragment o) {
        performAccountOperation(accountInfo, requestCode);
        return null;
    }

    /**
     * type is the code built with FlagUtil.combine. It selects the captcha scene and is passed on
     * to UserChangeActivity. This method relies on geeTestFlow, created in afterViewBind, when the
     * server returns error 2033.
     */
    private void performAccountOperation(final UniAccountUniversalInfo accountInfo, final int type) {
        showLoading();
        UserSession.get().sendVerificationCode(accountInfo, new ReportingHandler() {
            @Override
            public void onMessage(Message msg) {
                // The finishing check comes before anything else, so a closing page opens no
                // dialog or screen.
                if (AccountInfoActivity.this.isFinishing()) return;
                AccountInfoActivity.this.dismissLoading();
                // what 1 means the code was sent. The verification screen then opens with
                // requestChangeDone, and an OK result from it posts a LoginEvent and closes this
                // page.
                if (msg.what == 1) {
                    UserChangeActivity.startForVerificationWithInfo(AccountInfoActivity.this, type, accountInfo, requestChangeDone);
                    return;
                }
                if (msg.obj instanceof BusinessException) {
                    BusinessException exception = (BusinessException) msg.obj;
                    int errorCode = exception.errorCode;
                    // These error codes carry captcha data that must be verified first
                    if (errorCode == 2026 || errorCode == 2032) {
                        CaptchaInfo.CaptchaData captchaData = CaptchaHolder.CaptchaParser.parseCaptchaData(exception.data);
                        if (captchaData != null) {
                            // Account kind 0 selects the phone scene; any other value selects the
                            // email scene.
                            String scene = FlagUtil.getAccountKind(type) == 0 ? "GetValidCodeToPhone" : "GetValidCodeToEmail";
                            CaptchaDialogHelper.show(AccountInfoActivity.this, scene, captchaData);
                            return;
                        }
                    } else if (errorCode == 2033) {
                        CaptchaInfo.CaptchaData captchaData = CaptchaHolder.CaptchaParser.parseCaptchaData(exception.data);
                        if (captchaData != null) {
                            // GeeTest receives the captcha data and then verifies the account. Its
                            // success callback resends pendingAccountInfo and the requestCode
                            // field, not these parameters.
                            AccountInfoActivity.this.geeTestFlow.onCaptchaData(captchaData);
                            AccountInfoActivity.this.geeTestFlow.verify(accountInfo.getAccount());
                            return;
                        }
                    }
                    // Reached for any BusinessException not handled above, including 2026, 2032 or
                    // 2033 when the captcha data fails to parse. A failure that is not a
                    // BusinessException shows nothing.
                    String errorMsg = ErrorCodeMessageResolver.resolve(exception, AccountInfoActivity.this);
                    AccountInfoActivity.this.showToast(errorMsg);
                }
            }
        });
    }

    /**
     * When showTip is false, error toasts are suppressed. afterViewBind passes false, and the bind
     * and verify result path passes true.
     */
    private void refreshUserInfo(boolean showTip) {
        showLoading();
        UserSession.get().refreshUserInfo(new ReportingHandler() {
            @Override
            public void onMessage(Message msg) {
                if (AccountInfoActivity.this.isFinishing()) return;
                AccountInfoActivity.this.dismissLoading();
                // On success the avatar and binding rows are redrawn, but nickname and country are
                // not.
                if (msg.what == 1) {
                    if (msg.obj instanceof UniUserInfo) {
                        AccountInfoActivity.this.userInfo = (UniUserInfo) msg.obj;
                        AccountInfoActivity.this.loadAvatar();
                        AccountInfoActivity.this.refreshBindViews();
                    }
                } else if (msg.obj instanceof BusinessException) {
                    if (showTip) {
                        BusinessException exception = (BusinessException) msg.obj;
                        String errorMsg = ErrorCodeMessageResolver.resolve(exception, AccountInfoActivity.this);
                        AccountInfoActivity.this.showToast(errorMsg);
                    }
                }
            }
        });
    }

    private void openCountryPicker() {
        Intent modifyCountry = new Intent(this, ModifyCountryActivity.class);
        // Passes the current country and an IS_USER_REGISTER flag of false. The result returns
        // under requestCountry.
        modifyCountry.putExtra("ACCOUNT_COUNTRY_CODE", userInfo.getCountry());
        modifyCountry.putExtra("IS_USER_REGISTER", false);
        startActivityForResult(modifyCountry, requestCountry);
    }

    private Unit showChangeConfirmNotice(int notice, ArrayList buttons, CommonDialogBuilder o) {
        o.title(getString(R.string.common_notice)).message(getString(notice)).buttons(buttons);
        return null;
    }

    private void openNickNameEditor() {
        Intent intent = new Intent();
        intent.setClass(this, AccountNickNameActivity.class);
        Bundle b = new Bundle();
        // The whole UniUserInfo goes as a Serializable extra. On an OK result, onActivityResult
        // re-reads the session rather than the returned intent.
        b.putSerializable("USER_INFO", userInfo);
        intent.putExtras(b);
        startActivityForResult(intent, requestNickName);
        this.overridePendingTransition(R.anim.mobile_common_slide_in_right, R.anim.mobile_common_slide_out_left);
    }

    private Unit showUnbindConfirmNotice(int notice, ArrayList buttons, CommonDialogBuilder o) {
        o.title(getString(R.string.common_notice)).message(getString(notice)).buttons(buttons);
        return null;
    }

    private void showAvatarPicker() {
        ArrayList<String> options = new ArrayList();
        options.add(this.getString(R.string.user_account_info_take_picture));
        options.add(this.getString(R.string.user_account_info_select_from_album));
        ChoiceListDialog choicesDialog = new ChoiceListDialog(this.getContext(), options);
        choicesDialog.setOnItemClickListener(new ChoiceListDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int index, String key) {
                CropOptions options = (new CropOptions.a_2())
                        .b(1).c(1).d(200).e(200).a();
                final String path = FileManagerHolder.instance.get().getPhotoPath();
                // An empty photo path makes both choices do nothing, with no message.
                if (!TextUtils.isEmpty(path)) {
                    switch (index) {
                        case 0:
                            // The camera choice waits for the CAMERA permission to be granted. The
                            // album choice starts without a runtime permission request here.
                            PermissionUtils.requestPermissions(AccountInfoActivity.this, new String[]{"android.permission.CAMERA"},
                                    new PermissionCallback() {
                                        @Override
                                        public void onGranted() {
                                            AccountInfoActivity.this.xj().c(path, options);
                                        }
                                    });
                            break;
                        case 1:
                            AccountInfoActivity.this.xj().a(path, options);
                            break;
                    }
                }
            }
        });
        choicesDialog.show();
    }

    private Unit configureTakePhoto(ImageConfig ic) {
        // Both caches are skipped, and the default avatar serves as the placeholder, error and
        // fallback image.
        ic.skipMemoryCache(true).skipDiskCache(true).placeholder(defaultAvatarRes).error(defaultAvatarRes).fallback(defaultAvatarRes);
        return null;
    }

    private void refreshCountry() {
        String name = CountryCodes.getInstance().getCountryName(userInfo.getCountry());
        // Once the country resolves to a name, the arrow is hidden and the row's click listener
        // removed. The country can therefore be picked only while no name resolves.
        if (!TextUtils.isEmpty(name)) {
            countryText.setText(name);
            countryArrow.setVisibility(View.GONE);
            countryLayout.setOnClickListener(null);
        }
    }

    @Override
    public void Np(com.android.takephoto.model.e_2 e, String msg) {
        super.Np(e, msg);
    }

    @Override
    public void afterViewBind(View rootView, Bundle savedInstanceState) {
        super.afterViewBind(rootView, savedInstanceState);
        // Views are first filled from the session copy and the GeeTest flow is created; only then
        // does the server refresh start. Its result redraws the avatar and binding rows.
        loadAvatar();
        refreshNickname();
        refreshCountry();
        refreshBindViews();
        // Must run before any verification request, because performAccountOperation uses
        // geeTestFlow on error 2033.
        showUnbindAccountDialog();
        mIStatusBar = initStatusBar();
        refreshUserInfo(false);
    }

    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
        
        Toolbar toolBar = rootView.findViewById(R.id.toolBar);
        toolBar.setNavigationOnClickListener(this::onBackClick);
        
        View headImageContainer = rootView.findViewById(R.id.head_img_layout);
        headImage = (CircleImageView) rootView.findViewById(R.id.head_img);
        // Each tappable row uses this activity as its listener, and onClick dispatches on the view
        // id.
        headImageContainer.setOnClickListener(this);

        View nicknameContainer = findViewById(R.id.nickname_layout);
        nicknameText = (TextView) findViewById(R.id.nickname_tv);
        nicknameContainer.setOnClickListener(this);

        countryLayout = (RelativeLayout) findViewById(R.id.country_layout);
        countryText = (TextView) findViewById(R.id.country_tv);
        countryArrow = (ImageView) findViewById(R.id.country_next_arrow);
        countryLayout.setOnClickListener(this);

        phoneLayout = (RelativeLayout) findViewById(R.id.rl_bindphone);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        bindPhoneText = (TextView) findViewById(R.id.tv_bindphone);
        bindPhoneText.setOnClickListener(this);

        emailLayout = (RelativeLayout) findViewById(R.id.rl_bind_email);
        emailText = (TextView) findViewById(R.id.tv_email);
        bindEmailText = (TextView) findViewById(R.id.tv_bind_email);
        bindEmailText.setOnClickListener(this);

        thirdLayout = (RelativeLayout) findViewById(R.id.rl_bind_third);
        thirdTypeText = (TextView) findViewById(R.id.tv_third_type);
        thirdNameText = (TextView) findViewById(R.id.tv_third_name);
        bindThirdText = (TextView) findViewById(R.id.tv_bind_third);
        bindThirdText.setOnClickListener(this);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.user_module_activity_user_info_layout;
    }

    @Override
    protected void initParam(Bundle savedInstanceState) {
        super.initParam(savedInstanceState);
        // Without a session user the activity finishes, and avatarFile stays null in that case.
        // Later methods read userInfo without a null check.
        userInfo = UserSession.get().getUserInfo();
        if (userInfo == null) {
            finish();
        } else {
            avatarFile = new File(FileManagerHolder.instance.get().getAvatarDir(), userInfo.getUserId() + ".jpg");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than -1 (RESULT_OK) go to third-party login handling: request code 4098 to
        // Google sign-in, and every other code to ThirdLoginManager.onActivityResult.
        if (resultCode != -1) {
            if (requestCode == 4098) {
                ThirdLoginManager.getInstance().handleGoogleSignInIntent(data);
            } else {
                ThirdLoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == requestBindPhone || requestCode == requestVerifyChange) {
            // Bind and verify results re-read the session copy and redraw. They then fetch from
            // the server with error toasts enabled.
            userInfo = UserSession.get().getUserInfo();
            refreshCountry();
            refreshBindViews();
            refreshUserInfo(true);
        } else if (requestCode == requestNickName) {
            userInfo = UserSession.get().getUserInfo();
            refreshNickname();
        } else if (requestCode == requestCountry) {
            userInfo = UserSession.get().getUserInfo();
            refreshCountry();
            // A new country can change whether the phone row is shown, so the phone section is
            // redrawn as well.
            refreshPhoneSection();
        } else if (requestCode == requestChangeDone) {
            // After a completed change or unbind, a LoginEvent carrying an empty string is posted
            // and the page closes.
            EventBus.getDefault().post(new LoginEvent(""));
            finish();
        } else {
            // OK results with codes not listed above also go to ThirdLoginManager.
            ThirdLoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        // Fast repeated taps are dropped, but every click is still tracked below.
        if (!ScreenUtils.isFastClick()) {
            int id = v.getId();
            if (id == R.id.head_img_layout) {
                showAvatarPicker();
            } else if (id == R.id.nickname_layout) {
                openNickNameEditor();
            } else if (id == R.id.country_layout) {
                openCountryPicker();
            } else if (id == R.id.tv_bindphone) {
                // The bind state is recomputed from the current userInfo at click time, so it
                // matches what the row shows after the last refresh.
                onPhoneBindClick(FlagUtil.getPhoneBindState(userInfo.getPhone(), userInfo.getEmail()));
            } else if (id == R.id.tv_bind_email) {
                onEmailBindClick(FlagUtil.getEmailBindState(userInfo.getEmail(), userInfo.getPhone()));
            } else if (id == R.id.tv_bind_third) {
                onThirdBindClick();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Email counterpart of onPhoneBindClick, with 1073741824 as FlagUtil.combine's first argument.
     * State 2 also uses requestBindPhone, so its result takes the same refresh path as phone
     * binding.
     */
    private void onEmailBindClick(int bindingInt) {
        if (bindingInt == 2) {
            int requestCode = FlagUtil.combine(1073741824, 2);
            UserChangeActivity.startForVerification(this, requestCode, requestBindPhone);
        } else if (bindingInt == 5) {
            requestCode = FlagUtil.combine(1073741824, 6);
            pendingAccountInfo = UniAccountUniversalInfo.createChangeEmailInfo(userInfo.getEmail(), UniAccountUniversalInfo.Usage.ChangeAccount);
            showChangeConfirm(pendingAccountInfo, requestCode);
        } else if (bindingInt == 4) {
            requestCode = FlagUtil.combine(1073741824, 4);
            pendingAccountInfo = UniAccountUniversalInfo.createChangeEmailInfo(userInfo.getEmail(), UniAccountUniversalInfo.Usage.UnBindAccount);
            showUnbindConfirm(pendingAccountInfo, requestCode);
        } else if (bindingInt == 3) {
            int requestCode = FlagUtil.combine(1073741824, 3);
            UserChangeActivity.startForVerification(this, requestCode, requestVerifyChange);
        }
    }

    private void refreshThirdSection() {
        // The Google label is a literal, while Facebook uses a string resource. A null provider
        // name leaves the name view as it was.
        if (UniAccountUniversalInfo.ThirdAccountType.Google.type.equalsIgnoreCase(userInfo.getType())) {
            thirdLayout.setVisibility(View.VISIBLE);
            thirdTypeText.setText("Google");
            if (userInfo.getGoogleName() != null) {
                thirdNameText.setVisibility(View.VISIBLE);
                thirdNameText.setText(userInfo.getGoogleName());
            }
        } else if (UniAccountUniversalInfo.ThirdAccountType.Facebook.type.equalsIgnoreCase(userInfo.getType())) {
            thirdLayout.setVisibility(View.VISIBLE);
            thirdTypeText.setText(R.string.user_account_info_facebook);
            if (userInfo.getFacebookName() != null) {
                thirdNameText.setVisibility(View.VISIBLE);
                thirdNameText.setText(userInfo.getFacebookName());
            }
        } else {
            // Other types hide the row and return before the unbind label is set.
            thirdLayout.setVisibility(View.GONE);
            return;
        }
        bindThirdText.setText(R.string.user_account_info_unbind);
        bindThirdText.setSelected(true);
    }

    private void showUnbindConfirm(final UniAccountUniversalInfo accountInfo, final int requestCode) {
        int notice;
        // Every account type other than Phone gets the email wording.
        notice = (accountInfo.getAccountType() == UniAccountUniversalInfo.AccountType.Phone)
                ? R.string.user_account_info_do_you_confirm_to_unbind_phone_number
                : R.string.user_account_info_do_you_confirm_to_unbind_email_address;

        ArrayList buttons = new ArrayList();
        CommonDialogBtnInfo.Companion aa = CommonDialogBtnInfo.Companion;

        buttons.add(aa.cancel(getString(R.string.common_cancel), null));
        buttons.add(aa.confirm(getString(R.string.user_account_info_unbind), o -> {
            confirmUnbindAccount(accountInfo, requestCode, o);
            return null;
        }));

        int n = notice;
        DialogHelper.show(this, o -> {
            showUnbindConfirmNotice(n, buttons, o);
            return null;
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ThirdLoginManager.getInstance().clearCallbacks();

        // geeTestFlow is null if afterViewBind never ran, for example when initParam finished the
        // activity for lack of a user.
        if (geeTestFlow != null) {
            geeTestFlow.release();
        }
    }

    @Override
    public void um(com.android.takephoto.model.e_2 e) {
        super.um(e);
        TImage image = e.a();
        byte[] data;
        // The compressed path is used when the image reports compression; otherwise the original
        // path is used. If the bytes come back null, no upload happens and no message appears.
        if (image.isCompressed()) {
            String imgPath = image.getCompressPath();
            data = FileUtils.readBytes(imgPath);
        } else {
            String imgPath = image.getOriginalPath();
            data = FileUtils.readBytes(imgPath);
        }
        if (data == null) {
            return;
        }
        uploadAvatar(data);
    }

    @Override
    public void vj() {
        super.vj();
        // After the base handling, the avatar choice dialog opens again.
        showAvatarPicker();
    }

    private void refreshPhoneSection() {
        // The phone row is hidden unless the country is set, appears in CountryCodeChecker's list
        // and the local config enables cloud. Otherwise the states map to labels as in
        // refreshEmailSection.
        if (TextUtils.isEmpty(userInfo.getCountry())
                || !CountryCodeChecker.isCountryCodeListed(userInfo.getCountry())
                || !LocalConfig.provider.get().isCloudEnabled()) {
            phoneLayout.setVisibility(View.GONE);
        } else {
            phoneLayout.setVisibility(View.VISIBLE);
            int phoneBindingInt = FlagUtil.getPhoneBindState(userInfo.getPhone(), userInfo.getEmail());
            if (phoneBindingInt == 2 || phoneBindingInt == 3) {
                bindPhoneText.setText(R.string.user_account_info_bind);
                bindPhoneText.setSelected(true);
                phoneText.setVisibility(View.GONE);
            } else if (phoneBindingInt == 5) {
                bindPhoneText.setText(R.string.user_account_info_change);
                bindPhoneText.setSelected(true);
                phoneText.setVisibility(View.VISIBLE);
                phoneText.setText(getFormattedPhone());
            } else if (phoneBindingInt == 4) {
                bindPhoneText.setText(R.string.user_account_info_unbind);
                bindPhoneText.setSelected(true);
                phoneText.setVisibility(View.VISIBLE);
                phoneText.setText(getFormattedPhone());
            }
        }
    }

    private void requestFacebookLogin() {
        ThirdLoginManager.getInstance().unbindFacebook(this, new FailureInterceptor<ThirdLoginInfo>() {
            @Override
            public boolean onFailure(HttpResponse response) {
                // Code -3 shows the server's message; any other code shows a generic failure text.
                // Returning true marks the failure as handled here.
                if (response.code() == -3) {
                    AccountInfoActivity.this.showToast(response.msg());
                } else {
                    AccountInfoActivity.this.showToast(AccountInfoActivity.this.getString(R.string.mobile_common_bec_operate_fail));
                }
                return true;
            }

            @Override
            public void onSuccess(HttpResponse<ThirdLoginInfo> response) {
                super.onSuccess(response);
                // The third-party info from this step is passed on to the server-side unbind.
                requestThirdUnbind(response.data());
            }
        });
    }

    private void requestThirdUnbind(ThirdLoginInfo loginInfo) {
        // Loading is shown in onBeforeCall and hidden in onAfterCall. Failures fall back to the
        // base interceptor's handling.
        UserModel.getInstance().thirdAccountUnbind(loginInfo, new MessageFailureInterceptor<Boolean>() {
            @Override
            public void onAfterCall() {
                super.onAfterCall();
                dismissLoading();
            }

            @Override
            public void onBeforeCall() {
                super.onBeforeCall();
                showLoading();
            }

            @Override
            public boolean onFailure(HttpResponse response) {
                return super.onFailure(response);
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> response) {
                super.onSuccess(response);
                if (AccountInfoActivity.this.isFinishing()) return;
                showToast(R.string.user_account_info_unbind_account_success);
                // Only the provider that was unbound is signed out locally, through a Google
                // sign-out or a Facebook logout.
                if (UniAccountUniversalInfo.ThirdAccountType.Google == loginInfo.getThirdAccountType()) {
                    ThirdLoginManager.getInstance().signOutGoogle(AccountInfoActivity.this.getApplicationContext());
                } else if (UniAccountUniversalInfo.ThirdAccountType.Facebook == loginInfo.getThirdAccountType()) {
                    ThirdLoginManager.getInstance().logOutFacebook();
                }
                long userId = UserSession.get().getUserId();
                // Sets a preference keyed by the user id followed by
                // "IS_NEED_ALERT_BIND_EMAIL_DIALOG" to true. A MessageEvent with "-2" is then
                // posted and the page closes.
                PreferenceStore.getInstance().putBoolean(userId + "IS_NEED_ALERT_BIND_EMAIL_DIALOG", true);
                EventBus.getDefault().post(new MessageEvent("-2", ""));
                finish();
            }
        });
    }

    private Unit showBindEmailNotice(ArrayList buttons, CommonDialogBuilder o) {
        o.title(getString(R.string.common_notice))
                .message(getString(R.string.user_account_info_please_bind_email_for_normal_use)).buttons(buttons);
        return null;
    }

    private void requestGoogleLogin() {
        ThirdLoginManager.getInstance().loginWithLastGoogleAccount(this, new FailureInterceptor<ThirdLoginInfo>() {
            @Override
            public boolean onFailure(HttpResponse response) {
                // Unlike the Facebook path, every failure here shows the generic text, whatever
                // the response code.
                AccountInfoActivity.this.showToast(AccountInfoActivity.this.getString(R.string.mobile_common_bec_operate_fail));
                return true;
            }

            @Override
            public void onSuccess(HttpResponse<ThirdLoginInfo> response) {
                super.onSuccess(response);
                requestThirdUnbind(response.data());
            }
        });
    }

    private void refreshNickname() {
        nicknameText.setText(userInfo.getNickName());
    }

    private void showUnbindThirdDialog() {
        final String thirdType = userInfo.getType();
        int unbindTips;
        // With neither email nor phone bound, the tip is the delete-account popup text instead of
        // the provider-specific confirmation.
        if (TextUtils.isEmpty(userInfo.getEmail()) && TextUtils.isEmpty(userInfo.getPhone())) {
            unbindTips = R.string.me_account_third_party_unbind_delete_account_popup;
        } else {
            unbindTips =
                    UniAccountUniversalInfo.ThirdAccountType.Google.type.equalsIgnoreCase(thirdType)
                            ? R.string.user_account_info_do_you_confirm_to_unbind_google
                            : R.string.user_account_info_do_you_confirm_to_unbind_facebook;
        }

        ArrayList buttons = new ArrayList();
        CommonDialogBtnInfo.Companion aa = CommonDialogBtnInfo.Companion;

        buttons.add(aa.cancel(getString(R.string.common_cancel), null));
        buttons.add(aa.confirm(getString(R.string.user_account_info_unbind), o -> {
            // thirdType is read when the dialog is built, so a userInfo refresh while the dialog
            // is open does not change which provider is unbound.
            confirmThirdUnbind(thirdType, o);
            return null;
        }));

        int n = unbindTips;
        DialogHelper.show(this, o -> {
            showThirdUnbindNotice(n, buttons, o);
            return null;
        });
    }

    /**
     * Shown when devices exist but neither email nor phone is bound. Confirm goes to verification
     * through confirmBindEmail.
     */
    private void showBindDialog() {
        ArrayList buttons = new ArrayList();
        CommonDialogBtnInfo.Companion aa = CommonDialogBtnInfo.Companion;

        buttons.add(aa.cancel(getString(R.string.common_cancel), null));
        buttons.add(aa.confirm(getString(R.string.user_account_info_bind), o -> {
            confirmBindEmail(o);
            return null;
        }));
        DialogHelper.show(this, o -> {
            showBindEmailNotice(buttons, o);
            return null;
        });
    }

    private Unit confirmBindEmail(BaseDialogFragment o) {
        // Uses the same combined code and request constant as the email state-3 path in
        // onEmailBindClick, so its result is refreshed the same way.
        UserChangeActivity.startForVerification(this,
                FlagUtil.combine(1073741824, 3), requestVerifyChange);
        return null;
    }
}
