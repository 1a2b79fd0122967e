/*
 * Wraps WebView so the host Activity gets one Listener for page start, finish, error, downloads
 * and non-web links. Every constructor calls init, which installs internal clients through super.
 * This class's own setWebViewClient and setWebChromeClient only store the host's clients, and the
 * wrappers forward to them. A file chooser needs setListener to have been called first, and the
 * host must pass its onActivityResult through here so the page gets the chosen files. Headers
 * added with addHttpHeader go out with every single-argument loadUrl.
 */
package com.ralbero.xygangchen.act_fra.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 带回调的 WebView：页面开始/结束/出错、下载、外部链接都通过 Listener 通知宿主 Activity。
 * 自己持有一个 WebViewClient / WebChromeClient，宿主再设置的 client 会被保存并照常调用。
 */
public class AdvancedWebView extends WebView {

    /**
     * The host implements this and passes it to setListener; each callback is skipped while no
     * listener is set.
     */
    public interface Listener {
        void onPageStarted(String url, Bitmap favicon);

        void onPageFinished(String url);

        void onPageError(int errorCode, String description, String failingUrl);

        void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent);

        void onExternalPageRequest(String url);
    }

    /**
     * The host's onActivityResult must pass this code through unchanged, so onActivityResult below
     * can tell this view's picker result from other results.
     */
    private static final int REQUEST_CODE_FILE_PICKER = 51426;
    /**
     * Held weakly so the view does not keep a finished Activity alive; once it has been collected,
     * onShowFileChooser refuses to open a picker.
     */
    private WeakReference<Activity> mActivity;
    private Listener mListener;
    /**
     * These hold the host's clients; the internal wrappers forward to them only the callbacks the
     * wrappers themselves override.
     */
    private WebViewClient mCustomWebViewClient;
    private WebChromeClient mCustomWebChromeClient;
    /**
     * The page's pending callback between starting the picker and onActivityResult; it is null
     * when no picker is open.
     */
    private ValueCallback<Uri[]> mFileUploadCallback;
    /**
     * This is the answer given to every geolocation prompt, and setGeolocationEnabled keeps it in
     * step with the WebSettings flag.
     */
    private boolean mGeolocationEnabled;
    /**
     * put replaces an earlier value for the same header name, so the latest value wins.
     */
    private final Map<String, String> mHttpHeaders = new HashMap<>();

    /**
     * All three constructors end in init, so the wrappers exist however the view is created or
     * inflated.
     */
    public AdvancedWebView(Context context) {
        super(context);
        init();
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdvancedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // super is used because this class's setWebViewClient only stores the client, so calling
        // it here would never install the wrapper.
        super.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (mListener != null) mListener.onPageStarted(url, favicon);
                // The listener is notified before the host's client, and both get the same URL.
                if (mCustomWebViewClient != null) mCustomWebViewClient.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (mListener != null) mListener.onPageFinished(url);
                if (mCustomWebViewClient != null) mCustomWebViewClient.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (mListener != null) mListener.onPageError(errorCode, description, failingUrl);
                if (mCustomWebViewClient != null) mCustomWebViewClient.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel:、mailto: 等非网页链接本控件打不开，交给宿主处理
                if (!URLUtil.isNetworkUrl(url)) {
                    if (mListener != null) mListener.onExternalPageRequest(url);
                    return true;
                }
                // For http and https URLs the result is false unless a custom client claims the
                // URL, so the WebView loads the page itself.
                return mCustomWebViewClient != null && mCustomWebViewClient.shouldOverrideUrlLoading(view, url);
            }
        });
        super.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (mCustomWebChromeClient != null) mCustomWebChromeClient.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (mCustomWebChromeClient != null) mCustomWebChromeClient.onReceivedTitle(view, title);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // The last argument false means the answer is not retained, so the same origin is
                // asked again on later requests.
                callback.invoke(origin, mGeolocationEnabled, false);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                Activity activity = mActivity == null ? null : mActivity.get();
                // With no host Activity, returning false tells the WebView that no chooser was
                // opened.
                if (activity == null) return false;
                // 上一次未完成的选择先结束
                if (mFileUploadCallback != null) mFileUploadCallback.onReceiveValue(null);
                mFileUploadCallback = filePathCallback;
                // createIntent builds the picker intent from the page's accept types; the result
                // comes back through the host to onActivityResult.
                activity.startActivityForResult(fileChooserParams.createIntent(), REQUEST_CODE_FILE_PICKER);
                // Returning true commits this view to answering filePathCallback later, from
                // onActivityResult or from the next chooser request.
                return true;
            }
        });
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                if (mListener != null)
                    mListener.onDownloadRequested(url, URLUtil.guessFileName(url, contentDisposition, mimeType), mimeType, contentLength, contentDisposition, userAgent);
            }
        });
    }

    public void setListener(Activity activity, Listener listener) {
        // Only the Activity is wrapped weakly; the listener is held strongly.
        mActivity = new WeakReference<>(activity);
        mListener = listener;
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // The client is not installed on the WebView; it only receives what the internal wrapper
        // forwards.
        mCustomWebViewClient = client;
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        mCustomWebChromeClient = client;
    }

    public void setGeolocationEnabled(boolean enabled) {
        // The settings flag turns the page-side API on, and the field decides what the prompt
        // callback answers; both are set together so they agree.
        getSettings().setGeolocationEnabled(enabled);
        mGeolocationEnabled = enabled;
    }

    @SuppressLint("NewApi")
    public void setMixedContentAllowed(boolean allowed) {
        // Below API 21 nothing is changed and the platform default stays.
        if (Build.VERSION.SDK_INT >= 21)
            getSettings().setMixedContentMode(allowed ? WebSettings.MIXED_CONTENT_ALWAYS_ALLOW : WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }

    public void setCookiesEnabled(boolean enabled) {
        // CookieManager is a process-wide singleton, so this affects every WebView in the app, not
        // only this one.
        CookieManager.getInstance().setAcceptCookie(enabled);
    }

    @SuppressLint("NewApi")
    public void setThirdPartyCookiesEnabled(boolean enabled) {
        if (Build.VERSION.SDK_INT >= 21)
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, enabled);
    }

    /**
     * 之后每次 loadUrl 都带上这些请求头
     */
    public void addHttpHeader(String name, String value) {
        mHttpHeaders.put(name, value);
    }

    @Override
    public void loadUrl(String url) {
        // The map is passed even when empty; calls to the two-argument loadUrl do not come through
        // here and send only their own headers.
        super.loadUrl(url, mHttpHeaders);
    }

    public void onDestroy() {
        // The view is detached from its parent before destroy, and it must not be used after this
        // call.
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        removeAllViews();
        destroy();
    }

    /**
     * 文件选择的结果交回网页
     */
    @SuppressLint("NewApi")
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results with another request code, or results arriving when no picker is pending, are
        // ignored.
        if (requestCode == REQUEST_CODE_FILE_PICKER && mFileUploadCallback != null) {
            // parseResult gives null when the user cancels, which tells the page no file was
            // chosen; the field is cleared so a later chooser does not answer this callback again.
            mFileUploadCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            mFileUploadCallback = null;
        }
    }

    /**
     * @return true 表示 Activity 可以关闭；能后退时先在网页历史里后退并返回 false
     */
    public boolean onBackPressed() {
        if (canGoBack()) {
            goBack();
            return false;
        }
        return true;
    }
}
