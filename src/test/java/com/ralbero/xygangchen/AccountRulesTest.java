/*
 * Checks under Robolectric the rules the account screens rely on: ID card and phone number
 * validation, the HTTP client's reaction to a 403 reply body, MyCallback's expiry dialog, and
 * CountDownButton's timing. The network tests go through the app's own OkHttp client so its
 * interceptors run against the local test server.
 */
package com.ralbero.xygangchen;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.infrastructure.utils.StringHelper;
import com.ralbero.xygangchen.act_fra.MainActivity;
import com.ralbero.xygangchen.act_fra.common.MyCallback;
import com.ralbero.xygangchen.act_fra.login.CookieExpireActivity;
import com.ralbero.xygangchen.act_fra.login.LoginActivity;
import com.ralbero.xygangchen.act_fra.register.RegisterFragment;
import com.ralbero.xygangchen.engine.HAccountManager;
import com.ralbero.xygangchen.engine.NetworkConfig;
import com.ralbero.xygangchen.entity.AuthStatusBean;
import com.ralbero.xygangchen.ui.CountDownButton;
import com.ralbero.xygangchen.utils.IDCardTool;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the account jobs rest on: ID card and phone checks, the 403 interceptor, the count-down button. */
public class AccountRulesTest extends AppTest {

    @Test
    public void idCardCheck() {
        assertTrue(IDCardTool.isValidIdNo("11010519491231002X"));
        // The year 2000 and day 29 both fall within the pattern's ranges.
        assertTrue(IDCardTool.isValidIdNo("110105200002290011"));
        // A lowercase x is accepted as the last character.
        assertTrue(IDCardTool.isValidIdNo("11010519491231002x"));
        assertFalse(IDCardTool.isValidIdNo("110105491231002"));      // the old 15-digit number
        // Seventeen characters, one short of the required length.
        assertFalse(IDCardTool.isValidIdNo("11010519491231002"));
        assertFalse(IDCardTool.isValidIdNo("11010519491331002X"));   // month 13
        assertFalse(IDCardTool.isValidIdNo("11010519491232002X"));   // day 32
        // The area code may not start with 0.
        assertFalse(IDCardTool.isValidIdNo("01010519491231002X"));
        // X is allowed only in the last place.
        assertFalse(IDCardTool.isValidIdNo("1101051949123100XX"));
        assertFalse(IDCardTool.isValidIdNo(null));
    }

    @Test
    public void phoneChecks() {
        // the strict check before a code is asked for: 11 digits starting with 1
        assertTrue(StringHelper.isPhoneNumberValid("13912345678"));
        assertFalse(StringHelper.isPhoneNumberValid("1391234567"));
        assertFalse(StringHelper.isPhoneNumberValid("139123456789"));
        // The strict check needs the first digit to be 1.
        assertFalse(StringHelper.isPhoneNumberValid("23912345678"));
        assertFalse(StringHelper.isPhoneNumberValid("139-1234-5678"));
        assertFalse(StringHelper.isPhoneNumberValid(null));
        // the screens' own check: 3-3-5 or 3-4-4 digit groups, separated by a dash or a space
        assertTrue(RegisterFragment.isPhoneNumberValid("13912345678"));
        assertTrue(RegisterFragment.isPhoneNumberValid("139-1234-5678"));
        // The screens' pattern also accepts brackets around the first group.
        assertTrue(RegisterFragment.isPhoneNumberValid("(139) 123 45678"));
        assertFalse(RegisterFragment.isPhoneNumberValid("1391234567"));
        assertFalse(RegisterFragment.isPhoneNumberValid("139a2345678"));
        // An empty string is refused.
        assertFalse(RegisterFragment.isPhoneNumberValid(""));
    }

    private static String call(String url) throws Exception {
        // Uses the app's shared OkHttp client so every interceptor it installs runs;
        // try-with-resources closes the response.
        try (Response r = OkHttpUtils.getInstance().getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return r.body().string();
        }
    }

    @Test
    public void expiredSessionInterceptor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // no session: the body says 403, the expiry prompt opens, and the caller still reads the reply
        assertEquals("403", JSON.parseObject(call(NetworkConfig.ORDER_SHIPPER_STATISTICS)).getString("code"));
        // The prompt starts from the application context, which is why the intent must carry
        // FLAG_ACTIVITY_NEW_TASK.
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(CookieExpireActivity.class.getName(), prompt.getComponent().getClassName());
        assertTrue((prompt.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // code 0, and a reply that is no JSON (a web page): nothing opens
        assertEquals("0", JSON.parseObject(call(NetworkConfig.GOODS_CATEGORY)).getString("code"));
        assertTrue(call(NetworkConfig.USER_AGREEMENT).contains("用户协议"));
        // Neither a code-0 reply nor a non-JSON page starts any activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void myCallbackOn403() throws Exception {
        MainActivity main = signedIn();
        // Ending the session on the server makes the AUTH_STATUS request come back with code 403.
        server("/stub/expire-session?phone=" + HAccountManager.sharedInstance().getUser());
        // onSuccess must never run; MyCallback answers the 403 by showing an alert dialog instead.
        OkHttpUtils.post().url(NetworkConfig.AUTH_STATUS).build().execute(new MyCallback<AuthStatusBean>(main) {
            @Override
            public void onSuccess(AuthStatusBean response) {
                throw new AssertionError("no session, no status");
            }
        });
        await("the expiry dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Idling the looper runs what the dialog's positive button posted, which must clear the
        // user id and the persisted cookies.
        ShadowLooper.idleMainLooper();
        assertEquals("", HAccountManager.sharedInstance().getUserId());
        assertTrue(main.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE).getAll().isEmpty());
        Intent next;
        // Other activities may be started first, so the loop skips intents until the login screen;
        // if none is left, the null intent ends the loop with a NullPointerException.
        do {
            next = shadowOf(main).getNextStartedActivity();
        } while (!next.getComponent().getClassName().equals(LoginActivity.class.getName()));
        assertTrue(next.getBooleanExtra("NeedCallback", false));
    }

    @Test
    public void countDownButtonEnds() {
        CountDownButton button = new CountDownButton(Robolectric.setupActivity(LoginActivity.class));
        button.setText("获取验证码");
        button.setTextString("重发");
        // The count ends three seconds from now; the label shows the seconds left in front of the
        // setTextString text.
        button.startCountDown(System.currentTimeMillis() + 3000);
        assertTrue(button.isCountDown());
        assertEquals("3秒后重发", button.getText().toString());
        // Advancing the main looper's clock by one second ticks the label to 2; two more seconds
        // end the count.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("2秒后重发", button.getText().toString());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(button.isCountDown());
        // When the count ends the label becomes the setTextString text, not the original 获取验证码.
        assertEquals("重发", button.getText().toString());
    }
}
