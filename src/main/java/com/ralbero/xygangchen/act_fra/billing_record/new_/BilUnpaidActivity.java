/*
 * Reuses the paid-bill screen; only the request URL is replaced with the unpaid-bill endpoint.
 */
package com.ralbero.xygangchen.act_fra.billing_record.new_;

import com.ralbero.xygangchen.engine.NetworkConfig;

/**
 * 未付款账单（未打款/未代付）：与已付款账单同一个页面，只换接口
 */
public class BilUnpaidActivity extends BillPaidActivity
{
    @Override
    protected String getBillUrl()
    {
        return NetworkConfig.BILL_UNPAID;
    }
}
