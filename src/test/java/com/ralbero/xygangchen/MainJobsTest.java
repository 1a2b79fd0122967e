/*
 * Robolectric tests of the main screen: its four tab fragments and exit dialog, the order-tab
 * badge fed by StatisticsService, the quote notice and broadcasts from OrderService, push messages
 * stored and notified by MyGTIntentService, and the crash log written for an uncaught exception.
 * Services the app starts are built by hand through poller and build. Polls are run one at a time
 * by calling the service's getData method reflectively, not by waiting for its poll thread. Every
 * service built and every poll thread found is kept in the two lists, which the @After method
 * clears up after each test.
 */
package com.ralbero.xygangchen;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.igexin.sdk.message.GTTransmitMessage;
import com.ralbero.xygangchen.act_fra.MainActivity;
import com.ralbero.xygangchen.act_fra.order.PersonalOrderDetailsActivity;
import com.ralbero.xygangchen.engine.HAccountManager;
import com.ralbero.xygangchen.engine.HuApplication;
import com.ralbero.xygangchen.engine.NetworkConfig;
import com.ralbero.xygangchen.model.db.bean.MessageBean;
import com.ralbero.xygangchen.model.db.greendao.MessageBeanDao;
import com.ralbero.xygangchen.service.MyGTIntentService;
import com.ralbero.xygangchen.service.OrderService;
import com.ralbero.xygangchen.service.StatisticsService;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.bingoogolapple.badgeview.BGABadgeRadioButton;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** B1-B5: the main screen's tabs, the order badge, the quote notice, push messages and the crash log. */
public class MainJobsTest extends AppTest {

    /**
     * Filled by build; each controller is destroyed after the test.
     */
    private final List<ServiceController<?>> services = new ArrayList<>();
    /**
     * Each poll thread is read from its service's orderThread field by poller.
     */
    private final List<Thread> pollers = new ArrayList<>();

    /** Stops the services and lets their poll threads end here, so that no late poll reaches the next test. */
    @After
    public void stopServices() throws Exception {
        for (ServiceController<?> c : services) c.destroy();
        // Interrupt, then join: join blocks until each poll thread has actually ended.
        for (Thread t : pollers) {
            t.interrupt();
            t.join();
        }
        // Runs only after every poll thread has ended, so no new call can begin after it.
        awaitCalls();
    }

    @Test
    public void b1_mainTabs() throws Exception {
        MainActivity main = signedIn();
        List<String> tabs = new ArrayList<>();
        // The fragments must come in tab order: delivery, order, bill, personal.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) tabs.add(f.getClass().getSimpleName());
        assertEquals(Arrays.asList("DeliveryFragment", "OrderFragment", "BillFragment", "PersonalFragment"), tabs);
        ViewGroup titleBar = main.findViewById(R.id.titleBar);
        for (int i = 0; i < titleBar.getChildCount(); i++) {
            View v = titleBar.getChildAt(i);
            // Thanks to &&, the cast to TextView only runs on children that are shown.
            assertFalse("a back on the main tab", v.isShown() && "< 返回".equals(((TextView) v).getText().toString()));
        }
        ViewPager pager = main.findViewById(R.id.viewPager);
        // A right-to-left drag from 80% to 20% of the width moves to the next page, the order tab.
        swipe(pager, 0.8f, 0.2f);
        assertEquals(MainActivity.TAB_ORDER, pager.getCurrentItem());
        assertTrue(((RadioButton) main.findViewById(R.id.rdoBtnOrder)).isChecked());
        click(main, R.id.rdoBtnBillingRecord);
        assertEquals(MainActivity.TAB_BILLING_RECORD, pager.getCurrentItem());
        click(main, R.id.rdoBtnPersonal);
        assertEquals(MainActivity.TAB_PERSONAL, pager.getCurrentItem());
        click(main, R.id.rdoBtnDelivery);
        assertEquals(MainActivity.TAB_DELIVERY, pager.getCurrentItem());

        main.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // The negative button only closes the dialog; the activity stays open.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await("the dialog closed", () -> !exit.isShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button finishes the main activity.
        await("the exit", main::isFinishing);
    }

    @Test
    public void b2_orderBadge() throws Exception {
        MainActivity main = signedIn();
        // Three orders: one only published, one quoted, and one quoted, agreed and confirmed as
        // the shipper. The badge counts 3.
        publishOrder();
        String quoted = publishOrder();
        String accepted = publishOrder();
        server("/stub/quote?id=" + quoted + "&price=3000");
        server("/stub/quote?id=" + accepted + "&price=4000");
        post(NetworkConfig.ORDER_SHIPPER_AGREE_CONTRACT, "id", accepted);
        post(NetworkConfig.ORDER_SHIPPER_CONFIRM, "id", accepted, "confirm", "1", "refusal", "");
        // StatisticsService is built from the intent the app started.
        poller(StatisticsService.class);
        BGABadgeRadioButton tab = main.findViewById(R.id.rdoBtnOrder);
        await("the badge", tab::isShowBadge);
        assertEquals("3", tab.getBadgeViewHelper().getBadgeText());
        click(main, R.id.rdoBtnOrder);
        // Once pending calls have finished, the badge is still hidden, because nothing changed
        // since the tab was opened.
        awaitCalls();
        assertFalse("no change, no badge again", tab.isShowBadge());
        publishOrder();
        click(main, R.id.rdoBtnOrder);
        // After a fourth order, the badge is hidden just after the click and comes back later with
        // 4.
        assertFalse(tab.isShowBadge());
        await("the new badge", tab::isShowBadge);
        assertEquals("4", tab.getBadgeViewHelper().getBadgeText());
    }

    @Test
    public void b3_quoteNotice() throws Exception {
        MainActivity main = signedIn();
        String first = publishOrder();
        String second = publishOrder();
        server("/stub/quote?id=" + first + "&price=3000");
        Service poller = poller(OrderService.class);
        // The first poll, with only one order quoted, shows no notice.
        poll(poller);
        assertNull(notice());
        server("/stub/quote?id=" + second + "&price=5000");
        poll(poller);
        while (shadowOf(main).getNextStartedActivity() != null) ;
        // The notice's negative button opens the quoted order's detail.
        notice().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await("the detail", () -> shadowOf(main).peekNextStartedActivity() != null);
        PersonalOrderDetailsActivity detail = startNext(main, PersonalOrderDetailsActivity.class);
        assertEquals(second, detail.getIntent().getStringExtra("_id"));
        TextView status = detail.findViewById(R.id.car_tag_text);
        await("the order", () -> "请确认司机报价".equals(status.getText().toString()));
    }

    @Test
    public void orderServiceReportsChangedQuotesWhileInForeground() throws Exception {
        signedIn();
        String order = publishOrder();
        server("/stub/quote?id=" + order + "&price=3000");
        Service poller = poller(OrderService.class);
        poll(poller);
        // The first poll broadcasts nothing.
        assertEquals(0, quoteBroadcasts().size());
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo process = am.getRunningAppProcesses().get(0);
        // The first running process is marked as background, then handed back to the shadow
        // ActivityManager.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf(am).setProcesses(Collections.singletonList(process));
        server("/stub/quote?id=" + order + "&price=3500");
        // A price change polled while in the background is not broadcast.
        poll(poller);
        assertEquals(0, quoteBroadcasts().size());
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(am).setProcesses(Collections.singletonList(process));
        // Back in the foreground, one poll broadcasts the order's id. A further poll with no
        // change adds nothing, so the count stays at 1.
        poll(poller);
        assertEquals(Collections.singletonList(order), quoteBroadcasts());
        poll(poller);
        assertEquals(1, quoteBroadcasts().size());
    }

    @Test
    public void b4_pushMessage() throws Exception {
        signedIn();
        String uid = HAccountManager.sharedInstance().getUserId();
        Application app = RuntimeEnvironment.getApplication();
        MyGTIntentService gt = build(Robolectric.buildService(MyGTIntentService.class));
        // A payload that is not valid JSON is not stored; only the two valid pushes make the count
        // of 2.
        gt.onReceiveMessageData(app, push("{\"title\":\"没有结尾"));
        gt.onReceiveMessageData(app, push(json("订单已报价", "您的订单有司机报价了")));
        gt.onReceiveMessageData(app, push(json("订单已送达", "请确认送达")));
        await("the messages", () -> true);
        MessageBeanDao dao = HuApplication.sharedInstance().getDaoSession().getMessageBeanDao();
        List<MessageBean> stored = dao.loadAll();
        assertEquals(2, stored.size());
        assertEquals("订单已报价", stored.get(0).getTitle());
        // The stored content comes from the payload's body field, and the user id is that of the
        // signed-in user.
        assertEquals("请确认送达", stored.get(1).getContent());
        assertEquals(uid, stored.get(1).getUserId());
        assertFalse(stored.get(1).getRead());

        // Notification id 0 holds the last push.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("订单已送达", shadowOf(n).getContentTitle().toString());
        while (shadowOf(app).getNextStartedActivity() != null) ;
        n.contentIntent.send();
        await("the tap", () -> shadowOf(app).peekNextStartedActivity() != null);
        // The tap marks only the tapped message as read; the other stays unread.
        assertTrue(dao.load(stored.get(1).getId()).getRead());
        assertFalse(dao.load(stored.get(0).getId()).getRead());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The started MainActivity shows its pager once built from that intent.
        assertTrue(Robolectric.buildActivity(MainActivity.class, next).setup().get().findViewById(R.id.viewPager).isShown());
    }

    @Test
    public void b5_crashLog() throws Exception {
        // The exception is left uncaught, so it goes to the thread's default uncaught-exception
        // handler.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom in a worker");
        });
        worker.start();
        worker.join();
        File[] logs = new File(HuApplication.getCrashLogPath(RuntimeEnvironment.getApplication())).listFiles();
        // one file; more when the apps of earlier tests, chained here as the previous default handler, write too
        assertTrue(logs.length > 0);
        for (File f : logs) {
            assertTrue(f.getName().matches("crash-.*\\.log"));
            String log = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            assertTrue(log, log.contains("STACK_TRACE=java.lang.IllegalStateException: boom in a worker"));
        }
    }

    /**
     * Reads every broadcast the shadow application has recorded, so the list grows with each poll.
     * Keeps the EXTRA_DATA of each ACTION_DATA_AVAILABLE broadcast, in the order they were sent.
     */
    static List<String> quoteBroadcasts() {
        List<String> ids = new ArrayList<>();
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (OrderService.ACTION_DATA_AVAILABLE.equals(i.getAction())) ids.add(i.getStringExtra(OrderService.EXTRA_DATA));
        }
        return ids;
    }

    /** Runs one poll of a polling service (what its thread does every 10 s) and waits until its reply is handled. */
    static void poll(Service poller) {
        // getData is private to the service, so it is called by reflection.
        ReflectionHelpers.callInstanceMethod(poller, "getData");
        awaitCalls();
    }

    /**
     * JSONObject(true) keeps insertion order, so the text holds title, body and sound in that
     * order.
     */
    static String json(String title, String body) {
        return JSON.toJSONString(new JSONObject(true).fluentPut("title", title).fluentPut("body", body).fluentPut("sound", "default"),
                SerializerFeature.BrowserCompatible);
    }

    /** A push as the SDK hands it on: the payload's bytes (the JSON escapes non-ASCII, so any charset reads it). */
    static GTTransmitMessage push(String payload) {
        GTTransmitMessage m = new GTTransmitMessage();
        m.setPayload(payload.getBytes(StandardCharsets.UTF_8));
        return m;
    }

    <T extends Service> T build(ServiceController<T> c) {
        services.add(c);
        return c.create().get();
    }

    /**
     * Builds the polling service that the app started (a started service is not created by itself under Robolectric);
     * returns it.
     */
    Service poller(Class<? extends Service> type) {
        Application app = RuntimeEnvironment.getApplication();
        // Takes started-service intents in order and drops each one that names another class, so a
        // later call will not find those.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(type.getName())) {
                Service s = build(Robolectric.buildService(type, i));
                // Every type passed here must have an orderThread field, or getField fails.
                pollers.add(ReflectionHelpers.getField(s, "orderThread"));
                return s;
            }
        }
        throw new AssertionError("not started: " + type);
    }

    /**
     * Looks only for framework AlertDialogs (not the support one used for exit) that are showing
     * with exactly this message. Returns null if there is none.
     */
    static android.app.AlertDialog notice() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof android.app.AlertDialog && d.isShowing()
                    && "您的订单有司机报价了！".equals(shadowOf((android.app.AlertDialog) d).getMessage())) {
                return (android.app.AlertDialog) d;
            }
        }
        return null;
    }

    /** A call as the signed-in shipper, through the app's HTTP client and its session. */
    static void post(String url, String... kv) throws Exception {
        FormBody.Builder b = new FormBody.Builder();
        // kv holds name-value pairs; an odd count throws at kv[i + 1].
        for (int i = 0; i < kv.length; i += 2) b.add(kv[i], kv[i + 1]);
        Request request = new Request.Builder().url(url).post(b.build()).build();
        try (Response r = OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute()) {
            // The server must answer code "0".
            assertEquals("0", JSON.parseObject(r.body().string()).getString("code"));
        }
    }

    static void swipe(ViewPager pager, float from, float to) {
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pager.getWidth() * from, y, 0));
        // With a width of 1080 and a swipe from 0.8 to 0.2, DOWN is at x 864. Ten MOVEs, 10 ms
        // apart, step by 64.8 px (799.2, 734.4, …) down to 216, and UP follows at t + 110. y stays
        // at half the height.
        for (int i = 1; i <= 10; i++) {
            float x = pager.getWidth() * (from + (to - from) * i / 10);
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, pager.getWidth() * to, y, 0));
        await("the swipe", () -> true);
    }
}
