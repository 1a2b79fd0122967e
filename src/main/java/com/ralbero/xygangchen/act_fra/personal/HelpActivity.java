/*
 * Shows the help page in a WebView. initViews binds the view with ButterKnife and loads the help
 * URL from NetworkConfig. The other lifecycle hooks do nothing.
 */
package com.ralbero.xygangchen.act_fra.personal;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralbero.xygangchen.R;
import com.ralbero.xygangchen.base.AppBaseActivity;
import com.ralbero.xygangchen.engine.NetworkConfig;

public class HelpActivity extends AppBaseActivity {
    @BindView(R.id.webView)
    WebView webView;


    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_help);
        ButterKnife.bind(this);


        // A plain WebViewClient keeps link navigation inside this WebView instead of passing URLs
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(NetworkConfig.HELP);
    }




    @Override
    protected void initVariables() {
    }

    @Override
    protected void loadData() {

    }



}
