/*
 * Extends the platform WebView with fixed settings and an app-facing API for loading pages,
 * running scripts, downloading files and saving long-pressed images. Each constructor runs the
 * same setup in initWebView: the user agent and settings, a download listener, the view and chrome
 * clients (which get a reference back to this view), and the script executor's interface. Static
 * switches such as the privacy, basic-mode and software-layer flags are read during that setup, so
 * they must be set before a view is built to affect it. The request and requestUrl methods store a
 * target URL with extra data and headers, then load it at once or after UrlUtils reports a status
 * back through onWebViewModularUncompressStatusChange. Every load goes through the header overload
 * of loadUrl, which syncs cookies from CookieHelper first, and destroy releases the executor, the
 * scope and cached files before the platform teardown.
 */
package com.renvozo.webview.core;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.JsonReader;
import android.util.JsonToken;
import android.view.ContextMenu;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.library.util.io.StreamUtils;
import com.renvozo.webview.R;
import com.renvozo.webview.delegate.CommandScriptHandler;
import com.renvozo.webview.delegate.CommonWebViewListener;
import com.renvozo.webview.delegate.CookiesGenerator;
import com.renvozo.webview.delegate.MTCommandScriptListener;
import com.renvozo.webview.delegate.WebPageLogEventListener;
import com.renvozo.webview.delegate.WebPageTimeEventListener;
import com.renvozo.webview.download.ApkDownloader;
import com.renvozo.webview.download.DownloadApkListener;
import com.renvozo.webview.download.MTWebViewDownloadManager;
import com.renvozo.webview.fragment.WebViewPermissionBean;
import com.renvozo.webview.mtscript.ImageSaver;
import com.renvozo.webview.mtscript.MTCommandSharePhotoScript;
import com.renvozo.webview.mtscript.ProgressCallback;
import com.renvozo.webview.mtscript.ProtocolRouter;
import com.renvozo.webview.mtscript.UriHandler;
import com.renvozo.webview.mtscript.WebPageScripts;
import com.renvozo.webview.mtscript.handler.DefaultUriHandler;
import com.renvozo.webview.protocol.ShareEntity;
import com.renvozo.webview.utils.FileNameGenerator;
import com.renvozo.webview.utils.LogUtils;
import com.renvozo.webview.utils.UrlUtils;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基类webview
 */
@SuppressWarnings("deprecation")
public class CommonWebView extends WebView implements UrlUtils.StatusListener {

    public static final String TAG = "CommonWebView";

    private static boolean sIsForDeveloper = false;

    // 新功能测试 布尔开关. 可以在所有需要的地方添加这个参数判断
    private static boolean sIsForTest;

    private static boolean sWriteLog;

    /**
     * Read only in initWebSettings to switch geolocation on or off, so changing it affects views
     * built afterwards and not ones that already exist.
     */
    private static boolean sAllowPrivacy;

    // 是否使用软件绘图
    private static boolean sUseSoftLayer;

    // 选择相册图片的code
    public static final int CHOOSE_IMAGE = 695;

    /**
     * Process-wide fallback that getCurrentSoftId returns whenever the instance has no
     * non-negative id of its own.
     */
    private static int sSoftId;

    private static String channel;

    /**
     * The caller's list reference is stored as is and handed back by getExtraHostWhiteList, so
     * later changes made through either reference are shared.
     */
    private static ArrayList<String> sExtraHostWhiteList;

    /**
     * When set, initWebSettings skips the cache-first mode even if no network is found at
     * construction.
     */
    private static boolean basicMode; // 是否开启轻量模式 ，记录全局

    /**
     * Runs scripts whose results are wanted when evaluateJavascript is not in use; it is
     * registered as a JavaScript interface in initWebView and released in destroy.
     */
    JavascriptExecutor mJavascriptExecutor = new JavascriptExecutor();

    /**
     * Both client fields are updated by the overridden setWebViewClient and setWebChromeClient, so
     * they track the clients handed to the platform.
     */
    private CommonWebViewClient mWebViewClient;
    private CommonWebChromeClient mWebChromeClient;
    /**
     * Host activity, either set with setActivity or found lazily by getActivity from the view's
     * context.
     */
    private Activity mActivity;

    private CommandScriptHandler mCommandScriptHandler;
    private MTCommandScriptListener mSchemeListener;
    private CommonWebViewListener mWebViewListener;
    private DownloadApkListener mDownloadApkListener;
    private WebPageLogEventListener mWebPageLogEventListener;
    private WebPageTimeEventListener mWebPageTimeEventListener;

    /**
     * -1 means unset; any negative value makes getCurrentSoftId fall back to the static sSoftId.
     */
    private int mCurrentSoftId = -1;

    /**
     * While false, onDownloadRequested drops any request that LogUtils classifies as an APK file,
     * before a listener sees it.
     */
    private boolean mIsCanDownloadApk = false;
    /**
     * While false, showSaveImageMenu adds no save item on long-press.
     */
    private boolean mIsCanSaveImageOnLongPress = false;
    /**
     * Instance default for executeJavascript; if either this or the per-call flag is true, the
     * script goes through evaluateJavascript.
     */
    private boolean evaluateJavascriptEnable;

    /**
     * Set before super.onPause and cleared after super.onResume; isPause exposes it.
     */
    private boolean mIsPause;
    /**
     * Lets onResume skip the page resume script on the first resume, so the script runs only on
     * the second and later ones.
     */
    private boolean mIsFirstOnResume = true;

    /**
     * Target saved by request and requestUrl; requestImpl may load it later, after a status
     * callback, so it has to stay set until then.
     */
    private String mRedirectUrl;
    /**
     * Filled only by the deprecated request overloads, while requestUrl fills the mNew pair below;
     * neither path clears the other's fields, so the getters can return values left from an
     * earlier call.
     */
    private String mExtraData;
    private Map<String, String> mExtraJsInitParams;
    private Object mNewExtraData; //新增的ExtraData 通过requestUrl 设置
    private Map<String, Object> mNewExtraJsInitParams;//新增的ExtraJsInitParams 通过requestUrl 设置
    /**
     * Headers for the deferred load; both request families overwrite it, null included, and
     * setCookies uses an empty map of its own in place of null.
     */
    private Map<String, String> mHeaderParams;

    /**
     * Exposed through getSupportAppMarketPackageNames; the setter swaps the whole array reference
     * rather than copying it.
     */
    private static String[] supportAppMarketPackageName = {
            "com.xiaomi.market",
            "com.huawei.appmarket",
            "com.lenovo.leos.appstore",
            "com.bbk.appstore",
            "com.oppo.market",
            "com.heytap.market",
            "zte.com.market",
            "com.meizu.mstore",
            "com.sec.android.app.samsungapps",
            "com.tencent.android.qqdownloader",
            "com.qihoo.appstore",
            "com.baidu.appsearch",
            "com.android.vending",
            "com.wandoujia.phoenix2",
            "com.dragon.android.pandaspace",
            "com.hiapk.marketpho",
            "com.yingyonghui.market",
            "com.tencent.qqpimsecure",
            "com.mappn.gfan",
            "com.pp.assistant",
            "cn.goapk.market",
            "com.yulong.android.coolmart",
            "com.coolapk.market"
    };

    //界面与web交互使用的分享model
    private ShareEntity shareEntity;
    /**
     * Created lazily by getViewScope, then closed and set to null in destroy, so a call to
     * getViewScope after destroy builds a new one.
     */
    private WebViewScope viewScope;

    /**
     * Returns true here, so the checks on it in settings, leak release, reload, setLayerType and
     * setDrawingCacheEnabled take their system branch unless a subclass overrides it.
     */
    public boolean isSystemCore() {
        return true;
    }

    public void setCurrentSoftId(int softId) {
        mCurrentSoftId = softId;
    }

    /**
     * Example: with sSoftId 7, a new view returns 7; after setCurrentSoftId(3) it returns 3, and
     * setCurrentSoftId(-1) brings back the fallback 7.
     */
    public int getCurrentSoftId() {
        return mCurrentSoftId < 0 ? sSoftId : mCurrentSoftId;
    }

    public static void setIsForDeveloper(boolean isForDeveloper) {
        sIsForDeveloper = isForDeveloper;
    }

    public static void setIsForTest(boolean isForTest) {
        sIsForTest = isForTest;
    }

    public static boolean getIsForDeveloper() {
        return sIsForDeveloper;
    }

    public static boolean getIsForTest() {
        return sIsForTest;
    }

    public static boolean isWriteLog() {
        return sWriteLog;
    }

    public static void setWriteLog(boolean writeLog) {
        sWriteLog = writeLog;
    }

    /**
     * The value is applied in initWebSettings, so only views set up after this call pick up the
     * geolocation change.
     */
    public static void setAllowPrivay(boolean allowPrivacy) {
        sAllowPrivacy = allowPrivacy;
    }

    /**
     * Prefers the display of the view's context on API 30 and above, otherwise the WindowManager
     * default display; real metrics cover the full display without subtracting system decoration
     * areas.
     */
    public DisplayMetrics getScreenDisplayMetrics() {
        DisplayMetrics dm = new DisplayMetrics();

        Context context = getContext();
        Display display = null;
        // Context.getDisplay exists only from API 30, so below that display stays null and the
        // WindowManager branch runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            display = context.getDisplay();
        }
        if (display != null) {
            display.getRealMetrics(dm);
        } else {
            Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            defaultDisplay.getRealMetrics(dm);
        }
        return dm;
    }

    /**
     * Puts the default URI handler in UriHandler's registry; registerThirdScript and
     * unregisterScript add or remove further handlers there.
     */
    protected static void initCommandScript() {
        UriHandler.register(new DefaultUriHandler());
    }

    /**
     * 初始化webview组件
     */
    public static void initEnvironmentWithSystemCore(Context context) {
        // ContextHolder is set up before the default handler is registered; any exception is
        // logged and swallowed, so a failure in the first step leaves the handler unregistered
        // without telling the caller.
        LogUtils.debug(TAG, "initEnvironmentWithSystemCore");

        try {
            com.renvozo.library.util.context.holder.ContextHolder.init(context);
            initCommandScript();
        } catch (Exception e) {
            LogUtils.error(TAG, "initEnvironmentWithSystemCore failure", e);
        }
    }

    public static void setSoftId(int softId) {
        sSoftId = softId;
    }

    public static int getSoftId() {
        return sSoftId;
    }

    public static void setChannel(String channelName) {
        channel = channelName;
    }

    public static String getChannel() {
        return channel;
    }

    public static void setExtraHostWhiteList(ArrayList<String> whiteList) {
        sExtraHostWhiteList = whiteList;
    }

    public static void setWebH5Config(ProgressCallback progressCallback) {
        sWebH5Config = progressCallback;
    }

    /**
     * Creates a default ProgressCallback on first read when none was set, so callers never get
     * null from here.
     */
    public static ProgressCallback getWebH5Config() {
        if (null == sWebH5Config) {
            sWebH5Config = new ProgressCallback();
        }
        return sWebH5Config;
    }

    private static ProgressCallback sWebH5Config;

    public static void setBasicMode(boolean modeFlag) {
        basicMode = modeFlag;
    }

    public static boolean isBasicMode() {
        return basicMode;
    }

    public static ArrayList<String> getExtraHostWhiteList() {
        return sExtraHostWhiteList;
    }

    /**
     * @deprecated 该 API 无效。设置 cookies 请使用 {@link #setCookies(String, Map)}。
     */
    @Deprecated
    public static void setCookiesGenerator(CookiesGenerator cookiesGenerator) {

        // nothing
    }

    /**
     * Syncs cookies for url with an empty header map.
     */
    public static void setCookies(String url) {
        LogUtils.debug(TAG, "setCookies() without header.");
        setCookies(url, new HashMap<String, String>());
    }

    public static void setUseSoftLayer(boolean isUseSoftLayer) {
        sUseSoftLayer = isUseSoftLayer;
    }

    public static boolean isUseSoftLayer() {
        return sUseSoftLayer;
    }

    /**
     * 根据指定的url，获取cookie，并同步到内核中。
     *
     * @param url 指定的URL
     * @param headerParams load url的header参数
     */
    public static void setCookies(String url, Map<String, String> headerParams) {
        // A null map is replaced here so CookieHelper never receives null headers.
        if (null == headerParams) {
            headerParams = new HashMap<String, String>();
        }
        // Hands CookieHelper the cookies it parses for url together with the header map for its
        // sync step.
        CookieHelper.getInstance().syncCookies(headerParams, CookieHelper.getInstance().parseCookies(url));
    }

    /**
     * 设置下载监听
     */
    private void initDownloadListener() {
        // Sends every download the page starts to onDownloadRequested, which applies the APK gate,
        // listener interception and the permission flow.
        setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            onDownloadRequested(url, userAgent, contentDisposition, mimetype, contentLength);
        });
    }

    @SuppressWarnings("unused")
    public CommonWebView(Context context) {
        super(context);
        initWebView();
    }

    @SuppressWarnings("unused")
    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    public CommonWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWebView();
    }

    /**
     * Shared by all three constructors; because it runs during construction, subclass overrides of
     * initUserAgent or initWebSettings see subclass fields still at their default values.
     */
    private void initWebView() {
        // 滚动条样式
        this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // A failure in the settings step is only logged, so the download listener, clients and
        // script interface are still installed.
        try {
            WebSettings settings = this.getSettings();
            initUserAgent(settings);
            initWebSettings(settings);
        } catch (Exception e) {
            LogUtils.error(TAG, e.toString(), e);
        }

        initDownloadListener();
        // Both clients go through the overridden setters, which store them and bind them to this
        // view.
        initWebViewClient();
        initWebChromeClient();
        // A page sees an interface only from its next load on, so the script executor's is added before the first.
        addJavascriptInterface(mJavascriptExecutor, JavascriptExecutor.INTERFACE_NAME);

        // Read once here; the setLayerType override passes the call on only while isSystemCore is
        // true.
        if (isUseSoftLayer()) {
            // 使用软件绘制
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            LogUtils.error(TAG, "current web Layer: " + getLayerType());
        }

        // Both managers get the application context instead of the view's context, which may be an
        // activity.
        FileCacheManager.INSTANCE.init(getContext().getApplicationContext());
        LocalStorageManager.INSTANCE.init(getContext().getApplicationContext());
        LogUtils.error(TAG, "current web core: " + getWebCoreDes());
    }

    @SuppressLint("NewApi")
    protected void initUserAgent(WebSettings settings) {
        // Appends a space and the LogUtils suffix built from the context and getWebLanguage to the
        // settings' current string, so calling this again would append the suffix a second time.
        String orignalUserAgent = settings.getUserAgentString();
        String userAgent = orignalUserAgent + " "
                + LogUtils.getUserAgent(getContext(), getWebLanguage());

        settings.setUserAgentString(userAgent);

        LogUtils.info(TAG, "current userAgent is:" + userAgent);
    }

    private void initWebViewClient() {
        mWebViewClient = new CommonWebViewClient();
        mWebViewClient.setCommonWebView(this);
        setWebViewClient(mWebViewClient);
    }

    private void initWebChromeClient() {
        mWebChromeClient = new CommonWebChromeClient();
        mWebChromeClient.setCommonWebView(this);

        setWebChromeClient(mWebChromeClient);
    }

    /**
     * 执行webview一般设置
     */
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    protected void initWebSettings(WebSettings settings) {
        try {
            // Exceptions from enabling JavaScript are ignored so the rest of the settings are
            // still applied.
            settings.setJavaScriptEnabled(true);
        } catch (Exception e) {
        }

        // 设置插件是否显示
        settings.setPluginState(WebSettings.PluginState.ON);
        // 设置网页页面是否可以缩放
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // 设置浏览器是否允许访问系统下的文件
        settings.setAllowFileAccess(true);

        // Wide viewport together with overview mode makes pages use their viewport meta tag and
        // open zoomed out to fit the width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // 设置是否能执行Javascript的window.open()方法打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 启用数据库
        settings.setDatabaseEnabled(true);
        // 启用DOM存储
        settings.setDomStorageEnabled(true);
        // 启用地理定位
        settings.setGeolocationEnabled(sAllowPrivacy);
        // 设置布局算法
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setDisplayZoomControls(false);// 展示缩放按钮关闭
        // Fixes text zoom at 100 percent so the system font size setting does not rescale page
        // text.
        settings.setTextZoom(100);// 字体大小为 百分比
        // Cache-first mode is set only when basic mode is off and no network is found at
        // construction; it is not revisited when connectivity changes later.
        if (!basicMode && !com.renvozo.library.util.net.NetUtils.isNetworkAvailable(getContext().getApplicationContext())) {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); //没网络时 走缓存
        }

        // 允许https页面上面引用非https的数据
        if (isSystemCore()) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // 允许自动播放
        settings.setMediaPlaybackRequiresUserGesture(false);

        // File URLs may not read other file URLs or other origins, while general file access stays
        // on from earlier in this method.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
    }

    /**
     * Label logged at the end of initWebView.
     */
    public String getWebCoreDes() {
        return "SYSTEM";
    }

    public String getFileProviderAuthority() {
        return "";
    }

    public void setCommonWebViewListener(CommonWebViewListener webViewListener) {
        this.mWebViewListener = webViewListener;
    }

    public CommonWebViewListener getCommonWebViewListener() {
        return mWebViewListener;
    }

    public void setMTCommandScriptHandler(CommandScriptHandler schemeHandler) {
        this.mCommandScriptHandler = schemeHandler;
    }

    public void setMTCommandScriptListener(MTCommandScriptListener listener) {
        this.mSchemeListener = listener;
    }

    public MTCommandScriptListener getMTCommandScriptListener() {
        return mSchemeListener;
    }

    public CommandScriptHandler getCommandScriptHandler() {
        return this.mCommandScriptHandler;
    }

    /**
     * True only when an activity is found and it is neither finishing nor destroyed; since it
     * calls getActivity, a true result also means mActivity is non-null, which
     * startActivityForResult and the status callback rely on.
     */
    protected boolean isActivityContext() {
        Activity context = getActivity();
        if (context == null) {
            return false;
        }
        if (context.isFinishing()) {
            return false;
        }
        return context.isDestroyed() == false;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * Returns the cached activity, otherwise checks the context and then its base context; when
     * both are activities, the base context wins because it is assigned last. A null result is not
     * cached, so later calls try again.
     */
    public Activity getActivity() {
        if (mActivity != null) {
            return mActivity;
        }
        Context context = getContext();

        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }

        if (context instanceof ContextWrapper) {
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if (baseContext instanceof Activity) {
                mActivity = (Activity) baseContext;
            }
        }
        return mActivity;
    }

    public String getWebLanguage() {
        return LogUtils.getLanguage();
    }

    @Override
    public void loadUrl(String url) {
        try {
            LogUtils.debug(TAG, "loadUrl : " + url);

            Map<String, String> extraHeaders = new HashMap<>();
            loadUrl(url, extraHeaders);
        } catch (Exception e) {
            LogUtils.error(TAG, e.toString(), e);
        }
    }

    public void executeJavascript(String script) {
        executeJavascript(script, null);
    }

    /**
     * Passes the instance flag as the per-call flag, so evaluateJavascript is used only when the
     * instance flag is set.
     */
    public void executeJavascript(String script, JavascriptCallback javascriptCallback) {
        executeJavascript(script, evaluateJavascriptEnable, javascriptCallback);
    }

    /**
     * Picks one of four routes. Without a callback it uses evaluateJavascript with no result
     * handler or a javascript: URL load. With one it uses evaluateJavascript decoded by
     * handleJavascriptResult, or mJavascriptExecutor. The per-call flag is OR-ed with the instance
     * flag, so passing false cannot turn evaluation off when the instance enables it.
     */
    public void executeJavascript(final String script, boolean evaluateJavascriptEnable, final JavascriptCallback javascriptCallback) {
        LogUtils.debug(TAG, "executeJavascript: " + script);
        ValueCallback<String> valueCallback = null;
        if (javascriptCallback == null) {
            if (evaluateJavascriptEnable || this.evaluateJavascriptEnable) {
                evaluateJavascript(script, null);
            } else {
                // A javascript: URL runs the script in the current page but gives no value back to
                // native code, so this route serves only calls without a callback.
                loadUrl("javascript:" + script);
            }
        } else {
            if (evaluateJavascriptEnable || this.evaluateJavascriptEnable) {
                valueCallback = value -> handleJavascriptResult(script, javascriptCallback, value);
                evaluateJavascript(script, valueCallback);
            } else {
                mJavascriptExecutor.execute(this, script, javascriptCallback);
            }
        }
    }

    /**
     * Drops the result when the host activity is gone. evaluateJavascript reports values as JSON,
     * so a quoted result is unescaped as a JSON string and any other result is passed through.
     * Example: a page value a"b arrives as "a\"b" and the callback gets a"b, while the number 42
     * arrives as 42 and is passed unchanged.
     */
    private void handleJavascriptResult(final String script, final JavascriptCallback javascriptCallback, final String result) {
        if (!isActivityContext()) {
            return;
        }
        LogUtils.debug(TAG, "evaluateJavascript1: " + result + ", " + script);
        // Empty results and unquoted values such as numbers, objects or a literal null skip JSON
        // parsing.
        if (TextUtils.isEmpty(result) || !(result.startsWith("\"") && result.endsWith("\""))) {
            javascriptCallback.onResult(result);
        } else {
            JsonReader jsonReader = null;
            String javascriptResult;
            try {
                jsonReader = new JsonReader(new StringReader(result));
                // Lenient mode is needed because a strict reader rejects a top-level value that is
                // not an object or array, and a bare string is one.
                jsonReader.setLenient(true);
                // The NULL and catch-all branches pass the raw quoted text through.
                if (jsonReader.peek() == JsonToken.NULL) {
                    javascriptResult = result;
                } else if (jsonReader.peek() == JsonToken.STRING) {
                    javascriptResult = jsonReader.nextString();
                } else {
                    javascriptResult = result;
                }
                javascriptCallback.onResult(javascriptResult);
            } catch (IOException e) {
                LogUtils.warn(TAG, "evaluateJavascript" + e);
            } finally {
                StreamUtils.closeQuietly(jsonReader);
            }
        }
    }

    /**
     * Adds only logging; each evaluate route in executeJavascript passes through here.
     */
    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        LogUtils.debug(TAG, "script " + script);
        super.evaluateJavascript(script, resultCallback);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        try {
            LogUtils.debug(TAG, "loadUrl : " + url + "\nheaders : " + additionalHttpHeaders);
            setCookies(url, additionalHttpHeaders);
            super.loadUrl(url, additionalHttpHeaders);
        } catch (Exception e) {
            LogUtils.error(TAG, e.toString(), e);
        }
    }

    /**
     * webview的生命周期, 销毁webview
     */
    @Override
    public void destroy() {
        LogUtils.debug(TAG, "destroy");
        MTCommandSharePhotoScript.release();
        releaseSystemCoreLeak();
        mJavascriptExecutor.release();
        if (viewScope != null) {
            viewScope.close();
            viewScope = null;
        }
        FileCacheManager.INSTANCE.clearFiles(this);
        super.destroy();
    }

    /**
     * 释放WebView泄漏
     */
    protected void releaseSystemCoreLeak() {
        try {
            removeAllViews();
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                parent.removeView(this);
            }

            if (!isSystemCore()) {
                return;
            }

            AccessibilityManager manager = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
            Class clazz = manager.getClass();
            Field field = clazz.getDeclaredField("mAccessibilityStateChangeListeners");
            if (field != null) {
                field.setAccessible(true);
                Object listeners = field.get(manager);
                if (listeners != null) {
                    if (listeners instanceof List) {
                        ((List) listeners).clear();
                    } else if (listeners instanceof Map) {
                        ((Map) listeners).clear();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.warn(TAG, "releaseSystemCoreLeak interrupt\n" + e.toString());
        }
    }

    /**
     * Target of the permission callback; starts the same download as the direct path in
     * onDownloadRequested.
     */
    private void downloadApk(String url, String contentDisposition, String mimetype, List<WebViewPermissionBean> permissions, int[] grantResults) {
        //下载APK->本地
        ApkDownloader.download(url, contentDisposition, mimetype, mDownloadApkListener);
    }

    /**
     * Steps in order: the APK gate, then the listener may take over the request, then the storage
     * permission. On a FragmentActivity without the permission, the download waits for the scheme
     * listener's permission flow, and nothing happens if no scheme listener is set. Otherwise
     * ApkDownloader is called for any file type that got this far.
     */
    private void onDownloadRequested(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        if (!mIsCanDownloadApk && LogUtils.isApkFile(url, contentDisposition, mimetype)) {
            LogUtils.warn(TAG, "current can not download apk file!");
            return;
        }
        CommonWebViewListener webViewListener = mWebViewListener;
        if (webViewListener != null && webViewListener.interceptDownload(url, userAgent, contentDisposition, mimetype, contentLength)) {
            return;
        }
        Activity context = getActivity();
        // A host that is not a FragmentActivity skips the permission check and downloads directly.
        if (context instanceof FragmentActivity && !LogUtils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            MTCommandScriptListener webviewListener = mSchemeListener;
            if (webviewListener != null) {
                webviewListener.requestPermissions((FragmentActivity) context,
                        Collections.singletonList(new WebViewPermissionBean(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                context.getString(R.string.web_view_storage_permission_title),
                                context.getString(R.string.web_view_storage_permission_desc, LogUtils.getAppName(context)))),
                        (permission, grantResult) -> downloadApk(url, contentDisposition, mimetype, permission, grantResult));
            }
        } else {
            //下载APK->本地
            ApkDownloader.download(url, contentDisposition, mimetype, mDownloadApkListener);
        }
    }

    /**
     * Adds a save item only for image hits and uses the view's id as the item id; an exception
     * from getHitTestResult is treated as no hit.
     */
    private void showSaveImageMenu(ContextMenu contextMenu) {
        if (!mIsCanSaveImageOnLongPress) {
            return;
        }
        HitTestResult result;
        try {
            result = getHitTestResult();
            if (result == null) {
                return;
            }
        } catch (Exception e) {
            return;
        }

        int type = result.getType();
        if (type == HitTestResult.IMAGE_TYPE || type == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            // Captures this hit result, so the item saves the image that was long-pressed even if
            // a later touch changes getHitTestResult.
            MenuItem.OnMenuItemClickListener listener = item -> onSaveImageMenuItemClick(result, item);
            String title = getContext().getString(R.string.meitu_webview_pic_save_pop);
            contextMenu.add(Menu.NONE, getId(), Menu.NONE, title).setOnMenuItemClickListener(listener);
        }
    }

    private void saveImageFromMenu(HitTestResult result, List<WebViewPermissionBean> permission, int[] grantResult) {
        saveToAlbum(result);
    }

    /**
     * Returns true in every case so the menu treats the click as handled, even when saving waits
     * for permission or no request can be made.
     */
    private boolean onSaveImageMenuItemClick(HitTestResult result, MenuItem menuItem) {
        if (LogUtils.hasPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            saveToAlbum(result);
        } else {
            Context context = getActivity();
            if (context instanceof FragmentActivity && mSchemeListener != null) {
                mSchemeListener.requestPermissions((FragmentActivity) context,
                        Collections.singletonList(new WebViewPermissionBean(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                context.getString(R.string.web_view_storage_permission_title),
                                context.getString(R.string.web_view_storage_permission_desc, LogUtils.getAppName(context)))),
                        (permission, grantResult) -> saveImageFromMenu(result, permission, grantResult));
            }
        }
        return true;
    }

    /**
     * Data URIs are decoded on the device, and any other URL is downloaded through
     * MTWebViewDownloadManager. Example: data:image/png;base64,XYZ splits into two parts and XYZ
     * goes to ImageSaver, while a URI with no base64, marker or two of them gives another count
     * and is ignored.
     */
    private void saveToAlbum(HitTestResult result) {
        try {
            String imageUrl = result.getExtra();
            if (!TextUtils.isEmpty(imageUrl)) {
                if (imageUrl.startsWith("data:image")) {
                    String[] strs = imageUrl.split("base64,");
                    if (strs.length == 2) {
                        ImageSaver.saveToClientWithToast(strs[1]);
                    }
                } else {
                    MTWebViewDownloadManager.INSTANCE.downloadImage(getContext(), imageUrl);
                }
            }
        } catch (Exception e) {
            LogUtils.error(TAG, e.toString(), e);
        }
    }

    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
        super.onCreateContextMenu(menu);
        showSaveImageMenu(menu);
    }

    /**
     * Handles the codes reported through onWebViewModularUncompressStatusChange: 1004 loads the
     * stored page and then reports false to the scheme listener, 1005 only reports false, 1003
     * reports true, and other codes are ignored.
     */
    private void onModularUncompressStatus(int status, boolean firstTime) {
        switch (status) {
            case 1004: // 解压成功
                LogUtils.info(TAG, "MODULAR_UNCOMPRESS_SUCCESS");
                requestImpl(firstTime);
                if (mSchemeListener != null) {
                    mSchemeListener.onModularStatus(getContext(), false);
                }
                break;
            case 1005: // 解压失败
                LogUtils.error(TAG, "MODULAR_UNCOMPRESS_FAILED");
                if (mSchemeListener != null) {
                    mSchemeListener.onModularStatus(getContext(), false);
                }
                break;
            case 1003: // 解压中
                LogUtils.debug(TAG, "MODULAR_UNCOMPRESS_ZIPPING");
                if (mSchemeListener != null) {
                    mSchemeListener.onModularStatus(getContext(), true);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Does nothing without a stored URL or a live activity; firstTime clears only the in-memory
     * cache, since false keeps disk files, before loading the stored URL with the stored headers.
     */
    private void requestImpl(boolean firstTime) {
        if (!TextUtils.isEmpty(mRedirectUrl)) {
            if (!isActivityContext()) return;

            if (firstTime) {
                clearCache(false);
            }
            loadUrl(mRedirectUrl, mHeaderParams);
        }
    }

    /**
     * 加载指定url页面
     */
    public void request(String redirectUrl) {
        // Goes through requestUrl, so the new extra fields become null and the old ones keep their
        // values.
        requestUrl(redirectUrl, null);
    }

    /**
     * 加载指定url页面
     */
    @Deprecated
    public void request(String redirectUrl, Map<String, String> extraJsInitParams) {
        request(redirectUrl, null, null, null, extraJsInitParams);
    }

    /**
     * 加载指定url页面,首先判断checkUrl是否可用
     *
     * @param redirectUrl 真正需要加载的H5页面的Url
     * @param checkUrl    检测的Url
     * @param checkParam  用于解析出checkUrl是否可用
     */
    @Deprecated
    public void request(String redirectUrl, String checkUrl, String checkParam, String extraData) {

        request(redirectUrl, checkUrl, checkParam, extraData, null);
    }

    @Deprecated
    public void request(String redirectUrl, String checkUrl, String checkParam, String extraData, Map<String, String> extraJsInitParams) {
        request(redirectUrl, checkUrl, checkParam, extraData, extraJsInitParams, null);
    }

    @Deprecated
    public void request(String redirectUrl, String checkUrl, String checkParam, String extraData,
                        Map<String, String> extraJsInitParams, Map<String, String> headerParams) {
        // Stores every argument before checking the URL, so an empty URL still overwrites earlier
        // values and then loads nothing. With a checkUrl the load is left to the status callback
        // from UrlUtils; without one it loads at once.
        mRedirectUrl = redirectUrl;
        mExtraData = extraData;
        mExtraJsInitParams = extraJsInitParams;
        mHeaderParams = headerParams;

        if (TextUtils.isEmpty(redirectUrl)) {
            return;
        }
        if (!TextUtils.isEmpty(checkUrl)) {
            UrlUtils.checkUrl(checkUrl, checkParam, this);
        } else {
            requestImpl(false);
        }
    }

    /**
     * 加载指定url页面
     */
    public void requestUrl(String redirectUrl, Map<String, Object> newExtraJsInitParams) {
        requestUrl(redirectUrl, null, null, null, newExtraJsInitParams);
    }

    /**
     * 加载指定url页面,首先判断checkUrl是否可用
     *
     * @param redirectUrl 真正需要加载的H5页面的Url
     * @param checkUrl    检测的Url
     * @param checkParam  用于解析出checkUrl是否可用
     */

    public void requestUrl(String redirectUrl, String checkUrl, String checkParam, Object newExtraData,
                           Map<String, Object> newExtraJsInitParams) {

        requestUrl(redirectUrl, checkUrl, checkParam, newExtraData, newExtraJsInitParams, null);
    }

    public void requestUrl(String redirectUrl, String checkUrl, String checkParam, Object newExtraData,
                           Map<String, Object> newExtraJsInitParams, Map<String, String> headerParams) {
        // Same flow as the deprecated full request, but stores the Object extra data and the
        // Object-valued init params in the new fields.
        mRedirectUrl = redirectUrl;
        mNewExtraData = newExtraData;
        mNewExtraJsInitParams = newExtraJsInitParams;
        mHeaderParams = headerParams;

        if (TextUtils.isEmpty(redirectUrl)) {
            return;
        }
        if (!TextUtils.isEmpty(checkUrl)) {
            UrlUtils.checkUrl(checkUrl, checkParam, this);
        } else {
            requestImpl(false);
        }
    }

    /**
     * 清空WebView内容
     */
    public void clearWebpage() {
        // Loads the blank page URL from WebPageScripts through loadUrl, so cookies are synced for
        // it as for any other load.
        String url = WebPageScripts.getBlankUrl();
        loadUrl(url);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pairs with onAttachedToWindow: the view is registered with WebViewLifecycleManager on
        // each attach and unregistered on each detach.
        super.onDetachedFromWindow();
        WebViewLifecycleManager.getInstance().unregister(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        WebViewLifecycleManager.getInstance().register(this);
    }

    @Override
    public void onPause() {
        LogUtils.debug(TAG, "onPause");
        mIsPause = true;

        super.onPause();
    }

    @Override
    public void onResume() {
        // The page resume script is skipped on the first resume; later resumes run it through
        // executeJavascript when WebPageScripts returns a non-empty one.
        LogUtils.debug(TAG, "onResume");
        super.onResume();
        mIsPause = false;
        if (mIsFirstOnResume) {
            mIsFirstOnResume = false;
        } else {
            String script = WebPageScripts.getResumeScript();
            if (!ProtocolRouter.isEmpty(script)) {
                executeJavascript(script);
            }
        }
    }

    public boolean isPause() {
        return mIsPause;
    }

    public boolean checkPermission(String permission) {
        return androidx.core.content.ContextCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 设置是否能下载Apk
     * <p>
     * 可以通过设置{@link #setDownloadApkListener(DownloadApkListener)}来定制下载提示框.
     */
    public void setIsCanDownloadApk(boolean canDownloadApk) {
        mIsCanDownloadApk = canDownloadApk;
    }

    public boolean isCanDownloadApk() {
        return mIsCanDownloadApk;
    }

    /**
     * 设置长按是否可以保存图片
     */
    public void setIsCanSaveImageOnLongPress(boolean canSaveImageOnLongPress) {
        mIsCanSaveImageOnLongPress = canSaveImageOnLongPress;
    }

    /**
     * Stored in FileNameGenerator for the whole process rather than on this view.
     */
    public static void setAppProviderAuthority(String authority) {
        FileNameGenerator.setProviderAuthority(authority);
    }

    // 注册第三方脚本
    public static void registerThirdScript(UriHandler uriHandler) {
        UriHandler.register(uriHandler);
    }

    // 注销脚本
    public static void unregisterScript(UriHandler uriHandler) {
        UriHandler.unregister(uriHandler);
    }

    /**
     * Only sets a flag on the view client, which does the clearing on its side.
     */
    public void clearHistoryAfterPageFinish() {
        if (mWebViewClient != null) {
            mWebViewClient.setClearHistoryOnFinish(true);
        }
    }

    /**
     * Resets both extra data fields; the old one becomes an empty string rather than null.
     */
    public void clearExtraData() {
        mExtraData = "";
        mNewExtraData = null;
    }

    public void setDownloadApkListener(DownloadApkListener apkListener) {
        mDownloadApkListener = apkListener;
    }

    public DownloadApkListener getDownloadApkListener() {
        return mDownloadApkListener;
    }

    public void setWebPageLogEventListener(WebPageLogEventListener listener) {
        mWebPageLogEventListener = listener;
    }

    public WebPageLogEventListener getWebPageLogEventListener() {
        return mWebPageLogEventListener;
    }

    public void setWebPageTimeEventListener(WebPageTimeEventListener listener) {
        mWebPageTimeEventListener = listener;
    }

    public WebPageTimeEventListener getWebPageTimeEventListener() {
        return mWebPageTimeEventListener;
    }

    public String getRedirectUrl() {
        return mRedirectUrl;
    }

    public String getExtraData() {
        return mExtraData;
    }

    public Map<String, String> getExtraJsInitParams() {
        return mExtraJsInitParams;
    }

    /**
     * Empties the caller's map in place rather than dropping the reference, so the caller sees it
     * emptied; the new-style params are left alone.
     */
    public void clearExtraJsInitParams() {
        if (mExtraJsInitParams != null) {
            mExtraJsInitParams.clear();
        }
    }

    public Object getNewExtraData() {
        return mNewExtraData;
    }

    public Map<String, Object> getNewExtraJsInitParams() {
        return mNewExtraJsInitParams;
    }

    public static String[] getSupportAppMarketPackageNames() {
        return supportAppMarketPackageName;
    }

    public static void setSupportAppMarketPackageNames(String[] marketPackageNames) {
        supportAppMarketPackageName = marketPackageNames;
    }

    /**
     * One-shot callback stored by request code; onActivityResult removes it when it runs.
     */
    public static interface ActivityResultCallback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * Maps request codes to pending callbacks; a second request with the same code replaces the
     * first.
     */
    private final HashMap<Integer, ActivityResultCallback> activityResultCallbackHashMap = new HashMap<>();

    /**
     * Starts only when isActivityContext is true, which also ensures mActivity is set; otherwise
     * the callback is not stored and no activity starts.
     */
    public void startActivityForResult(int requestCode, Intent intent, ActivityResultCallback activityResultCallback) {
        if (isActivityContext()) {
            activityResultCallbackHashMap.put(requestCode, activityResultCallback);
            mActivity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Builds explanation beans for the requested permissions: camera gets the camera texts and a
     * fourth argument of true, the three storage and media permissions share the storage texts,
     * and other names are skipped. Example: getPermission(CAMERA, "x") returns one bean.
     */
    public List<WebViewPermissionBean> getPermission(String... tag) {
        List<WebViewPermissionBean> permissionBeans = new ArrayList<>(2);
        Context context = getContext();
        for (String permission : tag) {
            if (Manifest.permission.CAMERA.equals(permission)) {
                WebViewPermissionBean permissionBean = new WebViewPermissionBean(
                        Manifest.permission.CAMERA,
                        context.getString(R.string.web_view_camera_permission_title),
                        context.getString(R.string.web_view_camera_permission_desc, LogUtils.getAppName(context)),
                        true);
                permissionBeans.add(permissionBean);
            } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)
                    || ("android.permission.READ_MEDIA_IMAGES".equals(permission))
                    || ("android.permission.READ_MEDIA_VIDEO".equals(permission))) {
                WebViewPermissionBean permissionBean = new WebViewPermissionBean(
                        permission,
                        context.getString(R.string.web_view_storage_permission_title),
                        context.getString(R.string.web_view_storage_permission_desc, LogUtils.getAppName(context)));
                permissionBeans.add(permissionBean);
            }
        }
        return permissionBeans;
    }

    public ShareEntity getShareEntity() {
        return shareEntity;
    }

    public void setShareEntity(ShareEntity shareEntity) {
        this.shareEntity = shareEntity;
    }

    public WebViewScope getViewScope() {
        if (viewScope == null) {
            viewScope = new WebViewScope();
        }
        return viewScope;
    }

    public boolean isEvaluateJavascriptEnable() {
        return evaluateJavascriptEnable;
    }

    /**
     * Affects only later executeJavascript calls that rely on the instance flag.
     */
    public void setEvaluateJavascriptEnable(boolean evaluateJavascriptEnable) {
        this.evaluateJavascriptEnable = evaluateJavascriptEnable;
    }

    @Deprecated
    public void setUseCompatibleMode(boolean useCompatibleMode) {

    }

    /**
     * Accepts only CommonWebChromeClient instances; anything else, null included, throws. The
     * client is bound to this view before the platform receives it.
     */
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        if (!(client instanceof CommonWebChromeClient)) {
            throw new IllegalArgumentException("client must instanceof CommonWebChromeClient");
        }
        mWebChromeClient = (CommonWebChromeClient) client;
        mWebChromeClient.setCommonWebView(this);
        super.setWebChromeClient(client);
    }

    /**
     * Same rule for the view client: only CommonWebViewClient instances are accepted, null
     * included in the throwing case, and the client is bound to this view first.
     */
    @Override
    public void setWebViewClient(WebViewClient client) {
        if (!(client instanceof CommonWebViewClient)) {
            throw new IllegalArgumentException("client must instanceof CommonWebViewClient");
        }
        mWebViewClient = (CommonWebViewClient) client;
        mWebViewClient.setCommonWebView(this);
        super.setWebViewClient(client);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (mWebChromeClient != null) {
            LogUtils.debug(TAG, "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
            mWebChromeClient.onActivityResult(requestCode, resultCode, intent);
        }
        ActivityResultCallback callback = activityResultCallbackHashMap.remove(requestCode);
        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onWebViewModularUncompressStatusChange(final int status, final boolean firstTime) {
        if (!isActivityContext()) return;
        mActivity.runOnUiThread(() -> {
            onModularUncompressStatus(status, firstTime);
        });
    }

    @Override
    public void reload() {
        if (!com.renvozo.library.util.net.NetUtils.isNetworkAvailable(getContext())) {
            return;
        }
        final String currentUrl = getUrl();
        if (isSystemCore() && !TextUtils.isEmpty(currentUrl) && !"null".equals(currentUrl)) {
            loadUrl(currentUrl);
        } else {
            super.reload();
        }
    }

    @Override
    public void setLayerType(int layerType, Paint paint) {
        if (isSystemCore()) {
            super.setLayerType(layerType, paint);
        } else {
            LogUtils.warn(TAG, "X5 CORE can not call webview.setLayerType(). Ignore this invoke.");
        }
    }

    @Override
    public void setDrawingCacheEnabled(boolean enabled) {
        if (isSystemCore() || !enabled) {
            super.setDrawingCacheEnabled(enabled);
        } else {
            LogUtils.warn(TAG, "X5 CORE can not call webview.setDrawingCacheEnabled(true). Ignore this invoke.");
        }
    }
}
