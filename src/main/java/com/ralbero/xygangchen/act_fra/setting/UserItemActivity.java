/*
 * Displays the NetworkConfig.USER_AGREEMENT page in a WebView. findViews starts the load, and
 * bindListeners then installs a client that keeps link navigation inside the view. The register
 * and about screens both open it.
 */
package com.ralbero.xygangchen.act_fra.setting;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralbero.xygangchen.R;
import com.ralbero.xygangchen.base.ReceiverBaseActivity;
import com.ralbero.xygangchen.engine.NetworkConfig;

public class UserItemActivity extends ReceiverBaseActivity {
    private WebView mHelp;
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_item);
        findViews();
        bindListeners();
    }

    private void findViews() {
        mHelp = (WebView) findViewById(R.id.webview);
        mHelp.loadUrl(NetworkConfig.USER_AGREEMENT);

    }

    private void bindListeners() {
        mHelp.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void loadData() {

    }
}
