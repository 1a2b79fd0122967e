/*
 * Performs process-wide setup at app start and exposes shared resources to the rest of the app.
 * Before any library is initialized, it installs a crash handler that writes a report to a log
 * file and to the analytics service, then passes the crash to the handler that was installed
 * before it. It then configures the HTTP client with a persisted cookie jar, the image loader, the
 * gallery picker, crash reporting tagged with an account or device id, and the greenDAO database.
 * Other code reaches that database's session through the static instance. restartApp relaunches
 * the launch screen and kills the current process.
 */
package com.ralbero.xygangchen.engine;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ThemeConfig;

import com.baidu.mapapi.SDKInitializer;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.ralbero.xygangchen.R;
import com.ralbero.xygangchen.act_fra.login.LogoActivity;
import com.ralbero.xygangchen.model.db.bean.MyOpenHelper;
import com.ralbero.xygangchen.model.db.greendao.DaoMaster;
import com.ralbero.xygangchen.model.db.greendao.DaoSession;
import com.ralbero.xygangchen.ui.UILImageLoader;
import com.ralbero.xygangchen.utils.LogManager;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.OkHttpClient;

public class HuApplication extends Application {

    /**
     * Assigned in onCreate, so sharedInstance returns null to code that runs earlier, such as
     * field initializers or attachBaseContext.
     */
    private static HuApplication mInstance;

    private SQLiteDatabase db;
    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;

    @SuppressWarnings("unused")
    private static final String CRASH_REPORTER_EXTENSION = ".log";
    private static final String CRASHLOG_DIRECTORY = "CrashLog";
    @SuppressWarnings("unused")
    private static final String RESOLUTION = "resolution";//手机分辨率
    @SuppressWarnings("unused")
    private static final String VERSION_NAME = "versionName";//版本名
    @SuppressWarnings("unused")
    private static final String VERSION_CODE = "versionCode";
    @SuppressWarnings("unused")
    private static final String PET_NAME = "petName";//手机型号
    @SuppressWarnings("unused")
    private static final String CRASH_TIME = "crashTime";
    /**
     * Holds one report at a time: saveCrashInfoToFile clears it, collectCrashDeviceInfo appends
     * the device lines, and the stack trace goes last.
     */
    private StringBuffer sb = new StringBuffer();//此处存放崩溃日志相关信息

    /**
     * The crash handler is installed first so that failures in the initialization steps below also
     * produce a crash file.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Thread.setDefaultUncaughtExceptionHandler(restartHandler);
        mInstance = this;

        //百度地图
        SDKInitializer.initialize(this);

        // Persistent cookies from OkHttpUtils requests are cached in memory and kept in
        // SharedPreferences, so they are sent again after the process restarts.
        PersistentCookieJar jar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(getApplicationContext()));
        OkHttpUtils.initClient(new OkHttpClient.Builder()
                .cookieJar(jar)
                .addInterceptor(new CookieExpireInterceptor())
                .build());

        // 图片加载器,注意这里的图片缓存
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_stub) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.icon_stub) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.icon_stub) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .build();
        // Loads run at thread priority NORM_PRIORITY - 2, which is 3, and in LIFO order, so the
        // most recently requested image starts first. Disk cache files are named by the MD5 of the
        // image URI.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(options)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(configuration);

        //初始化GalleryFinal
        ThemeConfig config = ThemeConfig.CYAN;
        //配置功能
        FunctionConfig functionConfig = new FunctionConfig
                .Builder()
                .setEnableCamera(true)
                .setEnableEdit(true)
                .setEnableCrop(true)
                .setEnableRotate(true)
                .setCropSquare(true)
                .setEnablePreview(true)
                .build();
        //配置imageloader
        UILImageLoader imageloader = new UILImageLoader();
        CoreConfig coreConfig = new CoreConfig.Builder(this, imageloader, config)
                .setFunctionConfig(functionConfig)
                .build();
        GalleryFinal.init(coreConfig);

        // initBugly calls HAccountManager.sharedInstance, so the saved account is loaded into
        // memory at this point of startup.
        initBugly();

        //建立日常使用的数据库
        setDatabase();

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            builder.detectFileUriExposure();
        }
    }

    /**
     * A field initializer runs when the Application object is constructed, before onCreate
     * replaces the default handler, so this holds the handler that was in place beforehand.
     */
    Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread
            .getDefaultUncaughtExceptionHandler();
    private Thread.UncaughtExceptionHandler restartHandler = new Thread.UncaughtExceptionHandler() {
        // Writes the crash file first, then logs, and finally delegates, so the previously
        // installed handler still gets the crash.
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {

            saveCrashInfoToFile(ex, 1);

            LogManager.getLogger().e("异常:%s", ex);

            // 交给系统默认的处理器
            defaultUncaughtExceptionHandler.uncaughtException(thread, ex);

        }
    };

    private void initBugly() {
        String channel="";
        try {
            ApplicationInfo appInfo = this.getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            // The channel comes from the manifest meta-data entry InstallChannel; if the package
            // lookup throws NameNotFoundException, the empty channel is used.
            channel=appInfo.metaData.getString("InstallChannel");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
        strategy.setAppChannel(channel);
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
        // Chooses the crash-report user id. With no stored userId, the device id is used if
        // READ_PHONE_STATE is granted, and otherwise no id is set. With a userId, the account name
        // is used instead whenever it is non-empty.
        String userId = HAccountManager.sharedInstance().getUserId();
        // bugly 设置用户账号
        if (TextUtils.isEmpty(userId)) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

                return;
            }
            TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            String deviceId = tm.getDeviceId();

            // getDeviceId can return null, for example on a device without telephony, so null is
            // replaced with the empty string.
            if (deviceId == null) {
                deviceId = "";
            }
            Bugly.setUserId(this, deviceId);

        } else {
            String user = HAccountManager.sharedInstance().getUser();
            if (TextUtils.isEmpty(user)) {
                Bugly.setUserId(this, userId);
            } else {
                Bugly.setUserId(this, user);
            }
        }


    }

    public static HuApplication sharedInstance() {
        return mInstance;
    }

    /**
     * 建立日常交互的数据库
     */
    private void setDatabase() {


        // Opens or creates the database xy-db. getWritableDatabase runs the helper's create or
        // upgrade step on the calling thread, which here is the main thread during startup.
        MyOpenHelper helper = new MyOpenHelper(this, "xy-db", null);
        db = helper.getWritableDatabase();
        mDaoMaster = new DaoMaster(db);
        // One session per process; getDaoSession hands out this same instance, so its entity cache
        // is shared by every caller.
        mDaoSession = mDaoMaster.newSession();
    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }

    public SQLiteDatabase getDb() {
        return db;
    }

    /**
     * 重新启动APP
     */
    public void restartApp() {
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from an application
        // context, not from an activity.
        Intent intent = new Intent(HuApplication.sharedInstance(), LogoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        HuApplication.sharedInstance().startActivity(intent);

        // Tells the analytics SDK the process is ending, then kills the current process by its own
        // pid, so nothing after these lines runs.
        MobclickAgent.onKillProcess(this);
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
    }

    /**
     * Runs before onCreate; MultiDex.install has to come before any class from a secondary dex
     * file is loaded.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * 保存错误信息到文件中
     *
     * @param crashType 1:崩溃,   其他:错误
     * @return 崩溃的报告文件名
     */
    public String saveCrashInfoToFile(Throwable throwable, int crashType) {


        // Builds the trace text: the full trace of throwable, then each cause's own trace in turn,
        // following getCause until it returns null. The trace is also printed to standard error.
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        Throwable cause = throwable.getCause();
        // 循环着把所有的异常信息写入writer中
        throwable.printStackTrace();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        String result = writer.toString();
        printWriter.close();
        sb.setLength(0); // 每份报告只含这一次的设备信息和异常
        // Device lines must be appended after the reset and before the time and trace, giving a
        // report made of key=value lines.
        collectCrashDeviceInfo(this);
        // The same pattern names the file: crash-<yyyy-MM-dd_HH-mm-ss>.log for crashType 1 and
        // error-<…>.log for any other value. The time is formatted again for the name, so it can
        // be a second later than crashTime.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");//时间格式化

        sb.append("crashTime=" + formatter.format(new Date()) + "\n");
        sb.append("STACK_TRACE=" + result);
        // The report goes to the analytics service before any file work, so it is handed over even
        // if writing the file fails.
        MobclickAgent.reportError(this, sb.toString());
        try {
            String crashFileName = "";
            if (crashType == 1) {
                crashFileName = "crash-" + formatter.format(new Date()) + CRASH_REPORTER_EXTENSION;
            } else {
                crashFileName = "error-" + formatter.format(new Date()) + CRASH_REPORTER_EXTENSION;
            }
            File dir = new File(getCrashLogPath(this));
            if (dir != null && !dir.exists()) {

                dir.mkdirs();
            }

            File file = new File(dir, crashFileName);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(sb.toString().getBytes("utf-8"));
                out.flush();
            }
            // Returns only the file name; the folder comes from getCrashLogPath. Any exception,
            // including one from an unavailable storage directory, is logged and null is returned.
            return crashFileName;

        } catch (Exception e) {
            Log.e("shibin", "AppException", e);
        }
        return null;
    }

    /**
     * Resolves to the app's own CrashLog folder on external storage. getExternalFilesDir returns
     * null when that storage is unavailable, and the getAbsolutePath call on it then throws.
     */
    public static String getCrashLogPath(Context context) {
        return context.getExternalFilesDir(CRASHLOG_DIRECTORY).getAbsolutePath();
    }

    /**
     * Appends the model, the version name (or "not set"), the screen size as width * height in
     * pixels, the version code, the SDK level and the release to the shared buffer. If the package
     * lookup throws, nothing is appended and the report carries only the time and trace.
     */
    public void collectCrashDeviceInfo(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {


                sb.append("petName=" + Build.MODEL + "\n");
                sb.append("versionName=" + (pi.versionName == null ? "not set" : pi.versionName) + "\n");
                sb.append(
                        "resolution=" + ctx.getResources().getDisplayMetrics().widthPixels + " * " + ctx.getResources().getDisplayMetrics().heightPixels + "\n");
                sb.append("versionCode=" + pi.versionCode + "\n");
                sb.append("SDK_VERSION=" + Build.VERSION.SDK_INT + "\n");
                sb.append("RELEASE=" + Build.VERSION.RELEASE + "\n");
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("shibin", "AppException", e);
        }
    }
}
