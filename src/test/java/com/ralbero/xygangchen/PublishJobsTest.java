/*
 * Drives the app's publishing screens end to end under Robolectric: each test signs in, clicks
 * through the real activities, then checks the toasts shown and what the server or the local
 * database recorded. Sub-screens are started for a result by the screen under test. pick takes the
 * host's next such intent, builds that screen, runs the given steps, waits for it to finish and
 * feeds its result back. So each click that opens a picker needs its pick before another picker
 * starts, or pick's class check fails. List items are found by their text, and server checks go
 * through call with the app's own HTTP client.
 */
package com.ralbero.xygangchen;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.infrastructure.utils.TimeUtils;
import com.ralbero.xygangchen.act_fra.MainActivity;
import com.ralbero.xygangchen.act_fra.common.SelectCityDistrictActivity;
import com.ralbero.xygangchen.act_fra.delivery.AddGoodsDetailActivity;
import com.ralbero.xygangchen.act_fra.delivery.DeliveryActivity;
import com.ralbero.xygangchen.act_fra.delivery.DeliveryFragment;
import com.ralbero.xygangchen.act_fra.delivery.GetTimeActivity;
import com.ralbero.xygangchen.act_fra.delivery.InputAddressActivity;
import com.ralbero.xygangchen.act_fra.delivery.NoteActivity;
import com.ralbero.xygangchen.act_fra.delivery.OnlineInquiryActivity;
import com.ralbero.xygangchen.act_fra.delivery.SelectCategoryActivity;
import com.ralbero.xygangchen.act_fra.delivery.VoiceInquiryActivity;
import com.ralbero.xygangchen.act_fra.personal.AddressManagementActivity;
import com.ralbero.xygangchen.engine.HuApplication;
import com.ralbero.xygangchen.engine.NetworkConfig;
import com.ralbero.xygangchen.model.db.bean.HistoricalInquiry;
import com.ralbero.xygangchen.model.db.bean.WarehouseAddressEntity;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.function.Consumer;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs C1-C5: publishing orders and inquiries through the real screens, against the server stand-in. */
public class PublishJobsTest extends AppTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text wraps, as on a device
    public void c1_publishFromDeliveryTab() throws Exception {
        // The whole order is entered on the delivery tab of the main screen, so every picker below
        // is started by main and its result goes back to main.
        MainActivity main = signedIn();
        View form = deliveryTab(main).getView();
        ShadowToast.reset();
        // Tapping publish on the empty form must only show the incomplete-form toast; the later
        // asserts rely on no order being sent here.
        form.findViewById(R.id.btn_deliver_goods).performClick();
        assertEquals(main.getString(R.string.complete_the_delivery_of_information), awaitToast());
        form.findViewById(R.id.tvFrom).performClick();
        // Province, city and district are clicked in turn in the same city list, which is reloaded
        // after each click.
        pickCity(main, "浙江省", "杭州市", "西湖区");
        form.findViewById(R.id.tvTo).performClick();
        pickCity(main, "上海市", "市辖区", "徐汇区");

        form.findViewById(R.id.tvGoods).performClick();
        // Two goods items: the first has no goods type, and the second gets the extra goods type
        // through the category picker.
        pick(main, AddGoodsDetailActivity.class, goods -> {
            fillGoods(goods, 0, "螺纹钢", "12.5", null, false);
            goods.findViewById(R.id.ll_container_add_goods_detail).performClick();
            fillGoods(goods, 1, "其它", "3", "废钢", false);
            click(goods, R.id.btnSave);
        });
        // 12.5 + 3 gives 15.5 tons. fillGoods picks the same warehouse suggestion as the from
        // address of both items but types a to address ending in the item index, so there is one
        // loading place and two unloading places.
        assertEquals("货物总计15.5吨,1装2卸", text(form, R.id.tvGoods));
        ListView rows = form.findViewById(R.id.listGoodsInfo);
        // Runs the pending layout so that the list's rows have real bounds before their bottoms
        // are compared.
        ShadowLooper.idleMainLooper();
        assertTrue(rows.getChildAt(1).getBottom() <= rows.getHeight()); // the wrapped rows are not cut off
        // Reopens the second item's editor from its summary row and saves it unchanged; the
        // summary must keep the same total, so editing must replace the item rather than add one.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.llGoodsInfo).performClick();
        pick(main, AddGoodsDetailActivity.class, goods -> click(goods, R.id.btnSave));
        assertEquals("货物总计15.5吨,1装2卸", text(form, R.id.tvGoods));

        form.findViewById(R.id.tvFromTime).performClick();
        String when = pickTime(main);
        // pickTime turns the year wheel one step later, so the chosen time must begin with next
        // year.
        assertTrue(when, when.startsWith((Calendar.getInstance().get(Calendar.YEAR) + 1) + "-"));
        form.findViewById(R.id.llNote).performClick();
        pick(main, NoteActivity.class, n -> {
            type(n, R.id.editMaxLength, "12");
            clickItems(n, R.id.listNotes, "次日达");
            titleRight(n, R.id.titleBar);
        });
        // The form shows the typed maximum length together with the picked note item, while the
        // order below stores only the picked item in its note.
        assertEquals("货最长12米 次日达  ", text(form, R.id.tvNote));

        ShadowToast.reset();
        form.findViewById(R.id.btn_deliver_goods).performClick();
        assertEquals("发货成功", awaitToast());
        // A successful publish moves the pager to page 1 and clears the form, so tvFrom is empty
        // afterwards.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals("", text(form, R.id.tvFrom));
        JSONObject order = latestOrder();
        assertEquals(100, order.getIntValue("status"));
        assertEquals("330106", order.getString("districtFrom"));
        assertEquals("[\"螺纹钢\",\"其它\"]", order.getString("goodsName"));
        assertEquals(TimeUtils.stringToStamped(when), order.getLongValue("deliverTime"));
        assertEquals("次日达 ", order.getString("note"));
        assertEquals("废钢", order.getJSONArray("goods").getJSONObject(1).getString("goodsType"));
        // addressFrom keeps the full text of the picked suggestion, name and address in brackets,
        // not only the typed search word.
        assertEquals("杭州北钢材仓库(浙江省杭州市拱墅区石祥路88号)", order.getJSONArray("goods").getJSONObject(0).getString("addressFrom"));

        form.findViewById(R.id.tvFrom).performClick(); // the next order, with no note: none of the last one's
        pickCity(main, "浙江省", "杭州市", "西湖区");
        form.findViewById(R.id.tvTo).performClick();
        pickCity(main, "上海市", "市辖区", "徐汇区");
        form.findViewById(R.id.tvGoods).performClick();
        pick(main, AddGoodsDetailActivity.class, goods -> {
            fillGoods(goods, 0, "螺纹钢", "5", null, false);
            click(goods, R.id.btnSave);
        });
        form.findViewById(R.id.tvFromTime).performClick();
        pickTime(main);
        form.findViewById(R.id.btn_deliver_goods).performClick();
        assertEquals("发货成功", awaitToast());
        // latestOrder now returns this second order, which must not inherit the first order's note
        // or maximum length.
        JSONObject next = latestOrder();
        assertEquals("", next.getString("note"));
        assertEquals("", next.getString("goodsMaxLen"));
    }

    @Test
    public void c2_deliveryFormFromSavedAddresses() throws Exception {
        MainActivity main = signedIn();
        // Both saved addresses are created over HTTP, as another client of the account would, so
        // the address screen must load them from the server; addressType 0 and 1 give one address
        // of each type.
        appPost(NetworkConfig.ADD_COMMON_USED_ADDRESS, "address=文三路1号仓库&district=330106&addressType=0");
        appPost(NetworkConfig.ADD_COMMON_USED_ADDRESS, "address=漕溪路2号&district=310104&addressType=1");
        AddGoodsDetailActivity goods = openGoods(main);
        ShadowToast.reset();
        click(goods, R.id.tv_address);
        // The saved-address button refuses while the goods item is incomplete; fillGoods with
        // cities set then fills all five rows.
        assertEquals("数据不完整！", awaitToast());
        fillGoods(goods, 0, "盘螺", "8", null, true);
        click(goods, R.id.tv_address);
        // The goods screen itself starts the address list, so the result goes through startNext
        // here and not through main.
        AddressManagementActivity saved = startNext(goods, AddressManagementActivity.class);
        ListView addresses = ((PullToRefreshListView) saved.findViewById(R.id.prlv)).getRefreshableView();
        clickItems(addresses, "浙江省杭州市西湖区文三路1号仓库");
        // Picking a saved from address and then a saved to address opens a delivery form already
        // holding both districts.
        clickItems(addresses, "上海市市辖区徐汇区漕溪路2号");

        DeliveryActivity form = startNext(saved, DeliveryActivity.class);
        View root = form.getWindow().getDecorView();
        assertEquals("浙江省 杭州市 西湖区", text(root, R.id.tvFrom));
        assertEquals("上海市 市辖区 徐汇区", text(root, R.id.tvTo));
        click(form, R.id.tvGoods);
        // Only the category of item 0 is changed; its addresses stay those taken from the saved
        // entries, as the addressFrom assert below shows.
        pick(form, AddGoodsDetailActivity.class, g -> {
            row(g, 0, 0).performClick();
            pickCategory(g, "型钢", "20", null);
            click(g, R.id.btnSave);
        });
        ShadowToast.reset();
        click(form, R.id.btn_deliver_goods);
        // Everything but the time is filled, so the form names the missing time in its refusal.
        assertEquals("请补全发货信息，时间没有填写", awaitToast());
        click(form, R.id.tvFromTime);
        String when = pickTime(form);
        click(form, R.id.tvNote);
        pick(form, NoteActivity.class, n -> {
            type(n, R.id.editMaxLength, "."); // a lone point is no length: refused, not a crash
            titleRight(n, R.id.titleBar);
            assertEquals("货物最长不能为0", ShadowToast.getTextOfLatestToast());
            // The refused length is cleared before saving again; otherwise the note screen would
            // refuse once more and never finish.
            type(n, R.id.editMaxLength, "");
            type(n, R.id.editMaxWidth, "2.5");
            titleRight(n, R.id.titleBar);
        });
        click(form, R.id.rb_no_to_pay);
        // A lone point as budget is rejected at publish time with its own toast.
        type(form, R.id.et_freight_budget, ".");
        ShadowToast.reset();
        click(form, R.id.btn_deliver_goods);
        assertEquals("运费预算不正确", awaitToast());
        type(form, R.id.et_freight_budget, "3000");
        ShadowToast.reset();
        click(form, R.id.btn_deliver_goods);
        assertEquals("发货成功", awaitToast());
        assertTrue(form.isFinishing());

        JSONObject order = latestOrder();
        assertEquals("310104", order.getString("districtTo"));
        // The from address comes from the saved entry, without the district text the list row
        // shows in front of it.
        assertEquals("文三路1号仓库", order.getJSONArray("goods").getJSONObject(0).getString("addressFrom"));
        assertEquals("[\"型钢\"]", order.getString("goodsName"));
        assertEquals(TimeUtils.stringToStamped(when), order.getLongValue("deliverTime"));
        assertEquals("2.5", order.getString("goodsMaxWidth"));
        assertEquals(0, order.getIntValue("sbustitude"));
        assertEquals(1, order.getIntValue("billing"));
        assertEquals(3000, order.getDoubleValue("freightEstimate"), 0.001);
    }

    @Test
    public void c3_addressesWhilePublishing() throws Exception {
        // Works only on the goods screen: the delivery form behind it is left as it is.
        AddGoodsDetailActivity goods = openGoods(signedIn());
        row(goods, 0, 2).performClick();
        pick(goods, InputAddressActivity.class, a -> {
            ShadowToast.reset();
            titleRight(a, R.id.titleBar);
            assertEquals("请输入地址后提交!", awaitToast());
            type(a, R.id.etSearch, "宁波");
            // Exactly one warehouse suggestion must match the search word before it is picked.
            await("the warehouse suggestions", () -> items(a) == 1);
            clickItems(a, R.id.listSearchResult, "宁波北仑港仓库");
        });
        // Row 2 is the from address of item 0, and value reads the text it now shows.
        assertEquals("宁波北仑港仓库(浙江省宁波市北仑区明州路8号)", value(row(goods, 0, 2)));
        row(goods, 0, 4).performClick();
        pick(goods, InputAddressActivity.class, a -> {
            // The to-address search opens with an empty list, even though a from address was just
            // picked.
            assertEquals(0, items(a));
            type(a, R.id.etSearch, "姑苏区人民路1号");
            // The typed to address is submitted without picking a suggestion.
            titleRight(a, R.id.titleBar);
        });
        row(goods, 0, 2).performClick();
        pick(goods, InputAddressActivity.class, a -> {
            ListView history = a.findViewById(R.id.listSearchResult);
            // The list shows one history entry, while the database holds two: the picked warehouse
            // and the typed to address.
            assertEquals(1, items(a));
            assertEquals("宁波北仑港仓库", ((WarehouseAddressEntity) history.getItemAtPosition(0)).getName());
            assertEquals(2, HuApplication.sharedInstance().getDaoSession().getWarehouseAddressEntityDao().count());
            // The clear item sits in the footer range, so clickItems clicks its view directly.
            clickItems(history, "清空历史记录");
            assertEquals(0, items(a));
            assertEquals(0, HuApplication.sharedInstance().getDaoSession().getWarehouseAddressEntityDao().count());
            // Leaving with Back finishes the screen without a choice, which is what lets pick's
            // wait end.
            a.onBackPressed();
        });

        row(goods, 0, 0).performClick();
        pickCategory(goods, "线材", "6", null);
        row(goods, 0, 1).performClick();
        pickCity(goods, "浙江省", "宁波市", "鄞州区");
        row(goods, 0, 3).performClick();
        pickCity(goods, "江苏省", "苏州市", "姑苏区");
        // All five rows of item 0 must be set before the saved-address button opens the list.
        click(goods, R.id.tv_address);
        AddressManagementActivity saved = startNext(goods, AddressManagementActivity.class);
        // The first right-hand button opens the form for a new address, and the second one below
        // saves it.
        titleRight(saved, R.id.title_bar);
        click(saved, R.id.ll_district);
        pickCity(saved, "浙江省", "宁波市", "鄞州区");
        type(saved, R.id.et_detailed_address, "天童南路5号");
        titleRight(saved, R.id.title_bar);
        ListView addresses = ((PullToRefreshListView) saved.findViewById(R.id.prlv)).getRefreshableView();
        await("the saved address", () -> items(addresses) == 1);
        // Adapter position 0 is the pull-to-refresh header, so the one saved address is at
        // position 1, both for getView and for the long click.
        View added = addresses.getAdapter().getView(1, null, addresses);
        assertEquals("浙江省宁波市鄞州区天童南路5号", ((TextView) added).getText().toString());
        addresses.getOnItemLongClickListener().onItemLongClick(addresses, added, 1, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The entry must vanish from the list after the dialog's confirm, and the server must list
        // none of type 0.
        await("the deletion", () -> items(addresses) == 0);
        assertEquals("[]", appGet(NetworkConfig.QUERY_COMMON_USED_ADDRESS + "?page=1&type=0").getJSONObject("data").getString("list"));
    }

    @Test
    public void c4_onlineInquiry() throws Exception {
        signedIn();
        // This screen is started on its own, not from main, so the pickers report back to it.
        OnlineInquiryActivity inquiry = Robolectric.setupActivity(OnlineInquiryActivity.class);
        click(inquiry, R.id.tvFrom);
        pickCity(inquiry, "江苏省", "南京市", "鼓楼区");
        click(inquiry, R.id.tvTo);
        pickCity(inquiry, "广东省", "佛山市", "顺德区");
        ShadowToast.reset();
        click(inquiry, R.id.btn_inquiry);
        // Publishing without goods only shows a toast and keeps the screen open.
        assertEquals("你还没填写货物类型和重量", awaitToast());
        click(inquiry, R.id.tvGoods);
        pickCategory(inquiry, "热轧卷板", "30", null);
        // The weight typed as 30 comes back formatted as 30.0.
        assertEquals("热轧卷板 30.0吨", text(inquiry.getWindow().getDecorView(), R.id.tvGoods));
        ShadowToast.reset();
        click(inquiry, R.id.btn_inquiry);
        assertEquals("请稍后，交易员将会为你报价", awaitToast());
        assertTrue(inquiry.isFinishing());
        // The inquiry is kept in the local database, and onlyInquiry requires exactly one row.
        HistoricalInquiry kept = onlyInquiry();
        assertEquals("320106", kept.getStartPointCode());
        assertEquals("440606", kept.getEndCode());
        assertEquals("南京市", kept.getStartPointCity());
        assertEquals("顺德区", kept.getEndDistrict());
        assertEquals("热轧卷板", kept.getGoodsName());
        assertEquals("30.0", kept.getWeight());
        assertEquals(447, kept.getType());
    }

    @Test
    public void c5_voiceInquiry() throws Exception {
        signedIn();
        VoiceInquiryActivity voice = Robolectric.setupActivity(VoiceInquiryActivity.class);
        View overlay = voice.findViewById(R.id.view_get_permission);
        // Recording is blocked by an overlay until permissions are granted.
        assertEquals(View.VISIBLE, overlay.getVisibility());
        overlay.performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(voice).getLastRequestedPermission();
        shadowOf(voice.getApplication()).grantPermissions(asked.requestedPermissions);
        // The grant results are all zero, which is PackageManager.PERMISSION_GRANTED, one for each
        // of the three permissions the screen is assumed to ask for.
        voice.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0, 0});
        assertEquals(View.GONE, overlay.getVisibility());

        ShadowToast.reset();
        click(voice, R.id.tv_send_voice);
        // Sending before any recording only shows a toast.
        assertEquals("您还没有录音", awaitToast());
        // Robolectric's media player has no decoder: it is told how long the recording lasts
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        View button = voice.findViewById(R.id.btn_voice_inquiry);
        long t = SystemClock.uptimeMillis();
        // A press held for 1000 ms, down and up at the same point, records one clip; the media
        // info above gives that clip a duration of 1000 ms.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        // The save toast is read straight away, with no wait, so it must be shown during the touch
        // handling itself.
        assertEquals("语音已保存", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        click(voice, R.id.tv_send_voice);
        assertEquals("语音已发送，等待交易员联系", awaitToast());
        assertTrue(voice.isFinishing());
        // Sending finishes the screen and stores one inquiry whose path points to an .mp3 file.
        assertEquals(309, onlyInquiry().getType());
        assertTrue(onlyInquiry().getPath().endsWith(".mp3"));
    }

    static HistoricalInquiry onlyInquiry() {
        // Fails unless exactly one inquiry is stored, so get(0) below is that one.
        assertEquals(1, HuApplication.sharedInstance().getDaoSession().getHistoricalInquiryDao().count());
        return HuApplication.sharedInstance().getDaoSession().getHistoricalInquiryDao().loadAll().get(0);
    }

    static DeliveryFragment deliveryTab(MainActivity main) {
        // Returns the first DeliveryFragment the main screen's fragment manager holds; with none
        // the test fails.
        for (Object f : main.getSupportFragmentManager().getFragments()) if (f instanceof DeliveryFragment) return (DeliveryFragment) f;
        throw new AssertionError("no delivery tab");
    }

    /** The delivery tab's goods button tapped on an empty form. */
    static AddGoodsDetailActivity openGoods(MainActivity main) {
        deliveryTab(main).getView().findViewById(R.id.tvGoods).performClick();
        // Unlike pick, no result is fed back to main: the goods screen stays open and serves as
        // the host of the pickers that follow.
        return Robolectric.buildActivity(AddGoodsDetailActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
    }

    /** Fills goods item {@code index} through its pickers: category and weight, (cities,) both addresses. */
    static void fillGoods(AddGoodsDetailActivity goods, int index, String category, String weight, String goodsType, boolean cities) {
        // Row 0 is the category and weight, rows 1 and 3 are the from and to cities, rows 2 and 4
        // the from and to addresses.
        row(goods, index, 0).performClick();
        pickCategory(goods, category, weight, goodsType);
        // Cities are optional: c1 leaves them empty, while the saved-address button in c2 needs
        // them.
        if (cities) {
            row(goods, index, 1).performClick();
            pickCity(goods, "浙江省", "宁波市", "鄞州区");
            row(goods, index, 3).performClick();
            pickCity(goods, "江苏省", "苏州市", "姑苏区");
        }
        row(goods, index, 2).performClick();
        pick(goods, InputAddressActivity.class, a -> {
            type(a, R.id.etSearch, "杭州");
            clickItems(a, R.id.listSearchResult, "杭州北钢材仓库");
        });
        row(goods, index, 4).performClick();
        pick(goods, InputAddressActivity.class, a -> {
            // The index is appended so that each item gets a different to address.
            type(a, R.id.etSearch, "上海宝山钢材仓库" + index);
            titleRight(a, R.id.titleBar);
        });
    }

    static void pickCategory(Activity host, String category, String weight, String goodsType) {
        pick(host, SelectCategoryActivity.class, c -> {
            // The goods type field is typed only when given, so items without one leave it as the
            // screen sets it.
            clickItems(c, R.id.lvCategory, category);
            if (goodsType != null) type(c, R.id.etGoodsType, goodsType);
            type(c, R.id.etWeight, weight);
            titleRight(c, R.id.titleBar);
        });
    }

    static void pickCity(Activity host, String... names) {
        // Each name is clicked in order once the list shows it, one level after the other.
        pick(host, SelectCityDistrictActivity.class, p -> clickItems(p, R.id.lvCity, names));
    }

    /** GetTimeActivity: next year on the year wheel, confirmed; returns the time handed back. */
    static String pickTime(Activity host) {
        // With a density of 1, a drag of -1 moves the finger from y 100 to y 60, which turns the
        // year wheel one step later.
        GetTimeActivity time = pick(host, GetTimeActivity.class, t -> {
            drag(t.findViewById(R.id.id_year), -1);
            click(t, R.id.btn_confirm_time);
        });
        // Reads the time from the finished screen's result intent, the same intent that pick
        // handed back to the host.
        return shadowOf(time).getResultIntent().getStringExtra("time");
    }

    /** Row {@code row} (category, from city, from address, to city, to address) of goods item {@code item}. */
    static View row(AddGoodsDetailActivity goods, int item, int row) {
        ListView lv = goods.findViewById(R.id.lv_goods_detail);
        // A ListView creates child views only during layout, so it is measured and laid out 4000
        // pixels tall; otherwise getChildAt would return null.
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 4000);
        // Child 1 of each item holds the five rows, and child 0 of the item is not used here.
        return ((ViewGroup) ((ViewGroup) lv.getChildAt(item)).getChildAt(1)).getChildAt(row);
    }

    /** Runs the screen {@code host} started for a result, works it through {@code steps} and hands its result back. */
    static <T extends Activity> T pick(Activity host, Class<T> type, Consumer<T> steps) {
        // This takes the oldest start that has not yet been handled, which is why every picker
        // started must be consumed in order.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertNotNull("nothing started for a result", started);
        // Fails at once if the host started another screen than the one the test expects.
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, started.intent).setup().get();
        steps.accept(screen);
        // The steps may end the screen later, after a server reply, so pick waits for finishing
        // instead of checking it once.
        await(type.getSimpleName() + " to finish", screen::isFinishing);
        // Sends the result code and intent to the host's onActivityResult, the way the platform
        // would on return.
        shadowOf(host).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return screen;
    }

    static void clickItems(Activity a, int listId, String... texts) {
        clickItems((ListView) a.findViewById(listId), texts);
    }

    /** Clicks, one after the other, the list items showing these texts (once they are shown). */
    static void clickItems(ListView lv, String... texts) {
        for (String t : texts) {
            // Waits until the item shows up, for lists that load from the server or the database.
            await("an item " + t, () -> find(lv, t) >= 0);
            // Searched again after the wait, because the condition ran in its own lambda.
            int i = find(lv, t);
            // getView with no recycled view builds a fresh item view, which is only used to carry
            // the click.
            View item = lv.getAdapter().getView(i, null, lv);
            // Positions in the footer range are clicked on the view itself; all others go through
            // the list's item click with the adapter's id.
            if (i >= lv.getAdapter().getCount() - lv.getFooterViewsCount()) item.performClick();
            else lv.performItemClick(item, i, lv.getAdapter().getItemId(i));
        }
    }

    static int find(ListView lv, String text) {
        // The index counts headers too, so it fits getView and performItemClick; it is the first
        // match, or -1 when no item shows the text.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) if (shows(lv.getAdapter().getView(i, null, lv), text)) return i;
        return -1;
    }

    static boolean shows(View v, String text) {
        // Matches on a substring, so a search word also finds a longer suggestion such as a name
        // followed by its address in brackets.
        if (v instanceof TextView) return ((TextView) v).getText().toString().contains(text);
        // Walks the child views depth-first and stops at the first TextView that contains the
        // text.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** The items a list shows, less its headers and footers. */
    static int items(Activity a) {
        // Counts the search or history list, which InputAddressActivity shows under
        // listSearchResult.
        return items((ListView) a.findViewById(R.id.listSearchResult));
    }

    static int items(ListView lv) {
        // Example: a pull-to-refresh list with one header and one address has an adapter count of
        // 2 and gives 1.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** The title bar's right-hand button (save, confirm, submit). */
    static void titleRight(Activity a, int titleBarId) {
        ((ViewGroup) a.findViewById(titleBarId)).getChildAt(2).performClick();
    }

    /** Drags a number wheel slowly by {@code items} items (negative: up, to later values). */
    static void drag(View wheel, int items) {
        // 40 pixels per item, scaled by density, so one item is a drag of 40 dp.
        float dy = items * 40 * wheel.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        // The move takes 2000 ms, slow enough that the wheel moves with the finger and does not
        // fling further.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, 10, 100 + dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 4000, MotionEvent.ACTION_UP, 10, 100 + dy, 0));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The value a goods row shows. */
    static String value(View row) {
        // Child 0 of a row is taken as its label, so the shown value is child 1.
        return ((TextView) ((ViewGroup) row).getChildAt(1)).getText().toString();
    }

    /** The newest order of the signed-in shipper, as the server lists it. */
    static JSONObject latestOrder() throws Exception {
        // Takes the first entry on page 1 of the shipper's order list.
        return appGet(NetworkConfig.ORDER_SHIPPER_LIST + "?page=1").getJSONObject("data").getJSONArray("list").getJSONObject(0);
    }

    /** A GET with the app's HTTP client and its session cookie. */
    static JSONObject appGet(String url) throws Exception {
        return call(new Request.Builder().url(url).build());
    }

    /** A form POST with the app's HTTP client and session, as another client of the account. */
    static JSONObject appPost(String url, String form) throws Exception {
        // The form string is sent as given, with no encoding added, so its values must already
        // suit the form format.
        return call(new Request.Builder().url(url).post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), form)).build());
    }

    static JSONObject call(Request request) throws Exception {
        // Runs synchronously on the test thread, and try-with-resources closes the response.
        try (Response r = OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute()) {
            // The whole body is read and parsed as one JSON object.
            JSONObject reply = JSON.parseObject(r.body().string());
            // Any reply whose code is not "0" fails the test here, so callers only get successful
            // replies.
            assertEquals("0", reply.getString("code"));
            return reply;
        }
    }
}
