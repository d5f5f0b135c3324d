/*
 * A fragment view that binds its widgets in onViewCreated and exposes setters and getters for a
 * presenter to drive: title, icon, hint, the account text with one active TextWatcher at a time,
 * the country code, the agreement checkbox with its clickable text, and the bind-type switch. The
 * country code is kept twice: raw in areaCode, and with a leading plus in the label that
 * getPhoneCode reads. The widget fields are null until onViewCreated has run, so the methods that
 * touch widgets must come after it.
 */
package views;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.usermodule.R;
import com.mm.android.usermodule.base.presenter.FragmentDelegate;

/**
 * 换绑第一步的视图：输入新的手机号或邮箱（手机号带国家区号），勾选协议后提交，可切换绑定方式。
 */
public class ChangeStep1View extends FragmentDelegate {

    private TextView titleText;
    private ImageView iconView;
    private EditText accountInput;
    private View countryLayout;
    private TextView countryCodeText;
    private View countryTip;
    private Button submitButton;
    private View agreementLayout;
    private CheckBox agreementCheckbox;
    private TextView protocolText;
    private TextView bindTypeButton;
    /**
     * The one watcher this class has attached to the account input, kept so the next
     * replaceWatcher call can remove it.
     */
    private TextWatcher currentWatcher;
    /**
     * The code exactly as passed to setCountryCode, without the plus added for display; null until
     * that call.
     */
    private String areaCode;

    @Override
    public int getRootLayoutId() {
        return R.layout.user_module_change_step1;
    }

    @Override
    protected void onViewCreated(View rootView) {
        titleText = get(R.id.title_name);
        iconView = get(R.id.iv_bind_icon);
        accountInput = get(R.id.et_account);
        countryLayout = get(R.id.country_layout);
        countryCodeText = get(R.id.tv_country_code);
        countryTip = get(R.id.country_tip_select);
        submitButton = get(R.id.submit_button);
        agreementLayout = get(R.id.agreement_layout);
        agreementCheckbox = get(R.id.cb_agreement);
        protocolText = get(R.id.protocol_tv);
        bindTypeButton = get(R.id.btn_bind_type);
    }

    public void setTitleText(int resId) {
        titleText.setText(resId);
    }

    public void setIconRes(int resId) {
        iconView.setImageResource(resId);
    }

    public void setInputHint(int resId) {
        accountInput.setHint(resId);
    }

    /**
     * Removing the previous watcher first leaves just one watcher on the input, so switching
     * between email and phone entry doesn't run both checks on every keystroke.
     */
    private void replaceWatcher(TextWatcher watcher) {
        if (currentWatcher != null) {
            accountInput.removeTextChangedListener(currentWatcher);
        }
        currentWatcher = watcher;
        accountInput.addTextChangedListener(watcher);
    }

    /**
     * Same as addPhoneWatcher: either call replaces whatever watcher was attached before.
     */
    public void addEmailWatcher(TextWatcher watcher) {
        replaceWatcher(watcher);
    }

    public void addPhoneWatcher(TextWatcher watcher) {
        replaceWatcher(watcher);
    }

    public String getAccount() {
        // Leading and trailing whitespace is dropped, so "  abc " gives "abc" and an all-space
        // input gives an empty string.
        return accountInput.getText().toString().trim();
    }

    /**
     * 显示的区号，带 "+"，例如 "+86"。
     */
    public String getPhoneCode() {
        // Read back from the label, so it is empty when setCountryCode was given null or an empty
        // code.
        return countryCodeText.getText().toString();
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setCountryCode(String code) {
        areaCode = code;
        // "86" shows "+86", "+86" stays "+86", and null or "" shows nothing, while areaCode keeps
        // the value as given.
        countryCodeText.setText(TextUtils.isEmpty(code) ? "" : (code.startsWith("+") ? code : "+" + code));
    }

    public void setCountryVisible(boolean visible) {
        countryLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCountryTipVisible(boolean visible) {
        countryTip.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setSubmitEnabled(boolean enabled) {
        submitButton.setEnabled(enabled);
    }

    public void setBindTypeVisible(boolean visible) {
        bindTypeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Alias of setBindTypeVisible.
     */
    public void setShowChangeType(boolean show) {
        setBindTypeVisible(show);
    }

    public void setSwitchText(int resId) {
        bindTypeButton.setText(resId);
    }

    public boolean isAgreementVisible() {
        // Only VISIBLE counts; INVISIBLE and GONE both give false.
        return agreementLayout.getVisibility() == View.VISIBLE;
    }

    public boolean isCheckboxChecked() {
        return agreementCheckbox.isChecked();
    }

    public void setCheckboxChecked(boolean checked) {
        agreementCheckbox.setChecked(checked);
    }

    public void toggleCheckbox() {
        // Goes through setChecked, so a listener from setCheckChangeListener is told of this flip
        // as well.
        agreementCheckbox.setChecked(!agreementCheckbox.isChecked());
    }

    public void setCheckChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        agreementCheckbox.setOnCheckedChangeListener(listener);
    }

    /**
     * 协议文字：前缀、服务协议、分隔符、隐私政策依次拼接，各自套上对应的 span。
     */
    public void setAgreementText(CharSequence prefix, CharSequence service, CharSequence separator, CharSequence privacy,
                                 ClickableSpan prefixSpan, ClickableSpan serviceSpan, ClickableSpan separatorSpan, ClickableSpan privacySpan) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        append(sb, prefix, prefixSpan);
        append(sb, service, serviceSpan);
        append(sb, separator, separatorSpan);
        append(sb, privacy, privacySpan);
        protocolText.setText(sb);
        // LinkMovementMethod is what lets the ClickableSpans receive taps; without it the text
        // shows but clicks do nothing.
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Each span covers just the text appended with it: after an 8-character prefix, the service
     * span runs from 8 to 8 plus the service length. EXCLUSIVE_EXCLUSIVE keeps a span from growing
     * over text appended later.
     */
    private static void append(SpannableStringBuilder sb, CharSequence text, Object span) {
        int start = sb.length();
        sb.append(text);
        sb.setSpan(span, start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
