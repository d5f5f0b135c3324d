/*
 * Fills a single-choice list from UserModel.getCountryList. The tapped row's area code goes back
 * through the default EventBus, not through an activity result, so the caller must be subscribed
 * to CountryCode to receive it. The list stays empty until the load succeeds, and a failed load
 * leaves it empty with no message.
 */
package com.mm.android.usermodule.register;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.lc.base.ui.LCActivity;
import com.lc.lib.dispatch.callback.Callback;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.entity.CountryInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.user.UserModel;
import country.CountryCode;
import storage.PreferenceStore;

/**
 * 手机区号选择：列出国家/地区和区号（当前的 "areaCode" 选中），点选后以 CountryCode 事件交回区号并关闭。
 */
public class AreaSelectActivity extends LCActivity {

    private ListView areaList;
    /**
     * Beans are kept in the same order as the adapter's rows, so a click position indexes straight
     * into this list; showAreas rebuilds both in one pass.
     */
    private final List<CountryInfo.CountryBean> areas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = findViewById(R.id.toolBar);
        toolbar.setNavigationOnClickListener(v -> finish());
        areaList = findViewById(R.id.area_list);
        areaList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        areaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EventBus.getDefault().post(new CountryCode(areas.get(position).getAreaCode()));
                finish();
            }
        });
        // The stored COUNTRY_HASH goes with the request, or an empty string when none is saved;
        // the result arrives through the callback.
        new UserModel().getCountryList(false, PreferenceStore.getInstance(this).getString("COUNTRY_HASH", ""), new Callback<List<CountryInfo.CountryBean>>() {
            @Override
            public void onSuccess(List<CountryInfo.CountryBean> countries) {
                showAreas(countries);
            }

            // A failure is ignored, so the list keeps no rows and nothing is checked.
            @Override
            public void onFail(String code, String msg) {
            }
        });
    }

    private void showAreas(List<CountryInfo.CountryBean> countries) {
        // Strips the plus sign so "+86" and "86" both match the bean codes. A missing extra
        // becomes the text "null" through String.valueOf, which matches no row, so nothing is
        // checked.
        String current = String.valueOf(getIntent().getStringExtra("areaCode")).replace("+", "");
        List<String> rows = new ArrayList<>();
        areas.clear();
        for (CountryInfo.CountryBean country : countries) {
            areas.add(country);
            rows.add(country.getName() + "  +" + country.getAreaCode());
        }
        areaList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, rows));
        // Checks every row whose code matches. In single-choice mode a later match replaces an
        // earlier check, so with duplicate codes the last one stays checked.
        for (int i = 0; i < areas.size(); i++) {
            if (current.equals(areas.get(i).getAreaCode())) {
                areaList.setItemChecked(i, true);
            }
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.user_module_activity_area_select;
    }
}
