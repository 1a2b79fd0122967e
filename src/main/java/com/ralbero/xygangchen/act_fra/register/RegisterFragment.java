/*
 * Collects a phone number, SMS verification code, password, nickname and optional referral code,
 * and registers a personal shipper account over HTTP. Clicks on the four bound views all go
 * through one listener. The code button calls requestVCode and starts a 120-second countdown, and
 * the submit view calls register, which checks the inputs locally before posting. On a success
 * code, register stores the credentials and new user id in the HAccountManager singleton, opens
 * the qualification upload screen and closes the host activity. A 403 code from either request
 * goes to onCookieExpired, and other failures show up as toasts.
 */
package com.ralbero.xygangchen.act_fra.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.infrastructure.utils.ActivityJumpHelper;
import com.infrastructure.utils.StringHelper;
import com.ralbero.xygangchen.R;
import com.ralbero.xygangchen.act_fra.login.LoginActivity;
import com.ralbero.xygangchen.act_fra.setting.UserItemActivity;
import com.ralbero.xygangchen.base.AppBaseFragment;
import com.ralbero.xygangchen.engine.HAccountManager;
import com.ralbero.xygangchen.engine.NetworkConfig;
import com.ralbero.xygangchen.ui.CountDownButton;
import com.ralbero.xygangchen.utils.LogManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

public class RegisterFragment extends AppBaseFragment {

    private EditText
            phone_num,
            captcha;
    private EditText password,et_recommendation_code;
    private CountDownButton get_captcha;
    private TextView nickname, user_item, button_login, to_login;
    /**
     * Every branch of the click listener checks this flag, and nothing in this class changes it
     * from true; while it is false, clicks on all four views are ignored.
     */
    private boolean touchAble = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are stored in fields here, so the validators and network callbacks below
        // depend on onCreateView having run first.
        View view = inflater.inflate(R.layout.fragment_regiester, container, false);
        phone_num = (EditText) view.findViewById(R.id.phone_num);
        captcha = (EditText) view.findViewById(R.id.captcha);
        password = (EditText) view.findViewById(R.id.password);
        get_captcha = (CountDownButton) view.findViewById(R.id.get_captcha);
        nickname = (TextView) view.findViewById(R.id.nickname);
        user_item = (TextView) view.findViewById(R.id.user_item);
        button_login = (TextView) view.findViewById(R.id.button_login);
        to_login = (TextView) view.findViewById(R.id.to_login);
        et_recommendation_code = (EditText) view.findViewById(R.id.et_recommendation_code);
        get_captcha.setOnClickListener(mOnClickListener);
        button_login.setOnClickListener(mOnClickListener);
        to_login.setOnClickListener(mOnClickListener);
        user_item.setOnClickListener(mOnClickListener);
        return view;
    }


    /**
     * 发送验证码
     */
    private void requestVCode() {
        // The raw text is checked without trimming, so a leading or trailing space fails both
        // patterns in isPhoneNumberValid.
        String phone = phone_num.getText().toString();
        if (!isPhoneNumberValid(phone)) {
            toast("手机号码不正确");
            return;
        }
        // The phone number is sent as a query parameter of a GET request.
        OkHttpUtils
                .get()
                .url(NetworkConfig.SITE_SEND_VERIFY_CODE)
                .addParams("phone", phone)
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
                            JSONObject json = JSON.parseObject(response);
                            // A response without a code field throws here, and the catch below
                            // only prints the exception, so no toast or countdown reset follows.
                            // Code 0 falls through both branches and leaves the countdown that the
                            // click handler started still running.
                            if (json.getString("code").equals("403")) {
                                onCookieExpired();
                            } else if (!"0".equals(json.getString("code"))) {
                                toast("获取验证码失败！");
                                get_captcha.startCountDown(System.currentTimeMillis());
                            }
                            int len = 0;
                            if (response != null) {
                                len = response.length();
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void register() {
        final String phone = phone_num.getText().toString().trim();
        final String password_str = password.getText().toString().trim();
        final String nikename = nickname.getText().toString().trim();
        String verifyCode = captcha.getText().toString().trim();
        final String recommendation_code = et_recommendation_code.getText().toString().trim();
        // The checks run in this order and stop at the first failure, so a 5-character password
        // such as abc12 is reported even when the phone field is also empty.
        if (password_str.length() < 6) {
            toast("密码至少要六位字符");
            return;
        }
        if (verifyCode == null || verifyCode.equals("")) {
            toast("请填写验证码");
            return;
        }
        if (phone == null || phone.equals("")) {
            toast("请输入手机号");
            return;
        } else if (!isPhoneNumberValid(phone)) {
            toast("手机号码不正确");
            return;
        } else if (nikename == null || nikename.equals("")) {
            toast("请输入昵称");
            return;
        }

        // type and role are fixed, so this screen only creates personal shipper accounts;
        // myReferee is sent only when a referral code was typed.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", "shipper");

        params.put("role", "person");
        params.put("nickname", nikename);
        params.put("phone", phone);
        params.put("verifyCode", verifyCode);
        params.put("password", password_str);
        if (!TextUtils.isEmpty(recommendation_code)){
            params.put("myReferee",recommendation_code);
        }
        OkHttpUtils
                .post()
                .url(NetworkConfig.USER_REGISTER)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(okhttp3.Call call, Exception e, int i) {
                        e.printStackTrace();
                        toast("注册失败！");
                    }

                    @Override
                    public void onResponse(final String response, int id) {
                        try {
                            LogManager.getLogger().e("注册result:%s", response);
                            JSONObject jsonObject = JSON.parseObject(response);
                            // Any code other than 0 or 403 shows the server's msg text. If the
                            // body has no code field, equals throws and the catch shows the
                            // generic failure toast.
                            if (jsonObject.getString("code").equals("0")) {
                                // The trimmed inputs captured before the request are saved,
                                // including the referral code, which is an empty string when none
                                // was entered.
                                HAccountManager.sharedInstance().setUser(phone);
                                HAccountManager.sharedInstance().setPass(password_str);
                                HAccountManager.sharedInstance().setNikename(nikename);
                                String userId = jsonObject.getString("_id");
                                HAccountManager.sharedInstance().setRefCode(recommendation_code);
                                HAccountManager.sharedInstance().setUserId(userId);
                                Intent intent = new Intent(getContext(), QualificationUploadPersonalActivity.class);
                                intent.putExtra("is_register",true);
                                startActivity(intent);
                                // Finishing the host activity removes the registration screen, so
                                // back navigation from the upload screen does not land here.
                                getActivity().finish();
                            } else if (jsonObject.getString("code").equals("403")) {
                                onCookieExpired();
                            } else {
                                String msg = jsonObject.getString("msg");
                                toast(msg);
                            }
                            Log.e("TAG", "onResponse：complete");
                            if (response == null || response.length() <= 0) {
                                toast("注册失败！");
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                            toast("注册失败！");
                        }
                    }
                });
    }


    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Returning early while the timer runs stops repeated taps from sending another code.
            if (touchAble && v == get_captcha) {
                if (get_captcha.isCountDown()) {
                    return;
                }
                if (StringHelper.isPhoneNumberValid(phone_num.getText().toString())) {
                    // requestVCode is asynchronous, so the 重发 label and the 120 000 ms countdown
                    // are set at once. Its error paths end the countdown by restarting it at the
                    // current time.
                    requestVCode();
                    get_captcha.setTextString("重发");
                    get_captcha.startCountDown(System.currentTimeMillis() + 120 * 1000);
                } else {
                    toast("手机号码不合法");
                }
            } else if (touchAble && v == button_login) {
                register();
            } else if (touchAble && v == user_item) {
                ActivityJumpHelper.startActivity(RegisterFragment.this, UserItemActivity.class);
            } else if (touchAble && v == to_login) {
                ActivityJumpHelper.startActivity(RegisterFragment.this, LoginActivity.class);
            }

        }
    };

    /**
     * Returns true when either pattern matches the whole string. For example, 13812345678 matches
     * both patterns, while (138) 1234-5678 fails the first and matches the second: 138 in
     * parentheses, a space, 1234, a hyphen, then 5678.
     */
    public static boolean isPhoneNumberValid(String phoneNumber) {
        boolean isValid = false;
        /*
         * 匹配 3-3-5 或 3-4-4 位数字分组的号码，前三位可带括号，分组之间可用横线或空格分隔
         */
        String expression1 = "^\\(?(\\d{3})\\)?[- ]?(\\d{3})[- ]?(\\d{5})$";
        Pattern pattern1 = Pattern.compile(expression1);
        Matcher matcher1 = pattern1.matcher(phoneNumber);
        if (matcher1.matches()) {
            isValid = true;
        }

        String expression2 = "^\\(?(\\d{3})\\)?[- ]?(\\d{4})[- ]?(\\d{4})$";
        Pattern pattern2 = Pattern.compile(expression2);
        Matcher matcher2 = pattern2.matcher(phoneNumber);
        if (matcher2.matches()) {
            isValid = true;
        }
        return isValid;
    }

}
