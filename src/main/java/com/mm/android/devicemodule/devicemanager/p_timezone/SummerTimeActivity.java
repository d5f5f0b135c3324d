/*
 * Edits a summer time range in two text fields, prefilled from the launching intent. On save, both
 * values are validated and returned with RESULT_OK. An invalid entry shows the rule toast and
 * keeps the page open. Validation is a pattern match followed by a strict date parse.
 */
package com.mm.android.devicemodule.devicemanager.p_timezone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lc.base.BaseActivity;
import com.mm.android.devicemodule.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 夏令时时间段: the summer time's start and end by date ("MM-dd HH:mm"), started with the range the
 * time zone page shows (SUMMER_TIME_FROM, SUMMER_TIME_TO); save hands the range back with its type
 * (SUMMER_TIME_TYPE 1, by date).
 */
public class SummerTimeActivity extends BaseActivity {
    private EditText fromInput;
    private EditText toInput;

    @Override
    public int getRootLayoutId() {
        return R.layout.device_module_activity_summer_time;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromInput = findViewById(R.id.summer_time_from_input);
        toInput = findViewById(R.id.summer_time_to_input);
        fromInput.setText(getIntent().getStringExtra("SUMMER_TIME_FROM"));
        toInput.setText(getIntent().getStringExtra("SUMMER_TIME_TO"));
        // The activity itself handles the save click in onClick.
        findViewById(R.id.summer_time_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.summer_time_save) {
            return;
        }
        String from = fromInput.getText().toString().trim();
        String to = toInput.getText().toString().trim();
        // Each end is checked on its own and their order is not compared, so 11-01 02:00 to 03-01
        // 02:00 passes.
        if (!isDayTime(from) || !isDayTime(to)) {
            showToast(R.string.device_manager_summer_time_rule);
            return;
        }
        setResult(Activity.RESULT_OK, new Intent().putExtra("SUMMER_TIME_FROM", from).putExtra("SUMMER_TIME_TO", to)
                .putExtra("SUMMER_TIME_TYPE", 1));
        finish();
    }

    private static boolean isDayTime(String text) {
        // One or two digits per field are allowed, so 3-5 7:05 passes. The regex also rejects
        // trailing text, which parse alone would ignore.
        if (!text.matches("\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{1,2}")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.ENGLISH);
        // Strict parsing rejects out-of-range fields: 13-01 10:00 fails instead of rolling over
        // into the next year.
        format.setLenient(false);
        try {
            format.parse(text);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
