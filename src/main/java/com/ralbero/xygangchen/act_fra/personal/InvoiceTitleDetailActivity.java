/*
 * Shows one invoice title received through the intent, opens the edit screen for it, and deletes
 * it on the server after the user confirms. initVariables reads the bean and initViews then binds
 * the views and fills them, so setView depends on the bean already being set. Editing leaves
 * through startActivityForResult and returns through onActivityResult, which swaps in the edited
 * bean and fills the views again. Both a delete and a returned edit set RESULT_OK, so the screen
 * that opened this one can tell that the title changed.
 */
package com.ralbero.xygangchen.act_fra.personal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.infrastructure.ui.TitleBar;
import com.ralbero.xygangchen.R;
import com.ralbero.xygangchen.act_fra.common.MyCallback;
import com.ralbero.xygangchen.base.AppBaseActivity;
import com.ralbero.xygangchen.engine.NetworkConfig;
import com.ralbero.xygangchen.entity.BaseBean;
import com.ralbero.xygangchen.entity.InvoiceTitleBean;
import com.ralbero.xygangchen.utils.TextUtil;
import com.ralbero.xygangchen.utils.ToastTools;
import com.zhy.http.okhttp.OkHttpUtils;

/**
 * 发票抬头详情
 */
public class InvoiceTitleDetailActivity extends AppBaseActivity {

    /**
     * Key under which the caller passes the bean in, and under which ModifyInvoiceTitleActivity
     * returns the edited bean. Its value differs from
     * ModifyInvoiceTitleActivity.KEY_INVOICE_TITLE, so each direction must use its own constant.
     */
    public static final String KEY_INVOICE_TITLE = "key_invoice_title";

    /**
     * Request code for the edit screen; onActivityResult acts only on results that carry it.
     */
    private static final int CODE_MODIFYINVOICETITLEACTIVITY = 736;

    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_number_tax)
    TextView tvNumberTax;
    @BindView(R.id.tv_company_address)
    TextView tvCompanyAddress;
    @BindView(R.id.tv_phone_number)
    TextView tvPhoneNumber;
    @BindView(R.id.tv_bank)
    TextView tvBank;
    @BindView(R.id.tv_bank_account)
    TextView tvBankAccount;
    @BindView(R.id.title_bar)
    TitleBar titleBar;

    /**
     * Title currently on screen. It must be non-null: setView and deleteTitle read it without a
     * check. An edit replaces it.
     */
    private InvoiceTitleBean.DataBean.ListBean invoiceTitleBean;

    @Override
    protected void initVariables() {
        invoiceTitleBean = (InvoiceTitleBean.DataBean.ListBean) getIntent().getSerializableExtra(KEY_INVOICE_TITLE);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_invoice_title_detail);

        // Binding has to come after setContentView so the ids can be found; setView then uses the
        // bound fields.
        ButterKnife.bind(this);

        setView();
    }

    /**
     * Runs from initViews and again after an edit. Each run replaces the title bar listener and
     * rewrites every text view from the current bean.
     */
    private void setView(){
        titleBar.setRigntOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops here because the edit screen submits the title under this id.
                if ( TextUtil.isEmpty( invoiceTitleBean.get_id() ) ) {
                    ToastTools.showToastError(43 , "编辑发票抬头信息，抬头id为空");
                    return;
                }

                Intent intent = new Intent(activity,ModifyInvoiceTitleActivity.class);
                // Passes the bean under the edit screen's own key, not this class's key.
                intent.putExtra(ModifyInvoiceTitleActivity.KEY_INVOICE_TITLE,invoiceTitleBean);
                startActivityForResult(intent,CODE_MODIFYINVOICETITLEACTIVITY);
            }
        });

        TextUtil.setText( tvName , invoiceTitleBean.getInvoice() );
        TextUtil.setText( tvNumberTax , invoiceTitleBean.getTaxID());
        TextUtil.setText( tvCompanyAddress , invoiceTitleBean.getReceiptAddress() );
        TextUtil.setText( tvPhoneNumber , invoiceTitleBean.getWorkPhone() );
        TextUtil.setText( tvBank , invoiceTitleBean.getBank() );
        TextUtil.setText( tvBankAccount , invoiceTitleBean.getBankId() );

    }

    /**
     * Asks before deleting. The cancel button has no listener and only dismisses the dialog; only
     * the confirm button reaches deleteTitle.
     */
    @OnClick(R.id.btn_delete)
    public void onViewClicked() {
        new AlertDialog.Builder(activity)
                .setTitle("确认删除？")
                .setNegativeButton("取消" , null)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteTitle();
                    }
                })
                .show();
    }

    /**
     * Sends a GET to the delete endpoint with the title id as the "id" parameter. Only onSuccess
     * is overridden, so failure and other response codes are handled by MyCallback.
     */
    private void deleteTitle(){
        String id = invoiceTitleBean.get_id();
        if ( TextUtil.isEmpty(id)){
            ToastTools.showToastError(42 , "删除发票抬头，id为空");
            return;
        }
        OkHttpUtils
                .get()
                .url(NetworkConfig.DELETE_INVOICE_TITLE)
                .addParams("id",id)
                .build()
                .execute(new MyCallback<BaseBean>(activity) {
                    @Override
                    public void onSuccess(BaseBean object) {
                        ToastTools.showToast(getString(R.string.delete_successed));
                        // The result is set before finish so the caller receives RESULT_OK.
                        setResult(RESULT_OK);
                        finish();
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled edits are ignored. On RESULT_OK, data is read without
        // a null check; ModifyInvoiceTitleActivity always supplies it there.
        if ( requestCode == CODE_MODIFYINVOICETITLEACTIVITY && resultCode == RESULT_OK ){
            invoiceTitleBean = (InvoiceTitleBean.DataBean.ListBean) data.getSerializableExtra(KEY_INVOICE_TITLE);
            setView();
            // Marks this screen's own result as changed, so backing out later still tells the
            // caller to refresh.
            setResult(RESULT_OK);
        }
    }
}
