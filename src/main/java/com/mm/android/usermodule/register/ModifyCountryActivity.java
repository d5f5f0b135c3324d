/*
 * Searchable, letter-indexed country list used both during registration and when changing an
 * account's country. onCreate binds views, wires the presenter and listeners, and wraps the
 * content in a load-state service. The list appears only when the presenter calls
 * onCountriesLoaded, which creates the adapter, copies the full list into the filter list, marks
 * the incoming or stored country and builds the first-letter index. Typing filters by name prefix
 * through the TextWatcher methods, and the IndexBar jumps through scrollToLetter. A row tap
 * returns the name and ISO code as the result. The save dialog either returns them (registration)
 * or asks the presenter to update the country; finishWithCountryCode then posts a BusinessEvent
 * and returns the code.
 */
package com.mm.android.usermodule.register;

import dialog.CommonDialogBuilder;
import dialog.DialogHelper;

import app.util3.KeyboardUtils;
import screen.ScreenUtils;
import app.util3.KeyboardVisibilityListener;

import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.kingja.loadsir.core.Convertor;

import app.util.CountryCodes;

import statusbar.StatusBarConfig;

import statusbar.StatusBarUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;
import com.lc.base.BaseDialogFragment;
import com.lc.base.ui.LCActivity;
import com.lc.base.view.dialog.entity.CommonDialogBtnInfo;
import com.lc.lib.ui.widget.ClearEditText;
import com.lc.lib.ui.widget.CommonTitle;
import com.lc.lib.ui.widget.InputLengthFilter;
import com.mm.android.business.event.BusinessEvent;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.entity.CountryInfo;
import com.mm.android.usermodule.widget.IndexBar;
import com.mm.android.usermodule.widget.NoInternetCallback;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

public class ModifyCountryActivity extends LCActivity implements CountryListView, TextWatcher, IndexBar.IndexBarListener {

    private ListView countryList;
    private IndexBar indexBar;
    private CommonTitle titleBar;
    private TextView noCountryText;
    private LinearLayout parentLayout;
    /**
     * Last name set by a row tap or by initSelectedCountry.
     */
    public String currentInput;
    private ClearEditText countryInput;
    /**
     * True while the search field has focus; onTextChanged shows the filtered list only in that
     * state and the full list otherwise.
     */
    private boolean inputFocused = false;
    private CountryListPresenter presenter;
    private CountryListAdapter countryAdapter;
    /**
     * Null until onCountriesLoaded runs, so onTextChanged returns early before data arrives.
     */
    private List<CountryInfo.CountryBean> filteredCountries;
    private InputMethodManager inputMethodManager;
    /**
     * Static, so the last loaded list is shared by every instance of this activity and outlives
     * any one of them.
     */
    private static List<CountryInfo.CountryBean> countries;
    /**
     * Maps a first character to the list position where that character starts, plus "#" for the
     * first entry after the Z group; filled in initSelectedCountry.
     */
    private Map<String, Integer> letterIndex;
    private LoadService<Integer> loadService;
    private LinearLayout rootView;
    private String isoCode;
    private boolean isUserRegister = false;
    private boolean isFromHomeDialog = false;
    /**
     * Full-list position of a row tapped in filtered results, or -1. onTextChanged uses it to
     * restore and scroll to that row, then resets it.
     */
    private int selectedPosition = -1;

    private String accountCountryName = "";
    private String accountCountryCode = "";

    public void setCurrentInput(String input) {
        this.currentInput = input;
    }

    /**
     * The presenter is created first because the title and input click listeners registered below
     * route to it.
     */
    private void setupTitleAndInput() {
        presenter = new CountryListPresenter(this, this);
        isUserRegister = getIntent().getBooleanExtra("IS_USER_REGISTER", false);
        isFromHomeDialog = getIntent().getBooleanExtra("IS_FROM_HOME_DIALOG", false);
        titleBar.initView(R.drawable.common_image_nav_back, R.drawable.selector_common_title_save,
                R.string.summer_time_area_zone);
        if (isFromHomeDialog) {
            // In home-dialog mode the back icon is hidden, matching onBackPressed, which ignores
            // back in that mode.
            titleBar.setVisibleLeft(View.INVISIBLE);
        }
        titleBar.setVisibleRight(View.GONE);
        titleBar.setOnTitleClickListener(presenter);
        // Save stays disabled until the list loads or text is entered.
        titleBar.setEnableRight(false);
        titleBar.setTitleGravity(Gravity.CENTER);
        countryInput.setOnClickListener(presenter);
        indexBar.setOnIndexChangedListener(this);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        setupAdapterListeners();
        countryInput.addTextChangedListener(this);
        countryInput.setFilters(new InputFilter[]{new InputLengthFilter(InputLengthFilter.DEFAULT_TYPE, -1)});
    }

    private void bindViews() {
        titleBar = (CommonTitle) findViewById(R.id.me_myprofile_country_title);
        parentLayout = (LinearLayout) findViewById(R.id.parent_layout);
        countryInput = (ClearEditText) findViewById(R.id.country_input);
        countryList = (ListView) findViewById(R.id.country_list);
        noCountryText = (TextView) findViewById(R.id.no_country_text);
        indexBar = (IndexBar) findViewById(R.id.index_bar);
        rootView = (LinearLayout) findViewById(R.id.root_view);
    }
    /**
     * Positive action of the save dialog. During registration it returns the held name and code
     * without a server call. Otherwise it maps the typed text back to an ISO code, falling back to
     * "CN" when no name matches, stores it in isoCode for finishWithCountryCode, and asks the
     * presenter to update.
     */
    private Unit onSaveDialogClick(BaseDialogFragment baseDialogFragment) {
        if (isUserRegister) {
            Intent intent = new Intent();
            intent.putExtra("ACCOUNT_COUNTRY", accountCountryName);
            intent.putExtra("ACCOUNT_COUNTRY_CODE", accountCountryCode);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            isoCode = findIsoCodeByName(getInputText());
            presenter.updateCountry(isoCode);
        }
        return null;
    }
    private Unit showVerifyDialog(ArrayList arrayList, CommonDialogBuilder commonDialogBuilder) {
        commonDialogBuilder
                .setTitle(getString(R.string.common_notice))
                .setMessage(getString(R.string.user_register_region_verify))
                .setButtons(arrayList);
        return null;
    }

    private void setupAdapterListeners() {
        // The index bar hides while the keyboard is up and comes back only if the search text is
        // blank.
        KeyboardUtils.observe(this, rootView, new KeyboardVisibilityListener.KeyboardListener() {
            @Override
            public void onKeyboardShown(int i) {
                indexBar.setVisibility(View.GONE);
            }

            @Override
            public void onKeyboardHidden() {
                if (TextUtils.isEmpty(countryInput.getText().toString().trim())) {
                    indexBar.setVisibility(View.VISIBLE);
                }
            }
        });

        countryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                try {
                    String str = "";
                    int index = i;
                    // With text typed, i indexes the filtered list, so the tapped name is looked
                    // up case-insensitively in the full list to find its full-list index for the
                    // ISO code. For example, typing "Ch" and tapping row 0 finds that name's
                    // position in countries. Without text, i already indexes the full list.
                    if (getInputText().length() != 0) {
                        str = filteredCountries.get(i).getName();
                        for (int i2 = 0; i2 < countries.size(); i2++) {
                            if (str.equalsIgnoreCase(countries.get(i2).getName())) {
                                selectedPosition = i2;
                                countryAdapter.setSelectedName(str);
                                index = i2;
                                break;
                            }
                        }
                    } else {

                        String str2 = countries.get(i).getName();
                        countryAdapter.setSelectedPosition(i);
                        countryAdapter.setSelectedName(str2);
                        str = str2;
                    }
                    accountCountryName = str;
                    // If no full-list name matched, index is still i and the code is taken from
                    // countries at the tapped position.
                    accountCountryCode = countries.get(index).getIsoCode();
                    countryInput.setFocusable(false);
                    countryInput.setText(str);
                    inputMethodManager.hideSoftInputFromWindow(countryInput.getWindowToken(), 0);

                    setCurrentInput(getInputText());

                    Intent intent = new Intent();
                    intent.putExtra("ACCOUNT_COUNTRY", accountCountryName);
                    intent.putExtra("ACCOUNT_COUNTRY_CODE", accountCountryCode);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
            }
        });

        countryInput.setClearTextFocusChange(new ClearEditText.ClearTextFocusListener() {
            @Override
            public void onFocusChange(View view, boolean z) {
                // Gaining focus empties the field so a new search starts from scratch and aligns
                // text to the start; losing focus centres it again.
                if (z) {
                    inputFocused = true;
                    countryInput.setText("");
                    countryInput.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                    return;
                }
                inputFocused = false;
                countryInput.setGravity(Gravity.CENTER);
            }
        });

        countryList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Scrolling the list hides the keyboard; returning false leaves the touch for the
                // list's own scrolling.
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    inputMethodManager.hideSoftInputFromWindow(countryInput.getWindowToken(), 0);
                }
                return false;
            }
        });
    }

    /**
     * Case-insensitive exact name match in list order; returns "CN" when nothing matches.
     */
    private String findIsoCodeByName(String countryName) {
        for (CountryInfo.CountryBean countryBean : countries) {
            if (countryName.toLowerCase().equals(countryBean.getName().toLowerCase())) {
                return countryBean.getIsoCode();
            }
        }
        return "CN";
    }

    /**
     * Wraps parentLayout so it can switch to NoInternetCallback. showLoadError passes -1, which
     * the convertor maps to that callback; any other value maps to success. Reload asks the
     * presenter to fetch the list again and ignores fast repeat taps.
     */
    private void initLoadService() {
        LoadSir loadStateManager = new LoadSir.Builder()
                .addCallback(new NoInternetCallback())
                .setDefaultCallback(SuccessCallback.class)
                .build();
        loadService = loadStateManager.register(parentLayout, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                if (ScreenUtils.isFastDoubleClick()) {
                    return;
                }
                presenter.loadCountries();
            }
        }, new Convertor<Integer>() {
            @Override
            public Class<? extends Callback> map(Integer status) {
                if (status.intValue() == -1) {
                    return NoInternetCallback.class;
                }
                return SuccessCallback.class;
            }
        });
    }

    private void initSelectedCountry() {
        // The caller's code takes priority; an empty or missing extra falls back to the stored
        // country code.
        String countryCode = getIntent().getStringExtra("ACCOUNT_COUNTRY_CODE");
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = CountryCodes.getCountryCode(this);
        }
        String str = "";
        if (!TextUtils.isEmpty(countryCode)) {
            // The first entry with that ISO code is selected and scrolled to, and its first letter
            // is highlighted on the index bar; with no match the name stays empty.
            for (int i = 0; i < countries.size(); i++) {
                if (countryCode.equalsIgnoreCase(countries.get(i).getIsoCode())) {
                    str = countries.get(i).getName();
                    countryList.setSelection(i);
                    this.countryAdapter.setSelectedPosition(i);
                    this.countryAdapter.setSelectedName(str);
                    indexBar.setCurrentChoice(str.substring(0, 1));
                    break;
                }
            }
        }
        // Walks the list in order and records where each new leading character starts; a character
        // seen again later keeps its first position. When the leading character changes after a
        // run of "z" (case-insensitive), that position is stored under "#" and the walk stops. For
        // example, Zambia at 210, Zimbabwe at 211 and a non-letter name at 212 give "Z"→210 and
        // "#"→212.
        this.letterIndex = new HashMap<>();
        String str2 = "";
        for (int i2 = 0; i2 < countries.size(); i2++) {
            if (!TextUtils.isEmpty(countries.get(i2).getName())) {
                String valueOf = String.valueOf(countries.get(i2).getName().charAt(0));
                if (!str2.equals(valueOf)) {
                    if (str2.equalsIgnoreCase("z")) {
                        this.letterIndex.put("#", Integer.valueOf(i2));
                        break;
                    }
                    if (!this.letterIndex.containsKey(valueOf)) {
                        this.letterIndex.put(valueOf, Integer.valueOf(i2));
                    }
                    str2 = valueOf;
                }
            }
        }
        // The held code is the resolved code even when no entry matched; in that case the held
        // name is empty.
        this.accountCountryName = str;
        this.accountCountryCode = countryCode;
        setCurrentInput(str);
    }

    private String getInputText() {
        return countryInput.getText().toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews();
        setupTitleAndInput();
        initLoadService();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.me_myprofile_country_list;
    }

    @Override
    public StatusBarConfig initStatusBar() {
        return StatusBarUtils.setupStatusBar(this, 0, R.id.me_myprofile_country_title);
    }

    @Override
    protected void onPause() {
        super.onPause();
        inputMethodManager.hideSoftInputFromWindow(countryInput.getWindowToken(), 0);
    }

    /**
     * A tap outside the focused text field's bounds clears its focus and hides the keyboard.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            View currentFocus = getCurrentFocus();
            if (currentFocus instanceof EditText) {
                int[] iArr = {0, 0};
                currentFocus.getLocationInWindow(iArr);
                if (!(motionEvent.getX() > ((float) iArr[0]) && motionEvent.getX() < ((float) (iArr[0] + currentFocus.getWidth())) && motionEvent.getY() > ((float) iArr[1])
                        && motionEvent.getY() < ((float) (iArr[1] + currentFocus.getHeight())))) {
                    countryInput.clearFocus();
                    inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }
            }
        }
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    /**
     * Rebuilds filteredCountries from entries whose name starts with the typed text, ignoring
     * case. Entries with a null name or code, and those whose ISO code is "title", are skipped.
     * Outside registration, empty text just empties the filter list. During registration with
     * empty text the list is not cleared first, so every valid entry matches the empty prefix and
     * is appended to what the list already holds.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        if (filteredCountries == null) {
            return;
        }
        if (isUserRegister || !TextUtils.isEmpty(charSequence.toString())) {
            if (!TextUtils.isEmpty(charSequence.toString())) {
                filteredCountries.clear();
            }
            for (CountryInfo.CountryBean countryBean : countries) {
                if (!(countryBean.getName() == null || countryBean.getIsoCode() == null || !countryBean.getName().toLowerCase().startsWith(charSequence.toString().toLowerCase()))) {
                    if (!"title".equals(countryBean.getIsoCode().toLowerCase())) {
                        filteredCountries.add(countryBean);
                    }
                }
            }
        } else {
            filteredCountries.clear();
        }
        // The no-country text appears only when there is text and nothing matches; an empty filter
        // list with empty text still shows the list.
        if (!filteredCountries.isEmpty()) {
            noCountryText.setVisibility(View.GONE);
            countryList.setVisibility(View.VISIBLE);
        } else if (filteredCountries.isEmpty() && charSequence.toString().length() > 0) {
            noCountryText.setVisibility(View.VISIBLE);
            countryList.setVisibility(View.GONE);
        } else {
            noCountryText.setVisibility(View.GONE);
            countryList.setVisibility(View.VISIBLE);
        }

        // When the field is not focused, the full list is shown. A pending selectedPosition is
        // reapplied, and the scroll is posted so it runs after the list has the new data.
        if (inputFocused) {
            countryAdapter.updateData(filteredCountries);
        } else {
            if (selectedPosition != -1) {
                countryAdapter.setSelectedPosition(selectedPosition); // 恢复选中的项
                countryAdapter.updateData(countries);
                countryList.post(new Runnable() {
                    @Override
                    public void run() {
                        countryList.setSelection(selectedPosition); // 滚动到选中的项
                        selectedPosition = -1;
                    }
                });
            } else {
                countryAdapter.updateData(countries);
            }
        }
    }


    @Override
    public void afterTextChanged(Editable editable) {
        // Empty text restores the full list and disables save, while any text enables save; the
        // adapter null check covers text changes before the list has loaded.
        if (editable.length() == 0) {
            if (countryAdapter == null) {
                return;
            }
            countryAdapter.updateData(countries);
            titleBar.setEnableRight(false);
            return;
        }
        titleBar.setEnableRight(true);
    }

    @Override
    public void displayLoading() {
        showLoading();
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    /**
     * Filtering, index jumps and selection depend on this call, since it creates the adapter, the
     * filter list and, through initSelectedCountry, the letter index.
     */
    @Override
    public void onCountriesLoaded(List<CountryInfo.CountryBean> countrieslist) {
        countries = countrieslist;
        titleBar.setEnableRight(true);
        countryAdapter = new CountryListAdapter(this, countries);
        countryList.setAdapter(countryAdapter);
        this.filteredCountries = new ArrayList<>();
        // A separate list, so clearing the filter leaves countries intact.
        for (CountryInfo.CountryBean countryBean : countries) {
            filteredCountries.add(countryBean);
        }
        initSelectedCountry();
        loadService.showSuccess();
    }

    @Override
    public void showLoadError() {
        loadService.showWithConvertor(-1);
    }

    @Override
    public void closePage() {
        finish();
    }

    /**
     * Does nothing when no view has focus.
     */
    @Override
    public void hideKeyboard() {
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            countryInput.clearFocus();
            inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    @Override
    public void showKeyboard() {
        // Focus is re-enabled before it is requested, since a row tap turned it off.
        countryInput.setFocusable(true);
        countryInput.setFocusableInTouchMode(true);
        countryInput.requestFocus();
        // Flag value 2 is InputMethodManager.SHOW_FORCED.
        inputMethodManager.showSoftInput(countryInput, 2);
    }

    /**
     * Cancel has no action and save runs onSaveDialogClick; the button list is built first and
     * then attached by the builder callback together with the notice title and the region-verify
     * message.
     */
    @Override
    public void showSaveDialog() {
        ArrayList arrayList = new ArrayList();
        CommonDialogBtnInfo.Companion companion = CommonDialogBtnInfo.Companion;
        arrayList.add(companion.negativeButton(getString(R.string.common_cancel), null));
        arrayList.add(companion.positiveButton(getString(R.string.common_save), (baseDialogFragment) -> onSaveDialogClick(baseDialogFragment)));

        DialogHelper.show(this, dialog -> showVerifyDialog(arrayList, dialog));
    }

    @Override
    public void showToastMessage(int message) {
        showToast(message);
    }

    /**
     * isoCode is set only by onSaveDialogClick outside registration mode; before that it is null.
     */
    @Override
    public void finishWithCountryCode() {
        // The result and the posted event both carry the ISO code resolved on save.
        String countryCode = isoCode;

        BusinessEvent businessEvent = new BusinessEvent("modifyCountry");
        Bundle bundle = new Bundle();
        bundle.putString("ACCOUNT_COUNTRY_CODE", countryCode);
        businessEvent.setBundle(bundle);
        // Other subscribers learn of the change through the "modifyCountry" event before this page
        // closes.
        EventBus.getDefault().post(businessEvent);

        Intent intent = new Intent();
        intent.putExtra("ACCOUNT_COUNTRY_CODE", countryCode);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Letters not in the index, and any call before the list has loaded, are ignored.
     */
    @Override
    public void scrollToLetter(@NonNull String letter) {
        if (letterIndex != null && letterIndex.containsKey(letter)) {
            int pos = letterIndex.get(letter);
            countryList.setSelection(pos);
        }
    }

    @Override
    public void onBackPressed() {
        // In home-dialog mode back is swallowed, so the back key does not close this page.
        if (!isFromHomeDialog) {
            super.onBackPressed();
        }
    }
}
