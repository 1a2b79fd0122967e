/*
 * Walks the personal tab and the screens it opens under Robolectric, checking each change both on
 * screen and on the server through the app's own HTTP client and session. Screens started for a
 * result are caught by openForResult, which records the starting intent in requests. handBack
 * later returns the finished screen's result to its caller, so the two must be called in that
 * order on the same pair. Plain starts go through startNext, and dialogs are reached through
 * latestDialog and positive, which idle the main looper first. The last tests pin the input rules
 * behind the forms: the Luhn check, the taxpayer id check and the nickname characters.
 */
package com.ralbero.xygangchen;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralbero.xygangchen.act_fra.MainActivity;
import com.ralbero.xygangchen.act_fra.common.BindPhoneNumberActivity;
import com.ralbero.xygangchen.act_fra.common.SelectCityDistrictActivity;
import com.ralbero.xygangchen.act_fra.login.LoginActivity;
import com.ralbero.xygangchen.act_fra.login.LogoActivity;
import com.ralbero.xygangchen.act_fra.personal.*;
import com.ralbero.xygangchen.act_fra.register.QualificationUploadPersonalActivity;
import com.ralbero.xygangchen.act_fra.setting.*;
import com.ralbero.xygangchen.engine.HAccountManager;
import com.ralbero.xygangchen.engine.NetworkConfig;
import com.ralbero.xygangchen.utils.*;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs F1-F6: the personal tab and the screens it opens, against the server stand-in; then the rules they rest on. */
public class PersonalJobsTest extends AppTest {

    /**
     * Maps each activity built by openForResult to the intent it was started with, so handBack
     * answers the right request. JUnit makes a new instance for each test, so each test starts
     * with an empty map.
     */
    private final Map<Activity, Intent> requests = new HashMap<>();

    @Test
    public void f1_personalTab() throws Exception {
        MainActivity main = personalTab();
        // A fresh login on the server fetches the account's referral code, which the screen must
        // match.
        JSONObject account = login(HAccountManager.sharedInstance().getUser(), "123456");
        assertEquals("tester", text(main, R.id.my_name));
        assertEquals(account.getString("refCode"), text(main, R.id.tvMyReferee));
        // Copying puts the same code on the clipboard as its first clip item.
        tab(main, R.id.tvCopyReferee);
        assertEquals("已复制!", ShadowToast.getTextOfLatestToast());
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(account.getString("refCode"), clip.getPrimaryClip().getItemAt(0).getText().toString());
        // Contact us starts a dial intent with the fixed number rather than placing a call.
        tab(main, R.id.my_connect_us);
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0555-0100000", dial.getDataString());

        tab(main, R.id.my_setting);
        PersonalSettingActivity setting = startNext(main, PersonalSettingActivity.class);
        // A fresh account shows as not certified, and its certification row still opens.
        assertEquals("未认证", text(setting, R.id.tv_certified_status));
        assertTrue(setting.findViewById(R.id.rl_certified).isClickable());
        assertEquals(HAccountManager.sharedInstance().getUser(), text(setting, R.id.phone_number));
        // Exiting kills the process, finishes both screens, clears the stored user and starts
        // LogoActivity.
        click(setting, R.id.btn_exit);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertTrue(setting.isFinishing() && main.isFinishing());
        assertEquals("", HAccountManager.sharedInstance().getUser());
        assertEquals(LogoActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void f2_settings() throws Exception {
        MainActivity main = personalTab();
        String phone = HAccountManager.sharedInstance().getUser();
        tab(main, R.id.my_setting);
        // The controller is kept so the settings screen can later be paused and resumed.
        ActivityController<PersonalSettingActivity> controller =
                Robolectric.buildActivity(PersonalSettingActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        PersonalSettingActivity setting = controller.get();

        // avatar: the gallery stand-in hands on the newest picture of the device
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A 300×200 JPEG is written to the public pictures folder, so the gallery step has a
        // picture to return.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "jpg", new File(pictures, "me.jpg"));
        click(setting, R.id.my_setting_head); // asks for the storage permission, which the user grants
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The grant is set on the application, and the result is handed to the activity by hand
        // with request code 1; item 0 of the following dialog is then chosen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        setting.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The avatar is uploaded, and its server path, starting with /uploads/, is both stored
        // locally and returned by a fresh login.
        await("the new avatar", () -> HAccountManager.sharedInstance().getAvatarUrl().startsWith("/uploads/"));
        assertEquals(HAccountManager.sharedInstance().getAvatarUrl(), login(phone, "123456").getString("avatar"));

        // nickname: a sign is refused, letters and Chinese characters are taken
        click(setting, R.id.my_setting_name);
        SettingNameActivity name = openForResult(setting, SettingNameActivity.class);
        // The first name contains a sign and is refused with a toast; the second passes and closes
        // the screen.
        type(name, R.id.new_name, "新名字!");
        click(name, R.id.btn_succeeds);
        assertEquals("只能输入汉字、数字、英文作为昵称", ShadowToast.getTextOfLatestToast());
        type(name, R.id.new_name, "新名字abc");
        click(name, R.id.btn_succeeds);
        await("the nickname", name::isFinishing);
        handBack(setting, name);
        // Pausing and resuming the settings screen after the result is handed back makes it show
        // the new nickname.
        controller.pause().resume();
        assertEquals("新名字abc", text(setting, R.id.my_name));
        assertEquals("新名字abc", login(phone, "123456").getString("nickname"));

        // certification (A7) and phone (A6) only open here
        click(setting, R.id.rl_certified);
        openForResult(setting, QualificationUploadPersonalActivity.class);
        // The stored user is blanked while the bind-phone row is clicked, then restored to phone
        // right after.
        HAccountManager.sharedInstance().setUser("");
        click(setting, R.id.rl_bind_phone_num);
        startNext(setting, BindPhoneNumberActivity.class);
        HAccountManager.sharedInstance().setUser(phone);

        // password: a wrong old one is refused by the server, then the new one logs in again
        click(setting, R.id.my_setting_change_password);
        ChangePassWordActivity change = startNext(setting, ChangePassWordActivity.class);
        type(change, R.id.etOldPassword, "654321");
        type(change, R.id.etNewPassword, "abcdef");
        type(change, R.id.etNewPasswordAgain, "abcdef");
        nextReply("/change-password", "{}"); // a reply without a code fails too, and the loading dialog closes
        click(change, R.id.btnSucceeds);
        awaitToast("提交失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ShadowToast.reset();
        // The second attempt reaches the server with the wrong old password 654321 and is refused
        // with the same toast.
        click(change, R.id.btnSucceeds);
        awaitToast("提交失败");
        // With the right old password the change succeeds: the stored user is cleared and the
        // login screen opens. Logging in there with abcdef then reaches MainActivity.
        type(change, R.id.etOldPassword, "123456");
        click(change, R.id.btnSucceeds);
        awaitToast("修改密码成功!");
        assertEquals("", HAccountManager.sharedInstance().getUser());
        LoginActivity login = startNext(change, LoginActivity.class);
        type(login, R.id.login_phone_num, phone);
        type(login, R.id.login_password, "abcdef");
        click(login, R.id.button_login);
        await("the login", () -> shadowOf(login).peekNextStartedActivity() != null);
        startNext(login, MainActivity.class);
    }

    @Test
    public void f3_addresses() throws Exception {
        MainActivity main = personalTab();
        // contact (mailing) address
        tab(main, R.id.ll_contact_address);
        // The contact address dialog saves to the server's mailingAddress and updates the tab's
        // text.
        Dialog contact = latestDialog();
        ((TextView) contact.findViewById(R.id.et_contact_address)).setText("杭州市西湖区文三路100号");
        contact.findViewById(R.id.btn_confirm).performClick();
        awaitToast("设置成功");
        assertEquals("杭州市西湖区文三路100号", text(main, R.id.tv_contact_address));
        assertEquals("杭州市西湖区文三路100号", api("/account/address").getJSONObject("data").getString("mailingAddress"));

        // saved addresses: one starting point, one destination
        tab(main, R.id.ll_address_management);
        AddressManagementActivity am = startNext(main, AddressManagementActivity.class);
        ListView list = ((PullToRefreshListView) am.findViewById(R.id.prlv)).getRefreshableView();
        // An empty detail brings up an incomplete-form dialog; its second button keeps the form
        // open so the detail can be typed.
        addAddress(am, "", "浙江省", "杭州市", "西湖区");
        latestDialog().findViewById(android.R.id.button2).performClick(); // 我去填写完整: the form stays open
        type(am, R.id.et_detailed_address, "文三路100号");
        ShadowLooper.idleMainLooper();
        right(am);
        // The list adapter counts a header and a footer, so 2 means empty and more than 2 means at
        // least one saved address.
        await("the starting point", () -> list.getAdapter().getCount() > 2);
        click(am, R.id.fl_end_address);
        addAddress(am, "浦东新区龙东大道3000号", "上海市", "市辖区", "浦东新区");
        await("the destination", () -> list.getAdapter().getCount() > 2);
        // Position 1 is the first address after the header; its text joins province, city,
        // district and detail with no separators.
        assertEquals("上海市市辖区浦东新区浦东新区龙东大道3000号", rowText(list, 1));
        right(am); // the next form, its district not picked: refused, not saved under the last one
        type(am, R.id.et_detailed_address, "龙东大道3001号");
        right(am);
        assertTrue(latestDialog().isShowing());
        positive(); // 不保存
        // Only the first starting point is saved, with the district code picked for it; the
        // refused form added nothing.
        JSONArray saved = often("0");
        assertEquals(1, saved.size());
        assertEquals("330106", saved.getJSONObject(0).getString("district"));
        // delete the destination with a long press
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        positive();
        await("the deletion", () -> list.getAdapter().getCount() == 2);
        assertEquals(0, often("1").size());
        assertEquals(1, often("0").size());

        // pulling the list down reloads it; the emptied list is told at once (else its next layout throws)
        post(NetworkConfig.ADD_COMMON_USED_ADDRESS, "address", "文二路1号", "province", "330000", "city", "330100",
                "district", "330106", "addressType", "0", "category", "app");
        click(am, R.id.fl_starting_point_address);
        PullToRefreshListView prlv = am.findViewById(R.id.prlv);
        pullDown(prlv);
        assertEquals(list.getAdapter().getCount(), list.getCount());
        await("the reload", () -> list.getAdapter().getCount() == 4 && !prlv.isRefreshing());
    }

    @Test
    public void f4_invoiceTitles() throws Exception {
        MainActivity main = personalTab();
        tab(main, R.id.my_invoice_header);
        InvoiceTitleActivity titles = startNext(main, InvoiceTitleActivity.class);
        RecyclerView rv = titles.findViewById(R.id.recyclerview);
        // A new account has no titles, so the empty view shows.
        await("the empty list", () -> titles.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);

        right(titles);
        AddInvoiceTitleActivity add = openForResult(titles, AddInvoiceTitleActivity.class);
        // This bank account fails the Luhn check. The next tax id has 17 characters and is also
        // refused. The third form passes and is marked default.
        fillTitle(add, "杭州钢材有限公司", "91330100MA2XXXXX1A", "6222021001123456781");
        click(add, R.id.btn_submit);
        assertEquals(add.getString(R.string.your_bank_account_is_error), ShadowToast.getTextOfLatestToast());
        fillTitle(add, "杭州钢材有限公司", "91330100MA2XXXX1A", "6222021001123456789");
        click(add, R.id.btn_submit);
        assertEquals("税号格式不正确", ShadowToast.getTextOfLatestToast());
        fillTitle(add, "杭州钢材有限公司", "91330100MA2XXXXX1A", "6222021001123456789");
        click(add, R.id.cb_default);
        click(add, R.id.btn_submit);
        await("the first title", add::isFinishing);
        handBack(titles, add);
        right(titles);
        add = openForResult(titles, AddInvoiceTitleActivity.class);
        // A 15-character tax id with an empty bank account is accepted.
        fillTitle(add, "上海物流有限公司", "310101123456789", "");
        click(add, R.id.btn_submit);
        await("the second title", add::isFinishing);
        handBack(titles, add);
        await("two titles", () -> rv.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, titles.findViewById(R.id.emptyView).getVisibility());
        // Measuring and laying out at 480×800 makes the RecyclerView create child views to click
        // and read.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 800);
        assertEquals("杭州钢材有限公司", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_invoice_title_name)).getText().toString());
        // The default title comes first and shows the default tag.
        assertEquals(View.VISIBLE, rv.getChildAt(0).findViewById(R.id.tv_default).getVisibility());

        // detail, modify, delete
        rv.getChildAt(0).performClick();
        // Each screen in the detail, modify and delete chain is opened for a result and handed
        // back. The caller then shows the change, as the name check and the final count prove.
        InvoiceTitleDetailActivity detail = openForResult(titles, InvoiceTitleDetailActivity.class);
        assertEquals("91330100MA2XXXXX1A", text(detail, R.id.tv_number_tax));
        right(detail);
        ModifyInvoiceTitleActivity modify = openForResult(detail, ModifyInvoiceTitleActivity.class);
        assertEquals("6222021001123456789", text(modify, R.id.et_bank_account));
        type(modify, R.id.et_name, "杭州钢铁贸易有限公司");
        click(modify, R.id.btn_submit);
        await("the change", modify::isFinishing);
        handBack(detail, modify);
        assertEquals("杭州钢铁贸易有限公司", text(detail, R.id.tv_name));
        click(detail, R.id.btn_delete);
        positive();
        await("the deletion", detail::isFinishing);
        handBack(titles, detail);
        await("one title", () -> rv.getAdapter().getItemCount() == 1);
        // The server keeps only the second title.
        JSONArray left = api("/order-shipper/invoice-info").getJSONObject("data").getJSONArray("list");
        assertEquals(1, left.size());
        assertEquals("上海物流有限公司", left.getJSONObject(0).getString("invoice"));
    }

    @Test
    public void f5_feedback() throws Exception {
        MainActivity main = personalTab();
        tab(main, R.id.my_feedback);
        FeedbackActivity feedback = startNext(main, FeedbackActivity.class);
        // An empty message is refused before any request is sent.
        click(feedback, R.id.feedback_commit);
        assertEquals("请输入反馈信息后提交!", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.feedback_edit, "希望增加开票进度查询");
        nextReply("/feedback/commit", ""); // an empty reply fails, and the loading dialog closes
        click(feedback, R.id.feedback_commit);
        awaitToast("提交失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The same text sent again succeeds and closes the screen.
        click(feedback, R.id.feedback_commit);
        awaitToast("提交成功");
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void f6_pages() throws Exception {
        MainActivity main = personalTab();
        tab(main, R.id.llHelp);
        // Each page's WebView must load the expected URL, and that URL must serve an HTML title
        // with the given text.
        assertPage(startNext(main, HelpActivity.class).findViewById(R.id.webView), NetworkConfig.HELP, "帮助中心");
        tab(main, R.id.my_about_us);
        AboutActivity about = startNext(main, AboutActivity.class);
        // The version text must not be empty.
        assertFalse(text(about, R.id.tvVersion).isEmpty());
        click(about, R.id.user_item);
        assertPage(startNext(about, UserItemActivity.class).findViewById(R.id.webview), NetworkConfig.USER_AGREEMENT, "用户协议");
        click(about, R.id.tvIntroduce);
        assertPage(startNext(about, ShipperAboutActivity.class).findViewById(R.id.webview), NetworkConfig.ABOUT, "关于我们");
    }

    // ---- the rules these jobs rest on

    /** The invoice screens' bank account check (Luhn) and the taxpayer id check (15, 18 or 20 letters and digits). */
    @Test
    public void invoiceNumberChecks() {
        // The check digit makes the number ending 789 pass, and changing it to 8 breaks it; spaces
        // and the empty string are refused.
        assertTrue(BankAccountTool.matchLuhn("6222021001123456789"));
        assertFalse(BankAccountTool.matchLuhn("6222021001123456788"));
        assertFalse(BankAccountTool.matchLuhn("6222 0210 0112 3456 789"));
        assertFalse(BankAccountTool.matchLuhn(""));
        // Taxpayer ids of 18 and 20 characters pass, while 17 characters, a hyphen or null fail.
        assertTrue(TaxpayerIDTool.checkTaxpayerId("91330100MA2XXXXX1A"));
        assertTrue(TaxpayerIDTool.checkTaxpayerId("91330100MA2XXXXX1A01"));
        assertFalse(TaxpayerIDTool.checkTaxpayerId("91330100MA2XXXX1A"));
        assertFalse(TaxpayerIDTool.checkTaxpayerId("91330100-MA2XXXX1A"));
        assertFalse(TaxpayerIDTool.checkTaxpayerId(null));
    }

    /** A nickname is letters, digits and Chinese characters only. */
    @Test
    public void nicknameCharacters() {
        // Letters, digits and Chinese characters pass; spaces, underscores, full-width Latin
        // letters and the empty string are refused.
        assertTrue(CharacterTools.isLetterDigitOrChinese("钢材Steel2018"));
        assertFalse(CharacterTools.isLetterDigitOrChinese("钢材 Steel"));
        assertFalse(CharacterTools.isLetterDigitOrChinese("钢材_1"));
        assertFalse(CharacterTools.isLetterDigitOrChinese("ｓｔｅｅｌ"));
        assertFalse(CharacterTools.isLetterDigitOrChinese(""));
    }

    /** Deleting the last invoice title (the list then answers code 1) brings the empty view back. */
    @Test
    public void invoiceListEmptyView() throws Exception {
        signedIn();
        // The title is posted straight to the server, so the screen opens with one row.
        post(NetworkConfig.ADD_INVOICE_TITLE, "invoice", "杭州钢材有限公司", "isEmploy", "1");
        InvoiceTitleActivity titles = Robolectric.setupActivity(InvoiceTitleActivity.class);
        RecyclerView rv = titles.findViewById(R.id.recyclerview);
        View empty = titles.findViewById(R.id.emptyView);
        await("the title", () -> rv.getVisibility() == View.VISIBLE && empty.getVisibility() == View.GONE);
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 800);
        rv.getChildAt(0).performClick();
        InvoiceTitleDetailActivity detail = openForResult(titles, InvoiceTitleDetailActivity.class);
        click(detail, R.id.btn_delete);
        positive();
        await("the deletion", detail::isFinishing);
        handBack(titles, detail);
        // After the last delete, the list is hidden and the empty view is shown again.
        await("the empty view", () -> empty.getVisibility() == View.VISIBLE && rv.getVisibility() == View.GONE);
    }

    /** A pending certification (1) is asked of the server; approved, the row reads 认证成功 and no longer opens. */
    @Test
    public void certificationStatus() throws Exception {
        signedIn();
        post(NetworkConfig.CERTIFIED, "company", "杭州钢材有限公司", "taxID", "91330100MA2XXXXX1A");
        // The local status is set to pending (1) so the settings screen asks the server; the
        // approval comes from the server's certify step.
        HAccountManager.sharedInstance().setAuthStatus(1);
        assertEquals("0", server("/stub/certify?ok=1&phone=" + HAccountManager.sharedInstance().getUser()).getString("code"));
        PersonalSettingActivity setting = Robolectric.setupActivity(PersonalSettingActivity.class);
        await("the status", () -> "认证成功".equals(text(setting, R.id.tv_certified_status)));
        // Once approved, the local status becomes 2 and the row stops being clickable.
        assertFalse(setting.findViewById(R.id.rl_certified).isClickable());
        assertEquals(2, HAccountManager.sharedInstance().getAuthStatus());
    }

    // ---- helpers

    /** A signed-in shipper on MainActivity's fourth tab. */
    private static MainActivity personalTab() throws Exception {
        MainActivity main = signedIn();
        click(main, R.id.rdoBtnPersonal);
        // The personal tab is ViewPager page 3.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        await("the personal tab", () -> main.findViewById(R.id.my_name).isShown());
        shadowOf(main).clearNextStartedActivities(); // MainActivity's permission request
        return main;
    }

    /** Clicks a view of the personal tab (some ids are also on the delivery tab). */
    private static void tab(MainActivity main, int id) {
        // Idles the looper so pending work runs before the view is looked up inside rsv_container.
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.rsv_container).findViewById(id).performClick();
    }

    /**
     * Logs in on the server directly, requires code "0" and returns the data object.
     */
    private static JSONObject login(String phone, String password) throws Exception {
        JSONObject r = server("/shipper/login?type=shipper&phone=" + phone + "&password=" + password);
        assertEquals("0", r.getString("code"));
        return r.getJSONObject("data");
    }

    /** A call as the signed-in app, through its HTTP client and session. */
    private static String call(Request.Builder request) throws Exception {
        // try-with-resources closes the response once its body has been read.
        try (Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(request.build()).execute()) {
            return response.body().string();
        }
    }

    /**
     * Prefixes NetworkConfig.SERVER to the path and parses the reply as JSON.
     */
    private static JSONObject api(String path) throws Exception {
        return JSON.parseObject(call(new Request.Builder().url(NetworkConfig.SERVER + path)));
    }

    /**
     * params are name, value pairs, so their count must be even; the server must answer code "0".
     */
    private static void post(String url, String... params) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) form.add(params[i], params[i + 1]);
        assertEquals("0", JSON.parseObject(call(new Request.Builder().url(url).post(form.build()))).getString("code"));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Polls until the latest toast has exactly this text.
     */
    private static void awaitToast(String text) {
        await("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Dialog latestDialog() {
        // Idling lets a dialog posted to the looper be shown before it is fetched.
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    /** Confirms the latest (platform or support) alert dialog. */
    private static void positive() {
        // android.R.id.button1 is the positive button in both dialog kinds.
        latestDialog().findViewById(android.R.id.button1).performClick();
    }

    /** Clicks the title bar's right button. */
    private static void right(Activity a) {
        ((ViewGroup) a.findViewById(R.id.title_bar)).getChildAt(2).performClick();
    }

    /**
     * Takes the next start-for-result and checks its class. It then drops other queued starts,
     * builds the screen and remembers its intent for handBack.
     */
    private <T extends Activity> T openForResult(Activity from, Class<T> type) {
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("nothing started for a result", r);
        assertEquals(type.getName(), r.intent.getComponent().getClassName());
        shadowOf(from).clearNextStartedActivities();
        T picker = Robolectric.buildActivity(type, r.intent).setup().get();
        requests.put(picker, r.intent);
        return picker;
    }

    private void handBack(Activity from, Activity picker) {
        // The screen must already be finishing. Its result goes back with the original request
        // intent, and the looper is then idled so the caller's handling runs.
        assertTrue(picker.isFinishing());
        shadowOf(from).receiveResult(requests.get(picker), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /**
     * Opens a new form, picks the area level by level in the city picker, hands the pick back and
     * saves with the given detail.
     */
    private void addAddress(AddressManagementActivity am, String detail, String... area) {
        right(am);
        click(am, R.id.ll_district);
        SelectCityDistrictActivity pick = openForResult(am, SelectCityDistrictActivity.class);
        ListView lv = pick.findViewById(R.id.lvCity);
        for (String name : area) {
            // Stops once the picker finishes, which may happen before every name is used.
            if (pick.isFinishing()) break;
            for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                // Clicks the first item whose text equals the name; an unknown name clicks
                // nothing.
                if (name.equals(lv.getAdapter().getItem(i))) {
                    lv.performItemClick(null, i, 0);
                    break;
                }
            }
        }
        handBack(am, pick);
        type(am, R.id.et_detailed_address, detail);
        right(am);
    }

    /** Pulls a list at its top down, as a finger does. */
    private static void pullDown(PullToRefreshListView p) {
        // Idles 100 ms for layout, then drags down in 20 moves of 20 px and releases 400 px below
        // the start.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        float y = p.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 20; i++) p.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 10, y + 20 * i, 0));
        p.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, y + 400, 0));
    }

    private static String rowText(ListView list, int position) {
        // Reads the address text from a freshly built row view.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_common_used_address)).getText().toString();
    }

    /**
     * Type "0" lists starting points and "1" destinations, first page only.
     */
    private static JSONArray often(String type) throws Exception {
        return api("/order-shipper/often-list?page=1&type=" + type).getJSONObject("data").getJSONArray("list");
    }

    private static void fillTitle(Activity a, String name, String tax, String bankAccount) {
        // All three invoice fields are typed, so each call replaces every value.
        type(a, R.id.et_name, name);
        type(a, R.id.et_number_of_tax, tax);
        type(a, R.id.et_bank_account, bankAccount);
    }

    private static void assertPage(WebView webView, String url, String title) throws Exception {
        // Checks the loaded URL, then fetches that URL through the app's client to check the page
        // title.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertTrue(call(new Request.Builder().url(url)).contains("<title>" + title + "</title>"));
    }
}
