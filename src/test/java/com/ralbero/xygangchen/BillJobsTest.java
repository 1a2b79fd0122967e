/*
 * Robolectric tests for the shipper's bill screens, the bill detail and the wallet, run against a
 * stub server. Each test signs in, builds its data first and then checks what the screens show and
 * which screen a tap starts. Orders are made by walking each through the STEPS table, and bills
 * are made from the completed orders. Helpers open a list screen, wait for its totals line, read
 * its rows and fake pull gestures on the lists. Amounts are picked so totals can be checked by
 * hand: bills of 2000 and 500 give 2500.
 */
package com.ralbero.xygangchen;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.ralbero.xygangchen.act_fra.MainActivity;
import com.ralbero.xygangchen.act_fra.billing_record.BillingRecordDetailActivity;
import com.ralbero.xygangchen.act_fra.billing_record.new_.BilUnpaidActivity;
import com.ralbero.xygangchen.act_fra.billing_record.new_.BillAllActivity;
import com.ralbero.xygangchen.act_fra.billing_record.new_.BillPaidActivity;
import com.ralbero.xygangchen.act_fra.billing_record.new_.OrderFinishedActivity;
import com.ralbero.xygangchen.act_fra.billing_record.new_.OrderListActivityNew;
import com.ralbero.xygangchen.act_fra.common.YearMonthPopwindow;
import com.ralbero.xygangchen.act_fra.order.PersonalOrderDetailsActivity;
import com.ralbero.xygangchen.act_fra.personal.WalletActivity;
import com.ralbero.xygangchen.engine.HAccountManager;
import com.ralbero.xygangchen.engine.NetworkConfig;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E1-E3: the bills tab and its lists, the bill detail, the wallet. */
public class BillJobsTest extends AppTest {

    /**
     * One format per order step, applied in order. Only the first holds %s (the price, a double,
     * so 1200 gives "1200.0") and %d (the daifu); String.format ignores the extra arguments for
     * the rest. The order id is appended after formatting. Entries that start with /stub/ go to
     * the stub server; the others are paths under /order-shipper/, called as the shipper.
     */
    private static final String[] STEPS = {"/stub/quote?price=%s&daifu=%d&id=", "agree-contract?id=", "confirm?confirm=1&id=",
            "/stub/truck?plateNo=ZJA12345&id=", "/stub/pickup?id=", "/stub/deliver?id=", "confirm-delivered?orderId="};

    /** An order of the signed-in shipper at this price and daifu, moved through the first {@code steps} steps (7: completed, 700). */
    private static String order(double price, int daifu, int steps) throws Exception {
        String id = publishOrder();
        for (int i = 0; i < steps; i++) {
            // For example order(1200, 300, 7) makes step 0
            // "/stub/quote?price=1200.0&daifu=300&id=" followed by the id.
            String step = String.format(STEPS[i], price, daifu) + id;
            JSONObject r;
            if (step.startsWith("/stub/")) {
                r = server(step);
            } else { // the shipper's own steps need the session: through the app's HTTP client
                Request request = new Request.Builder().url(NetworkConfig.SERVER + "/order-shipper/" + step).build();
                // Try-with-resources closes the response once its body has been read.
                try (Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute()) {
                    r = JSON.parseObject(response.body().string());
                }
            }
            // Every step must answer code "0". The step text is the failure message, so a failing
            // step names itself.
            assertEquals(step, "0", r.getString("code"));
        }
        return id;
    }

    /**
     * Asks the stub for a bill on the signed-in user's phone and returns its id from data._id. The
     * tests call it after completing the orders it should cover.
     */
    private static String bill() throws Exception {
        return server("/stub/make-bill?phone=" + HAccountManager.sharedInstance().getUser()).getJSONObject("data").getString("_id");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Starts what {@code from} asked for and waits for its totals line ("共n单，合计x元"). */
    private static <T extends Activity> T open(Activity from, Class<T> type) {
        T a = startNext(from, type);
        // tv_info stays empty until the screen's first load lands, so a non-empty line means the
        // data is shown.
        await("the totals of " + type.getSimpleName(), () -> text(a, R.id.tv_info).length() > 0);
        return a;
    }

    /** The rows of a bill list (RecyclerView: money type, amount, paid or not) or of an order list (ListView: amount). */
    private static List<String> rows(Activity a) {
        List<String> rows = new ArrayList<>();
        // Activities that are BillPaidActivity instances are read as a RecyclerView; the order
        // lists are read as a ListView.
        if (a instanceof BillPaidActivity) {
            RecyclerView rv = a.findViewById(R.id.recyclerview);
            // A RecyclerView only creates row views when it is laid out. Measuring at exactly 1080
            // px wide and at most 9000 px tall, then laying out, lets getChildCount see the rows
            // placed within that height.
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.AT_MOST));
            rv.layout(0, 0, 1080, rv.getMeasuredHeight());
            for (int i = 0; i < rv.getChildCount(); i++) {
                View row = rv.getChildAt(i);
                // Gives rows such as "运费¥2000.00 paid"; a row counts as paid when its paid-time
                // text is non-empty.
                rows.add(((TextView) row.findViewById(R.id.tv_money_type)).getText() + "" + ((TextView) row.findViewById(R.id.tv_freight)).getText()
                        + (((TextView) row.findViewById(R.id.tv_my_paid_time)).getText().length() > 0 ? " paid" : " unpaid"));
            }
        } else {
            ListView lv = a.findViewById(android.R.id.list);
            for (int i = 1; i < lv.getCount() - 1; i++) { // between the pull header and footer
                // getView with a null convertView inflates a fresh row, so rows outside the
                // visible area are read as well.
                rows.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_money)).getText().toString());
            }
        }
        return rows;
    }

    /** A finger pulls the list down past its header and lets go. */
    private static void pullDown(View v) {
        // DOWN at y 100, MOVEs to 130, 150 and 2000, then UP at 2000: a downward drag of 1900 px.
        int[] ys = {100, 130, 150, 2000, 2000};
        for (int i = 0; i < ys.length; i++) {
            // Index 0 is DOWN, 1 to 3 are MOVE and 4 is UP. x stays at 100 and every event time is
            // 0.
            MotionEvent e = MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : i < 4 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, 100, ys[i], 0);
            v.dispatchTouchEvent(e);
        }
    }

    /** Scrolls the bill list to its end, then a finger pulls it up past its footer and lets go. */
    private static void pullUp(Activity a) {
        PullToRefreshScrollView p = a.findViewById(R.id.refreshLayout);
        // Scrolling by the content child's full height puts the view at its end, because
        // ScrollView clamps scrollTo to its range.
        p.getRefreshableView().scrollTo(0, p.getRefreshableView().getChildAt(0).getHeight());
        // The same gesture as pullDown, turned upward: from 300 to -1600.
        int[] ys = {300, 270, 250, -1600, -1600};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent e = MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : i < 4 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, 100, ys[i], 0);
            p.dispatchTouchEvent(e);
        }
    }

    private static String thisMonth() {
        // The current year and two-digit month in the default time zone, in the same form that
        // tv_month shows.
        return new SimpleDateFormat("yyyy年MM月").format(new Date());
    }

    @Test
    public void e1_bills() throws Exception {
        MainActivity main = signedIn();
        click(main, R.id.rdoBtnBillingRecord);
        // no bill yet: the list stays empty and a pull is refused for want of a month
        click(main, R.id.ll_bill_paid_freight);
        BillPaidActivity none = startNext(main, BillPaidActivity.class);
        // With no bill there is no month to ask for, so the pull only raises the toast.
        pullDown(none.findViewById(R.id.refreshLayout));
        assertEquals(none.getString(R.string.dont_get_month_info), awaitToast());
        assertTrue(none.findViewById(R.id.emptyView).isShown());

        // The 1200 (daifu 300) and 800 (no daifu) orders go into the first bill, which is then
        // paid: freight 2000, daifu 300. The 500 (daifu 100) order goes into the second bill,
        // which stays unpaid.
        order(1200, 300, 7);
        order(800, 0, 7);
        String paid = bill();
        order(500, 100, 7);
        bill();
        server("/stub/pay-bill?billId=" + paid);

        // Each entry holds the card to click, the screen it starts, the expected totals line and
        // the rows. Bill screens count bills, newest first (500, then 2000). Order screens count
        // orders; the daifu one leaves out the 800 order with daifu 0, giving 2 orders and 100 +
        // 300 = 400.
        Object[][] entries = {
                {R.id.ll_bill_all_freight, BillAllActivity.class, "共2单，合计2500.00元", "[运费¥500.00 unpaid, 运费¥2000.00 paid]"},
                {R.id.ll_bill_all_help_pay, BillAllActivity.class, "共2单，合计400.00元", "[代付金额¥100.00 unpaid, 代付金额¥300.00 paid]"},
                {R.id.ll_bill_paid_freight, BillPaidActivity.class, "共1单，合计2000.00元", "[运费¥2000.00 paid]"},
                {R.id.ll_bill_paid_help_pay, BillPaidActivity.class, "共1单，合计300.00元", "[代付金额¥300.00 paid]"},
                {R.id.ll_bill_unpaid_freight, BilUnpaidActivity.class, "共1单，合计500.00元", "[运费¥500.00 unpaid]"},
                {R.id.ll_bill_unpaid_help_pay, BilUnpaidActivity.class, "共1单，合计100.00元", "[代付金额¥100.00 unpaid]"},
                {R.id.ll_order_finished_freight, OrderFinishedActivity.class, "共3单，合计2500.00元", "[运费：¥500.00, 运费：¥800.00, 运费：¥1200.00]"},
                {R.id.ll_order_finished_help_pay, OrderFinishedActivity.class, "共2单，合计400.00元", "[代付金额：¥100.00, 代付金额：¥300.00]"}};
        // The opened screens are kept so that the month picker and the paid bill's detail can be
        // tested on them below.
        Activity[] screens = new Activity[entries.length];
        for (int i = 0; i < entries.length; i++) {
            click(main, (Integer) entries[i][0]);
            // The cast is unchecked because the class comes from an Object[] entry.
            @SuppressWarnings("unchecked") Activity a = screens[i] = open(main, (Class<Activity>) entries[i][1]);
            assertEquals(thisMonth(), text(a, R.id.tv_month));
            assertEquals(entries[i][2], text(a, R.id.tv_info));
            assertEquals(entries[i][3], rows(a).toString());
        }

        // a month picked from YearMonthPopwindow reloads the list
        Activity all = screens[0];
        ((TextView) all.findViewById(R.id.tv_info)).setText("");
        click(all, R.id.ll_time);
        // The picker shows itself as a PopupWindow, so its list is found through the latest popup
        // the shadow application recorded.
        ListView months = shadowOf(all.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_month);
        // All data was made this month, so only one month is offered.
        assertEquals(1, months.getCount());
        months.performItemClick(null, 0, 0);
        // tv_info was emptied before the pick, so a non-empty line here means the reload has
        // landed.
        await("the picked month", () -> text(all, R.id.tv_info).length() > 0);
        assertEquals("共2单，合计2500.00元", text(all, R.id.tv_info));

        // the paid bill opens its orders
        ((RecyclerView) screens[2].findViewById(R.id.recyclerview)).getChildAt(0).findViewById(R.id.tv_view_detail).performClick();
        // screens[2] is the paid freight list. Its only row is the paid bill, whose orders 800 and
        // 1200 add up to 2000 and are listed newest first.
        OrderListActivityNew orders = open(screens[2], OrderListActivityNew.class);
        assertEquals("共2单，合计2000.00元", text(orders, R.id.tv_info));
        assertEquals("[运费：¥800.00, 运费：¥1200.00]", rows(orders).toString());
    }

    @Test
    public void e2_billDetail() throws Exception {
        signedIn();
        order(1200, 300, 7);
        String latest = order(800, 0, 7);
        String bill = bill();
        // The detail screen is started straight away, with the bill id as its "_id" extra.
        BillingRecordDetailActivity detail = Robolectric.buildActivity(BillingRecordDetailActivity.class,
                new Intent().putExtra("_id", bill)).setup().get();
        await("the bill", () -> text(detail, R.id.tvMoney).length() > 0);
        // The amount is shown as the plain double text "2000.0", not in the two-decimal form the
        // lists use.
        assertEquals("2000.0", text(detail, R.id.tvMoney));
        assertEquals("2", text(detail, R.id.tvOrderCnt));
        assertEquals(HAccountManager.sharedInstance().getUser(), text(detail, R.id.tvMailTel));
        ListView list = detail.findViewById(R.id.listOrder);
        assertEquals(2, list.getCount());
        // Row 0 is the newer order, so the detail it starts must carry latest.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(latest, startNext(detail, PersonalOrderDetailsActivity.class).getIntent().getStringExtra("_id"));

        // An id the server does not know gives the failure toast, and the amount stays empty.
        BillingRecordDetailActivity wrong = Robolectric.buildActivity(BillingRecordDetailActivity.class,
                new Intent().putExtra("_id", "nosuchbill")).setup().get();
        assertEquals("拉取列表失败", awaitToast());
        assertEquals("", text(wrong, R.id.tvMoney));
    }

    @Test
    public void e3_wallet() throws Exception {
        signedIn();
        String paid = order(1200, 0, 7);
        server("/stub/pay-order?id=" + paid);
        // Only three steps, so this order is not completed.
        order(400, 0, 3); // 300, in service
        String unpaid = order(500.7, 0, 7); // the newest, listed first
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // The tab strip sits two levels down inside hsm_container: child 0 is the unpaid tab and
        // child 1 the paid tab.
        ViewGroup menu = (ViewGroup) ((ViewGroup) ((ViewGroup) wallet.findViewById(R.id.hsm_container)).getChildAt(0)).getChildAt(0);
        TextView unpaidTab = (TextView) menu.getChildAt(0), paidTab = (TextView) menu.getChildAt(1);
        ListView list = ((PullToRefreshListView) wallet.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // the menu selects its first item on setAdapter (onPageChanged(0)): the unpaid orders load unasked
        await("the unpaid orders", () -> list.getCount() == 4);
        // 900.7 is 500.7 + 400: the unpaid total takes in both the completed unpaid order and the
        // order still in progress, but not the paid 1200. The count of 4 above is the pull header,
        // these two rows and the footer.
        assertEquals("未付运费￥900.7", unpaidTab.getText().toString());
        // Position 1 is the first row after the pull header, and the newest order (500.7) comes
        // first.
        assertEquals("500.7", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tvMoney)).getText().toString());
        // The paid tab shows no amount until its list has been loaded.
        assertEquals("已付运费", paidTab.getText().toString());
        list.performItemClick(null, 1, 1);
        assertEquals(unpaid, startNext(wallet, PersonalOrderDetailsActivity.class).getIntent().getStringExtra("_id"));

        paidTab.performClick();
        // 3 is the header, the single paid order and the footer.
        await("the paid orders", () -> list.getCount() == 3);
        assertEquals("已付运费￥1200.0", paidTab.getText().toString());
        assertEquals("1200.0", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tvMoney)).getText().toString());
        list.performItemClick(null, 1, 1);
        assertEquals(paid, startNext(wallet, PersonalOrderDetailsActivity.class).getIntent().getStringExtra("_id"));

        nextReply("/unpayed-list", "x"); // a reply that is not JSON shows the failure, and the loading dialog closes
        unpaidTab.performClick();
        assertEquals("拉取列表失败", awaitToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A next page that failed is asked for again by the next pull-up, not skipped. */
    @Test
    public void failedNextPage() throws Exception {
        MainActivity main = signedIn();
        // Eleven bills of one order each, with freights 100 to 110. The list needs a second page
        // because the first shows 10 rows.
        for (int i = 0; i < 11; i++) {
            order(100 + i, 0, 7);
            bill();
        }
        click(main, R.id.rdoBtnBillingRecord);
        click(main, R.id.ll_bill_all_freight);
        BillAllActivity all = open(main, BillAllActivity.class);
        assertEquals(10, rows(all).size());
        // Only the next /all-bill reply is broken, so the first pull-up fails.
        nextReply("/all-bill", "x");
        pullUp(all);
        assertEquals("异常", awaitToast());
        // The second pull-up must ask for page 2 again; if the failed page had been counted as
        // loaded, the 11th row would never come.
        pullUp(all);
        await("the second page", () -> rows(all).size() == 11);
        // Newest first, so the oldest bill (freight 100) is the last row.
        assertEquals("运费¥100.00 unpaid", rows(all).get(10));
    }

    /** Month text and where the months come from: completed orders count before their bill is made. */
    @Test
    public void months() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        // A six-digit "201805" is shown as year and month; the four-character "2018" is shown
        // unchanged.
        List<String> list = new ArrayList<>(Arrays.asList("201805", "2018"));
        YearMonthPopwindow pop = new YearMonthPopwindow(list, host);
        // A one-element array, so the lambda can record the picked position.
        int[] picked = {-1};
        pop.setmOnItemSelectionListener(p -> picked[0] = p);
        pop.show(host.getWindow().getDecorView());
        ListView lv = shadowOf(host.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_month);
        assertEquals("2018年05月", ((TextView) lv.getAdapter().getView(0, null, lv)).getText().toString());
        assertEquals("2018", ((TextView) lv.getAdapter().getView(1, null, lv)).getText().toString());
        lv.performItemClick(null, 1, 1);
        assertEquals(1, picked[0]);
        assertEquals(1, pop.getSelectPositon());

        // Second part: a completed order with no bill yet.
        MainActivity main = signedIn();
        order(700, 0, 7);
        click(main, R.id.ll_order_finished_freight);
        OrderFinishedActivity finished = open(main, OrderFinishedActivity.class);
        assertEquals(thisMonth(), text(finished, R.id.tv_month));
        assertEquals("共1单，合计700.00元", text(finished, R.id.tv_info));
        click(main, R.id.ll_bill_all_freight);
        // The bill list still has this month but no bill in it, so it shows zero totals. open
        // returns because that zero line is not empty.
        assertEquals("共0单，合计0.00元", text(open(main, BillAllActivity.class), R.id.tv_info));
    }
}
