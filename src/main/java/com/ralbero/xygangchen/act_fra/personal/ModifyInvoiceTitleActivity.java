/*
 * Edit form for an existing invoice title. The form fields and the checkbox start from the bean
 * passed in. On submit it checks the name, the bank account and the tax number, then builds a new
 * bean and a parameter map with the same values. It posts them with the original id, and on
 * success returns the new bean to the caller.
 */
package com.ralbero.xygangchen.act_fra.personal;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralbero.xygangchen.R;
import com.ralbero.xygangchen.act_fra.common.MyCallback;
import com.ralbero.xygangchen.base.AppBaseActivity;
import com.ralbero.xygangchen.engine.NetworkConfig;
import com.ralbero.xygangchen.entity.BaseBean;
import com.ralbero.xygangchen.entity.InvoiceTitleBean;
import com.ralbero.xygangchen.utils.BankAccountTool;
import com.ralbero.xygangchen.utils.TextUtil;
import com.ralbero.xygangchen.utils.ToastTools;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

/**
 * 修改发票抬头
 */

public class ModifyInvoiceTitleActivity extends AppBaseActivity {

    /**
     * Key for the incoming bean. The result goes back under
     * InvoiceTitleDetailActivity.KEY_INVOICE_TITLE instead.
     */
    public static final String KEY_INVOICE_TITLE = "invoice_title";

    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.cb_default)
    CheckBox cbDefault;
    @BindView(R.id.et_number_of_tax)
    EditText etNumberOfTax;
    @BindView(R.id.et_company_address)
    EditText etCompanyAddress;
    @BindView(R.id.et_phone_number)
    EditText etPhoneNumber;
    @BindView(R.id.et_bank)
    EditText etBank;
    @BindView(R.id.et_bank_account)
    EditText etBankAccount;

    /**
     * Original title. It is not modified; on submit only its id is reused.
     */
    private InvoiceTitleBean.DataBean.ListBean invoiceTitleBean;

    @Override
    protected void initVariables() {
        invoiceTitleBean = (InvoiceTitleBean.DataBean.ListBean) getIntent().getSerializableExtra(KEY_INVOICE_TITLE);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_modify_invoice_title);
        ButterKnife.bind(this);

        TextUtil.setText(etName ,invoiceTitleBean.getInvoice());
        TextUtil.setText(etNumberOfTax ,invoiceTitleBean.getTaxID());
        TextUtil.setText(etCompanyAddress ,invoiceTitleBean.getReceiptAddress());
        TextUtil.setText(etPhoneNumber ,invoiceTitleBean.getWorkPhone());
        TextUtil.setText(etBank ,invoiceTitleBean.getBank());
        TextUtil.setText(etBankAccount ,invoiceTitleBean.getBankId());
        // The box is ticked only when isEmploy is exactly 1.
        cbDefault.setChecked( invoiceTitleBean.getIsEmploy() == 1 );
    }

    /**
     * 提交按钮被点击
     */
    @OnClick(R.id.btn_submit)
    public void onViewClicked() {

        // Trimming makes a whitespace-only name count as empty.
        String name = etName.getText().toString().trim();
        if ( TextUtil.isEmpty( name )){
            ToastTools.showToast(getString(R.string.you_dont_write_name_of_invoice_title));
            return;
        }
        String bankAccount = etBankAccount.getText().toString().trim();
        // The bank account is optional, but a non-empty value must pass the Luhn check in
        // BankAccountTool.
        if ( ! TextUtil.isEmpty( bankAccount ) && ! BankAccountTool.matchLuhn( bankAccount )){
            ToastTools.showToast(getString(R.string.your_bank_account_is_error));
            return;
        }

        String numberOfTax = etNumberOfTax.getText().toString().trim();
        if ( ! TextUtil.isEmpty( numberOfTax )){

            // The tax number is optional. A non-empty value passes only at 15, 18 or 20
            // characters, so 17 characters are rejected. Its characters are not checked.
            if ( numberOfTax.length() != 15 && numberOfTax.length() != 18 && numberOfTax.length() != 20 ){
                ToastTools.showToast("税号格式不正确");
                return;
            }

        }

        String companyAddress = etCompanyAddress.getText().toString().trim();
        String phoneNumber = etPhoneNumber.getText().toString().trim();
        String bank = etBank.getText().toString().trim();
        // Address, phone and bank are sent as typed, even when empty.
        boolean isChecked = cbDefault.isChecked();

        //修改后的发票抬头
        InvoiceTitleBean.DataBean.ListBean successedTitle = new InvoiceTitleBean.DataBean.ListBean();
        {
            // Built before the request so the callback can return exactly the values that were
            // sent, under the original id.
            successedTitle.set_id(invoiceTitleBean.get_id());
            successedTitle.setInvoice(name);
            successedTitle.setTaxID(numberOfTax);
            successedTitle.setReceiptAddress(companyAddress);
            successedTitle.setWorkPhone(phoneNumber);
            successedTitle.setBank(bank);
            successedTitle.setBankId(bankAccount);
            successedTitle.setIsEmploy(isChecked ? 1 : 0 );
        }

        // Parameter keys are the server's field names. The values match successedTitle, with the
        // checkbox sent as "1" or "0".
        HashMap<String,String> params = new HashMap<>();
        params.put("invoice",name);
        params.put("taxID",numberOfTax);
        params.put("receiptAddress",companyAddress);
        params.put("workPhone",phoneNumber);
        params.put("bank",bank);
        params.put("bankId",bankAccount);
        params.put("isEmploy", isChecked ? "1" : "0");
        // The id comes unchanged from the bean read in initVariables.
        params.put("id",invoiceTitleBean.get_id());

        OkHttpUtils
                .post()
                .url(NetworkConfig.ADD_INVOICE_TITLE)
                .params(params)
                .build()
                .execute(new MyCallback<BaseBean>(activity) {

                    @Override
                    public void onSuccess(BaseBean object) {
                        // The callback captures successedTitle, which is why it must stay
                        // effectively final.
                        modifySuccess( successedTitle );
                    }

                    @Override
                    public void onCode1(BaseBean object) {
                        // For code 1 the server's message is shown and the screen stays open, so
                        // the user can correct the form and submit again.
                        ToastTools.showToast( object.getMsg());
                    }
                });

    }

    /**
     * 修改成功
     * @param successedTitle 抬头信息
     */
    private void modifySuccess(InvoiceTitleBean.DataBean.ListBean successedTitle){
        // Puts the new bean in the result intent; InvoiceTitleDetailActivity.onActivityResult
        // reads it back under its own key.
        ToastTools.showToast(getString(R.string.modify_successed));

        Intent intent = new Intent();
        intent.putExtra(InvoiceTitleDetailActivity.KEY_INVOICE_TITLE,successedTitle);
        setResult(RESULT_OK,intent);

        finish();
    }
}
