/*
 * Hosts a four-page ViewPager and four badge radio buttons that stay in sync both ways: a button
 * click calls setCurrentItem, and the page-change listener checks the matching button and records
 * the index in viewPagerNum. initVariables requests missing permissions, sets the crash-report
 * user id and, when a user name is stored, starts push and binds an alias. initViews builds the
 * pager. onResume returns to the saved page, starts the order and statistics services, and
 * registers a receiver whose counts drive the order-tab badge; onPause unregisters that receiver.
 * onNewIntent reads a "viewPagerNum" extra to switch pages and keeps that intent available through
 * getData until clearDeliveryIntent is called.
 */
package com.ralbero.xygangchen.act_fra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import cn.bingoogolapple.badgeview.BGABadgeRadioButton;

import com.igexin.sdk.PushManager;
import com.infrastructure.utils.AppManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.ralbero.xygangchen.R;
import com.ralbero.xygangchen.adapter.FragmentAdapter;
import com.ralbero.xygangchen.base.ReceiverBaseActivity;
import com.ralbero.xygangchen.engine.GoodsCategroyManager;
import com.ralbero.xygangchen.engine.HAccountManager;
import com.ralbero.xygangchen.service.GeTuiPushService;
import com.ralbero.xygangchen.service.MyGTIntentService;
import com.ralbero.xygangchen.service.OrderService;
import com.ralbero.xygangchen.service.StatisticsService;
import com.ralbero.xygangchen.utils.Md5Tool;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends ReceiverBaseActivity {

    private ViewPager viewPager;
    private FragmentAdapter adapter;
    /**
     * Page indexes used both with setCurrentItem and in onPageSelected, so the button-to-page
     * mapping depends on these values matching the pager positions.
     */
    public static final int TAB_DELIVERY = 0;
    public static final int TAB_ORDER = 1;
    public static final int TAB_BILLING_RECORD = 2;
    public static final int TAB_PERSONAL = 3;
    private BGABadgeRadioButton rdoBtnDelivery, rdoBtnOrder, rdoBtnBillingRecord, rdoBtnPersonal;
    /**
     * Kept in fields so onDestroy can stop the services started in onResume; each resume replaces
     * them with new intents for the same service classes.
     */
    private Intent intentOrderService, intentStatisticsService;
    /**
     * Last selected page, written by onPageSelected and processExtraData; onResume returns to it,
     * so a fresh activity starts on page 0.
     */
    private int viewPagerNum = 0;
    /**
     * Holds the intent that last carried a "viewPagerNum" extra, for getData; it is null when the
     * latest intent had no such extra or after clearDeliveryIntent.
     */
    private Intent reDeliveryIntent = null;


    @Override
    protected void initVariables() {
        // requestPermissions is asynchronous, so on first launch the READ_PHONE_STATE check below
        // can still see the permission as not granted.
        applyPermission();

        // With no stored user id, crash reports are keyed by the device id; otherwise by the user
        // name, falling back to the id when the name is empty.
        String uid = HAccountManager.sharedInstance().getUserId();
        if (TextUtils.isEmpty(uid)) {
            // 如果没有权限，直接返回
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                // This return leaves initVariables entirely, so push setup and the
                // GoodsCategroyManager call below are skipped as well, not just the crash id.
                return;
            }
            TelephonyManager phoneMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            String imei = phoneMgr.getDeviceId();
            if (imei == null) {
                // A null device id is replaced by an empty string before it is passed to
                // CrashReport.
                imei = "";
            }

            CrashReport.setUserId(imei);
        } else {
            String userName = HAccountManager.sharedInstance().getUser();
            if (TextUtils.isEmpty(userName)) {
                CrashReport.setUserId(uid);
            } else {
                CrashReport.setUserId(userName);
            }
        }

        String user = HAccountManager.sharedInstance().getUser();

        String manufaturer = "手机厂商" +
                Build.MANUFACTURER +
                "，手机型号: " +
                Build.MODEL +
                ",SDK版本" +
                Build.VERSION.SDK +
                ",系统版本" +
                Build.VERSION.RELEASE;

        // Push is set up only when a user name is stored.
        if (!TextUtils.isEmpty(user)) {
            // 初始化 PushManager
            PushManager.getInstance().initialize(getApplicationContext(), GeTuiPushService.class);
            // 注册 intentService
            PushManager.getInstance().registerPushIntentService(getApplicationContext(), MyGTIntentService.class);

            // 绑定别名
            user = user + "gangchen";
            // The alias is Md5Tool.encryptionStr of the user name with the fixed suffix appended;
            // for example, user "abc" is hashed as "abcgangchen".
            String target = Md5Tool.encryptionStr(user);
            PushManager.getInstance().bindAlias(MainActivity.this, target);
        }
        // Called only for its side effect of creating the shared instance early; the return value
        // is discarded.
        GoodsCategroyManager.sharedInstance();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);

        viewPager = (ViewPager) findViewById(R.id.viewPager);

        rdoBtnDelivery = (BGABadgeRadioButton) findViewById(R.id.rdoBtnDelivery);
        rdoBtnOrder = (BGABadgeRadioButton) findViewById(R.id.rdoBtnOrder);
        rdoBtnBillingRecord = (BGABadgeRadioButton) findViewById(R.id.rdoBtnBillingRecord);
        rdoBtnPersonal = (BGABadgeRadioButton) findViewById(R.id.rdoBtnPersonal);
        // Only the order button gets the extra badge margin, because only it shows counts.
        rdoBtnOrder.getBadgeViewHelper().setBadgeHorizontalMarginDp(20);

        rdoBtnDelivery.setOnClickListener(mOnClickListener);
        rdoBtnOrder.setOnClickListener(mOnClickListener);
        rdoBtnBillingRecord.setOnClickListener(mOnClickListener);
        rdoBtnPersonal.setOnClickListener(mOnClickListener);

        adapter = new FragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        // A limit of 4 with four pages keeps every page retained, so switching tabs does not
        // recreate them.
        viewPager.setOffscreenPageLimit(4);

        addListener();
    }

    private void addListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the radio buttons in step when the user swipes. Positions outside 0–3
                // change neither the button nor viewPagerNum.
                switch (position) {
                    case TAB_DELIVERY:
                        viewPagerNum = TAB_DELIVERY;
                        rdoBtnDelivery.setChecked(true);
                        break;
                    case TAB_ORDER:
                        viewPagerNum = TAB_ORDER;
                        rdoBtnOrder.setChecked(true);
                        break;
                    case TAB_BILLING_RECORD:
                        viewPagerNum = TAB_BILLING_RECORD;
                        rdoBtnBillingRecord.setChecked(true);
                        break;
                    case TAB_PERSONAL:
                        viewPagerNum = TAB_PERSONAL;
                        rdoBtnPersonal.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Only indexes 0–3 move the pager and any other value is ignored. processExtraData, by
     * contrast, passes its value straight to setCurrentItem.
     */
    public void jumpToCurrentItem(int currentItem) {
        switch (currentItem) {
            case TAB_DELIVERY:
                viewPager.setCurrentItem(TAB_DELIVERY);
                break;
            case TAB_ORDER:
                viewPager.setCurrentItem(TAB_ORDER);
                break;
            case TAB_BILLING_RECORD:
                viewPager.setCurrentItem(TAB_BILLING_RECORD);
                break;
            case TAB_PERSONAL:
                viewPager.setCurrentItem(TAB_PERSONAL);
                break;
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rdoBtnDelivery:
                    viewPager.setCurrentItem(TAB_DELIVERY);
                    break;
                case R.id.rdoBtnOrder:
                    viewPager.setCurrentItem(TAB_ORDER);
                    // Tapping the order tab hides the badge and sends ACTION_DATA_AVAILABLE. The
                    // badge comes back on the next statistics broadcast whose total is above 0.
                    rdoBtnOrder.hiddenBadge();
                    sendBroadcastRefreshNum();
                    break;
                case R.id.rdoBtnBillingRecord:
                    viewPager.setCurrentItem(TAB_BILLING_RECORD);
                    break;
                case R.id.rdoBtnPersonal:
                    viewPager.setCurrentItem(TAB_PERSONAL);
                    break;
            }
        }
    };

    @Override
    protected void loadData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Returns to the last selected page, which also covers pages set by processExtraData while
        // the activity was paused.
        viewPager.setCurrentItem(viewPagerNum);
        intentOrderService = new Intent(this, OrderService.class);
        // startService on a service that is already running delivers another start command to it,
        // so each resume triggers both services again.
        startService(intentOrderService);
        intentStatisticsService = new Intent(this, StatisticsService.class);
        startService(intentStatisticsService);
        // Registered here and unregistered in onPause, so badge updates arrive only while the
        // activity is in the foreground.
        registerReceiver(mStatisticsReceiver, makeStatisticsIntentFilter());
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(mStatisticsReceiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed so that getIntent in processExtraData sees the new intent rather
        // than the one that created the activity.
        setIntent(intent);
        processExtraData();
    }

    private void processExtraData() {
        reDeliveryIntent = getIntent();
        // A value of -1 means the intent asked for no page.
        int deliveryNo = reDeliveryIntent.getIntExtra("viewPagerNum", -1);
        if (deliveryNo != -1) {
            viewPager.setCurrentItem(deliveryNo);
            viewPagerNum = deliveryNo;
        } else {

            // Clearing the field here makes getData return null after an intent without the extra.
            reDeliveryIntent = null;
            viewPager.setCurrentItem(viewPagerNum);
        }
    }

    /**
     * Gives callers the intent that last requested a page, or null; clearDeliveryIntent resets it
     * to null.
     */
    public Intent getData() {
        if (reDeliveryIntent == null) {
            return null;
        } else {
            return reDeliveryIntent;
        }
    }

    public void clearDeliveryIntent() {
        reDeliveryIntent = null;
    }

    @Override
    public void onDestroy() {
        stopService(intentOrderService);
        stopService(intentStatisticsService);
        super.onDestroy();
    }

    private BroadcastReceiver mStatisticsReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            // Both counts default to 0 when their extra is missing.
            if ("com.ralbero.xygangchen.StatisticsService.ACTION_DATA_AVAILABLE".equals(action)) {
                int waitCaptionNum = intent.getIntExtra("com.ralbero.xygangchen.StatisticsService.EXTRA_DATA_WAIT", 0);
                int onServiceNum = intent.getIntExtra("com.ralbero.xygangchen.StatisticsService.EXTRA_DATA_SERVICE", 0);

                // 待接单 + 服务中
                int total = waitCaptionNum + onServiceNum;
                // For example, 2 waiting plus 3 in service shows a "5" badge, and a total of 0
                // hides the badge.
                if (total > 0) {
                    rdoBtnOrder.showTextBadge("" + total);
                } else {
                    rdoBtnOrder.hiddenBadge();
                }
            }
        }
    };

    //广播接收者所需的IntentFilter
    public static IntentFilter makeStatisticsIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ralbero.xygangchen.StatisticsService.ACTION_DATA_AVAILABLE");
        return intentFilter;
    }

    @Override
    public void onBackPressed() {
        // Back never finishes this activity directly. Only the confirm button closes the app,
        // through AppManager.finishAllActivity, and cancel does nothing.
        if (!this.isFinishing()) {
            new AlertDialog.Builder(MainActivity.this).setTitle("确认退出吗？").setPositiveButton("确定", (dialog, which) -> {
                AppManager.sharedInstance().finishAllActivity();
            }).setNegativeButton("取消", (dialog, which) -> {
            }).show();
        }
    }

    /**
     * This action string has a different prefix from the statistics action this activity listens
     * for, so its own receiver does not pick it up.
     */
    public static final String ACTION_DATA_AVAILABLE = "com.ralbero.xydriver.MainActivity.ACTION_DATA_AVAILABLE";

    //Activity发出的广播
    private void sendBroadcastRefreshNum() {
        final Intent intent = new Intent(ACTION_DATA_AVAILABLE);
        sendBroadcast(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 自定义方法，申请系统权限
     */
    private void applyPermission() {
        String[] permissions = {
                android.Manifest.permission.WRITE_SETTINGS,
                android.Manifest.permission.READ_PHONE_STATE
        };

        List<String> mPermissionList = new ArrayList<>();
        for (String aPermission : permissions) {
            if (ContextCompat.checkSelfPermission(this, aPermission) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(aPermission);
            }
        }

        // Sized to the number of missing permissions so that toArray fills it in place.
        String[] realPerimission = new String[mPermissionList.size()];

        // Requests only the permissions not yet granted, with request code 1, and sends no request
        // when all are granted.
        if (!mPermissionList.isEmpty())
            ActivityCompat.requestPermissions(this, mPermissionList.toArray(realPerimission), 1);
    }
}
