/*
 * Paged list of finished orders. In month mode it first fetches the month list, then the first
 * month's orders, and reloads whenever another month is picked. With a bill id it fetches that
 * bill's orders directly. Pull-down reloads page 1, replacing the list and the totals; pull-up
 * appends the next page. isFreight decides which money fields are shown and whether "type=daifu"
 * is sent. The adapter reads orderList, and monthList is the same list the popup displays.
 */
package com.ralbero.xygangchen.act_fra.billing_record.new_;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralbero.xygangchen.R;
import com.ralbero.xygangchen.act_fra.common.MyCallback;
import com.ralbero.xygangchen.act_fra.common.YearMonthPopwindow;
import com.ralbero.xygangchen.act_fra.order.PersonalOrderDetailsActivity;
import com.ralbero.xygangchen.base.AppBaseActivity;
import com.ralbero.xygangchen.engine.CityCodeManager;
import com.ralbero.xygangchen.engine.NetworkConfig;
import com.ralbero.xygangchen.entity.BillMonthListBean;
import com.ralbero.xygangchen.entity.OrderFinishedBean;
import com.ralbero.xygangchen.utils.NumberTool;
import com.ralbero.xygangchen.utils.TextUtil;
import com.ralbero.xygangchen.utils.TimeTools;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 已完成订单（运费/代付）：按月份分页列出订单和合计。
 * 带 "bill_id" 打开时（账单明细 OrderListActivityNew）列出该账单的订单，不选月份。
 */
public class OrderFinishedActivity extends AppBaseActivity
{
    /**
     * False means the code-on-delivery (daifu) view; defaults to true when the extra is missing.
     */
    private boolean isFreight;
    /**
     * Null selects month mode; non-null selects the bill layout and the ORDER_LIST endpoint.
     */
    private String billId;
    /**
     * 从 1 开始；下拉刷新回到 1，上拉加载先加 1 再请求，请求失败再减回
     */
    private int page = 1;
    /**
     * Passed by reference to YearMonthPopwindow, so changes here change the popup's rows once
     * notifyDataChanged is called.
     */
    private List<String> monthList = new ArrayList<>();
    private YearMonthPopwindow yearMonthPopwindow;
    private TextView tvMonth;
    private TextView tvInfo;
    private PullToRefreshListView refreshList;
    /**
     * Changed only in request success callbacks.
     */
    private List<OrderFinishedBean.DataBean.ListBean> orderList = new ArrayList<>();

    @Override
    protected void initVariables()
    {
        isFreight = getIntent().getBooleanExtra(BillPaidActivity.KEY_IS_FREIGHT, true);
        billId = getIntent().getStringExtra("bill_id");
    }

    @Override
    protected void initViews(Bundle savedInstanceState)
    {
        // The month views are looked up further down only in month mode, since only that branch
        // uses them.
        setContentView(billId == null ? R.layout.act_order_finished : R.layout.act_order_list_new);
        tvInfo = (TextView) findViewById(R.id.tv_info);
        refreshList = (PullToRefreshListView) findViewById(R.id.refreshList);
        refreshList.setEmptyView(findViewById(R.id.emptyView));
        // The adapter field is set at construction, before onCreate, so it already exists here.
        refreshList.setAdapter(adapter);
        // BOTH turns on pull-down (refresh) and pull-up (next page).
        refreshList.setMode(PullToRefreshBase.Mode.BOTH);
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                requestOrderData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                requestOrderData(false);
            }
        });
        refreshList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // 列表带下拉头，按 position 从 parent 取数据
                OrderFinishedBean.DataBean.ListBean bean = (OrderFinishedBean.DataBean.ListBean) parent.getItemAtPosition(position);
                Intent intent = new Intent(activity, PersonalOrderDetailsActivity.class);
                // The order's id is passed under "_id" to the detail screen.
                intent.putExtra("_id", bean.get_id());
                startActivity(intent);
            }
        });
        if (billId == null)
        {
            tvMonth = (TextView) findViewById(R.id.tv_month);
            // Created while monthList is still empty; rows appear after getMonthData fills the
            // shared list.
            yearMonthPopwindow = new YearMonthPopwindow(monthList, activity);
            yearMonthPopwindow.setmOnItemSelectionListener(new YearMonthPopwindow.OnItemSelectionListener()
            {
                @Override
                public void onItemSelected(int position)
                {
                    // The popup stores the position before calling back, so requestOrderData reads
                    // the same month shown here.
                    showMonth(position);
                    requestOrderData(true);
                }
            });
            findViewById(R.id.ll_time).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    yearMonthPopwindow.show(v);
                }
            });
        }
    }

    @Override
    protected void loadData()
    {
        // 按月份时先取月份列表，取到后再请求第一个月的订单
        if (billId == null)
            getMonthData();
        else
            requestOrderData(true);
    }

    private void getMonthData()
    {
        // Only month mode calls this. An empty result makes no order request, leaving the list and
        // month label as they are.
        OkHttpUtils.get().url(NetworkConfig.ORDER_SHIPPER_MOTH_LIST).build().execute(new MyCallback<BillMonthListBean>(activity)
        {
            @Override
            public void onSuccess(BillMonthListBean bean)
            {
                // Clearing before adding keeps repeated loads from duplicating months.
                monthList.clear();
                monthList.addAll(bean.getData());
                yearMonthPopwindow.notifyDataChanged();
                if (monthList.isEmpty())
                    return;
                // The popup's selection starts at 0, so the label and the request both use the
                // first month.
                showMonth(0);
                requestOrderData(true);
            }
        });
    }

    /**
     * "201805" 显示为 "2018年05月"
     */
    private void showMonth(int position)
    {
        String month = monthList.get(position);
        // Strings of other lengths leave the label unchanged.
        if (month != null && month.length() == 6)
            tvMonth.setText(month.substring(0, 4) + getString(R.string.year) + month.substring(4) + getString(R.string.month));
    }

    private void requestOrderData(final boolean isRefresh)
    {
        Map<String, String> map = new HashMap<>();
        if (billId == null)
        {
            // Without months, no month can be sent. The call ends the refresh animation and stops.
            if (monthList.isEmpty())
            {
                toast(getString(R.string.dont_get_month_info));
                refreshList.onRefreshComplete();
                return;
            }
            // The month comes from the popup's stored selection, not from the label text.
            map.put("month", monthList.get(yearMonthPopwindow.getSelectPositon()));
        } else
            map.put("billId", billId);
        // 只有代付才带 type=daifu
        if (!isFreight)
            map.put("type", "daifu");
        // Example: on page 3, pull-up requests page 4; if that fails, onError sets page back to 3.
        // Pull-down always requests page 1.
        if (isRefresh)
            page = 1;
        else
            ++page;
        map.put("page", "" + page);
        // Month mode uses ORDER_FINISHED with "month"; bill mode uses ORDER_LIST with "billId".
        OkHttpUtils.get().url(billId == null ? NetworkConfig.ORDER_FINISHED : NetworkConfig.ORDER_LIST).params(map).build().execute(new MyCallback<OrderFinishedBean>(activity)
        {
            @Override
            public void onSuccess(OrderFinishedBean bean)
            {
                OrderFinishedBean.DataBean data = bean.getData();
                // 只有刷新才清空列表、更新合计
                if (isRefresh)
                {
                    orderList.clear();
                    // The total is totalPayed for freight and totalDaifu otherwise, matching the
                    // per-row amount.
                    tvInfo.setText("共" + data.getTotalCnt() + "单，合计" + NumberTool.getNumberKeepTwo(isFreight ? data.getTotalPayed() : data.getTotalDaifu()) + "元");
                }
                // On refresh this fills the just-cleared list; on load-more it appends the new
                // page.
                orderList.addAll(data.getList());
                adapter.notifyDataSetChanged();
                // Called on success and on error, so the pull indicator is always released.
                refreshList.onRefreshComplete();
            }

            @Override
            public void onError(Call call, Exception e, int id)
            {
                super.onError(call, e, id);
                // A failed refresh leaves page at 1 and keeps the old rows.
                if (!isRefresh)
                    --page;
                refreshList.onRefreshComplete();
            }
        });
    }

    private BaseAdapter adapter = new BaseAdapter()
    {
        @Override
        public int getCount()
        {
            return orderList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return orderList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // The id is the row position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (convertView == null)
                convertView = View.inflate(activity, R.layout.item_order_finished, null);
            OrderFinishedBean.DataBean.ListBean bean = orderList.get(position);
            CityCodeManager cityCodeManager = CityCodeManager.sharedInstance();
            TextUtil.setText((TextView) convertView.findViewById(R.id.tv_order_no), bean.getOrderNo());
            ((TextView) convertView.findViewById(R.id.tv_route)).setText(
                    cityCodeManager.getName(bean.getCityFrom()) + cityCodeManager.getName(bean.getDistrictFrom()) + " → "
                            + cityCodeManager.getName(bean.getCityTo()) + cityCodeManager.getName(bean.getDistrictTo()));
            ((TextView) convertView.findViewById(R.id.tv_finish_time)).setText(TimeTools.secondstampToDate(bean.getFinishTime(), "yyyy-M-d HH:mm"));
            // 运费显示实际运费，代付显示代付金额
            double money = isFreight ? bean.getRealTotalMoney() : (TextUtil.isEmpty(bean.getDaifu()) ? 0 : Double.parseDouble(bean.getDaifu()));
            ((TextView) convertView.findViewById(R.id.tv_money)).setText(
                    getString(isFreight ? R.string.freight : R.string.help_money) + "：" + getString(R.string.symbol_rmb) + NumberTool.getNumberKeepTwo(money));
            return convertView;
        }
    };
}
