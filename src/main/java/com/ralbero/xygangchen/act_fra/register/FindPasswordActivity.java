/*
 * Resets a shipper account's password in two steps. First the user requests a verification code
 * for a phone number, which starts a 120-second countdown on the code button. Then the user
 * submits the phone, code and new password. On success the new phone and password are stored in
 * HAccountManager and the login screen is opened. Both requests are asynchronous, and their
 * callbacks show toasts and update the loading dialog and countdown button on the activity's
 * views.
 */
package com.ralbero.xygangchen.act_fra.register;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.infrastructure.utils.ActivityJumpHelper;
import com.infrastructure.utils.AppManager;
import com.infrastructure.utils.StringHelper;
import com.ralbero.xygangchen.R;
import com.ralbero.xygangchen.act_fra.login.LoginActivity;
import com.ralbero.xygangchen.base.AppBaseActivity;
import com.ralbero.xygangchen.engine.HAccountManager;
import com.ralbero.xygangchen.engine.NetworkConfig;
import com.ralbero.xygangchen.ui.CountDownButton;
import com.ralbero.xygangchen.utils.ToastTools;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class FindPasswordActivity extends AppBaseActivity {
    private EditText phone_num, captcha, password;
    private TextView button_login;
    private CountDownButton get_captcha;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The code button does nothing while its countdown runs. Otherwise the number is
            // checked with StringHelper here, and again with RegisterFragment's validator inside
            // requestVCode.
            if (v == get_captcha) {
                if (!get_captcha.isCountDown()) {
                    if (StringHelper.isPhoneNumberValid(phone_num.getText().toString())) {
                        requestVCode();
                    } else {
                        toast("手机号码不合法");
                    }
                }
            } else if (v == button_login) {
                checkVCode();
                // changePassword validates the password length and code presence itself before
                // posting.
                changePassword();
            }
        }
    };


    /**
     * 初始化视图
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_find_password);

        phone_num = (EditText) findViewById(R.id.phone_num);
        captcha = (EditText) findViewById(R.id.captcha);
        password = (EditText) findViewById(R.id.password);
        button_login = (TextView) findViewById(R.id.button_login);
        get_captcha = (CountDownButton) findViewById(R.id.get_captcha);

        button_login.setOnClickListener(mOnClickListener);
        get_captcha.setOnClickListener(mOnClickListener);
    }

    /**
     * 初始化成员变量
     */
    @Override
    protected void initVariables() {

    }

    /**
     * 加载页面数据
     */
    @Override
    protected void loadData() {

    }

    /**
     * 提交修改密码
     */
    private void changePassword() {
        // Checks run with the password first: with "12345" and an empty code, only the
        // six-character toast appears and no request is sent.
        final String phone = phone_num.getText().toString();
        final String pass = password.getText().toString();
        final String vCode = captcha.getText().toString();
        if (pass.length() < 6) {
            toast("密码至少要六位字符");
            return;
        }
        if (vCode == null || vCode.equals("")) {
            toast("请填写验证码");
            return;
        }
        showLoadingProgress();

        // The reset is posted with type fixed to "shipper" alongside the phone, code and new
        // password.
        OkHttpUtils
                .post()
                .url(NetworkConfig.USER_RESET)
                .addParams("type", "shipper")
                .addParams("phone", phone)
                .addParams("verifyCode", vCode)
                .addParams("password", pass)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissLoadingProgress();
                        e.printStackTrace();
                        toast("找回失败！");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject responseJSON = JSON.parseObject(response);
                            // On success the new credentials are stored so the login screen can
                            // reuse them; then login is opened and the activity finished.
                            if (responseJSON.getString("code").equals("0")) {
                                //保存账号密码
                                HAccountManager.sharedInstance().setUser(phone);
                                HAccountManager.sharedInstance().setPass(pass);
                                ActivityJumpHelper.startActivity(FindPasswordActivity.this, LoginActivity.class);
                                AppManager.sharedInstance().finishActivity();
                            } else if (responseJSON.getString("code").equals("403")) {
                                onCookieExpired();
                            } else if ("1".equals(responseJSON.getString("code"))) {
                                // For code "1" the server's msg is shown when it is non-blank. A
                                // missing msg makes trim throw, which lands in the catch with the
                                // generic toast.
                                String msg = responseJSON.getString("msg").trim();
                                if (!TextUtils.isEmpty(msg)) {
                                    ToastTools.showToast(msg);
                                } else {
                                    ToastTools.showToast("找回失败！");
                                }
                            } else {
                                toast("找回失败！");
                            }
                            dismissLoadingProgress();
                            if (response == null || response.length() <= 0) {
                                toast("找回失败！");
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                            dismissLoadingProgress();
                            toast("找回失败！");
                        }
                    }
                });
    }

    /**
     * 向服务器请求验证码
     */
    private void requestVCode() {
        String phoneNumberString = phone_num.getText().toString();
        if (!RegisterFragment.isPhoneNumberValid(phoneNumberString)) {
            toast("手机号码不正确");
            return;
        }

        OkHttpUtils
                .get()
                .url(NetworkConfig.SITE_SEND_VERIFY_CODE)
                .addParams("phone", phoneNumberString)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        toast("获取验证码失败！");
                        get_captcha.startCountDown(System.currentTimeMillis()); // 结束倒计时，可以重新获取
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject responseJSON = JSON.parseObject(response);

                            if (responseJSON.getString("code").equals("403")) {
                                onCookieExpired();
                            } else if (!"0".equals(responseJSON.getString("code"))) {
                                toast("获取验证码失败！");
                                // Any code other than "0" or "403" also resets the countdown, so
                                // the user can retry at once.
                                get_captcha.startCountDown(System.currentTimeMillis());
                            }

                            if (response == null || response.length() <= 0) {
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
        // The countdown starts as soon as the request is sent, not when it succeeds. The callbacks
        // above run later and cut it short on failure by passing the current time as the end.
        get_captcha.setTextString("重新获取");
        // Countdown length is 1000 ms × 120 = 120000 ms from now, with long arithmetic because of
        // the l suffix.
        long endTime = System.currentTimeMillis() + 1000l * 120;
        get_captcha.startCountDown(endTime);
    }

    /**
     * 检查验证码输入
     */
    private void checkVCode() {
        if (!StringHelper.checkString(captcha.getText().toString())) {
            return;
        }
    }
}
