/*
 * Collects an invoice title form, checks it on submit and posts it to the add-invoice-title
 * endpoint. onViewClicked validates in order: the name is required, a bank account must pass a
 * Luhn check if given, and a tax number must be 15, 18 or 20 characters if given. The first
 * failure shows a toast and stops. On success the screen finishes with RESULT_OK. In the onCode1
 * branch the server's message is shown and the form stays open.
 */
package com.ralbero.xygangchen.act_fra.personal;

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
import com.ralbero.xygangchen.utils.BankAccountTool;
import com.ralbero.xygangchen.utils.TextUtil;
import com.ralbero.xygangchen.utils.ToastTools;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

public class AddInvoiceTitleActivity extends AppBaseActivity {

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

  @Override
  protected void initViews(Bundle savedInstanceState) {
    setContentView(R.layout.activity_add_invoice_title);
    // Binding must follow setContentView, because the binder looks up the views in the inflated
    // layout.
    ButterKnife.bind(this);
  }

  @OnClick(R.id.btn_submit)
  public void onViewClicked() {
    String name = etName.getText().toString().trim();
    if (TextUtil.isEmpty(name)) {
      ToastTools.showToast(getString(R.string.you_dont_write_name_of_invoice_title));
      return;
    }

    String bankAccount = etBankAccount.getText().toString().trim();
    // A blank account is allowed; only a non-empty value is Luhn-checked.
    if (!TextUtil.isEmpty(bankAccount) && !BankAccountTool.matchLuhn(bankAccount)) {
      ToastTools.showToast(getString(R.string.your_bank_account_is_error));
      return;
    }

    String numberOfTax = etNumberOfTax.getText().toString().trim();
    // Only length is checked, not characters: a 16-character value fails, and an 18-character one
    // passes whatever it holds.
    if (!TextUtil.isEmpty(numberOfTax) && numberOfTax.length() != 15 && numberOfTax.length() != 18
        && numberOfTax.length() != 20) {
      ToastTools.showToast("税号格式不正确");
      return;
    }

    String address = etCompanyAddress.getText().toString().trim();
    String phoneNumber = etPhoneNumber.getText().toString().trim();
    String bank = etBank.getText().toString().trim();

    boolean isDefault = cbDefault.isChecked();

    // Optional fields are sent even when empty, as empty strings, and isEmploy carries the default
    // checkbox as "1" or "0".
    HashMap<String, String> params = new HashMap<>();
    params.put("invoice", name);
    params.put("taxID", numberOfTax);
    params.put("receiptAddress", address);
    params.put("workPhone", phoneNumber);
    params.put("bank", bank);
    params.put("bankId", bankAccount);
    params.put("isEmploy", isDefault ? "1" : "0");
    OkHttpUtils.post().url(NetworkConfig.ADD_INVOICE_TITLE).params(params)
        .build()
        .execute(new MyCallback<BaseBean>(activity) {
          @Override
          public void onSuccess(BaseBean baseBean) {
            ToastTools.showToast(getString(R.string.add_success));
            setResult(RESULT_OK);
            finish();
          }

          @Override
          public void onCode1(BaseBean baseBean) {
            ToastTools.showToast(baseBean.getMsg());
          }
        });
  }
}
