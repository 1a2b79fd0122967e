/*
 * Lets the user bind a phone number by entering it, requesting an SMS verification code and
 * submitting both to the server. initViews sets the layout, binds the views through ButterKnife
 * and prefills the number field from the device. onClick checks the input, then either requests a
 * code through requestVCode or submits through bindPhoneNum. Requests go out through OkHttpUtils,
 * and each callback reads the JSON reply's code field: "0" means success, "403" goes to
 * onCookieExpired, and "1" shows the server's message. After a successful bind the number is
 * stored in HAccountManager and the activity finishes.
 */
package com.ralbero.xygangchen.act_fra.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.infrastructure.utils.StringHelper;
import com.ralbero.xygangchen.R;
import com.ralbero.xygangchen.act_fra.register.RegisterFragment;
import com.ralbero.xygangchen.base.AppBaseActivity;
import com.ralbero.xygangchen.engine.HAccountManager;
import com.ralbero.xygangchen.engine.NetworkConfig;
import com.ralbero.xygangchen.ui.CountDownButton;
import com.ralbero.xygangchen.utils.DeviceInfoTool;
import com.ralbero.xygangchen.utils.LogManager;
import com.ralbero.xygangchen.utils.ToastTools;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class BindPhoneNumberActivity extends AppBaseActivity {
    @BindView(R.id.phone_num)
    EditText phoneNum;
    /**
     * Button that also runs the resend countdown; its isCountDown state decides whether a new code
     * may be requested.
     */
    @BindView(R.id.get_captcha)
    CountDownButton getCaptcha;
    @BindView(R.id.tv_binding_phone_number)
    TextView tvBindingPhoneNumber;
    @BindView(R.id.captcha)
    EditText captcha;

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The layout must be set before ButterKnife.bind, because binding looks up the annotated
        // views in the content view.
        setContentView(R.layout.activity_bind_phone_number);
        ButterKnife.bind(this);
        String phone_number = DeviceInfoTool.getNativePhoneNumber();
        // Drops the first three characters of the number the device reports, so "+8613800000000"
        // becomes "13800000000"; a null result or anything shorter than four characters leaves the
        // field empty.
        if (phone_number != null && phone_number.length() >= 4)
            phone_number = phone_number.substring(3);
        else
            phone_number = "";
        phoneNum.setText(phone_number);
    }

    @Override
    protected void loadData() {

    }


    @OnClick({R.id.get_captcha, R.id.tv_binding_phone_number})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.get_captcha:
                // Taps while the countdown is running are ignored, so no new code is requested
                // until it ends.
                if (getCaptcha.isCountDown()) return;
                // Checks the trimmed text with StringHelper; requestVCode then runs its own check
                // as well.
                if (StringHelper.isPhoneNumberValid(phoneNum.getText().toString().trim()))
                    requestVCode();
                else
                    ToastTools.showToast("手机号码不合法");
                break;
            case R.id.tv_binding_phone_number:
                // Binding runs three checks in order: a non-empty number, a valid format and a
                // non-empty code. Each failure shows its own toast and returns before any request
                // is sent.
                String phoneNumber = phoneNum.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)) {
                    ToastTools.showToast("手机号不能为空");
                    return;
                }
                if (!RegisterFragment.isPhoneNumberValid(phoneNumber)) {
                    ToastTools.showToast("手机号码不正确");
                    return;
                }
                String verificationCode = captcha.getText().toString().trim();
                if (TextUtils.isEmpty(verificationCode)) {
                    ToastTools.showToast("验证码不能为空");
                    return;
                }
                // Submits straight to the bind endpoint; the result arrives later in
                // bindPhoneNum's callback.
                bindPhoneNum(phoneNumber, verificationCode);
                break;
        }

    }

    private void isExistPhoneNum() {
        final String phoneNumber = phoneNum.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastTools.showToast("手机号不能为空");
            return;
        }
        if (!RegisterFragment.isPhoneNumberValid(phoneNumber)) {
            ToastTools.showToast("手机号码不正确");
            return;
        }
        final String verificationCode = captcha.getText().toString().trim();
        if (TextUtils.isEmpty(verificationCode)) {
            ToastTools.showToast("验证码不能为空");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("phone", phoneNumber);
        params.put("type", "shipper");
        params.put("verifyCode", verificationCode);
        //输出日志看到每个请求参数
        for (String key : params.keySet()) {
            LogManager.getLogger().e("%s:%s", key, params.get(key));
        }
        OkHttpUtils.post().url(NetworkConfig.IS_BINDING_PHONE_NUM)
                .params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogManager.getLogger().e("绑定手机号：%s", e);
                ToastTools.showToastError(9, "绑定手机号");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    LogManager.getLogger().e("绑定手机号response:%s", response);
                    if (response == null || response.length() <= 0) {
                        ToastTools.showToastError(11);
                        return;
                    }
                    JSONObject je = JSON.parseObject(response);
                    String code = je.getString("code");
                    if ("0".equals(code))//成功
                    {
                        String msg = je.getString("msg");
                        if (!TextUtils.isEmpty(msg)) {
                            ToastTools.showToast(msg);
                        } else {
                            // 绑定
                            bindPhoneNum(phoneNumber, verificationCode);
                        }
                        return;
                    } else if ("403".equals(code))//Cookie超时
                    {
                        onCookieExpired();
                        return;
                    } else if ("1".equals(code)) {
                        String msg = je.getString("msg");
                        if (msg != null)
                            ToastTools.showToast(msg);
                        else
                            ToastTools.showToastError(18);
                    } else {
                        ToastTools.showToastError(10);
                    }
                } catch (Exception e) {
                    LogManager.getLogger().e("e:%s", e);
                    ToastTools.showToastError(12);
                    e.printStackTrace();
                }
            }
        });
    }


    private void requestVCode() {
        // Reads the raw, untrimmed text and checks it with RegisterFragment's validator, which is
        // separate from the StringHelper check in onClick.
        String phone = phoneNum.getText().toString();
        if (!RegisterFragment.isPhoneNumberValid(phone)) {
            ToastTools.showToast("手机号码不正确");
            return;
        }
        // Sends the number as a GET query parameter. execute returns at once, so the lines after
        // it run before any reply arrives.
        OkHttpUtils.get().url(NetworkConfig.SITE_SEND_VERIFY_CODE).addParams("phone", phone).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                ToastTools.showToast("获取验证码失败！");
            }

            @Override
            public void onResponse(String response, int id) {
            }
        });
        // The countdown starts as soon as the request is queued, whether or not it later fails;
        // adding 120000 ms puts the end two minutes from now.
        getCaptcha.setTextString("重新获取");
        getCaptcha.startCountDown(System.currentTimeMillis() + 120000);


    }

    /**
     * Posts phone, the fixed type "shipper" and the code to the binding endpoint. It takes its
     * inputs as arguments instead of reading the fields, so callers must validate them first, as
     * onClick does.
     */
    public void bindPhoneNum(final String phoneNumber, final String verificationCode) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phoneNumber);
        params.put("type", "shipper");
        params.put("verifyCode", verificationCode);
        OkHttpUtils.post().params(params).url(NetworkConfig.BINDING_PHONE_NUMBER).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastTools.showToastError(13, "绑定失败");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    LogManager.getLogger().e("绑定手机号response:%s", response);
                    // An empty body counts as a failure with its own error toast, before any JSON
                    // parsing.
                    if (response == null || response.length() <= 0) {
                        ToastTools.showToastError(16);
                        return;
                    }
                    JSONObject je = JSON.parseObject(response);
                    String code = je.getString("code");
                    if ("0".equals(code))//成功
                    {
                        // On success the number is recorded as the current user in the shared
                        // account manager, and the screen closes.
                        HAccountManager.sharedInstance().setUser(phoneNumber);
                        finish();

                    } else if ("403".equals(code))//Cookie超时
                    {
                        // Hands the expired-session case to onCookieExpired from the base
                        // activity.
                        onCookieExpired();
                    } else if ("1".equals(code)) {
                        // For code "1" the server's msg is shown when it is present; otherwise a
                        // numbered error toast is shown.
                        String msg = je.getString("msg");
                        if (msg != null)
                            ToastTools.showToast(msg);
                        else
                            ToastTools.showToastError(14);
                    } else {
                        // Any other code, including a missing one, falls through to a generic
                        // numbered error.
                        ToastTools.showToastError(15);
                    }

                } catch (Exception e) {
                    // A body that fastjson cannot parse ends up here, so a bad reply shows an
                    // error toast and does not escape the callback.
                    LogManager.getLogger().e("e:%s", e);
                    ToastTools.showToastError(17);
                    e.printStackTrace();
                }

            }
        });
    }
}
