/*
 * Binds the record edit page layout, whose root is a ConstraintLayout, to typed fields for its
 * title, tabs, date and type filters, edit bar, loading area, error panels and embedded React
 * view. bind looks each required view up by id in a fixed order inside a labeled block. The first
 * one it cannot find breaks out of the block while its id is still held, and the method throws a
 * NullPointerException that names that id, so a binding is built only when every required view
 * exists. The constructor stores what bind found and then looks up four more views itself, which
 * bind does not require. An included grid layout gets its own nested binding.
 */
package com.mm.lc.media.record.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.lc.lib.rn.react.LCReactView;

public final class BizMediaRecordActivityRecordEditLayoutBinding implements ViewBinding {
    /**
     * The inflated root; rootLayout holds this same object, because bind casts the one root view
     * for both.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Found by id album_list, the first view bind checks, so a layout without it fails before any
     * other lookup runs.
     */
    @NonNull
    public final RecyclerView albumList;

    @NonNull
    public final ImageView backButton;

    @NonNull
    public final ConstraintLayout conDateLayout;

    @NonNull
    public final ConstraintLayout conFilter;

    @NonNull
    public final ConstraintLayout conLoadingView;

    @NonNull
    public final ConstraintLayout conTab;

    @NonNull
    public final ConstraintLayout conTitle;

    /**
     * Nested binding for the included layout with id daily_quick_entry_grid_layout; its own bind
     * wraps that included root.
     */
    @NonNull
    public final RecordItemDailyQuickEntryGridBinding dailyQuickEntryGrid;

    @NonNull
    public final ConstraintLayout dateFilter;

    @NonNull
    public final ImageView dateLastButton;

    @NonNull
    public final ImageView dateNextButton;

    @NonNull
    public final ImageView editButton;

    @NonNull
    public final CardView editButtonLayout;

    @NonNull
    public final ImageView editCollect;

    @NonNull
    public final ImageView editDelete;

    @NonNull
    public final ImageView editDownload;

    @NonNull
    public final TextView errorReasonTipText;

    @NonNull
    public final TextView errorReasonText;

    @NonNull
    public final TextView errorSdcardReasonTipText;

    @NonNull
    public final TextView errorSdcardReasonText;

    @NonNull
    public final ImageView aiSearchIcon;

    /**
     * Found by id icon_aisearchAni; it must be a LottieAnimationView or a subclass of it, or the
     * typed lookup fails with a ClassCastException.
     */
    @NonNull
    public final LottieAnimationView aiSearchAnimation;

    @NonNull
    public final ImageView cloudPicSelectedIcon;

    @NonNull
    public final ImageView cloudSelectedIcon;

    @NonNull
    public final TextView cloudServiceCheckText;

    @NonNull
    public final ImageView errorReasonIcon;

    @NonNull
    public final ImageView localSelectedIcon;

    @NonNull
    public final ImageView modeSwitchIcon;

    @NonNull
    public final ImageView nvrSelectedIcon;

    @NonNull
    public final LinearLayout cloudPicTab;

    @NonNull
    public final LinearLayout cloudTab;

    @NonNull
    public final LinearLayout errorReasonLayout;

    @NonNull
    public final LinearLayout localTab;

    @NonNull
    public final LinearLayout nvrTab;

    @NonNull
    public final LinearLayout rnViewLayout;

    /**
     * Found by id loading_containor; the field name is spelled differently from the id, which
     * matters when searching the layout.
     */
    @NonNull
    public final FrameLayout loadingContainer;

    @NonNull
    public final TextView openCloudButton;

    @NonNull
    public final TextView queryTimeText;

    @NonNull
    public final ConstraintLayout recordQueryErrorLayout;

    @NonNull
    public final ConstraintLayout recordQuerySdcardErrorLayout;

    /**
     * Found by id rn_view and only stored here; nothing in this class loads or starts anything on
     * it.
     */
    @NonNull
    public final LCReactView rnView;

    @NonNull
    public final TextView sdcardFormatButton;

    @NonNull
    public final TextView titleBigText;

    @NonNull
    public final TextView cloudText;

    @NonNull
    public final TextView cloudPicText;

    @NonNull
    public final TextView dataSecurityTipText;
    @NonNull
    public final TextView localText;

    @NonNull
    public final TextView nvrText;

    @NonNull
    public final ImageView typeFilterIcon;

    @NonNull
    public final LinearLayout typeFilterLayout;

    /**
     * The same object as rootView, passed as its own constructor argument.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * This field and the three after it are set in the constructor by their own lookups rather
     * than passed in from bind.
     */
    @NonNull
    public final ImageView historySingleDateButton;

    @NonNull
    public final TextView tvRecordType;

    /**
     * A plain View found by id comment; no particular widget type is required.
     */
    @NonNull
    public final View comment;

    @NonNull
    public final ImageView needTagIcon;

    /**
     * The arguments are positional and many share a type, so bind must pass them in exactly this
     * order. Note that rootLayout comes fourth here even though its field is declared much later.
     * Swapping two TextView arguments would still compile and would bind each field to the other
     * view.
     */
    private BizMediaRecordActivityRecordEditLayoutBinding(@NonNull ConstraintLayout rootView,
                                                          @NonNull RecyclerView albumList,
                                                          @NonNull ImageView backButton,
                                                          @NonNull ConstraintLayout rootLayout,
                                                          @NonNull ConstraintLayout conDateLayout,
                                                          @NonNull ConstraintLayout conFilter,
                                                          @NonNull ConstraintLayout conLoadingView,
                                                          @NonNull ConstraintLayout conTab,
                                                          @NonNull ConstraintLayout conTitle,
                                                          @NonNull RecordItemDailyQuickEntryGridBinding dailyQuickEntryGrid,
                                                          @NonNull ConstraintLayout dateFilter,
                                                          @NonNull ImageView dateLastButton,
                                                          @NonNull ImageView dateNextButton,
                                                          @NonNull ImageView editButton,
                                                          @NonNull CardView editButtonLayout,
                                                          @NonNull ImageView editCollect,
                                                          @NonNull ImageView editDelete,
                                                          @NonNull ImageView editDownload,
                                                          @NonNull TextView errorReasonTipText,
                                                          @NonNull TextView errorReasonText,
                                                          @NonNull TextView errorSdcardReasonTipText,
                                                          @NonNull TextView errorSdcardReasonText,
                                                          @NonNull ImageView aiSearchIcon,
                                                          @NonNull LottieAnimationView aiSearchAnimation,
                                                          @NonNull ImageView cloudPicSelectedIcon,
                                                          @NonNull ImageView cloudSelectedIcon,
                                                          @NonNull TextView cloudServiceCheckText,
                                                          @NonNull ImageView errorReasonIcon,
                                                          @NonNull ImageView localSelectedIcon,
                                                          @NonNull ImageView modeSwitchIcon,
                                                          @NonNull ImageView nvrSelectedIcon,
                                                          @NonNull LinearLayout cloudPicTab,
                                                          @NonNull LinearLayout cloudTab,
                                                          @NonNull LinearLayout errorReasonLayout,
                                                          @NonNull LinearLayout localTab,
                                                          @NonNull LinearLayout nvrTab,
                                                          @NonNull LinearLayout rnViewLayout,
                                                          @NonNull FrameLayout loadingContainer,
                                                          @NonNull TextView openCloudButton,
                                                          @NonNull TextView queryTimeText,
                                                          @NonNull ConstraintLayout recordQueryErrorLayout,
                                                          @NonNull ConstraintLayout recordQuerySdcardErrorLayout,
                                                          @NonNull LCReactView rnView,
                                                          @NonNull TextView sdcardFormatButton,
                                                          @NonNull TextView titleBigText,
                                                          @NonNull TextView cloudText,
                                                          @NonNull TextView cloudPicText,
                                                          @NonNull TextView dataSecurityTipText,
                                                          @NonNull TextView localText,
                                                          @NonNull TextView nvrText,
                                                          @NonNull ImageView typeFilterIcon,
                                                          @NonNull LinearLayout typeFilterLayout) {
        this.rootView = rootView;
        this.albumList = albumList;
        this.backButton = backButton;
        this.conDateLayout = conDateLayout;
        this.conFilter = conFilter;
        this.conLoadingView = conLoadingView;
        this.conTab = conTab;
        this.conTitle = conTitle;
        this.dailyQuickEntryGrid = dailyQuickEntryGrid;
        this.dateFilter = dateFilter;
        this.dateLastButton = dateLastButton;
        this.dateNextButton = dateNextButton;
        this.editButton = editButton;
        this.editButtonLayout = editButtonLayout;
        this.editCollect = editCollect;
        this.editDelete = editDelete;
        this.editDownload = editDownload;
        this.errorReasonTipText = errorReasonTipText;
        this.errorReasonText = errorReasonText;
        this.errorSdcardReasonTipText = errorSdcardReasonTipText;
        this.errorSdcardReasonText = errorSdcardReasonText;
        this.aiSearchIcon = aiSearchIcon;
        this.aiSearchAnimation = aiSearchAnimation;
        this.cloudPicSelectedIcon = cloudPicSelectedIcon;
        this.cloudSelectedIcon = cloudSelectedIcon;
        this.cloudServiceCheckText = cloudServiceCheckText;
        this.errorReasonIcon = errorReasonIcon;
        this.localSelectedIcon = localSelectedIcon;
        this.modeSwitchIcon = modeSwitchIcon;
        this.nvrSelectedIcon = nvrSelectedIcon;
        this.cloudPicTab = cloudPicTab;
        this.cloudTab = cloudTab;
        this.errorReasonLayout = errorReasonLayout;
        this.localTab = localTab;
        this.nvrTab = nvrTab;
        this.rnViewLayout = rnViewLayout;
        this.loadingContainer = loadingContainer;
        this.openCloudButton = openCloudButton;
        this.queryTimeText = queryTimeText;
        this.recordQueryErrorLayout = recordQueryErrorLayout;
        this.recordQuerySdcardErrorLayout = recordQuerySdcardErrorLayout;
        this.rnView = rnView;
        this.sdcardFormatButton = sdcardFormatButton;
        this.titleBigText = titleBigText;
        this.cloudText = cloudText;
        this.cloudPicText = cloudPicText;
        this.dataSecurityTipText = dataSecurityTipText;
        this.localText = localText;
        this.nvrText = nvrText;
        this.typeFilterIcon = typeFilterIcon;
        this.typeFilterLayout = typeFilterLayout;
        this.rootLayout = rootLayout;
        // The page's date button, record type text, guide anchor and tag icon, found in the same root.
        this.historySingleDateButton = ViewBindings.findChildViewById(rootView, com.mm.lc.media.record.R.id.history_single_date_btn);
        this.tvRecordType = ViewBindings.findChildViewById(rootView, com.mm.lc.media.record.R.id.tv_record_type);
        this.comment = ViewBindings.findChildViewById(rootView, com.mm.lc.media.record.R.id.comment);
        this.needTagIcon = ViewBindings.findChildViewById(rootView, com.mm.lc.media.record.R.id.need_tag_icon);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }


    /**
     * Builds the binding from an already inflated root; this is the only way to create one, since
     * the constructor is private.
     */
    @NonNull
    public static BizMediaRecordActivityRecordEditLayoutBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so after a break it still names the view that was missing.
        int id;
        // A break from anywhere in this block skips the return and falls through to the throw that
        // follows the block.
        missingId: {
            id = com.mm.lc.media.record.R.id.album_list;
            // findChildViewById searches the root's descendants by id and returns null when none
            // match. Its generic result is cast to the declared type, so a view of a different
            // class under this id raises ClassCastException instead of the missing-id error.
            RecyclerView albumList = ViewBindings.findChildViewById(rootView, id);
            if (albumList == null) {
                break missingId;
            }

            id = com.mm.lc.media.record.R.id.back_btn;
            ImageView backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            // The root is not looked up by id. This cast throws ClassCastException if the root is
            // not a ConstraintLayout, and it runs only after album_list and back_btn have both
            // been found.
            ConstraintLayout rootLayout = (ConstraintLayout) rootView;

            id = com.mm.lc.media.record.R.id.con_date_layout;
            ConstraintLayout conDateLayout = ViewBindings.findChildViewById(rootView, id);
            if (conDateLayout == null) {
                break missingId;
            }

            // For example, if con_filter is absent from the layout, id still holds R.id.con_filter
            // here, the null check breaks out, and the exception message ends in id/con_filter.
            id = com.mm.lc.media.record.R.id.con_filter;
            ConstraintLayout conFilter = ViewBindings.findChildViewById(rootView, id);
            if (conFilter == null) {
                break missingId;
            }

            id = com.mm.lc.media.record.R.id.con_loading_view;
            ConstraintLayout conLoadingView = ViewBindings.findChildViewById(rootView, id);
            if (conLoadingView == null) {
                break missingId;
            }

            // con_tab and con_title, like the three header containers before them, must be
            // ConstraintLayouts for their typed lookups to pass.
            id = com.mm.lc.media.record.R.id.con_tab;
            ConstraintLayout conTab = ViewBindings.findChildViewById(rootView, id);
            if (conTab == null) {
                break missingId;
            }

            id = com.mm.lc.media.record.R.id.con_title;
            ConstraintLayout conTitle = ViewBindings.findChildViewById(rootView, id);
            if (conTitle == null) {
                break missingId;
            }

            id = com.mm.lc.media.record.R.id.daily_quick_entry_grid_layout;
            // Fetched as a plain View because it is the root of an included layout rather than a
            // single widget.
            View dailyQuickEntryGridView = ViewBindings.findChildViewById(rootView, id);
            if (dailyQuickEntryGridView == null) {
                break missingId;
            }
            // The nested binding is built before the remaining lookups. If a later view is
            // missing, this binding is dropped along with everything else and no page binding is
            // returned.
            RecordItemDailyQuickEntryGridBinding dailyQuickEntryGrid = RecordItemDailyQuickEntryGridBinding.bind(dailyQuickEntryGridView);

            id = com.mm.lc.media.record.R.id.date_filter;
            ConstraintLayout dateFilter = ViewBindings.findChildViewById(rootView, id);
            if (dateFilter == null) {
                break missingId;
            }

            // date_last_btn and date_next_btn must both be ImageViews.
            id = com.mm.lc.media.record.R.id.date_last_btn;
            ImageView dateLastButton = ViewBindings.findChildViewById(rootView, id);
            if (dateLastButton == null) {
                break missingId;
            }

            id = com.mm.lc.media.record.R.id.date_next_btn;
            ImageView dateNextButton = ViewBindings.findChildViewById(rootView, id);
            if (dateNextButton == null) {
                break missingId;
            }

            id = com.mm.lc.media.record.R.id.edit_btn;
            ImageView editButton = ViewBindings.findChildViewById(rootView, id);
            if (editButton == null) {
                break missingId;
            }

            id = com.mm.lc.media.record.R.id.edit_btn_layout;
            // Declared as a CardView, so the layout element with id edit_btn_layout must be a
            // CardView or a subclass of it.
            CardView editButtonLayout = ViewBindings.findChildViewById(rootView, id);
            if (editButtonLayout == null) {
                break missingId;
            }

            // The three edit action icons, edit_collect, edit_delete and edit_download, are all
            // required ImageViews.
            id = com.mm.lc.media.record.R.id.edit_collect;
            ImageView editCollect = ViewBindings.findChildViewById(rootView, id);
            if (editCollect == null) {
                break missingId;
            }

            id = com.mm.lc.media.record.R.id.edit_delete;
            ImageView editDelete = ViewBindings.findChildViewById(rootView, id);
            if (editDelete == null) {
                break missingId;
            }

            id = com.mm.lc.media.record.R.id.edit_download;
            ImageView editDownload = ViewBindings.findChildViewById(rootView, id);
            if (editDownload == null) {
                break missingId;
            }

            // Two error panels are bound, each with a tip text and a reason text: the general
            // query error pair first, then a separate sd card pair. All four texts are required,
            // so both panels must stay in the layout.
            id = com.mm.lc.media.record.R.id.error_reason_tip_tv;
            TextView errorReasonTipText = ViewBindings.findChildViewById(rootView, id);
            if (errorReasonTipText == null) {
                break missingId;
            }

            id = com.mm.lc.media.record.R.id.error_reason_tv;
            TextView errorReasonText = ViewBindings.findChildViewById(rootView, id);
            if (errorReasonText == null) {
                break missingId;
            }

            id = com.mm.lc.media.record.R.id.error_sdcard_reason_tip_tv;
            TextView errorSdcardReasonTipText =
                    ViewBindings.findChildViewById(rootView, id);
            if (errorSdcardReasonTipText == null) {
                break missingId;
            }

            id = com.mm.lc.media.record.R.id.error_sdcard_reason_tv;
            TextView errorSdcardReasonText = ViewBindings.findChildViewById(rootView, id);
            if (errorSdcardReasonText == null) {
                break missingId;
            }

            id = com.mm.lc.media.record.R.id.icon_aisearch;
            ImageView aiSearchIcon = ViewBindings.findChildViewById(rootView, id);
            if (aiSearchIcon == null) {
                break missingId;
            }

            id = com.mm.lc.media.record.R.id.icon_aisearchAni;
            LottieAnimationView aiSearchAnimation = ViewBindings.findChildViewById(rootView, id);
            if (aiSearchAnimation == null) {
                break missingId;
            }

            // Each of the four tab selected icons found from here on is required, so dropping one
            // from the layout makes bind throw.
            id = com.mm.lc.media.record.R.id.iv_cloud_pic_selected;
            ImageView cloudPicSelectedIcon = ViewBindings.findChildViewById(rootView, id);
            if (cloudPicSelectedIcon == null) {
                break missingId;
            }

            id = com.mm.lc.media.record.R.id.iv_cloud_selected;
            ImageView cloudSelectedIcon = ViewBindings.findChildViewById(rootView, id);
            if (cloudSelectedIcon == null) {
                break missingId;
            }

            id = com.mm.lc.media.record.R.id.iv_cloud_service_check;
            // The id has an iv prefix, but the view must be a TextView; turning it into an
            // ImageView in the layout would fail the typed lookup.
            TextView cloudServiceCheckText = ViewBindings.findChildViewById(rootView, id);
            if (cloudServiceCheckText == null) {
                break missingId;
            }

            id = com.mm.lc.media.record.R.id.iv_error_reason_tv;
            // This id ends in tv, but the view must be an ImageView.
            ImageView errorReasonIcon = ViewBindings.findChildViewById(rootView, id);
            if (errorReasonIcon == null) {
                break missingId;
            }

            id = com.mm.lc.media.record.R.id.iv_local_selected;
            ImageView localSelectedIcon = ViewBindings.findChildViewById(rootView, id);
            if (localSelectedIcon == null) {
                break missingId;
            }

            id = com.mm.lc.media.record.R.id.iv_mode_switch;
            ImageView modeSwitchIcon = ViewBindings.findChildViewById(rootView, id);
            if (modeSwitchIcon == null) {
                break missingId;
            }

            id = com.mm.lc.media.record.R.id.iv_nvr_selected;
            // The local nmrSelectedIcon becomes the nvrSelectedIcon field through its position in
            // the constructor call.
            ImageView nmrSelectedIcon = ViewBindings.findChildViewById(rootView, id);
            if (nmrSelectedIcon == null) {
                break missingId;
            }

            // The four tab LinearLayouts (cloud pic, cloud, local, nvr) each pair with a selected
            // icon found before them and a text label found later; all twelve views are required.
            id = com.mm.lc.media.record.R.id.ll_cloud_pic_tab;
            LinearLayout llCloudPicTab = ViewBindings.findChildViewById(rootView, id);
            if (llCloudPicTab == null) {
                break missingId;
            }

            id = com.mm.lc.media.record.R.id.ll_cloud_tab;
            LinearLayout llCloudTab = ViewBindings.findChildViewById(rootView, id);
            if (llCloudTab == null) {
                break missingId;
            }

            // ll_error_reason is a LinearLayout separate from the two ConstraintLayout error
            // panels that are looked up further on.
            id = com.mm.lc.media.record.R.id.ll_error_reason;
            LinearLayout llErrorReason = ViewBindings.findChildViewById(rootView, id);
            if (llErrorReason == null) {
                break missingId;
            }

            id = com.mm.lc.media.record.R.id.ll_local_tab;
            LinearLayout llLocalTab = ViewBindings.findChildViewById(rootView, id);
            if (llLocalTab == null) {
                break missingId;
            }

            id = com.mm.lc.media.record.R.id.ll_nvr_tab;
            LinearLayout llNVRTab = ViewBindings.findChildViewById(rootView, id);
            if (llNVRTab == null) {
                break missingId;
            }

            // ll_rn_view and rn_view are two distinct ids, a LinearLayout and the React view, and
            // both are required.
            id = com.mm.lc.media.record.R.id.ll_rn_view;
            LinearLayout llRNView = ViewBindings.findChildViewById(rootView, id);
            if (llRNView == null) {
                break missingId;
            }

            id = com.mm.lc.media.record.R.id.loading_containor;
            FrameLayout loading_containor = ViewBindings.findChildViewById(rootView, id);
            if (loading_containor == null) {
                break missingId;
            }

            id = com.mm.lc.media.record.R.id.open_cloud_button;
            TextView openCloudButton = ViewBindings.findChildViewById(rootView, id);
            if (openCloudButton == null) {
                break missingId;
            }

            id = com.mm.lc.media.record.R.id.query_time;
            TextView queryTimeText = ViewBindings.findChildViewById(rootView, id);
            if (queryTimeText == null) {
                break missingId;
            }

            id = com.mm.lc.media.record.R.id.record_query_error_layout;
            ConstraintLayout recordQueryErrorLayout = ViewBindings.findChildViewById(rootView, id);
            if (recordQueryErrorLayout == null) {
                break missingId;
            }

            // The sd card error panel has its own ConstraintLayout apart from
            // record_query_error_layout, matching the separate text pairs found earlier.
            id = com.mm.lc.media.record.R.id.record_query_sdcard_error_layout;
            ConstraintLayout recordQuerySdcardErrorLayout = ViewBindings.findChildViewById(rootView, id);
            if (recordQuerySdcardErrorLayout == null) {
                break missingId;
            }

            id = com.mm.lc.media.record.R.id.rn_view;
            LCReactView rnView = ViewBindings.findChildViewById(rootView, id);
            if (rnView == null) {
                break missingId;
            }

            id = com.mm.lc.media.record.R.id.sdcard_format_button;
            TextView sdcardFormatButton = ViewBindings.findChildViewById(rootView, id);
            if (sdcardFormatButton == null) {
                break missingId;
            }

            id = com.mm.lc.media.record.R.id.title_big;
            TextView titleBigText = ViewBindings.findChildViewById(rootView, id);
            if (titleBigText == null) {
                break missingId;
            }

            // The tab text labels follow the same order as the tabs and icons (cloud, cloud pic,
            // then local and nvr), with the data security tip between them.
            id = com.mm.lc.media.record.R.id.tv_cloud;
            TextView tvCloudText = ViewBindings.findChildViewById(rootView, id);
            if (tvCloudText == null){
                break missingId;
            }

            id = com.mm.lc.media.record.R.id.tv_cloud_pic;
            TextView tvCloudPicText = ViewBindings.findChildViewById(rootView, id);
            if (tvCloudPicText == null){
                break missingId;
            }

            id = com.mm.lc.media.record.R.id.tv_data_security_tip;
            TextView tvDataSecurityTipText = ViewBindings.findChildViewById(rootView, id);
            if (tvDataSecurityTipText == null){
                break missingId;
            }

            id = com.mm.lc.media.record.R.id.tv_local;
            TextView tvLocalText = ViewBindings.findChildViewById(rootView, id);
            if (tvLocalText == null){
                break missingId;
            }

            id = com.mm.lc.media.record.R.id.tv_nvr;
            TextView tvNvrText = ViewBindings.findChildViewById(rootView, id);
            if (tvNvrText == null){
                break missingId;
            }

            // The type filter icon and its layout are the last required views; once both are found
            // every check has passed.
            id = com.mm.lc.media.record.R.id.type_filter_iv;
            ImageView typeFilterIcon = ViewBindings.findChildViewById(rootView, id);
            if (typeFilterIcon == null){
                break missingId;
            }

            id = com.mm.lc.media.record.R.id.type_filter_layout;
            LinearLayout typeFilterLayout = ViewBindings.findChildViewById(rootView, id);
            if (typeFilterLayout == null){
                break missingId;
            }

            // rootView is cast again here for the root field, and rootLayout, the same object, is
            // passed fourth. The argument order must match the constructor's parameters one for
            // one.
            return new BizMediaRecordActivityRecordEditLayoutBinding((ConstraintLayout) rootView, albumList,
                    backButton, rootLayout,
                    conDateLayout, conFilter, conLoadingView,conTab,
                    conTitle,dailyQuickEntryGrid,dateFilter,
                    dateLastButton,dateNextButton,editButton, editButtonLayout,
                    editCollect, editDelete, editDownload, errorReasonTipText,
                    errorReasonText, errorSdcardReasonTipText, errorSdcardReasonText,
                    aiSearchIcon, aiSearchAnimation, cloudPicSelectedIcon, cloudSelectedIcon,
                    cloudServiceCheckText, errorReasonIcon, localSelectedIcon, modeSwitchIcon,
                    nmrSelectedIcon, llCloudPicTab, llCloudTab, llErrorReason,
                    llLocalTab, llNVRTab, llRNView, loading_containor,
                    openCloudButton, queryTimeText, recordQueryErrorLayout,recordQuerySdcardErrorLayout,
                    rnView,sdcardFormatButton, titleBigText, tvCloudText, tvCloudPicText,
                    tvDataSecurityTipText, tvLocalText, tvNvrText, typeFilterIcon,
                    typeFilterLayout);
        }
        // getResourceName turns the numeric id into its full resource name, so the message shows
        // the view's name rather than a number. An id these resources do not know makes it throw
        // Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        // Only the first missing view in the lookup order is reported; once that one is restored,
        // a later missing view would surface on the next run.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
