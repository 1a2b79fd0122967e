/*
 * Lists the user's invoice titles. initViews binds the views, sets up the RecyclerView with an
 * empty view, a decoration and the adapter, points the title bar's right button at
 * AddInvoiceTitleActivity, and fetches the list. requestData fills invoiceTitleList, the same list
 * the adapter and its holders read from. Any RESULT_OK returned from a started screen triggers a
 * reload. Tapping a row opens InvoiceTitleDetailActivity with that row's bean.
 */
package com.ralbero.xygangchen.act_fra.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.infrastructure.ui.TitleBar;
import com.ralbero.xygangchen.R;
import com.ralbero.xygangchen.act_fra.common.MyCallback;
import com.ralbero.xygangchen.base.AppBaseActivity;
import com.ralbero.xygangchen.engine.NetworkConfig;
import com.ralbero.xygangchen.entity.BaseBean;
import com.ralbero.xygangchen.entity.InvoiceTitleBean;
import com.ralbero.xygangchen.ui.RecyclerViewForEmpty;
import com.ralbero.xygangchen.ui.recyclerview.InvoiceTitleItemDecoration;
import com.ralbero.xygangchen.utils.TextUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 开票抬头
 */
public class InvoiceTitleActivity extends AppBaseActivity {


    @BindView(R.id.recyclerview)
    RecyclerViewForEmpty recyclerview;
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.emptyView)
    View emptyView;
    /**
     * Backing list shared by the adapter and every MyHolder. It is cleared and refilled in place,
     * so they all keep reading the same object.
     */
    List<InvoiceTitleBean.DataBean.ListBean> invoiceTitleList = new ArrayList<>();

    /**
     * The item count is the list size. Each bind first sets the row's click listener for the
     * position, then fills its text from the same position.
     */
    public RecyclerView.Adapter adapter = new RecyclerView.Adapter<MyHolder>() {
        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.itemview_invoice_title, parent, false);
            return new MyHolder(view);
        }

        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            holder.setClickListener(position);
            holder.setData(position);
        }

        @Override
        public int getItemCount() {
            return invoiceTitleList.size();
        }

    };

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_invoiceitle);
        ButterKnife.bind(this);
        recyclerview.setEmptyView(emptyView);
        recyclerview.setLayoutManager(new LinearLayoutManager(activity));
        recyclerview.setAdapter(adapter);
        recyclerview.addItemDecoration(new InvoiceTitleItemDecoration());

        titleBar.setRigntOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts with request code 0. onActivityResult ignores the request code and
                // reloads on any RESULT_OK.
                startActivityForResult(new Intent(activity, AddInvoiceTitleActivity.class), 0);
            }
        });

        // The list is fetched once here, since loadData is empty. Later refreshes come only from
        // onActivityResult.
        requestData();
    }

    private void requestData() {

        OkHttpUtils.get().url(NetworkConfig.INVOICE_TITLE_LIST)
                .build()
                .execute(new MyCallback<InvoiceTitleBean>(activity) {
                    @Override
                    public void onSuccess(InvoiceTitleBean bean) {
                        InvoiceTitleBean.DataBean data = bean.getData();
                        // A missing data block, or a null or empty list, returns early and leaves
                        // the rows already shown unchanged.
                        if (data == null) {
                            return;
                        }
                        List<InvoiceTitleBean.DataBean.ListBean> list = data.getList();
                        if (list == null || list.isEmpty()) {
                            return;
                        }
                        // The list is cleared before the new items are added, so a reload replaces
                        // the rows rather than appending duplicates. notifyDataSetChanged then
                        // redraws every row.
                        invoiceTitleList.clear();
                        invoiceTitleList.addAll(list);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCode1(BaseBean bean) {
                        super.onCode1(bean);
                        invoiceTitleList.clear();
                        adapter.notifyDataSetChanged();
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes, 0 from the add button and 1 from a row, reach this check, so a
        // RESULT_OK from either screen refreshes the list.
        if(resultCode == RESULT_OK){
            requestData();
        }
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void loadData() {

    }

    /**
     * A non-static inner class, so it can read invoiceTitleList and activity and call
     * startActivityForResult on the enclosing activity.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_invoice_title_name)
        TextView tvInvoiceTitleName;
        @BindView(R.id.tv_default)
        TextView tvDefault;

        public MyHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void setData(int position) {
            InvoiceTitleBean.DataBean.ListBean bean = invoiceTitleList.get(position);
            TextUtil.setText(tvInvoiceTitleName, bean.getInvoice());
            int isEmploy = bean.getIsEmploy();
            // isEmploy equal to 1 shows the tag. Any other value hides it with INVISIBLE, which
            // keeps the tag's space, so the row's layout stays the same.
            tvDefault.setVisibility(isEmploy == 1 ? View.VISIBLE : View.INVISIBLE);

        }

        public void setClickListener(final int position) {
            // Each rebind replaces the previous listener. A recycled row therefore opens the bean
            // at its latest bound position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(activity, InvoiceTitleDetailActivity.class);
                    // The bean travels as an intent extra, which requires ListBean to be
                    // Serializable or Parcelable to match a putExtra overload. Request code 1 is
                    // used.
                    intent.putExtra("key_invoice_title", invoiceTitleList.get(position));
                    startActivityForResult(intent, 1);

                }
            });
        }

    }
}
