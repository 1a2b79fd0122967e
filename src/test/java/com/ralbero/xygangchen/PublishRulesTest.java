/*
 * Robolectric tests of the rules the publishing flows depend on: converting time text to
 * Unix-second stamps and back, the six-digit city-code levels, per-kind address history in the
 * greenDAO table, the date wheels' ranges, a cancelled voice take, the goods-detail items, a
 * refused permission and a re-sent delivery order with a missing category. Most tests build a
 * screen, drive it through views, touch events, intents or permission results, and then check the
 * result intent, the toast text, the list contents or the stored rows. Wheel dragging, item
 * counts, time and category picking and reading the latest order are helpers from PublishJobsTest;
 * sign-in, typing, clicks, queued replies and waiting for calls and toasts are inherited from
 * AppTest.
 */
package com.ralbero.xygangchen;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.infrastructure.utils.TimeUtils;
import com.ralbero.xygangchen.act_fra.delivery.AddGoodsDetailActivity;
import com.ralbero.xygangchen.act_fra.delivery.DeliveryActivity;
import com.ralbero.xygangchen.act_fra.delivery.GetTimeActivity;
import com.ralbero.xygangchen.act_fra.delivery.InputAddressActivity;
import com.ralbero.xygangchen.act_fra.delivery.VoiceInquiryActivity;
import com.ralbero.xygangchen.engine.CityCodeManager;
import com.ralbero.xygangchen.engine.HuApplication;
import com.ralbero.xygangchen.entity.CityEntity;
import com.ralbero.xygangchen.entity.GoodsSubitemInfoEntity;
import com.ralbero.xygangchen.model.db.bean.WarehouseAddressEntity;
import com.ralbero.xygangchen.model.db.greendao.WarehouseAddressEntityDao;
import com.ralbero.xygangchen.ui.wheelselect.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.ralbero.xygangchen.PublishJobsTest.drag;
import static com.ralbero.xygangchen.PublishJobsTest.items;
import static com.ralbero.xygangchen.PublishJobsTest.latestOrder;
import static com.ralbero.xygangchen.PublishJobsTest.pick;
import static com.ralbero.xygangchen.PublishJobsTest.pickCategory;
import static com.ralbero.xygangchen.PublishJobsTest.pickTime;
import static com.ralbero.xygangchen.PublishJobsTest.row;
import static com.ralbero.xygangchen.PublishJobsTest.text;
import static com.ralbero.xygangchen.PublishJobsTest.titleRight;
import static com.ralbero.xygangchen.model.db.greendao.WarehouseAddressEntityDao.Properties.Address;
import static com.ralbero.xygangchen.model.db.greendao.WarehouseAddressEntityDao.Properties.IsFromAddress;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the publishing jobs (C1-C5) rest on. */
public class PublishRulesTest extends AppTest {

    @Test
    public void timeTextToStampAndBack() {
        // The stamp is in seconds, not milliseconds: the calendar's epoch millis divided by 1000,
        // in the default time zone.
        long stamp = new GregorianCalendar(2031, Calendar.MARCH, 5, 9, 7).getTimeInMillis() / 1000;
        // A single-digit month and day parse to the same stamp as zero-padded ones.
        assertEquals(stamp, TimeUtils.stringToStamped("2031-3-5 09:07"));
        assertEquals(stamp, TimeUtils.stringToStamped("2031-03-05 09:07"));
        // Formatting pads the month and day back to two digits, so a round trip turns 2031-3-5
        // into 2031-03-05.
        assertEquals("2031-03-05 09:07", TimeUtils.stampedConvert(stamp));
        // The last minute of the year checks that month 12 and hour 23 are neither shifted nor
        // wrapped.
        assertEquals(new GregorianCalendar(2031, Calendar.DECEMBER, 31, 23, 59).getTimeInMillis() / 1000,
                TimeUtils.stringToStamped("2031-12-31 23:59"));
        // Text that does not parse, whether empty or a relative phrase, yields 0 instead of an
        // exception.
        assertEquals(0, TimeUtils.stringToStamped(""));
        assertEquals(0, TimeUtils.stringToStamped("明天上午"));
    }

    @Test
    public void cityCodeLevels() {
        // Keys are six-digit codes: two digits for the province, two for the city and two for the
        // district.
        Map<String, CityEntity> all = CityCodeManager.sharedInstance().getOriginalCityList();
        int districts = 0;
        for (Map.Entry<String, CityEntity> e : all.entrySet()) {
            String code = e.getKey();
            assertTrue(code, code.matches("\\d{6}"));
            assertEquals(code, e.getValue().getCodeId());
            // Only district codes, those not ending in 00, must have their parents. For example,
            // 330106 needs 330000 (first two digits + 0000) and 330100 (first four + 00).
            if (!code.endsWith("00")) {
                districts++;
                assertNotNull(code, all.get(code.substring(0, 2) + "0000"));
                assertNotNull(code, all.get(code.substring(0, 4) + "00"));
            }
        }
        // This fails if the list was loaded with only the province and city levels.
        assertTrue(districts > 10);
        assertEquals("西湖区", CityCodeManager.sharedInstance().getName("330106"));
        // Joining the names of the three levels spells the full place for district 510104.
        assertEquals("四川省成都市锦江区", all.get("510000").getName() + all.get("510100").getName() + all.get("510104").getName());
        // A city-level code can carry a generic name in place of a city's name.
        assertEquals("市辖区", CityCodeManager.sharedInstance().getName("310100"));
        // Null and codes absent from the list both give an empty name, not null.
        assertEquals("", CityCodeManager.sharedInstance().getName(null));
        assertEquals("", CityCodeManager.sharedInstance().getName("990101"));
    }

    /** InputAddressActivity's history, read and replaced per address and kind (greenDAO Address + IsFromAddress). */
    @Test
    public void addressHistoryPerKind() {
        // Both kinds share one table, and IsFromAddress separates the sending side (true) from the
        // receiving side (false).
        WarehouseAddressEntityDao dao = HuApplication.sharedInstance().getDaoSession().getWarehouseAddressEntityDao();
        // The same address is stored once for each kind, so replacing it in one kind must leave
        // the other kind's row alone.
        dao.insert(new WarehouseAddressEntity(null, "", "石祥路88号", true));
        dao.insert(new WarehouseAddressEntity(null, "", "石祥路88号", false));
        dao.insert(new WarehouseAddressEntity(null, "", "天城路20号", false));
        // isFromAddress=false opens the receiving-side history, so only the two rows with false
        // are listed.
        InputAddressActivity to = Robolectric.buildActivity(InputAddressActivity.class, new Intent().putExtra("isFromAddress", false)).setup().get();
        assertEquals(2, items(to));
        // The later insert is listed first.
        assertEquals("天城路20号", ((WarehouseAddressEntity) ((ListView) to.findViewById(R.id.listSearchResult)).getItemAtPosition(0)).getAddress());
        // Drains the tasks queued on the main looper before typing starts.
        ShadowLooper.idleMainLooper();
        nextReply("ware-house/sug", "x"); // no answer to the typed text: the history rows go with the text
        type(to, R.id.etSearch, "天");
        awaitCalls();
        // With no suggestions in the reply, one row stays visible: the history entry that contains
        // the typed character.
        assertEquals(1, ((ListView) to.findViewById(R.id.listSearchResult)).getChildCount());
        type(to, R.id.etSearch, "石祥路88号");
        // Confirming through the title bar's right action returns the typed address and records it
        // in the receiving history.
        titleRight(to, R.id.titleBar);
        assertEquals("石祥路88号", shadowOf(to).getResultIntent().getStringExtra("address"));
        // The table still holds three rows: the receiver's existing row for the same address is
        // replaced, not duplicated.
        assertEquals(3, dao.count());
        // In query order, the replaced receiving row now comes second, after the other address.
        assertEquals("石祥路88号", dao.queryBuilder().where(IsFromAddress.eq(false)).list().get(1).getAddress());
        // The sending row for the same address is untouched: there is still exactly one.
        assertEquals(1, dao.queryBuilder().where(Address.eq("石祥路88号"), IsFromAddress.eq(true)).list().size());
    }

    /** GetTimeActivity's wheels: each keeps within its range (the day's following year and month) and gives the time text. */
    @Test
    public void timeWheels() {
        GetTimeActivity time = Robolectric.setupActivity(GetTimeActivity.class);
        WheelView year = time.findViewById(R.id.id_year), month = time.findViewById(R.id.id_month), day = time.findViewById(R.id.id_day);
        // The expected time text uses the current year + 1, the year that the wheel's index 1
        // selects.
        int next = Calendar.getInstance().get(Calendar.YEAR) + 1;
        // Dragging five items clamps at index 1, the year wheel's last item.
        drag(year, -5);
        assertEquals(1, year.getCurrentItem());
        month.setCurrentItem(0);
        // Index 40 does not exist for January (month index 0), so the day wheel clamps to index
        // 30, the 31st.
        day.setCurrentItem(40);
        assertEquals(30, day.getCurrentItem());
        // Switching to February shrinks the day range and pulls the day down to the month's last
        // day: index 27, or 28 in a leap year.
        month.setCurrentItem(1);
        // The leap-year check uses next year, because that is the selected year.
        int february = new GregorianCalendar().isLeapYear(next) ? 29 : 28;
        assertEquals(february - 1, day.getCurrentItem());
        ((WheelView) time.findViewById(R.id.id_hour)).setCurrentItem(7);
        WheelView minute = time.findViewById(R.id.id_minute);
        minute.setCurrentItem(5);
        // The minute starts at 5, and a drag of -3 moves it forward three items to 8, so the text
        // ends in 07:08.
        drag(minute, -3);
        // Month and day appear unpadded, while hour and minute are padded, for example 2-28 07:08.
        assertEquals(next + "-2-" + february + " 07:08", text(time.getWindow().getDecorView(), R.id.tvCurrentTime));
        click(time, R.id.btn_confirm_time);
        assertEquals(next + "-2-" + february + " 07:08", shadowOf(time).getResultIntent().getStringExtra("time"));

        // A second screen with month, day, hour and minute at their first items selects January 1
        // 00:00 of its current year, which the test expects to be earlier than now.
        GetTimeActivity past = Robolectric.setupActivity(GetTimeActivity.class);
        for (int id : new int[]{R.id.id_month, R.id.id_day, R.id.id_hour, R.id.id_minute}) ((WheelView) past.findViewById(id)).setCurrentItem(0);
        click(past, R.id.btn_confirm_time);
        assertEquals("提货时间不能早于当前时间", ShadowToast.getTextOfLatestToast());
        // After the refusal the screen stays open.
        assertFalse(past.isFinishing());
        // The month wheel is reset to the current month; Calendar.MONTH is 0-based, like the wheel
        // index.
        assertEquals(Calendar.getInstance().get(Calendar.MONTH), ((WheelView) past.findViewById(R.id.id_month)).getCurrentItem());
    }

    /** VoiceInquiryActivity: a take the finger slid up off the button to cancel is not kept to be sent. */
    @Test
    public void voiceCancelledTake() {
        // Permissions are granted up front so the recording path runs without a permission prompt.
        shadowOf(HuApplication.sharedInstance()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, RECORD_AUDIO);
        // Any media source reports 1000 ms of duration and no preparation delay, so the shadow
        // player accepts the recorded file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        VoiceInquiryActivity voice = Robolectric.setupActivity(VoiceInquiryActivity.class);
        ShadowLooper.idleMainLooper();
        int[] at = new int[2];
        // Gets the button's screen coordinates, so the touches can be dispatched through the
        // window the way a finger's would be.
        voice.findViewById(R.id.btn_voice_inquiry).getLocationOnScreen(at);
        View screen = voice.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // The finger presses 5 px inside the button, slides 100 px above its top edge and lifts
        // there, so the release happens off the button.
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, at[0] + 5, at[1] - 100, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, at[0] + 5, at[1] - 100, 0));
        // Clears the toasts raised while recording, so only the send attempt's message is read.
        ShadowToast.reset();
        click(voice, R.id.tv_send_voice);
        // Sending finds no kept take and reports that nothing has been recorded.
        assertEquals("您还没有录音", awaitToast());
    }

    /**
     * AddGoodsDetailActivity: opened from an inquiry's form that handed no goods name or weight, it still has an item to
     * fill; the footer's icon adds items as the footer does; a new intent's goods list replaces the one shown.
     */
    @Test
    public void goodsDetailItems() {
        // Opens the screen as if from the inquiry form, with district codes but no goods extra.
        Intent fromInquiry = new Intent().putExtra(AddGoodsDetailActivity.FLAG, AddGoodsDetailActivity.flag_DeliveryActivity)
                .putExtra("fromDistrictCodeId", "330106").putExtra("toDistrictCodeId", "310104");
        ActivityController<AddGoodsDetailActivity> screen = Robolectric.buildActivity(AddGoodsDetailActivity.class, fromInquiry).setup();
        ListView list = screen.get().findViewById(R.id.lv_goods_detail);
        // One blank item is present even though no goods were passed.
        assertEquals(1, items(list));
        ShadowToast.reset();
        // Adding while the blank item is unfilled is refused with the incomplete-details message.
        click(screen.get(), R.id.iv_add_goods_detail);
        assertEquals("货物明细内容不完整，请填写完整", awaitToast());
        ArrayList<GoodsSubitemInfoEntity> two = new ArrayList<>();
        two.add(goods("螺纹钢", "10.0", "杭州北钢材仓库"));
        two.add(goods("镀锌板", "5.0", "杭州东站物流仓库"));
        // newIntent on the same controller delivers the two-item list, and the count goes from 1
        // to 2 rather than 3.
        screen.newIntent(new Intent(fromInquiry).putParcelableArrayListExtra("goods", two));
        assertEquals(2, items(list));
    }

    @Test
    public void voicePermissionRefused() {
        VoiceInquiryActivity voice = Robolectric.setupActivity(VoiceInquiryActivity.class);
        // Tapping the permission view requests three permissions at once.
        voice.findViewById(R.id.view_get_permission).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(voice).getLastRequestedPermission();
        assertEquals(3, asked.requestedPermissions.length);
        // 0 is granted and -1 is denied; one denial among the three is enough to show the toast
        // and finish the screen.
        voice.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0, -1});
        assertEquals("请允许应用获取权限", ShadowToast.getTextOfLatestToast());
        assertTrue(voice.isFinishing());
    }

    /**
     * A re-sent order in DeliveryActivity: a goods row whose category the server no longer has is refused with the
     * server's message; editing that row (AddGoodsDetailActivity at its position) changes it and not the other one.
     */
    @Test
    public void deliveryGoodsRowsAndRefusal() throws Exception {
        signedIn();
        ArrayList<GoodsSubitemInfoEntity> goods = new ArrayList<>();
        goods.add(goods("螺纹钢", "10.0", "杭州北钢材仓库"));
        goods.add(goods("镀锌板", "5.0", "杭州东站物流仓库"));
        // The re-sent order carries district codes, billing and sbustitude flags, and two goods
        // rows, with no category on either row.
        Intent resend = new Intent().putExtra("fromDistrictCodeId", "330106").putExtra("toDistrictCodeId", "310104")
                .putExtra("billing", "1").putExtra("sbustitude", "0").putParcelableArrayListExtra("goodsSubitemInfoEntitylist", goods);
        DeliveryActivity form = Robolectric.buildActivity(DeliveryActivity.class, resend).setup().get();
        // A pickup time is chosen first, so the submit gets past the time and reaches the goods
        // category check.
        click(form, R.id.tvFromTime);
        pickTime(form);
        ShadowToast.reset();
        click(form, R.id.btn_deliver_goods);
        assertEquals("请选择货物类别", awaitToast());

        ListView rows = form.findViewById(R.id.listGoodsInfo);
        // Tapping the goods area of row 1 opens AddGoodsDetailActivity at that position.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.llGoodsInfo).performClick();
        // pick drives the started detail screen and hands its saved result back to the form.
        pick(form, AddGoodsDetailActivity.class, g -> {
            row(g, 1, 0).performClick();
            pickCategory(g, "盘螺", "6", null);
            click(g, R.id.btnSave);
        });
        // Row 0 is unchanged, while row 1 takes the new name and weight (6 shown as 6.0吨) and
        // keeps its warehouse.
        assertEquals("螺纹钢 10.0吨 杭州北钢材仓库", text(rows.getAdapter().getView(0, null, rows), R.id.tvGoodsInfo));
        assertEquals("盘螺 6.0吨 杭州东站物流仓库", text(rows.getAdapter().getView(1, null, rows), R.id.tvGoodsInfo));
        ShadowToast.reset();
        click(form, R.id.btn_deliver_goods);
        assertEquals("发货成功", awaitToast());
        // The submitted order lists the goods names in row order as a JSON array.
        assertEquals("[\"螺纹钢\",\"盘螺\"]", latestOrder().getString("goodsName"));
        // The sbustitude extra "0" arrives in the order as the integer 0.
        assertEquals(0, latestOrder().getIntValue("sbustitude"));
    }

    /**
     * Builds a goods item with a fixed destination warehouse; its category and other fields stay
     * at their defaults.
     */
    static GoodsSubitemInfoEntity goods(String name, String weight, String from) {
        GoodsSubitemInfoEntity g = new GoodsSubitemInfoEntity();
        g.setGoodsName(name);
        g.setGoodsWeight(weight);
        g.setAddressFrom(from);
        g.setAddressTo("上海宝山钢材仓库");
        return g;
    }
}
