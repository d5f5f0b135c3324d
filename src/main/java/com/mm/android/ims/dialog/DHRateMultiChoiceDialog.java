/*
 * Shows a rating dialog whose settings come from RateDialogBuilder. The build method copies the
 * title, message, colour and callbacks into a new fragment. onCreateView inflates the layout and
 * fires the shown callback, and initView fills the views from those fields. Each rating change
 * goes to onRatingChanged, which shows the action button, picks its label from the rating and the
 * manifest channel, and locks the bar after a positive rating. Both buttons report a resource id
 * to RateChoiceListener, and onDismiss forwards the event and then clears all three callbacks.
 * onResume sizes the window to four fifths of the screen width, or of the screen height in
 * landscape.
 */
package com.mm.android.ims.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.lc.base.BaseDialogFragment;
import com.lc.lib.ui.widget.RatingBar;
import com.mm.android.ims.R;

import appcontext.AppContextHolder;
import screen.ScreenUtils;

public class DHRateMultiChoiceDialog extends BaseDialogFragment {
    private TextView titleView;
    private TextView messageView;
    private TextView adviceButton;
    private TextView laterButton;
    private String title;
    private CharSequence message;
    private Context context;
    private TextView noticeView;
    /**
     * A value of -1 means no colour was set, so initView leaves the layout's title colour in
     * place.
     */
    private int titleColor = -1;
    private RateChoiceListener choiceListener;
    private DialogInterface.OnDismissListener dismissListener;
    private RatingBar ratingBar;
    /**
     * Holds the last value from the rating bar and starts at 0. The advice button reads it to
     * decide which id to report.
     */
    private float rating = 0;
    private boolean ratingEnabled = false;
    private RateShownCallback shownCallback;
    /**
     * Applied in afterViewBind. It starts false, so unless it is changed, taps outside the dialog
     * leave it open.
     */
    boolean cancelOnTouchOutside = false;

    @Override
    public int getRootLayoutId() {
        // The content does not come from a root layout id; onCreateView inflates the rate layout
        // itself.
        return 0;
    }

    @Override
    public void afterViewBind(View currentView, Bundle savedInstanceState) {
        super.afterViewBind(currentView, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(cancelOnTouchOutside);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.mobile_common_checks_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's size attributes are not resolved against a
        // container; adjustWindowLayout sets the window width instead.
        View view = inflater.inflate(R.layout.mobile_common_rate_multiple_choice_dialog_layout, null);
        initView(view);

        // Runs each time the view is created, which comes before onStart and onResume show the
        // window.
        if(null != shownCallback) {
            shownCallback.onShown();
        }

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(null != dismissListener) {
            dismissListener.onDismiss(dialog);
        }

        // Cleared after forwarding so the fragment keeps no caller objects once dismissed; a
        // reused instance then reports no choice, dismiss or shown events.
        choiceListener = null;
        dismissListener = null;
        shownCallback = null;
    }

    private void setTitle(String title) {
        this.title = title;
    }

    private void initView(View view) {
        titleView = view.findViewById(R.id.tv_title);
        messageView = view.findViewById(R.id.tv_message);
        noticeView = view.findViewById(R.id.tv_message_notice);
        ratingBar = view.findViewById(R.id.ratingBar);
        ratingBar.setClickable(true);
        // Each change goes through onRatingChanged, which also relabels and shows or hides the
        // buttons.
        ratingBar.setOnRatingChangeListener(rating -> DHRateMultiChoiceDialog.this.onRatingChanged(rating));
        ratingEnabled = false;
        adviceButton = view.findViewById(R.id.give_us_advice_btn);
        laterButton = view.findViewById(R.id.later_btn);
        // A null or empty title hides the header view rather than leaving a blank row; the message
        // below follows the same rule.
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (titleColor != -1) {
            titleView.setTextColor(titleColor);
        }

        if (!TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.GONE);
        }

        adviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (choiceListener != null) {
                    // A rating of 4 or less reports give_us_advice_btn, and anything above 4
                    // reports iv_ratetheapp_star. For example, 3 reports the advice id, 5 reports
                    // the star id, and an untouched bar (0) reports the advice id.
                    if (rating <= 4) {
                        choiceListener.onChoice(DHRateMultiChoiceDialog.this, R.id.give_us_advice_btn);
                    } else {
                        choiceListener.onChoice(DHRateMultiChoiceDialog.this, R.id.iv_ratetheapp_star);
                    }
                }
            }
        });

        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (choiceListener != null) {
                    choiceListener.onChoice(DHRateMultiChoiceDialog.this, R.id.later_btn);
                }
            }
        });
    }

    /**
     * Reads APP_CHANNEL_VALUE from the application's manifest meta-data. An empty value, a missing
     * meta-data bundle (getString then throws) or a failed package lookup all give null.
     */
    private String getChannelValue(Context context) {
        String channelValue = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            channelValue = appInfo.metaData.getString("APP_CHANNEL_VALUE");
            if (TextUtils.isEmpty(channelValue)) {
                channelValue = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return channelValue;
    }

    private boolean isHuaweiChannel(Context context) {
        String channel = getChannelValue(context);
        // The comparison is exact and case-sensitive, and a null channel never matches.
        if ("huawei".equals(channel)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A positive rating shows the action button and relabels and recolours the later button. A
     * rating of 0 hides the action button and restores the later button's text and colour.
     */
    private void onRatingChanged(float rating) {
        this.rating = rating;
        if(rating > 0) {
            adviceButton.setVisibility(View.VISIBLE);
            // Only a rating of exactly 5 picks a store label, chosen by the manifest channel; any
            // other positive value shows the feedback label.
            if (rating == 5) {
                if (isHuaweiChannel(AppContextHolder.getAppContext())) {
                    adviceButton.setText(getString(R.string.homepage_feedback_popup_app_gallery_button));
                }else {
                    adviceButton.setText(getString(R.string.homepage_feedback_popup_google_play_button));
                }
            } else {
                adviceButton.setText(getString(R.string.homepage_rate_your_experience_feedback));
            }
            laterButton.setText(getString(R.string.mobile_common_bec_common_ok));
            laterButton.setTextColor(getContext().getResources().getColor(R.color.c40));
            // Turned off after a positive rating; initView turns it back on each time the view is
            // recreated.
            ratingBar.setClickable(false);
        } else {
            adviceButton.setVisibility(View.GONE);
            laterButton.setText(getString(R.string.mobile_common_later));
            laterButton.setTextColor(getContext().getResources().getColor(R.color.c81));
        }
    }

    private void setContext(Context context) {
        this.context = context;
    }

    private void setMessage(CharSequence message) {
        this.message = message;
    }

    private void setOnClickListener(RateChoiceListener choiceListener) {
        this.choiceListener = choiceListener;
    }

    private void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    private void setShownCallback(RateShownCallback callback) {
        this.shownCallback = callback;
    }

    private void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    @Override
    public void onResume() {
        super.onResume();
        adjustWindowLayout();
    }

    /**
     * Skipped when the activity is gone or finishing. If reading the window attributes fails, the
     * layout is left unchanged.
     */
    private void adjustWindowLayout() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        WindowManager.LayoutParams params = null;
        try {
            params = getDialog().getWindow().getAttributes();
        } catch (Exception ignored) {}
        if (params != null) {
            // The y offset is minus density × 100 / 3 pixels; at density 3 that is −100.
            params.y = (int) (-ScreenUtils.getDensity()*100/3f);
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            int orientation = getResources().getConfiguration().orientation;
            // Portrait and unknown orientations use four fifths of the screen width, and landscape
            // uses four fifths of the height. For example, a 1080-pixel-wide portrait screen gives
            // 864.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                params.width = 4 * dm.widthPixels / 5;
            }else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                params.width = 4 * dm.heightPixels / 5;
            } else {
                params.width = 4 * dm.widthPixels / 5;
            }
            getDialog().getWindow().setAttributes(params);
            // Sets the width again with a wrap-content height, so the height follows the content.
            getDialog().getWindow().setLayout(params.width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Collects the dialog settings; build makes a new fragment on each call and passes on only the
     * values that were set.
     */
    public static class RateDialogBuilder {
        private Context context;
        private RateShownCallback shownCallback;
        private int titleColor = -1;
        private String title;
        private CharSequence message;
        private RateChoiceListener choiceListener;
        private DialogInterface.OnDismissListener dismissListener;
        /**
         * Defaults to true and is passed to setCancelable in build.
         */
        private boolean cancelable = true;

        public RateDialogBuilder(Context context) {
            this.context = context;
        }

        public DHRateMultiChoiceDialog build() {
            DHRateMultiChoiceDialog dialog = new DHRateMultiChoiceDialog();
            if (null != dismissListener) {
                dialog.setOnDismissListener(dismissListener);
            }
            if (null != choiceListener) {
                dialog.setOnClickListener(choiceListener);
            }
            if (null != shownCallback) {
                dialog.setShownCallback(shownCallback);
            }
            dialog.setContext(context);
            // An empty title or message and a colour of -1 are not passed on, so the fragment
            // keeps its defaults and initView hides the empty views.
            if (!TextUtils.isEmpty(title)) {
                dialog.setTitle(title);
            }
            if (titleColor != -1) {
                dialog.setTitleColor(titleColor);
            }
            if (!TextUtils.isEmpty(message)) {
                dialog.setMessage(this.message);
            }
            dialog.setCancelable(cancelable);
            return dialog;
        }

        public DHRateMultiChoiceDialog.RateDialogBuilder setShownCallback(RateShownCallback callback) {
            this.shownCallback = callback;
            return this;
        }

        public DHRateMultiChoiceDialog.RateDialogBuilder setMessageRes(int titleRes) {
            // Resolved immediately with the builder's context, so the text follows that context's
            // current configuration.
            this.message = context.getResources().getString(titleRes);
            return this;
        }

        public DHRateMultiChoiceDialog.RateDialogBuilder setChoiceListener(RateChoiceListener choiceListener) {
            this.choiceListener = choiceListener;
            return this;
        }

        public DHRateMultiChoiceDialog.RateDialogBuilder setDismissListener(DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public DHRateMultiChoiceDialog.RateDialogBuilder setTitleRes(int titleRes) {
            this.title = context.getResources().getString(titleRes);
            return this;
        }
    }

    public interface RateChoiceListener {
        /**
         * selectedResId is one of give_us_advice_btn, iv_ratetheapp_star or later_btn, as chosen
         * by the click handlers in initView.
         */
        void onChoice(DHRateMultiChoiceDialog dialog, int selectedResId);
    }

    public interface RateShownCallback {
        void onShown();
    }

}
