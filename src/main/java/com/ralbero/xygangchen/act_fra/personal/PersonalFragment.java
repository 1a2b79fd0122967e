/*
 * Shows the signed-in account's profile page: avatar, nickname and referral code read from
 * HAccountManager, an invoice header that can be edited in place, and a contact mailing address
 * set through a dialog. onCreateView inflates the layout and binds the views. The address rows and
 * the contact-address text are bound by ButterKnife, and the rest are found by id and sent to one
 * shared click listener. Every onResume fetches the invoice header and the contact address again
 * with OkHttpUtils, and refreshes the avatar and name only when they have changed. The invoice
 * button's label, "编辑" or "完成", is the edit state that decides whether a tap or a touch on the
 * scroll area submits the header. Server replies follow one convention: code "0" is success and
 * "403" calls the activity's onCookieExpired.
 */
package com.ralbero.xygangchen.act_fra.personal;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.infrastructure.activity.BaseFragment;
import com.infrastructure.ui.ReboundScrollView;
import com.infrastructure.utils.ActivityJumpHelper;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralbero.xygangchen.R;
import com.ralbero.xygangchen.act_fra.MainActivity;
import com.ralbero.xygangchen.act_fra.setting.AboutActivity;
import com.ralbero.xygangchen.base.AppBaseActivity;
import com.ralbero.xygangchen.engine.HAccountManager;
import com.ralbero.xygangchen.engine.NetworkConfig;
import com.ralbero.xygangchen.utils.LogManager;
import com.ralbero.xygangchen.utils.TextUtil;
import com.ralbero.xygangchen.utils.TextWatcherAdapter;
import com.ralbero.xygangchen.utils.ToastTools;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * Fragment behind the personal tab; it needs the hosting activity to be an AppBaseActivity or
 * MainActivity, because the 403 branches cast to those types.
 */
public class PersonalFragment extends BaseFragment {
    private LinearLayout my_setting;
    private RoundedImageView my_head;
    private TextView my_name;
    private LinearLayout my_share, my_like, my_set;
    private RelativeLayout my_delete, my_connect_us;
    private LinearLayout my_about_us, my_feedback;
    private LinearLayout llHelp;
    private TextView tv_add_or_modify_invoice, buffer_memory;
    private EditText et_invoice_header;
    private ReboundScrollView rsv_container;
    private TextView tvMyReferee, tvCopyReferee;
    /**
     * When true, submitting posts to ADD_INVOICE_HEADER, otherwise to MODIFY_INVOICE_HEADER;
     * setInvoiceHeader sets it to false whenever the server returns an existing header.
     */
    private boolean isAdd;
    /**
     * Last avatar path handed to ImageLoader, so onResume reloads only when the path differs; it
     * starts empty, so the first non-empty path always loads.
     */
    private String currentAvatar = "";
    /**
     * Last nickname shown, compared in onResume so the text is rewritten only when the account's
     * name changes.
     */
    private String currentName = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_personal, container, false);
        // Fills mLlAddressManagement and mTvContactAddress and wires the three @OnClick rows
        // through PersonalFragment_ViewBinding; the views below are looked up by id instead.
        ButterKnife.bind(this, view);
        my_setting = (LinearLayout) view.findViewById(R.id.my_setting);
        et_invoice_header = (EditText) view.findViewById(R.id.et_invoice_header);
        tv_add_or_modify_invoice = (TextView) view.findViewById(R.id.tv_add_or_modify_invoice);
        my_head = (RoundedImageView) view.findViewById(R.id.my_head);
        my_name = (TextView) view.findViewById(R.id.my_name);
        my_share = (LinearLayout) view.findViewById(R.id.my_share);
        my_like = (LinearLayout) view.findViewById(R.id.my_like);
        my_delete = (RelativeLayout) view.findViewById(R.id.my_delete);
        buffer_memory = (TextView) view.findViewById(R.id.buffer_memory);
        my_about_us = (LinearLayout) view.findViewById(R.id.my_about_us);
        my_feedback = (LinearLayout) view.findViewById(R.id.my_feedback);
        my_connect_us = (RelativeLayout) view.findViewById(R.id.my_connect_us);
        my_set = (LinearLayout) view.findViewById(R.id.my_set);
        llHelp = (LinearLayout) view.findViewById(R.id.llHelp);
        rsv_container = (ReboundScrollView) view.findViewById(R.id.rsv_container);
        tvMyReferee = (TextView) view.findViewById(R.id.tvMyReferee);
        tvCopyReferee = (TextView) view.findViewById(R.id.tvCopyReferee);
        // Every one of these views shares mOnClickListener, which tells them apart by comparing
        // view references.
        my_setting.setOnClickListener(mOnClickListener);
        my_share.setOnClickListener(mOnClickListener);
        my_like.setOnClickListener(mOnClickListener);
        my_delete.setOnClickListener(mOnClickListener);
        my_about_us.setOnClickListener(mOnClickListener);
        my_feedback.setOnClickListener(mOnClickListener);
        my_connect_us.setOnClickListener(mOnClickListener);
        my_set.setOnClickListener(mOnClickListener);
        llHelp.setOnClickListener(mOnClickListener);
        rsv_container.setOnClickListener(mOnClickListener);
        tvCopyReferee.setOnClickListener(mOnClickListener);
        tv_add_or_modify_invoice.setOnClickListener(mOnClickListener);
        String nickName = HAccountManager.sharedInstance().getNikename();
        // An empty or null nickname keeps the layout's default text.
        if (nickName != null && nickName.length() > 0) {
            my_name.setText(HAccountManager.sharedInstance().getNikename());
        }
        tvMyReferee.setText(HAccountManager.sharedInstance().getRefCode());
        // Any touch on the scroll container takes focus off the invoice field and, while in edit
        // mode (label "完成"), submits the header, so scrolling away acts as "done"; returning false
        // lets the scroll view still handle the gesture.
        rsv_container.setOnTouchListener((v, event) -> {
            et_invoice_header.setFocusable(false);
            if (tv_add_or_modify_invoice.getText().toString().trim().equals("完成")) {
                addOrModifyInvoiceHeader();
            }
            return false;
        });
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible, the invoice field becomes non-focusable again, so
        // edit mode is not left half-open.
        if (isVisibleToUser) {
            et_invoice_header.setFocusable(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogManager.getLogger().e("PersonalFragment onResume");
        // Asynchronous; the field and isAdd are updated later in the callback.
        setInvoiceHeader();
        String my_headUrl = HAccountManager.sharedInstance().getAvatarUrl();//头像
        // The same avatar drawable is used while loading, for an empty URI and on failure, with
        // memory and disk caching.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.mine_avatar_icon)
                .showImageForEmptyUri(R.drawable.mine_avatar_icon)
                .showImageOnFail(R.drawable.mine_avatar_icon).cacheInMemory(true)
                .cacheOnDisk(true).build();
        if (my_headUrl != null && my_headUrl.length() > 0) {
            // Paths starting with "http" are used as they are; any other path is appended to
            // NetworkConfig.SERVER, e.g. "/a.png" becomes SERVER + "/a.png". The raw path, not the
            // built URL, is what gets remembered in currentAvatar.
            String myurl = my_headUrl.substring(0, 4).equals("http") ? my_headUrl : NetworkConfig.SERVER + my_headUrl;
            if (!currentAvatar.equals(my_headUrl)) {
                ImageLoader.getInstance().displayImage(myurl, my_head, options);
                currentAvatar = my_headUrl;
            }
        } else {
            // An empty URI makes ImageLoader show the placeholder from showImageForEmptyUri.
            ImageLoader.getInstance().displayImage("", my_head, options);
        }
        String nickName = HAccountManager.sharedInstance().getNikename();//昵称
        // A null name leaves the current text; an empty name still replaces it, unlike the check
        // in onCreateView.
        if (nickName != null && !currentName.equals(nickName)) {
            my_name.setText(nickName);
            currentName = nickName;
        }
        // Fetches the contact mailing address; on code "0" with a data object, the
        // ButterKnife-bound text shows mailingAddress.
        OkHttpUtils
                .get()
                .url(NetworkConfig.QUERY_CONTACT_ADDRESS)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastTools.showToastError(84, "异常", new Exception(e));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            LogManager.getLogger().e("response:%s", response);
                            JSONObject object = JSONObject.parseObject(response);
                            String code = object.getString("code");
                            if (code.equals("0")) {
                                JSONObject jsonObject = object.getJSONObject("data");
                                if (jsonObject != null) {
                                    String mailingAddress = jsonObject.getString("mailingAddress");
                                    mTvContactAddress.setText(mailingAddress);
                                }
                            } else if (code.equals("403")) {
                                ((AppBaseActivity) getActivity()).onCookieExpired();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Also reached when "code" is absent, because code.equals then throws;
                            // the raw response is attached to the reported error.
                            ToastTools.showToastError(83, "异常", new Exception(e + response));
                        }
                    }
                });
    }

    // 添加或者修改发票抬头
    private void addOrModifyInvoiceHeader() {
        // The header is trimmed; an empty result leaves edit mode by resetting the label and sends
        // no request.
        String invoiceHeader = et_invoice_header.getText().toString().trim();
        if (invoiceHeader.equals("")) {
            tv_add_or_modify_invoice.setText("编辑");
            ToastTools.showToast("发票抬头不能为空");
            return;
        }
        // isAdd chooses between the add and modify endpoints; both take the text as the "invoice"
        // form parameter.
        String url = isAdd ? NetworkConfig.ADD_INVOICE_HEADER
                : NetworkConfig.MODIFY_INVOICE_HEADER;
        OkHttpUtils
                .post()
                .url(url)
                .addParams("invoice", invoiceHeader)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogManager.getLogger().e("网络、服务器、url");
                        ToastTools.showToastErrorForNet();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // On success the label returns to "编辑" and the field stops being
                            // focusable, which ends edit mode; the toast text is the same for add
                            // and modify.
                            if ("0".equals(JSON.parseObject(response).getString("code"))) {
                                ToastTools.showToast("修改发票抬头成功");
                                tv_add_or_modify_invoice.setText("编辑");
                                et_invoice_header.setFocusable(false);
                            } else if ("403".equals(JSON.parseObject(response).getString("code"))) {
                                ((MainActivity) context).onCookieExpired();
                            } else {
                                ToastTools.showToastErrorForNet();
                                LogManager.getLogger().e("服务器、url");
                            }
                            // Logged after the code branches, whatever the outcome.
                            LogManager.getLogger().e("添加或者修改发票抬头response:%s", response);
                            if (response == null || response.length() <= 0) {
                                ToastTools.showToastErrorForNet();
                                LogManager.getLogger().e("服务器、url");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastTools.showToastErrorForNet();
                            LogManager.getLogger().e("服务器、url、代码:%s", e.toString());
                        }
                    }
                });
    }

    /**
     * Built on the first call to showDialogSetContactAddress and reused afterwards.
     */
    private AlertDialog dialogContacAddress;
    /**
     * These two fields are assigned and cleared by PersonalFragment_ViewBinding, not by
     * findViewById.
     */
    @BindView(R.id.ll_address_management)
    LinearLayout mLlAddressManagement;
    @BindView(R.id.tv_contact_address)
    TextView mTvContactAddress;
    /**
     * Loads the saved invoice header into the edit field; code "1" is only logged as "no header",
     * while unknown codes show the network error toast.
     */
    private void setInvoiceHeader() {
        OkHttpUtils
                .get()
                .url(NetworkConfig.QUERY_INVOICE_HEADER)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogManager.getLogger().e("网络、服务器、url");
                        ToastTools.showToastErrorForNet();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = JSON.parseObject(response);
                            if ("0".equals(jsonObject.getString("code"))) {
                                // "data" is read as a string and parsed again; the null check
                                // skips filling the field when no object comes back.
                                JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                                if (data != null) {
                                    et_invoice_header.setText(data.getString("invoice"));
                                    isAdd = false;
                                }
                            } else if ("403".equals(JSON.parseObject(response).getString("code"))) {
                                ((MainActivity) context).onCookieExpired();
                            } else if ("1".equals(JSON.parseObject(response).getString("code"))) {
                                LogManager.getLogger().e("没有发票抬头");
                            } else {
                                ToastTools.showToastErrorForNet();
                            }
                            if (response == null || response.length() <= 0) {
                                ToastTools.showToastErrorForNet();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastTools.showToastErrorForNet();
                        }
                    }
                });
    }

    /**
     * Branches for share, like, delete and the my_set row are empty, so taps on those views do
     * nothing.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == my_setting) {
                ActivityJumpHelper.startActivity(PersonalFragment.this, PersonalSettingActivity.class);
            } else if (v == my_share) {
            } else if (v == my_like) {
            } else if (v == my_delete) {
            } else if (v == my_about_us) {
                ActivityJumpHelper.startActivity(PersonalFragment.this, AboutActivity.class);
            } else if (v == my_feedback) {
                ActivityJumpHelper.startActivity(PersonalFragment.this, FeedbackActivity.class);
            } else if (v == my_connect_us) {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call; NEW_TASK is set on the intent before it is started.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "0555-0100000"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else if (v == my_set) {
            } else if (v == llHelp) {
                startActivity(new Intent(getActivity(), HelpActivity.class));
            } else if (v == tv_add_or_modify_invoice) {//添加修改发票抬头
                // The label is the edit state: "编辑" turns the field focusable, focuses it and
                // forces the soft keyboard open, then switches the label to "完成"; "完成" submits.
                if (tv_add_or_modify_invoice.getText().toString().trim().equals("编辑")) {//编辑
                    tv_add_or_modify_invoice.setText("完成");
                    et_invoice_header.setFocusable(true);
                    et_invoice_header.setFocusableInTouchMode(true);
                    et_invoice_header.requestFocus();
                    InputMethodManager inputManager =
                            (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // SHOW_FORCED keeps the keyboard up even though the focus was set in code
                    // rather than by a tap.
                    inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                } else if (tv_add_or_modify_invoice.getText().toString().trim().equals("完成")) {//完成
                    LogManager.getLogger().e("修改发票抬头");
                    addOrModifyInvoiceHeader();
                }
            } else if (v == tvCopyReferee) {
                LogManager.getLogger().e("复制");
                String myReferee = tvMyReferee.getText().toString().trim();
                // After trim the string is never null; the length check skips copying an empty
                // referral code.
                if (myReferee != null && myReferee.length() > 0) {
                    ClipboardManager c = (ClipboardManager) getActivity().getSystemService(
                            Context.CLIPBOARD_SERVICE);
                    c.setText(myReferee);
                    ToastTools.showToast("已复制!");
                }
            }
        }
    };
    /**
     * Called through the binding class's debounced listeners for these three rows only; the rest
     * use mOnClickListener.
     */
    @OnClick({R.id.ll_address_management, R.id.ll_contact_address, R.id.my_invoice_header})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_address_management:
                Intent intent = new Intent(context, AddressManagementActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_contact_address://联系地址
                showDialogSetContactAddress();
                break;
            case R.id.my_invoice_header://发票抬头
                startActivity(new Intent(getActivity(),InvoiceTitleActivity.class));
                break;
            default:
                break;
        }

    }

    /**
     * 设置联系地址
     */
    public void showDialogSetContactAddress() {
        // The view, the listeners and the dialog are built only once, so later calls reshow the
        // same dialog with whatever text it still holds.
        if(dialogContacAddress == null) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View view = inflater.inflate(R.layout.dialog_contact_address, null);
            Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
            final Button confirm = (Button) view.findViewById(R.id.btn_confirm);
            final EditText etContactAddress = (EditText) view.findViewById(R.id.et_contact_address);
            etContactAddress.addTextChangedListener(new TextWatcherAdapter() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Confirm's enabled state follows the text on every change, so it is updated
                    // only after the user starts typing.
                    confirm.setEnabled(!TextUtil.isEmpty(s));
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard before dismissing, so it does not stay open over the
                    // fragment.
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(etContactAddress.getWindowToken(), 0);
                    }
                    dialogContacAddress.dismiss();
                }
            });

            confirm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Made final so the success callback can show exactly the text that was sent.
                    final String newContactAddress = etContactAddress.getText().toString().trim();
                    // Posts the address with a fixed type "address"; the dialog closes on error
                    // and on any response, before the response is parsed.
                    OkHttpUtils
                            .post()
                            .url(NetworkConfig.SET_CONTACT_ADDRESS)
                            .addParams("mailingAddress", newContactAddress)
                            .addParams("type", "address")
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    dialogContacAddress.dismiss();
                                    ToastTools.showToastError(81, "异常");
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    dialogContacAddress.dismiss();
                                    try {
                                        LogManager.getLogger().e("response:%s", response);
                                        JSONObject object = JSONObject.parseObject(response);
                                        String code = object.getString("code");
                                        if (code.equals("0")) {
                                            ToastTools.showToast("设置成功");
                                            // Updates the visible address locally from the sent
                                            // text instead of fetching it again.
                                            mTvContactAddress.setText(newContactAddress);
                                        } else if (code.equals("403")) {
                                            ((AppBaseActivity) getActivity()).onCookieExpired();
                                        } else {
                                            ToastTools.showToastError(82, "异常");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ToastTools.showToastError(62, "上传回单异常", new Exception(e + response));
                                    }
                                }
                            });
                }
            });

            // Assigned before show(), so by the time any button can be tapped the listeners above
            // find the dialog in dialogContacAddress.
            dialogContacAddress = new AlertDialog
                    .Builder(getActivity())
                    .setView(view)
                    .create();
        }
        dialogContacAddress.show();
    }
}
