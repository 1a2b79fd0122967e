/*
 * Reuses the paid-bill screen; only the request URL is replaced with the all-bills endpoint.
 */
package com.ralbero.xygangchen.act_fra.billing_record.new_;

import com.ralbero.xygangchen.engine.NetworkConfig;

/**
 * 全部账单（运费/代付）：与已付款账单同一个页面，只换接口
 */
public class BillAllActivity extends BillPaidActivity
{
    @Override
    protected String getBillUrl()
    {
        return NetworkConfig.BILL_LIST_ALL;
    }
}
