/*
 * Lists the user's bills for one month at a time, with pull-down refresh and pull-up paging. On
 * start it reads whether to show freight or help-pay figures and sets up the list and month
 * picker. It then fetches the available months and loads page 1 of the first month as soon as they
 * arrive. requestOrderData builds the query from the chosen month, the freight flag and the page.
 * Its callback either replaces or extends mBillList before notifying the adapter, and the MyHolder
 * rows read from that same list. Overriding getBillUrl changes only the endpoint.
 */
package com.ralbero.xygangchen.act_fra.billing_record.new_;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.ralbero.xygangchen.R;
import com.ralbero.xygangchen.act_fra.common.MyCallback;
import com.ralbero.xygangchen.act_fra.common.YearMonthPopwindow;
import com.ralbero.xygangchen.adapter.recyclerview.RecyclerViewAdapter;
import com.ralbero.xygangchen.adapter.recyclerview.RecyclerViewHolder;
import com.ralbero.xygangchen.base.AppBaseActivity;
import com.ralbero.xygangchen.engine.NetworkConfig;
import com.ralbero.xygangchen.entity.BillBean;
import com.ralbero.xygangchen.entity.BillMonthListBean;
import com.ralbero.xygangchen.ui.RecyclerViewForEmpty;
import com.ralbero.xygangchen.utils.DensityUtil;
import com.ralbero.xygangchen.utils.NumberTool;
import com.ralbero.xygangchen.utils.TextUtil;
import com.ralbero.xygangchen.utils.TimeTools;
import com.ralbero.xygangchen.utils.ToastTools;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 已付款账单
 */
public class BillPaidActivity extends AppBaseActivity
{
    /**
     * Intent extra holding a boolean. True, which is also the default when the extra is absent,
     * means freight bills; false means help-pay bills. The same key is passed on to the detail
     * screen.
     */
    public static final String KEY_IS_FREIGHT = "key_is_freight";
    @BindView(R.id.recyclerview)
    RecyclerViewForEmpty recyclerview;
    @BindView(R.id.refreshLayout)
    PullToRefreshScrollView refreshLayout;
    @BindView(R.id.ll_time)
    LinearLayout llTime;
    @BindView(R.id.tv_month)
    TextView tvMonth;
    @BindView(R.id.emptyView)
    TextView emptyView;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    /**
     * Month strings from the server. requestOrderData takes positions in this list, and the popup
     * is built from it and notified after each change.
     */
    private List<String> monthList = new ArrayList<>();
    // 视图
    private YearMonthPopwindow yearMonthPopwindow;
    /**
     * Set once from the intent. It decides the extra "type" query parameter, the summary total,
     * and each row's amount and label.
     */
    private boolean isFreight;
    /**
     * 1-based page number. A refresh resets it to 1 and a load-more raises it before the request
     * is sent; a load-more that fails lowers it again, so the next pull-up asks for that page.
     */
    private int page = 1;
    @Override
    protected void initVariables()
    {
        isFreight = getIntent().getBooleanExtra(KEY_IS_FREIGHT, true);
    }

    @Override
    protected void initViews(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_bill_paid);
        ButterKnife.bind(this);

        // 设置 RecyclerView
        recyclerview.setLayoutManager(new LinearLayoutManager(activity));
        recyclerview.setEmptyView(emptyView);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(
                activity, DividerItemDecoration.VERTICAL)
        {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every item gets a 14dp gap below it and nothing else. onDraw is left empty, so
                // no divider line is drawn and the decoration only spaces the items.
                outRect.set(0, 0, 0, DensityUtil.dip2px(activity, 14));
            }
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            }
        };
        recyclerview.addItemDecoration(itemDecoration);
        recyclerview.setAdapter(adapter);
        yearMonthPopwindow = new YearMonthPopwindow(monthList, activity);
        yearMonthPopwindow.setmOnItemSelectionListener(new YearMonthPopwindow.OnItemSelectionListener()
        {
            @Override
            public void onItemSelected(int position)
            {
                // The position indexes monthList, the list the popup was built from.
                String month = monthList.get(position);
                requestOrderData(position, true);
                // Only a six-character month such as 201805 is reformatted, as 2018 + year text +
                // 05 + month text. Any other length leaves the previous label in place.
                if (month != null && month.length() == 6)
                {
                    tvMonth.setText(month.substring(0, 4) + getString(R.string.year) + month.substring(4) + getString(R.string.month));
                }

            }
        });

        // BOTH enables pull-down (back to page 1) and pull-up (next page) on the same scroll view.
        // Either gesture uses the month currently selected in the popup.
        refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView)
            {
                requestOrderData(yearMonthPopwindow.getSelectPositon(), true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView)
            {
                requestOrderData(yearMonthPopwindow.getSelectPositon(), false);
            }
        });
        // No order request can succeed until the month list arrives, because requestOrderData
        // indexes into it.
        getMonthData();
    }

    private void getMonthData()
    {
        OkHttpUtils.get().url(NetworkConfig.ORDER_SHIPPER_MOTH_LIST).build().execute(new MyCallback<BillMonthListBean>(activity)
        {
            @Override
            public void onSuccess(BillMonthListBean bean)
            {
                List<String> data = bean.getData();
                monthList.clear();
                // The list is refilled in place rather than reassigned, because the listeners
                // above read this same list object.
                monthList.addAll(data);
                yearMonthPopwindow.notifyDataChanged();
                // With no months, nothing is requested, and both the list and the label stay as
                // they were.
                if (monthList.isEmpty())
                    return;
                String month = monthList.get(0);
                // The first month returned is loaded as a refresh, which starts from page 1.
                requestOrderData(0, true);
                if (month != null && month.length() == 6)
                {
                    tvMonth.setText(month.substring(0, 4) + getString(R.string.year) + month.substring(4) + getString(R.string.month));
                }
            }
        });
    }

    private void requestOrderData(int position, final boolean isRefresh)
    {
        // Rejects indexes past the end. With an empty monthList, size() - 1 is -1, so even
        // position 0 is rejected: a toast appears and the pull indicator stops. The return comes
        // before page is touched.
        if (position > monthList.size() - 1)
        {
            ToastTools.showToast(getString(R.string.dont_get_month_info));
            refreshLayout.onRefreshComplete();
            return;
        }
        String month = monthList.get(position);
        Map<String, String> map = new HashMap<>();
        // A help-pay load-more on the second page sends month=201805, type=daifu, page=2. Freight
        // requests leave out type.
        map.put("month", month);
        if (!isFreight)
            map.put("type", "daifu");
        if (isRefresh)
            page = 1;
        else
            ++page;
        map.put("page", "" + page);
        OkHttpUtils.get().url(getBillUrl()).params(map).build().execute(new MyCallback<BillBean>(activity)
        {
            @Override
            public void onSuccess(BillBean bean)
            {
                final BillBean.DataBean data = bean.getData();
                List<BillBean.DataBean.ListBean> list = data.getList();
                // Only a refresh resets the list and the summary line. A load-more appends its
                // page and keeps the totals shown from page 1.
                if (isRefresh)
                {
                    mBillList.clear();
                    // The summary gives the total count with either the paid total or the help-pay
                    // total, kept to two decimals by NumberTool.
                    if (isFreight)
                        tvInfo.setText("共" + data.getTotalCnt() + "单，合计" + NumberTool.getNumberKeepTwo(data.getTotalPayed()) + "元");
                    else
                        tvInfo.setText("共" + data.getTotalCnt() + "单，合计" + NumberTool.getNumberKeepTwo(data.getTotalDaifu()) + "元");
                }
                mBillList.addAll(list);
                adapter.notifyDataSetChanged();
                // Stopping the indicator here and in onError ends the pull gesture whatever the
                // outcome.
                refreshLayout.onRefreshComplete();
            }

            @Override
            public void onError(Call call, Exception e, int id)
            {
                super.onError(call, e, id);
                if (!isRefresh)
                    --page;
                refreshLayout.onRefreshComplete();
            }
        });
    }

    /**
     * 账单列表接口。全部账单、未付账单（BillAllActivity、BilUnpaidActivity）是同一个页面，只换接口
     */
    protected String getBillUrl()
    {
        // The paid-bills endpoint, used by every request that requestOrderData sends.
        return NetworkConfig.BILL_PAID;
    }

    @OnClick(R.id.ll_time)
    public void onViewClicked()
    {
        // Opens the month picker anchored to the time row. A pick comes back through the
        // onItemSelected listener set in initViews.
        yearMonthPopwindow.show(llTime);
    }

    // 列表
    private List<BillBean.DataBean.ListBean> mBillList = new ArrayList<>();
    /**
     * Supplies only holder creation and the item count. Row content comes from MyHolder's
     * overrides of setData and setClickListener.
     */
    public RecyclerViewAdapter adapter = new RecyclerViewAdapter()
    {
        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return new MyHolder(LayoutInflater.from(activity).inflate(R.layout.item_bill, parent, false));
        }

        @Override
        public int getItemCount()
        {
            return mBillList.size();
        }
    };

    /**
     * An inner class, so it can read mBillList, isFreight and activity. ButterKnife fills its
     * fields through the MyHolder binding.
     */
    class MyHolder extends RecyclerViewHolder
    {

        @BindView(R.id.tv_order_arrive_at_month)
        TextView tvOrderArriveAtMonth;
        @BindView(R.id.tv_freight)
        TextView tvFreight;
        @BindView(R.id.tv_bill_count)
        TextView tvBillCount;
        @BindView(R.id.tv_bill_number)
        TextView tvBillNumber;
        @BindView(R.id.tv_bill_create_time)
        TextView tvBillCreateTime;
        @BindView(R.id.tv_my_paid_time)
        TextView tvMyPaidTime;
        @BindView(R.id.tv_view_detail)
        TextView mTvViewDetail;
        @BindView(R.id.tv_money_type)
        TextView mTvMoneyType;

        public MyHolder(View view)
        {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * 设置条目内数据
         *
         * @param position int 位置信息
         */
        @Override
        public void setData(int position)
        {
            final BillBean.DataBean.ListBean bean = mBillList.get(position);
            TextUtil.setText(tvOrderArriveAtMonth, bean.getOrderMonth());
            TextUtil.setText(tvBillNumber, bean.getBillNo());
            TextUtil.setText(tvBillCount, bean.getOrderCnt() + getString(R.string.dan));
            // The create time is formatted with no leading zeros on month and day.
            TextUtil.setText(tvBillCreateTime, TimeTools.secondstampToDate(bean.getCreateTime(),
                    "yyyy-M-d HH:mm"));
            // A paid time of 0 means not set, and it is shown as empty text instead of a formatted
            // zero timestamp.
            TextUtil.setText(tvMyPaidTime, bean.getPrmTime() == 0 ? "" : TimeTools.secondstampToDate(bean.getPrmTime(),
                    "yyyy-M-d HH:mm"));
            // Freight rows show the total money and help-pay rows show the daifu amount, each with
            // the currency symbol and two decimals.
            if (isFreight)
            {
                mTvMoneyType.setText(getString(R.string.freight));
                TextUtil.setText(tvFreight, getString(R.string.symbol_rmb) + NumberTool.getNumberKeepTwo(bean.getTotalMoney()));
            } else
            {
                mTvMoneyType.setText(getString(R.string.help_money));
                TextUtil.setText(tvFreight, getString(R.string.symbol_rmb) + NumberTool.getNumberKeepTwo(bean.getDaifu
                        ()));
            }
        }

        @Override
        public void setClickListener(int position)
        {
            // The bill is captured when the listener is set. A click opens the bill that sat at
            // this position when the row was bound.
            final BillBean.DataBean.ListBean billBean = mBillList.get(position);
            mTvViewDetail.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    String billId = billBean.get_id();
                    // An empty id stops the navigation and shows an error toast instead.
                    if (TextUtil.isEmpty(billId))
                    {
                        ToastTools.showToastError(46, "账单id为空");
                        return;
                    }
                    Intent intent = new Intent(activity, OrderListActivityNew.class);
                    intent.putExtra("bill_id", billId);
                    // The freight flag is forwarded under the same key it arrived with.
                    intent.putExtra(KEY_IS_FREIGHT, isFreight);
                    startActivity(intent);
                }
            });
        }
    }
}
