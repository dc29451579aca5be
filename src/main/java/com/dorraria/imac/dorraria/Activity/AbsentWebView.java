package com.dorraria.imac.dorraria.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorraria.imac.dorraria.R;
import com.dorraria.imac.dorraria.Utils.Config;

/**
 * Shows the server's page of who is or will be absent, so an approver can check a request against
 * the others.
 */
public class AbsentWebView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.absent_web_view);
        WebView webView = findViewById(R.id.web_view);
        // Keeps the page's links inside this screen instead of handing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        // The page is the server's base address itself, with no path added, so it changes whenever
        // the saved server address changes.
        webView.loadUrl(Config.getBaseUrl(this));
    }
}
