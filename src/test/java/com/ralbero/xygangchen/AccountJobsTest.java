/*
 * Drives the account screens end to end under Robolectric against the local test server. Each test
 * builds a screen, types into fields, clicks views and runs the main looper until network replies
 * arrive, then checks the next started activity, toasts, dialogs and the account held by
 * HAccountManager. Stub endpoints on the server hand out verify codes, end sessions and approve
 * certifications, while nextReply forces a bad reply for one call to exercise each failure path.
 * AppTest supplies registered shippers, signed-in sessions and fresh phone numbers.
 */
package com.ralbero.xygangchen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.ralbero.xygangchen.act_fra.MainActivity;
import com.ralbero.xygangchen.act_fra.common.BindPhoneNumberActivity;
import com.ralbero.xygangchen.act_fra.login.CookieExpireActivity;
import com.ralbero.xygangchen.act_fra.login.LoginActivity;
import com.ralbero.xygangchen.act_fra.register.FindPasswordActivity;
import com.ralbero.xygangchen.act_fra.register.QualificationUploadPersonalActivity;
import com.ralbero.xygangchen.act_fra.register.RegisterActivity;
import com.ralbero.xygangchen.act_fra.register.RegisterSucceedActivity;
import com.ralbero.xygangchen.act_fra.setting.UserItemActivity;
import com.ralbero.xygangchen.engine.HAccountManager;
import com.ralbero.xygangchen.engine.NetworkConfig;
import com.ralbero.xygangchen.ui.CountDownButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs A2-A8: register, log in, find password, session expired, bind a phone, certification, register succeeded. */
public class AccountJobsTest extends AppTest {

    /** Waits until the server stand-in has a verify code for the phone (the app asked for one) and returns it. */
    private static String codeFor(String phone) {
        // The app's send-code request runs asynchronously, so this polls until the stub replies
        // code "0" for the phone; the second GET then reads the code itself.
        await("a verify code for " + phone, () -> "0".equals(get("/stub/verify-code?phone=" + phone).getString("code")));
        return get("/stub/verify-code?phone=" + phone).getString("data");
    }

    private static JSONObject get(String path) {
        try {
            return server(path);
        } catch (Exception e) {
            // Wrapping in AssertionError lets lambdas and helpers without throws clauses call the
            // server.
            throw new AssertionError(e);
        }
    }

    private static String login(String phone, String password) {
        // Logs in as a separate client over a plain GET and returns only the reply's code, "0" on
        // success; the app's own session is not used.
        return get("/shipper/login?type=shipper&phone=" + phone + "&password=" + password).getString("code");
    }

    /** Clicks a button and returns the toast it shows. */
    private static String toastOf(Activity activity, int id) {
        // Resetting first makes awaitToast wait for the toast this click shows rather than an
        // earlier one.
        ShadowToast.reset();
        click(activity, id);
        return awaitToast();
    }

    @Test
    public void a2_register() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        click(login, R.id.register);
        RegisterActivity reg = startNext(login, RegisterActivity.class);
        // A number no test has used, so the registration cannot collide with an existing account.
        String phone = newPhone();
        // Ten digits fails the local phone check, so no code is requested.
        type(reg, R.id.phone_num, "1391234567");
        assertEquals("手机号码不合法", toastOf(reg, R.id.get_captcha));
        type(reg, R.id.phone_num, phone);
        click(reg, R.id.get_captcha);
        // Once the code request is sent the captcha button is counting down.
        assertTrue(((CountDownButton) reg.findViewById(R.id.get_captcha)).isCountDown());
        type(reg, R.id.captcha, codeFor(phone));
        type(reg, R.id.password, "123456");
        type(reg, R.id.et_recommendation_code, "AB12CD");
        // Phone, code and password are filled, so the submit stops at the missing nickname.
        assertEquals("请输入昵称", toastOf(reg, R.id.button_login));
        type(reg, R.id.nickname, "钢材张");
        click(reg, R.id.user_item);
        UserItemActivity agreement = startNext(reg, UserItemActivity.class);
        // The agreement screen loads NetworkConfig.USER_AGREEMENT into its WebView.
        assertEquals(NetworkConfig.USER_AGREEMENT, shadowOf((WebView) agreement.findViewById(R.id.webview)).getLastLoadedUrl());
        click(reg, R.id.button_login);
        // Registering is asynchronous; a started activity is the sign that it finished.
        await("the register", () -> shadowOf(reg).peekNextStartedActivity() != null);
        Intent next = shadowOf(reg).peekNextStartedActivity();
        // Registration leads to the personal certification screen with IS_REGISTER set to true.
        assertTrue(next.getBooleanExtra(QualificationUploadPersonalActivity.IS_REGISTER, false));
        startNext(reg, QualificationUploadPersonalActivity.class);
        // The register screen closes once it hands over to certification.
        assertTrue(reg.isFinishing());
        // Logging in as another client proves the server stored the account; the app's account
        // manager already holds its phone and nickname.
        assertEquals("0", login(phone, "123456"));
        assertEquals(phone, HAccountManager.sharedInstance().getUser());
        assertEquals("钢材张", HAccountManager.sharedInstance().getNikename());
    }

    @Test
    public void a3_login() throws Exception {
        // The shipper is registered on the server only, so the app starts with no signed-in
        // account.
        String phone = registered();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.login_phone_num, phone);
        type(login, R.id.login_password, "654321");
        // A wrong password gives the server's error toast and leaves the user id empty.
        assertEquals("账号或密码错误", toastOf(login, R.id.button_login));
        assertEquals("", HAccountManager.sharedInstance().getUserId());
        type(login, R.id.login_password, "123456");
        click(login, R.id.button_login);
        await("the login", () -> shadowOf(login).peekNextStartedActivity() != null);
        startNext(login, MainActivity.class);
        assertTrue(login.isFinishing());
        assertEquals(phone, HAccountManager.sharedInstance().getUser());
        assertEquals("tester", HAccountManager.sharedInstance().getNikename());
        assertFalse(HAccountManager.sharedInstance().getUserId().isEmpty());
        SharedPreferences config = RuntimeEnvironment.getApplication().getSharedPreferences("xygangchen_config", Context.MODE_PRIVATE);
        // No value in the app's config preferences may equal the password.
        assertFalse("the password is kept in plain text", config.getAll().containsValue("123456"));
    }

    @Test
    public void a4_findPassword() throws Exception {
        String phone = registered();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        click(login, R.id.find_password);
        FindPasswordActivity find = startNext(login, FindPasswordActivity.class);
        type(find, R.id.phone_num, phone);
        click(find, R.id.get_captcha);
        type(find, R.id.captcha, codeFor(phone));
        // Three characters fails the local length check before any request is made.
        type(find, R.id.password, "654");
        assertEquals("密码至少要六位字符", toastOf(find, R.id.button_login));
        type(find, R.id.password, "654321");
        // The next /reset call gets an empty body, which the screen must report as a failure and
        // then close its progress dialog.
        nextReply("/reset", "");
        assertEquals("找回失败！", toastOf(find, R.id.button_login));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The second click sends the real reset, since the forced reply is used up.
        click(find, R.id.button_login);
        await("the reset", () -> shadowOf(find).peekNextStartedActivity() != null);
        assertTrue(find.isFinishing());
        // After the reset the login screen signs in by itself, reaching MainActivity without any
        // typing.
        LoginActivity again = startNext(find, LoginActivity.class);
        await("the login with the new password", () -> shadowOf(again).peekNextStartedActivity() != null);
        startNext(again, MainActivity.class);
        assertFalse(HAccountManager.sharedInstance().getUserId().isEmpty());
        // The old password now gets code "1" from the server.
        assertEquals("1", login(phone, "123456"));
    }

    @Test
    public void a5_sessionExpired() throws Exception {
        MainActivity main = signedIn();
        String phone = HAccountManager.sharedInstance().getUser();
        // The stub ends this phone's server session, so the app's next request comes back as
        // expired.
        assertEquals("0", get("/stub/expire-session?phone=" + phone).getString("code"));
        // Opening the order tab makes a request, and the expired reply starts
        // CookieExpireActivity.
        click(main, R.id.rdoBtnOrder);
        await("the expiry prompt", () -> shadowOf(main).peekNextStartedActivity() != null);
        CookieExpireActivity expired = startNext(main, CookieExpireActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The expiry screen shows its dialog at once.
        assertTrue(dialog.isShowing());
        ((android.support.v7.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Idling the looper runs what the positive button posted; afterwards user id, password and
        // persisted cookies must all be cleared.
        ShadowLooper.idleMainLooper();
        assertEquals("", HAccountManager.sharedInstance().getUserId());
        assertEquals("", HAccountManager.sharedInstance().getPass());
        SharedPreferences cookies = RuntimeEnvironment.getApplication().getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE);
        assertTrue(cookies.getAll().isEmpty());
        Intent next = shadowOf(expired).peekNextStartedActivity();
        // The login intent carries NeedCallback, and after signing in again that login screen
        // finishes with RESULT_OK.
        assertTrue(next.getBooleanExtra("NeedCallback", false));
        LoginActivity login = startNext(expired, LoginActivity.class);
        assertTrue(expired.isFinishing());
        type(login, R.id.login_phone_num, phone);
        type(login, R.id.login_password, "123456");
        click(login, R.id.button_login);
        await("the login", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertFalse(HAccountManager.sharedInstance().getUserId().isEmpty());
    }

    @Test
    public void a6_bindPhoneNumber() throws Exception {
        signedIn();
        BindPhoneNumberActivity bind = Robolectric.setupActivity(BindPhoneNumberActivity.class);
        String phone = newPhone();
        type(bind, R.id.phone_num, phone);
        click(bind, R.id.get_captcha);
        // The code is fetched but not yet typed, so the first click must fail with the empty-code
        // toast.
        String code = codeFor(phone);
        assertEquals("验证码不能为空", toastOf(bind, R.id.tv_binding_phone_number));
        type(bind, R.id.captcha, code);
        click(bind, R.id.tv_binding_phone_number);
        await("the binding", bind::isFinishing);
        // Binding changes the account's phone, and the server accepts the unchanged password with
        // the new phone.
        assertEquals(phone, HAccountManager.sharedInstance().getUser());
        assertEquals("0", login(phone, "123456"));
    }

    /** Puts a new image file (the newest) into the device's Pictures folder, where the gallery picks it. */
    private static void photo(int n) throws Exception {
        // Each image has its own width and a modified time n seconds from now, so the latest call
        // makes the newest file; n = -1 gives a 59-pixel image dated one second in the past.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File f = new File(dir, "photo" + n + ".png");
        ImageIO.write(new BufferedImage(60 + n, 40, BufferedImage.TYPE_INT_RGB), "png", f);
        f.setLastModified(System.currentTimeMillis() + n * 1000L);
    }

    @Test
    public void a7_certification() throws Exception {
        signedIn();
        String phone = HAccountManager.sharedInstance().getUser();
        // Mounted storage and the write permission let the screen read the Pictures folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QualificationUploadPersonalActivity.class)
                .putExtra(QualificationUploadPersonalActivity.IS_REGISTER, false);
        QualificationUploadPersonalActivity q = Robolectric.buildActivity(QualificationUploadPersonalActivity.class, intent).setup().get();
        type(q, R.id.name, "张三");
        type(q, R.id.number, "11010519491231002X");
        type(q, R.id.et_company_name, "杭州钢材贸易有限公司");
        type(q, R.id.et_company_tax_id, "91330100MA27XL0X1P");
        // All text fields hold valid values, so the first missing item is the front of the ID
        // card.
        assertEquals("请上传身份证正面", toastOf(q, R.id.button_submit));
        int[] tiles = {R.id.id_card_front, R.id.id_card_back, R.id.ivDrivingLicense};
        photo(-1);
        // The first upload gets an empty reply; the screen must toast a failure and hide its
        // loading dialog.
        nextReply("/site/upload-images", "");
        click(q, tiles[0]);
        // Picks the first item of the chooser dialog that the tile opened.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("上传失败！", awaitToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        for (int i = 0; i < tiles.length; i++) {
            photo(i);
            click(q, tiles[i]);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            // Idling the looper starts the upload of the picked image, which shows a
            // ProgressDialog; the loop waits until it closes before the next tile.
            ShadowLooper.idleMainLooper();
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading instanceof android.app.ProgressDialog);
            await("the upload", () -> !loading.isShowing());
        }
        // An empty JSON object as the submit reply must give the failure toast and close the
        // loading dialog.
        nextReply("/account/auth-shipper", "{}");
        assertEquals("提交失败！", toastOf(q, R.id.button_submit));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(q, R.id.button_submit);
        await("the submit", q::isFinishing);
        // After a successful submit the local auth status is 1, and the stub certify call for the
        // phone with ok=1 must answer code "0".
        assertEquals(1, HAccountManager.sharedInstance().getAuthStatus());
        assertEquals("0", get("/stub/certify?phone=" + phone + "&ok=1").getString("code"));
    }

    @Test
    public void a8_registerSucceeded() throws Exception {
        signedIn();
        RegisterSucceedActivity done = Robolectric.setupActivity(RegisterSucceedActivity.class);
        // The success screen's button opens MainActivity and closes itself, and the main pager is
        // then shown.
        click(done, R.id.button_upload);
        MainActivity main = startNext(done, MainActivity.class);
        assertTrue(done.isFinishing());
        assertTrue(main.findViewById(R.id.viewPager).isShown());
    }
}
