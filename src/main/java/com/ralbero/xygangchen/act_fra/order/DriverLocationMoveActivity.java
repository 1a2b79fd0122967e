/*
 * Shows a truck's map page for one order in an AdvancedWebView, passing the order number from the
 * launching intent as an encoded query parameter. initViews configures the web view, ties a
 * progress bar to load progress and starts the load, or shows an error toast when no order number
 * was given. The lifecycle, activity-result and back-key callbacks forward to mWebView, and the
 * Listener callbacks hide the page while it loads and show it again when loading ends.
 */
package com.ralbero.xygangchen.act_fra.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralbero.xygangchen.R;
import com.ralbero.xygangchen.base.AppBaseActivity;
import com.ralbero.xygangchen.engine.NetworkConfig;
import com.ralbero.xygangchen.utils.ToastTools;

public class DriverLocationMoveActivity extends AppBaseActivity implements AdvancedWebView.Listener {

    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    @BindView(R.id.webView)
    AdvancedWebView mWebView;

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // ButterKnife.bind must follow setContentView, because it looks up progressBar and webView
        // in the inflated layout, and every mWebView call below depends on those fields.
        setContentView(R.layout.activity_driver_location_move);
        ButterKnife.bind(this);
        mWebView.setListener(this, this);
        mWebView.setGeolocationEnabled(true);
        mWebView.setMixedContentAllowed(true);
        mWebView.setCookiesEnabled(true);
        mWebView.setThirdPartyCookiesEnabled(true);
        mWebView.setClickable(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            // Progress runs from 0 to 100: at 40 the bar is made visible and set to 40, and only
            // 100 hides it, so each new load that reports less than 100 shows the bar again.
            public void onProgressChanged(WebView view, int newProgress) {

                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(newProgress);
                }

                super.onProgressChanged(view, newProgress);
            }

        });

        mWebView.addHttpHeader("X-Requested-With", "");
        // TextUtils.isEmpty treats both a missing extra and an empty string as invalid, and then
        // nothing is loaded. Uri.encode escapes the value, so "A 1" becomes "A%201" and a space or
        // & in the order number cannot break the query string.
        String orderNo = getIntent().getStringExtra("orderNo");
        if (!TextUtils.isEmpty(orderNo)) {
            String baseURL = NetworkConfig.TRUCK_MAP + "?orderNo=" + Uri.encode(orderNo);
            mWebView.loadUrl(baseURL);
        } else {
            ToastTools.showToast("无效订单号！");
        }

    }

    @Override
    protected void loadData() {

    }

    @Override
    @SuppressLint("NewApi")
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    @SuppressLint("NewApi")
    public void onPause() {
        // The web view is paused before the activity and resumed after it, mirroring onResume.
        mWebView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mWebView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The result is passed on to mWebView after the normal handling, so the web view receives
        // results for requests it made from this activity.
        mWebView.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // A false return from mWebView.onBackPressed keeps the activity open; only a true return
        // lets super.onBackPressed close it.
        if (!mWebView.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        // The page stays invisible from the start of a load until onPageFinished, so a half-loaded
        // page is never shown.
        mWebView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPageFinished(String url) {
        mWebView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        // Error details are shown to the user as raw text in a short toast, and the page is not
        // reloaded.
        Toast.makeText(this, "onPageError(errorCode = "+errorCode+",  description = "+description+",  failingUrl = "+failingUrl+")", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {
        Toast.makeText(this, "onDownloadRequested(url = "+url+",  suggestedFilename = "+suggestedFilename+",  mimeType = "+mimeType+",  contentLength = "+contentLength+",  contentDisposition = "+contentDisposition+",  userAgent = "+userAgent+")", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onExternalPageRequest(String url) {
        Toast.makeText(this, "onExternalPageRequest(url = "+url+")", Toast.LENGTH_SHORT).show();
    }
}
