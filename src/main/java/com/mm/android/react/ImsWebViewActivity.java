/*
 * Builds the page in code, with a title line above a WebView that fills the rest. Both strings
 * come from the launching intent's extras.
 */
package com.mm.android.react;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's web page (/ReactNativeModule/activity/ImsWebViewActivity): shows the page at "url" under the
 * "title" it is opened with.
 */
public class ImsWebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        // Without the "title" extra, the title line stays empty.
        title.setText(getIntent().getStringExtra("title"));
        page.addView(title);
        WebView web = new WebView(this);
        web.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to
        // another app.
        web.setWebViewClient(new WebViewClient());
        page.addView(web, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(page);
        // The page is loaded only after the views are set as the content.
        web.loadUrl(getIntent().getStringExtra("url"));
    }
}
