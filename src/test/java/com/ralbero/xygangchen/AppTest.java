package com.ralbero.xygangchen;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.infrastructure.utils.AppManager;
import com.ralbero.xygangchen.act_fra.MainActivity;
import com.ralbero.xygangchen.act_fra.login.LoginActivity;
import com.ralbero.xygangchen.engine.HAccountManager;
import com.ralbero.xygangchen.engine.NetworkConfig;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the API server stand-in runs once per JVM on a free loopback port and the app points at
 * it (NetworkConfig reads xy.server / xy.web.server); network callbacks arrive on the main looper, which {@link #await}
 * runs; the app's static state (AppManager's activities, HAccountManager's account) is cleared after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static int counter;

    @Before
    public void pointAtServer() throws Exception {
        if (System.getProperty("xy.web.server") == null) {
            String base = "http://127.0.0.1:" + ApiServer.start(0).getPort();
            System.setProperty("xy.web.server", base);
            System.setProperty("xy.server", base + "/shipper");
        }
    }

    @After
    public void clearAppState() {
        awaitCalls(); // a late reply would reach the next test's app
        AppManager.sharedInstance().finishAllActivity();
        HAccountManager.sharedInstance().clearAll();
    }

    /** Runs the main looper until the condition holds, or fails after 10 s. */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the app's HTTP calls, and the calls their replies make, are all done. */
    public static void awaitCalls() {
        Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        BooleanSupplier none = () -> {
            ShadowLooper.idleMainLooper();
            return calls.runningCallsCount() + calls.queuedCallsCount() == 0;
        };
        await("the app's calls", () -> none.getAsBoolean() && none.getAsBoolean());
    }

    /** Waits for a toast and returns its text; the toasts are then forgotten, so the next call waits for a new one. */
    public static String awaitToast() {
        await("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return text;
    }

    /** A GET on the server stand-in (a stub-only step, or a call as another client); returns the reply. */
    public static JSONObject server(String pathAndQuery) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("xy.web.server") + pathAndQuery).openConnection();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
            return JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        }
    }

    /** The app's next call whose path ends with {@code path} gets {@code body} as its reply, as a broken server would give. */
    public static void nextReply(String path, String body) {
        boolean[] used = {false};
        OkHttpUtils.initClient(OkHttpUtils.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
            Request r = chain.request();
            if (used[0] || !r.url().encodedPath().endsWith(path)) return chain.proceed(r);
            used[0] = true;
            return new Response.Builder().request(r).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.parse("application/json"), body)).build();
        }).build());
    }

    /** A phone number no test has used yet in this JVM. */
    public static String newPhone() {
        return String.format("139%08d", (System.nanoTime() / 1000 + ++counter) % 100000000);
    }

    /** A shipper registered on the server (as another client would), with password "123456". */
    public static String registered() throws Exception {
        String phone = newPhone();
        server("/shipper/site/send-verify-code?phone=" + phone);
        String code = server("/stub/verify-code?phone=" + phone).getString("data");
        JSONObject r = server("/shipper/register?type=shipper&nickname=tester&password=123456&phone=" + phone + "&verifyCode=" + code);
        assertEquals("0", r.getString("code"));
        return phone;
    }

    /** Registers a shipper and logs in through LoginActivity, as a user does; returns the started MainActivity. */
    public static MainActivity signedIn() throws Exception {
        String phone = registered();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((TextView) login.findViewById(R.id.login_phone_num)).setText(phone);
        ((TextView) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.button_login).performClick();
        await("the login", () -> shadowOf(login).peekNextStartedActivity() != null);
        return startNext(login, MainActivity.class);
    }

    /** Publishes an order (status 100) as the signed-in shipper, through the app's HTTP client and its session; returns its _id. */
    public static String publishOrder() throws Exception {
        String query = "{\"orderData\":{\"provinceFrom\":\"330000\",\"cityFrom\":\"330100\",\"districtFrom\":\"330106\","
                + "\"provinceTo\":\"310000\",\"cityTo\":\"310100\",\"districtTo\":\"310104\",\"deliverTime\":"
                + (System.currentTimeMillis() / 1000 + 86400) + "},\"goodsData\":[{\"goodsCategoryId\":\"c1\",\"count\":12.5,"
                + "\"addressFrom\":\"杭州北钢材仓库\",\"addressTo\":\"上海宝山钢材仓库\"}]}";
        Request request = new Request.Builder().url(NetworkConfig.ORDER_SHIPPER_CREATE)
                .post(new FormBody.Builder().add("query", query).build()).build();
        try (Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute()) {
            JSONObject r = JSON.parseObject(response.body().string());
            assertEquals("0", r.getString("code"));
            return r.getJSONObject("data").getString("_id");
        }
    }

    /** Starts the activity that {@code from} asked to start, checking its class. */
    public static <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Clicks a view, after the main looper ran what is due (ButterKnife ignores a click until its last one's post ran). */
    public static void click(Activity activity, int id) {
        ShadowLooper.idleMainLooper();
        View v = activity.findViewById(id);
        assertNotNull("no view " + id, v);
        v.performClick();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
