/*
 * Shows the billing menu and turns a tap on any of its eight rows into the launch of a bill or
 * order list screen. ButterKnife binds the layout in onCreateView, and its binding sends every row
 * click to onViewClicked. The Unbinder kept from that bind is released in onDestroyView. The rows
 * come in freight and help-pay pairs: both rows of a pair open the same activity, and only the
 * boolean KEY_IS_FREIGHT extra tells the target which kind to show.
 */
package com.ralbero.xygangchen.act_fra.billing_record.new_;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ralbero.xygangchen.R;
import com.ralbero.xygangchen.base.AppBaseFragment;

public class BillFragment extends AppBaseFragment
{
    /**
     * Handle returned by ButterKnife.bind. onCreateView must set it before onDestroyView calls
     * unbind on it.
     */
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_bill, container, false);
        // Binding attaches the click listeners declared by @OnClick below to the views inside this
        // freshly inflated layout.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Detaches the row click listeners, so the destroyed view no longer calls back into this
        // fragment.
        unbinder.unbind();
    }

    @OnClick({R.id.ll_bill_all_freight, R.id.ll_bill_all_help_pay, R.id.ll_bill_paid_freight, R.id
            .ll_bill_paid_help_pay, R.id.ll_bill_unpaid_freight, R.id.ll_bill_unpaid_help_pay, R.id
            .ll_order_finished_freight
            , R.id.ll_order_finished_help_pay})
    public void onViewClicked(View view)
    {
        // The matching case fills in this one Intent. An id outside the eight listed leaves it
        // unused, and nothing starts.
        Intent intent = new Intent();
        switch (view.getId())
        {
            // Freight rows put true and help-pay rows put false under the key that
            // BillPaidActivity reads in initVariables. For example, this row opens BillAllActivity
            // with KEY_IS_FREIGHT set to true.
            case R.id.ll_bill_all_freight:// 全部账单
                intent.setClass(getActivity(), BillAllActivity.class);
                intent.putExtra(BillPaidActivity.KEY_IS_FREIGHT, true);
                startActivity(intent);
                break;
            case R.id.ll_bill_all_help_pay:// 代付全部账单
                intent.setClass(getActivity(), BillAllActivity.class);
                intent.putExtra(BillPaidActivity.KEY_IS_FREIGHT, false);
                startActivity(intent);
                break;
            case R.id.ll_bill_paid_freight:// 已打款
                intent.setClass(getActivity(), BillPaidActivity.class);
                intent.putExtra(BillPaidActivity.KEY_IS_FREIGHT, true);
                startActivity(intent);
                break;
            case R.id.ll_bill_paid_help_pay:// 已代付
                intent.setClass(getActivity(), BillPaidActivity.class);
                intent.putExtra(BillPaidActivity.KEY_IS_FREIGHT, false);
                startActivity(intent);
                break;
            case R.id.ll_bill_unpaid_freight:// 未打款
                intent.setClass(getActivity(), BilUnpaidActivity.class);
                intent.putExtra(BillPaidActivity.KEY_IS_FREIGHT, true);
                startActivity(intent);
                break;
            case R.id.ll_bill_unpaid_help_pay:// 未代付
                intent.setClass(getActivity(), BilUnpaidActivity.class);
                intent.putExtra(BillPaidActivity.KEY_IS_FREIGHT, false);
                startActivity(intent);
                break;
            case R.id.ll_order_finished_freight:// 已完成订单运费
                intent.setClass(getActivity(), OrderFinishedActivity.class);
                intent.putExtra(BillPaidActivity.KEY_IS_FREIGHT, true);
                startActivity(intent);
                break;
            case R.id.ll_order_finished_help_pay:// 已完成订单代付
                intent.setClass(getActivity(), OrderFinishedActivity.class);
                intent.putExtra(BillPaidActivity.KEY_IS_FREIGHT, false);
                startActivity(intent);
                break;
        }
    }
}
