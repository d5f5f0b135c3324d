/*
 * Runs a gesture-pattern screen in one of four modes, chosen by the integer gestureType that
 * initParam reads: 0 creates a new pattern, 1 checks it at login, 2 checks the stored pattern and
 * then sets a new one, and 3 checks the stored pattern and then removes it. bindView looks up
 * every view, and afterViewBind attaches listeners and calls setupViewForType, which picks the
 * starting GLStatus. Each finished drawing goes through gestureListener to handleGestureInput.
 * That method compares the drawing with the first draw or with the stored encrypted value and
 * chooses the next status. updateStatus then redraws the tips, grid and buttons and, on success,
 * saves, clears or navigates. glStatus, firstGesturePwd and gestureCells carry the flow's state
 * between these calls.
 */
package com.mm.android.usermodule.account;

import logging.AppLogger;

import dialog.CommonDialogBuilder;
import dialog.DialogHelper;

import util.StringUtils;

import app.host.UserSession;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import app.api.AppApi;

import callback.ActionCallback;
import navigation.NavigationEvent;

import router.Router;

import app.auth.login.LoginVerifyHelper;

import app.mine.filemanager.FileManagerHolder;

import app.common2.SecurityHelper;
import app.common2.BitmapLoader;

import app.user.UserManager;

import screen.ScreenUtils;

import event.ServerEvent;

import com.lc.base.BaseDialogFragment;
import com.lc.base.ui.LCActivity;
import com.lc.base.view.dialog.entity.CommonDialogBtnInfo;
import com.makeramen.roundedimageview.RoundedImageView;
import com.mm.android.unifiedapimodule.entity.user.UniUserInfo;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.widget.CommStyleTextView;
import com.mm.android.usermodule.widget.GestureLock.GestureLockIndicator;
import com.mm.android.usermodule.widget.GestureLock.GestureLockView;
import com.mm.android.usermodule.widget.OptionPickerDialog;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

public class GestureLockActivity extends LCActivity implements View.OnClickListener {
    /**
     * Mode read in initParam: 0 create, 1 login, 2 modify, 3 close; it stays 0 when the bundle
     * lacks the key.
     */
    private int gestureType = 0;
    /**
     * Current step of the flow, which handleGestureInput switches on. Only some paths write it
     * back, so passing states such as GLLessPoint or the modify and close errors leave it
     * unchanged, and the next drawing is judged by the same branch.
     */
    private GLStatus glStatus;
    /**
     * Stored pattern value, loaded only for modes other than 0 and compared with the encrypted
     * form of each drawing.
     */
    private String originalGesturePwd;

    /**
     * Digit string of the first draw during creation; the confirming draw must equal it, and it is
     * the value passed to saveGesturePwd.
     */
    private String firstGesturePwd;
    /**
     * Cells of the first draw, copied onto the small indicator; resetGesture empties the list
     * before a new first draw.
     */
    private List<GestureLockView.Cell> gestureCells = new ArrayList();
    /**
     * Set true in initParam and cleared at the end of every updateLoginErrCount, so only the first
     * tip after opening uses the wording that also states how many failures have happened.
     */
    private boolean enterHasErrFlag;
    private String enterFrom;
    private View titleView;
    private View leftBackButton;
    private CommStyleTextView rightTextButton;
    private TextView titleText;
    private View gestureTipLayout;
    private GestureLockIndicator gestureIndicator;
    private CommStyleTextView gestureTipText;
    private TextView lessPointTipText;
    private View userInfoLayout;
    private RoundedImageView userHeadImage;
    private TextView userNameText;
    private GestureLockView gestureLockView;
    private CommStyleTextView errorTipText;
    private CommStyleTextView switchLoginWayText;
    private CommStyleTextView forgetPwdText;

    /**
     * Picks the account label in order of preference: masked email, then masked phone, then
     * nickname, else empty text. It needs getUserInfo to return an object, since its fields are
     * read directly.
     */
    private void setUserAccountText(@NonNull TextView userName) {
        String accountStr;
        UniUserInfo uniUserInfo = UserSession.getInstance().getUserInfo();
        if (!TextUtils.isEmpty(uniUserInfo.getEmail())) {
            accountStr = StringUtils.maskEmail(uniUserInfo.getEmail());
        } else if (!TextUtils.isEmpty(uniUserInfo.getPhone())) {
            accountStr = StringUtils.maskMiddle(uniUserInfo.getPhone(), "66");
        } else if (!TextUtils.isEmpty(uniUserInfo.getNickName())) {
            accountStr = uniUserInfo.getNickName();
        } else {
            accountStr = "";
        }
        userName.setText(accountStr);
    }

    /**
     * Looks in the avatar directory for a file named after the user id, lower-cased, with ".jpg"
     * appended. If the file exists and decodes, the image is set; otherwise the view keeps what it
     * had. Any exception is printed and ignored, so a failing file manager does not stop the
     * screen from opening.
     */
    private void loadUserHeadImage(@NonNull RoundedImageView userHeadImg) {
        try {
            String userPath = FileManagerHolder.instance.getManager().getAvatarDir();
            String userIconName = String.valueOf(UserSession.getInstance().getUserId());
            File userIcon = new File(userPath, userIconName.toLowerCase() + ".jpg");
            if (userIcon.exists()) {
                if (!TextUtils.isEmpty(ImageDownloader.Scheme.FILE.wrap(userIcon.getPath()))) {
                    Bitmap bitmap = BitmapLoader.decodeSampledBitmap(userIcon.getPath());
                    if (bitmap != null) {
                        userHeadImg.setImageBitmap(bitmap);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the tip under the grid from the stored failure count against a limit of 5. At 0
     * failures it shows the plain prompt, and at 5 or more it asks for another login way. For
     * example, with 2 stored failures remainErrCount is 3: the first call after opening shows both
     * 2 and 3, and later calls show only the 3 remaining.
     */
    private void updateLoginErrCount() {
        int hasLoginErrCount = UserManager.getInstance().getGestureErrCount();
        int remainErrCount = 5 - hasLoginErrCount;
        AppLogger.logger.info("updateGestureLoginErrCount - hasLoginErrCount: " +
                hasLoginErrCount + " AccountLoginErrPermitMaxCount: 5 remainCount: " +
                remainErrCount + " isEnterHasErrFlag: " +
                enterHasErrFlag);
        String tipText;
        if (hasLoginErrCount == 0) {
            tipText = this.getString(R.string.account_input_gesture_pwd);
        } else if (hasLoginErrCount >= 5) {
            tipText = this.getString(R.string.account_please_use_login_way);
        } else if (this.enterHasErrFlag) {
            tipText = this.getString(R.string.account_gesture_login_has_err_count, new Object[]{hasLoginErrCount, remainErrCount});
        } else {
            tipText = this.getString(R.string.account_gesture_login_err_count, new Object[]{remainErrCount});
        }

        AppLogger.logger.info("updateGestureLoginErrCount - errText: " + tipText);
        this.errorTipText.setText(tipText);
        // Cleared here so every later update uses the remaining-count wording.
        this.enterHasErrFlag = false;
    }

    /**
     * Unless the screen was opened from main and fingerprint verification is required, the user
     * either chooses between fingerprint and password (when fingerprint is on) or goes straight to
     * password login. Only in that excepted case does it open the fingerprint screen directly.
     */
    private void switchLoginWay() {
        if (! TextUtils.equals(enterFrom, "fromMain") || ! LoginVerifyHelper.needFingerprintVerification(this)) {
            if (SecurityHelper.isFingerprintOpen(this)) {
                showLoginWayDialog();
            } else {
                // Failed-attempt state is cleared before handing over to password login, and this
                // screen then finishes.
                SecurityHelper.clearFailedAttempts();
                UserSession.getInstance().navigateToLogin(this, this.getIntent().getExtras(), null);
                finish();
            }
        } else {
            // This path navigates without finishing, so the gesture screen remains beneath the
            // fingerprint screen.
            Router.getInstance().path("/UserModule/activity/LoginFingerprintActivity").withExtras(this.getIntent().getExtras()).navigate(this);
        }
    }
    /**
     * Position 0 is fingerprint and 1 is password, matching the order of loginWays; either choice
     * finishes this screen after navigating.
     */
    private void showLoginWayDialog() {
        String[] loginWays = new String[]{this.getString(R.string.fingerprint_login), this.getString(R.string.account_comm_pwd_login)};
        (new OptionPickerDialog(this, loginWays)).setOnItemSelectedListener(new OptionPickerDialog.OnItemSelectedListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onItemSelected(int position, String option) {
                if (position == 0) {
                    Router.getInstance().path("/UserModule/activity/LoginFingerprintActivity").withExtras(GestureLockActivity.this.getIntent().getExtras()).navigate(GestureLockActivity.this);
                } else {
                    // The password choice clears failed attempts, as the direct path in
                    // switchLoginWay does.
                    SecurityHelper.clearFailedAttempts();
                    UserSession.getInstance().openLogin(GestureLockActivity.this, GestureLockActivity.this.getIntent().getExtras());
                }
                GestureLockActivity.this.finish();
            }
        }).show();
    }
    /**
     * Only the half-finished creation states (first draw done, or confirmation failed) ask before
     * leaving. It returns true when the dialog was shown, so callers skip their own exit.
     */
    private boolean interceptBack() {
        if (this.glStatus != GLStatus.GLCreateFirstSuc && this.glStatus != GLStatus.GLCreateCheckErr) {
            return false;
        } else {
            showExitConfirmDialog();
            return true;
        }
    }

    /**
     * Cancel is given no listener, and the positive button closes the screen through
     * onExitConfirmed. The button list is built before the builder lambda uses it.
     */
    private void showExitConfirmDialog() {
        ArrayList<CommonDialogBtnInfo> commonDialogBtnInfos = new ArrayList();
        CommonDialogBtnInfo.Companion companion = CommonDialogBtnInfo.Companion;
        commonDialogBtnInfos.add(companion.createButton(this.getString(R.string.common_cancel), null));
        commonDialogBtnInfos.add(companion.positiveButton(this.getString(R.string.device_manager_exit), (listener) -> {
            return onExitConfirmed(listener);
        }));
        DialogHelper.show(this, (builder) -> {
            return showNotSavedDialog(commonDialogBtnInfos, builder);
        });
    }
    /**
     * Fills the builder with the notice title, the unsaved-changes message and the two buttons;
     * the Unit return type only satisfies the Kotlin function type.
     */
    private Unit showNotSavedDialog(ArrayList btnInfos, CommonDialogBuilder commonDialogBuilder) {
        commonDialogBuilder.setTitle(this.getString(R.string.common_notice)).setMessage(this.getString(R.string.device_manager_not_saved_tip)).setButtons(btnInfos);
        return null;
    }
    /**
     * Exit button action: closes the screen without saving anything drawn so far.
     */
    private Unit onExitConfirmed(BaseDialogFragment baseDialogFragment) {
        finish();
        return null;
    }

    /**
     * Sets the starting status and the visible views for the mode, then calls updateStatus so the
     * tip and grid match that status; type values outside 0 to 3 change nothing here.
     */
    private void setupViewForType() {
        switch(this.gestureType) {
            case 0:
                this.glStatus = GLStatus.GLCreateNormal;
                this.titleText.setText(R.string.account_set_gesture_pwd);
                this.gestureTipLayout.setVisibility(View.VISIBLE);
                this.userInfoLayout.setVisibility(View.GONE);
                this.updateStatus(this.glStatus);
                break;
            // Login mode hides the title bar and disables its buttons, leaving the switch link as
            // the way out, and shows the avatar, account label and error tip instead.
            case 1:
                this.glStatus = GLStatus.GLLoginCheckPwd;
                this.titleView.setVisibility(View.INVISIBLE);
                this.leftBackButton.setEnabled(false);
                this.rightTextButton.setEnabled(false);
                this.titleText.setVisibility(View.GONE);
                this.gestureTipLayout.setVisibility(View.GONE);
                this.userInfoLayout.setVisibility(View.VISIBLE);
                this.loadUserHeadImage(this.userHeadImage);
                this.setUserAccountText(this.userNameText);
                this.errorTipText.setVisibility(View.VISIBLE);
                this.errorTipText.setText(R.string.account_input_gesture_pwd);
                // The switch-login link is hidden only when opened from main with no fingerprint
                // verification required.
                if (TextUtils.equals(this.enterFrom, "fromMain") && !LoginVerifyHelper.needFingerprintVerification(this)) {
                    this.switchLoginWayText.setVisibility(View.GONE);
                } else {
                    this.switchLoginWayText.setVisibility(View.VISIBLE);
                }

                this.updateStatus(this.glStatus);
                break;
            // Modify and close both start by checking the stored pattern, so the indicator and
            // four-point hint are hidden and the forgot-password link is shown.
            case 2:
                this.glStatus = GLStatus.GLModifyCheckPwd;
                this.titleText.setText(R.string.account_title_input_gesture_pwd);
                this.gestureTipLayout.setVisibility(View.VISIBLE);
                this.gestureIndicator.setVisibility(View.GONE);
                this.lessPointTipText.setVisibility(View.GONE);
                this.userInfoLayout.setVisibility(View.GONE);
                this.forgetPwdText.setVisibility(View.VISIBLE);
                this.updateStatus(this.glStatus);
                break;
            case 3:
                this.glStatus = GLStatus.GLCloseCheckPwd;
                this.titleText.setText(R.string.account_title_input_gesture_pwd);
                this.gestureTipLayout.setVisibility(View.VISIBLE);
                this.gestureIndicator.setVisibility(View.GONE);
                this.lessPointTipText.setVisibility(View.GONE);
                this.userInfoLayout.setVisibility(View.GONE);
                this.forgetPwdText.setVisibility(View.VISIBLE);
                this.updateStatus(this.glStatus);
        }

    }

    /**
     * Redraw button action: discards the first draw and its cells, returns to the start of
     * creation and hides the redraw button again.
     */
    private void resetGesture() {
        this.firstGesturePwd = "";
        this.gestureCells.clear();
        this.glStatus = GLStatus.GLCreateNormal;
        this.rightTextButton.setVisibility(View.GONE);
        this.rightTextButton.setEnabled(false);
        this.updateIndicator(true);
        this.updateStatus(this.glStatus);
    }

    /**
     * true clears the indicator; false copies the stored first-draw cells onto it and does nothing
     * when there are none.
     */
    private void updateIndicator(boolean noUpdateDate) {
        if (noUpdateDate) {
            this.gestureIndicator.reset();
        } else {
            if (this.gestureCells != null && !this.gestureCells.isEmpty()) {
                this.gestureIndicator.setIndicator(this.gestureCells);
            }
        }

    }

    /**
     * Passes each completed drawing on with its cell list and digit string; when the grid is
     * cleared, it is returned to normal display.
     */
    private final GestureLockView.OnPatternListener gestureListener = new GestureLockView.OnPatternListener() {
        @Override
        public void onPatternComplete(List<GestureLockView.Cell> cells, String cellNumStr) {
            GestureLockActivity.this.handleGestureInput(cells, cellNumStr);
        }

        @Override
        public void onPatternCleared() {
            gestureLockView.setPattern(GestureLockView.DisplayMode.NORMAL);
        }
    };

    /**
     * Chooses the next status from the current one and the drawing. Creation needs at least 4
     * cells: a 3-cell first draw gives GLLessPoint but leaves glStatus at GLCreateNormal, so the
     * next drawing is again treated as a first draw.
     */
    private void handleGestureInput(List<GestureLockView.Cell> cells, String cellNumStr) {
        AppLogger.logger.info("handleGestureListener - glStatus: " + this.glStatus);
        GLStatus tmpStatus;
        switch (this.glStatus) {
            case GLCreateNormal:
                if (cellNumStr.length() < 4) {
                    tmpStatus = GLStatus.GLLessPoint;
                } else if (this.gestureType == 2 && TextUtils.equals(this.originalGesturePwd, SecurityHelper.encryptGesturePwd(cellNumStr))) {
                    this.showToast(R.string.account_new_old_pwd_not_same);
                    this.gestureLockView.setPattern(GestureLockView.DisplayMode.ERROR);
                    this.gestureLockView.clearPattern();
                    return;
                } else {
                    this.firstGesturePwd = cellNumStr;
                    this.gestureCells.addAll(cells);
                    tmpStatus = GLStatus.GLCreateFirstSuc;
                    this.glStatus = tmpStatus;
                }
                this.updateStatus(tmpStatus);
                break;
            // Confirmation compares raw digit strings. A mismatch moves to GLCreateCheckErr, where
            // each further try is compared the same way until one matches or the user redraws.
            case GLCreateFirstSuc:
                if (TextUtils.equals(this.firstGesturePwd, cellNumStr)) {
                    this.glStatus = GLStatus.GLCreateCheckSuc;
                } else {
                    this.glStatus = GLStatus.GLCreateCheckErr;
                }
                this.updateStatus(this.glStatus);
                break;
            case GLCreateCheckErr:
                if (TextUtils.equals(this.firstGesturePwd, cellNumStr)) {
                    this.glStatus = GLStatus.GLCreateCheckSuc;
                } else {
                    this.glStatus = GLStatus.GLCreateCheckErr;
                }
                this.updateStatus(this.glStatus);
                break;
            // Modify and close only report success or error to updateStatus. glStatus stays at the
            // check step unless the success branch there changes it.
            case GLModifyCheckPwd:
                if (TextUtils.equals(this.originalGesturePwd, SecurityHelper.encryptGesturePwd(cellNumStr))) {
                    tmpStatus = GLStatus.GLModifyCheckPwdSuc;
                } else {
                    tmpStatus = GLStatus.GLModifyCheckPwdErr;
                }
                this.updateStatus(tmpStatus);
                break;
            case GLCloseCheckPwd:
                if (TextUtils.equals(this.originalGesturePwd, SecurityHelper.encryptGesturePwd(cellNumStr))) {
                    tmpStatus = GLStatus.GLCloseCheckPwdSuc;
                } else {
                    tmpStatus = GLStatus.GLCloseCheckPwdErr;
                }
                this.updateStatus(tmpStatus);
                break;
            // Once 5 failures are stored, every drawing is refused without comparing. Below that
            // limit, a short drawing is refused without counting, a wrong one raises the stored
            // count by one, and a match clears failed attempts. Example: with 4 stored failures, a
            // wrong drawing makes the count 5, and the tip then asks for another login way.
            case GLLoginCheckPwd:
                int hasLoginErrCount = UserManager.getInstance().getGestureErrCount();
                if (hasLoginErrCount < 5) {
                    if (cellNumStr.length() < 4) {
                        tmpStatus = GLStatus.GLLessPoint;
                    } else if (!TextUtils.equals(this.originalGesturePwd, SecurityHelper.encryptGesturePwd(cellNumStr))) {
                        tmpStatus = GLStatus.GLLoginCheckPwdErr;
                        UserManager.getInstance().saveGestureErrCount(hasLoginErrCount + 1);
                    } else {
                        tmpStatus = GLStatus.GLLoginCheckPwdSuc;
                        SecurityHelper.clearFailedAttempts();
                    }
                } else {
                    tmpStatus = GLStatus.GLLoginCheckPwdErr;
                }
                this.updateStatus(tmpStatus);
                break;
            default:
                return;
        }

    }

    /**
     * Applies a status to the views and runs its side effects. Because the status is passed in,
     * toast and error states can be shown without being stored in glStatus.
     */
    private void updateStatus(@NonNull GLStatus glStatus) {
        AppLogger.logger.info("updateGLStatus - status: " + glStatus);
        switch (glStatus) {
            case GLCreateNormal:
                this.gestureTipText.setTextColor(ContextCompat.getColor(this, glStatus.getColorId()));
                this.gestureTipText.setText(glStatus.getStrId());
                this.lessPointTipText.setVisibility(View.VISIBLE);
                this.gestureLockView.setPattern(GestureLockView.DisplayMode.NORMAL);
                this.forgetPwdText.setVisibility(View.GONE);
                break;
            case GLCreateFirstSuc:
                this.gestureTipText.setTextColor(ContextCompat.getColor(this, glStatus.getColorId()));
                this.gestureTipText.setText(glStatus.getStrId());
                this.lessPointTipText.setVisibility(View.INVISIBLE);
                this.gestureLockView.setPattern(GestureLockView.DisplayMode.NORMAL);
                this.updateIndicator(false);
                break;
            // Confirmed creation: type 0 saves, posts a ServerEvent with code 5720 and TRUE, then
            // closes after a delay; type 2 saves with the modify toast and closes. Other types
            // only hide the redraw button, and type 0 falls through into the default return.
            case GLCreateCheckSuc:
                this.rightTextButton.setEnabled(false);
                this.rightTextButton.setVisibility(View.GONE);
                this.gestureLockView.setPattern(GestureLockView.DisplayMode.NORMAL);
                switch (this.gestureType) {
                    case 0:
                        this.showToast(glStatus.getStrId());
                        UserManager.getInstance().saveGesturePwd(this.firstGesturePwd);
                        EventBus.getDefault().post(new ServerEvent<>(5720, Boolean.TRUE));
                        this.finishDelayed();
                    default:
                        return;
                    case 2:
                        this.showToast(R.string.account_modify_pwd_suc);
                        UserManager.getInstance().saveGesturePwd(this.firstGesturePwd);
                        this.finishDelayed();
                }
                return;
            // Only this branch shows and enables the redraw button, letting the user restart from
            // the first draw.
            case GLCreateCheckErr:
                this.gestureTipText.setTextColor(ContextCompat.getColor(this, glStatus.getColorId()));
                this.gestureTipText.setText(glStatus.getStrId());
                this.rightTextButton.setVisibility(View.VISIBLE);
                this.rightTextButton.setEnabled(true);
                this.gestureLockView.setPattern(GestureLockView.DisplayMode.ERROR);
                this.gestureLockView.clearPattern();
                return;
            case GLLessPoint:
                this.showToast(glStatus.getStrId());
                this.gestureLockView.setPattern(GestureLockView.DisplayMode.NORMAL);
                return;
            case GLModifyCheckPwd:
                this.gestureTipText.setTextColor(ContextCompat.getColor(this, glStatus.getColorId()));
                this.gestureTipText.setText(glStatus.getStrId());
                this.gestureLockView.setPattern(GestureLockView.DisplayMode.NORMAL);
                break;
            case GLModifyCheckPwdSuc:
                this.titleText.setText(R.string.account_set_gesture_pwd);
                this.gestureIndicator.setVisibility(View.VISIBLE);
                this.lessPointTipText.setVisibility(View.VISIBLE);
                this.forgetPwdText.setVisibility(View.GONE);
                // Passing the check in modify mode turns the screen into creation. glStatus is
                // assigned before the recursive call so the next drawing goes to the
                // GLCreateNormal branch; onActivityResult also enters here after password
                // verification.
                this.updateStatus(this.glStatus = GLStatus.GLCreateNormal);
                return;
            case GLModifyCheckPwdErr:
                this.showToast(glStatus.getStrId());
                this.gestureLockView.setPattern(GestureLockView.DisplayMode.ERROR);
                this.gestureLockView.clearPattern();
                return;
            case GLCloseCheckPwd:
                this.gestureTipText.setTextColor(ContextCompat.getColor(this, glStatus.getColorId()));
                this.gestureTipText.setText(glStatus.getStrId());
                this.gestureLockView.setPattern(GestureLockView.DisplayMode.NORMAL);
                break;
            // Closing saves an empty string as the pattern, clears failed attempts, posts a
            // ServerEvent with code 5722 and TRUE, then closes after a delay. This case falls
            // through into the default return.
            case GLCloseCheckPwdSuc:
                this.showToast(glStatus.getStrId());
                this.gestureLockView.setPattern(GestureLockView.DisplayMode.NORMAL);
                UserManager.getInstance().saveGesturePwd("");
                SecurityHelper.clearFailedAttempts();
                EventBus.getDefault().post(new ServerEvent<>(5722, Boolean.TRUE));
                this.finishDelayed();
            default:
                return;
            case GLCloseCheckPwdErr:
                this.showToast(glStatus.getStrId());
                this.gestureLockView.setPattern(GestureLockView.DisplayMode.ERROR);
                this.gestureLockView.clearPattern();
                return;
            case GLLoginCheckPwd:
                this.updateLoginErrCount();
                this.gestureLockView.setPattern(GestureLockView.DisplayMode.NORMAL);
                return;
            // Login success enables fingerprint, then opens the next page with the incoming
            // extras, or an empty Bundle when there are none. The screen finishes only when
            // navigation reports completion.
            case GLLoginCheckPwdSuc:
                LoginVerifyHelper.setFingerprintEnabled(true);
                Bundle extras = this.getIntent().getExtras() != null ? this.getIntent().getExtras() : new Bundle();

                AppApi.Companion.getAppApi().openPage(this, extras, new ActionCallback() {
                    @Override
                    public void onStart(@NonNull NavigationEvent event) {
                    }

                    @Override
                    public void onPause(@NonNull NavigationEvent event) {
                    }

                    @Override
                    public void onComplete(@NonNull NavigationEvent event) {
                        finish();
                    }

                    @Override
                    public void onCancel(@NonNull NavigationEvent event) {
                    }
                });
                return;
            // Shows the updated failure tip, flashes the error pattern and clears the grid for the
            // next try.
            case GLLoginCheckPwdErr:
                this.updateLoginErrCount();
                this.gestureLockView.setPattern(GestureLockView.DisplayMode.ERROR);
                this.gestureLockView.clearPattern();
                return;
        }

    }

    /**
     * Closes the screen 500 ms later on the main looper, so the success toast and grid stay
     * visible briefly first.
     */
    private void finishDelayed() {
        (new Handler(Looper.getMainLooper())).postDelayed(() -> {
            finishActivity();
        }, 500L);
    }

    private void finishActivity() {
        this.finish();
    }

    /**
     * On displays under 1800 pixels high, the grid is shrunk to a 240 dp square; taller displays
     * keep the layout's size.
     */
    private void resizeGestureView() {
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        AppLogger.logger.info("checkResizeGestureView - displayMetrics: " + metrics.toString());
        if (metrics.heightPixels < 1800) {
            AppLogger.logger.info("checkResizeGestureView view - GestureTypeLogin - reset view width and height");
            ViewGroup.LayoutParams layoutParams = this.gestureLockView.getLayoutParams();
            layoutParams.width = ScreenUtils.dpToPx(240.0F);
            layoutParams.height = ScreenUtils.dpToPx(240.0F);
            this.gestureLockView.setLayoutParams(layoutParams);
        }

    }

    /**
     * Runs after bindView, whose fields it uses. It attaches the pattern listener, hides the
     * optional controls, and then lets setupViewForType show the ones the mode needs.
     */
    @Override
    public void afterViewBind(View view, Bundle savedInstanceState) {
        super.afterViewBind(view, savedInstanceState);
        this.gestureLockView.setOnPatternListener(this.gestureListener);
        this.resizeGestureView();
        this.leftBackButton.setOnClickListener(this);
        this.rightTextButton.setVisibility(View.GONE);
        this.rightTextButton.setOnClickListener(this);
        this.errorTipText.setVisibility(View.GONE);
        this.switchLoginWayText.setVisibility(View.GONE);
        this.switchLoginWayText.setOnClickListener(this);
        this.forgetPwdText.setVisibility(View.GONE);
        this.forgetPwdText.setOnClickListener(this);
        this.setupViewForType();
    }

    /**
     * Resolves every view field; the other methods use these fields without null checks.
     */
    @Override
    public void bindView(View view) {
        super.bindView(view);
        this.titleView = view.findViewById(R.id.title);
        this.leftBackButton = view.findViewById(R.id.btnLeftBack);
        this.rightTextButton = (CommStyleTextView)view.findViewById(R.id.btnRightText);
        this.titleText = (TextView)view.findViewById(R.id.tvTitle);
        this.gestureTipLayout = view.findViewById(R.id.gestureTipLayout);
        this.gestureIndicator = (GestureLockIndicator)view.findViewById(R.id.gestureLockIndicator);
        this.gestureTipText = (CommStyleTextView)view.findViewById(R.id.tvGestureTip);
        this.lessPointTipText = (TextView)view.findViewById(R.id.tvGestureLess4PotTip);
        this.userInfoLayout = view.findViewById(R.id.userInfoLayout);
        this.userHeadImage = (RoundedImageView)view.findViewById(R.id.ivUserHeadImg);
        this.userNameText = (TextView)view.findViewById(R.id.tvUserName);
        this.gestureLockView = (GestureLockView)view.findViewById(R.id.gestureLockView);
        this.errorTipText = (CommStyleTextView)view.findViewById(R.id.tvGestureBlowTip);
        this.switchLoginWayText = (CommStyleTextView)view.findViewById(R.id.tvSwitchLoginWay);
        this.forgetPwdText = (CommStyleTextView)view.findViewById(R.id.tvForgetPwd);

    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_gesture_lock;
    }

    /**
     * The bundle passed here must be non-null, since mode and entry source are read from it
     * directly.
     */
    @Override
    protected void initParam(Bundle savedInstanceState) {
        super.initParam(savedInstanceState);
        this.gestureType = savedInstanceState.getInt("gestureType", 0);
        this.enterFrom = savedInstanceState.getString("enterFrom");
        AppLogger.logger.info("initParam - GestureType: " + this.gestureType);
        // Only the modes that check an existing pattern need the stored value.
        if (this.gestureType != 0) {
            this.originalGesturePwd = UserManager.getInstance().getGesturePwd();
            AppLogger.logger.info("initParam - oriGesturePwd set: " + !TextUtils.isEmpty(this.originalGesturePwd));
        }

        // Makes the first error tip include the count of failures so far.
        this.enterHasErrFlag = true;
    }

    /**
     * Reacts only to RESULT_OK (-1). The modify request code continues into choosing a new
     * pattern, and the close request code completes the close as if the pattern had matched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == -1) {
            if (requestCode == 1118482) {
                this.forgetPwdText.setVisibility(View.GONE);
                this.updateStatus(GLStatus.GLModifyCheckPwdSuc);
            } else if (requestCode == 1118481) {
                this.updateStatus(GLStatus.GLCloseCheckPwdSuc);
            }
        }

    }

    /**
     * Back does nothing in login mode; in other modes interceptBack may show the exit dialog
     * instead of leaving.
     */
    @Override
    public void onBackPressed() {
        if (this.gestureType != 1) {
            if (!this.interceptBack()) {
                super.onBackPressed();

            }

        }
    }

    /**
     * Left back follows the same rules as system back, and the right text button is the redraw
     * button. The forgot link opens password verification with verify type 1 for modify or 0 for
     * close, each under its own request code so onActivityResult can tell them apart.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btnLeftBack) {
            if (this.gestureType != 1 && !this.interceptBack()) {
                this.finish();
            }
        } else if (viewId == R.id.btnRightText) {
            this.resetGesture();
        } else if (viewId == R.id.tvSwitchLoginWay) {
            this.switchLoginWay();
        } else if (viewId == R.id.tvForgetPwd) {
            Intent intent = new Intent(this, VerifyPasswordActivity.class);
            if (this.gestureType == 2) {
                intent.putExtra("extra_verify_type", 1);
                this.startActivityForResult(intent, 1118482);
            } else if (this.gestureType == 3) {
                intent.putExtra("extra_verify_type", 0);
                this.startActivityForResult(intent, 1118481);
            }
        }
        // Click tracking runs for every click, after whichever branch was taken.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Holds the tip string and colour for each step. GLLoginCheckPwdSuc has string 0 because its
     * branch in updateStatus shows no text.
     */
    private static enum GLStatus {
        GLCreateNormal(R.string.account_create_gesture_pwd, R.color.c70),
        GLCreateFirstSuc(R.string.account_create_gesture_pwd_again, R.color.c70),
        GLCreateCheckSuc(R.string.account_set_pwd_suc, R.color.c70),
        GLCreateCheckErr(R.string.account_create_gesture_pwd_error, R.color.c30),
        GLLessPoint(R.string.account_gesture_pwd_cell_need, R.color.c30),
        GLModifyCheckPwd(R.string.account_input_ori_pwd, R.color.c70),
        GLModifyCheckPwdSuc(R.string.account_modify_pwd_suc, R.color.c70),
        GLModifyCheckPwdErr(R.string.account_pwd_err, R.color.c70),
        GLCloseCheckPwd(R.string.account_input_ori_pwd, R.color.c70),
        GLCloseCheckPwdSuc(R.string.account_close_pwd_suc, R.color.c70),
        GLCloseCheckPwdErr(R.string.account_pwd_err, R.color.c70),
        GLLoginCheckPwd(R.string.account_input_ori_pwd, R.color.c70),
        GLLoginCheckPwdSuc(0, R.color.c70),
        GLLoginCheckPwdErr(R.string.account_pwd_err, R.color.c70);

        private int strId;
        private int colorId;

        private GLStatus(@StringRes int strId, @ColorRes int colorId) {
            this.strId = strId;
            this.colorId = colorId;
        }

        public int getStrId() {
            return this.strId;
        }

        public int getColorId() {
            return this.colorId;
        }
    }
}
