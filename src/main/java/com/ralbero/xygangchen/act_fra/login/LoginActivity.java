/*
 * Phone-and-password login screen. initVariables reads the NeedCallback extra, and initViews wires
 * four views to one shared click listener. It then either jumps straight to MainActivity when a
 * user id is already stored, or fills in saved credentials and logs in automatically. loginRequest
 * validates the input and posts it to the login endpoint. On code "0" it copies the returned
 * profile fields and token into HAccountManager, then returns RESULT_OK to the caller or opens
 * MainActivity. Transport errors clear cookies and account data, and other codes show the server's
 * message.
 */
package com.ralbero.xygangchen.act_fra.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.infrastructure.utils.ActivityJumpHelper;
import com.infrastructure.utils.AppManager;
import com.infrastructure.utils.StringHelper;
import com.ralbero.xygangchen.R;
import com.ralbero.xygangchen.act_fra.MainActivity;
import com.ralbero.xygangchen.act_fra.register.FindPasswordActivity;
import com.ralbero.xygangchen.act_fra.register.RegisterActivity;
import com.ralbero.xygangchen.act_fra.setting.UserItemActivity;
import com.ralbero.xygangchen.base.AppBaseActivity;
import com.ralbero.xygangchen.engine.HAccountManager;
import com.ralbero.xygangchen.engine.HuApplication;
import com.ralbero.xygangchen.engine.NetworkConfig;
import com.ralbero.xygangchen.utils.LogManager;
import com.ralbero.xygangchen.utils.SharedPreferenceHelper;
import com.ralbero.xygangchen.utils.ToastTools;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

public class LoginActivity extends AppBaseActivity {
    private EditText login_phone_num;
    private EditText login_password;
    private TextView user_item;
    private TextView button_login;
    private TextView register;
    private TextView find_password;

    /**
     * False by default; when true, a successful login hands control back to the activity that
     * started this one instead of opening MainActivity.
     */
    private boolean needCallback;

    @Override
    protected void initVariables() {
        Bundle bundle = getIntent().getExtras();
        // Without extras needCallback keeps its default false, so a plain launch always ends in
        // MainActivity after login.
        if (bundle == null) return;
        needCallback = bundle.getBoolean("NeedCallback", false);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);

        login_phone_num = (EditText)findViewById(R.id.login_phone_num);
        login_password = (EditText)findViewById(R.id.login_password);
        user_item = (TextView)findViewById(R.id.user_item);
        button_login = (TextView)findViewById(R.id.button_login);
        register = (TextView)findViewById(R.id.register);
        find_password = (TextView)findViewById(R.id.find_password);

        user_item.setOnClickListener(mOnClickListener);
        button_login.setOnClickListener(mOnClickListener);
        register.setOnClickListener(mOnClickListener);
        find_password.setOnClickListener(mOnClickListener);

        // A non-empty stored user id counts as a live session, so the login form is skipped
        // entirely; loginRequest stores this id on each successful login.
        String userId = HAccountManager.sharedInstance().getUserId();
        if (userId != null && userId.length() > 0){
            // 直接进入
            ActivityJumpHelper.startActivity(LoginActivity.this, MainActivity.class);
            AppManager.sharedInstance().finishActivity();
        }else {
            String user = HAccountManager.sharedInstance().getUser();
            String pass = HAccountManager.sharedInstance().getPass();
            // Auto-login needs both saved values to be non-empty; with only a phone saved, the
            // field is filled and the user must type the password.
            if (user != null && user.length() > 0) {
                login_phone_num.setText(user);
                if (pass != null && pass.length() > 0) {
                    login_password.setText(pass);
                    // Called before loginRequest, whose getIsRunAnimAtFirst check decides whether
                    // showLoadingProgress runs for this automatic attempt.
                    setRunAnimAtFirst();
                    loginRequest(user, pass);
                }
            }
        }
    }

    @Override
    protected void loadData() {

    }



    /**
     * One listener serves all four views and picks the action by comparing the clicked view with
     * the fields, so it relies on initViews having assigned them first.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The raw field text is passed on unchecked; all validation lives in loginRequest.
            if (v == button_login){ // 登录
                String phone = login_phone_num.getText().toString();
                String password = login_password.getText().toString();
                loginRequest(phone, password);
            }else if (v == user_item) {// 用户协议
                ActivityJumpHelper.startActivity(LoginActivity.this, UserItemActivity.class);
            }else if (v == register) {// 注册
                ActivityJumpHelper.startActivity(LoginActivity.this, RegisterActivity.class);
            }else if (v == find_password){ // 找密码
                ActivityJumpHelper.startActivity(LoginActivity.this, FindPasswordActivity.class);
            }
        }
    };

    /**
     * Checks run in a fixed order and each one stops the request: empty phone, then a password
     * under 6 characters ("12345" is rejected, "123456" passes), then StringHelper.checkString on
     * both, which returns with no toast. The callbacks below run after the request completes.
     */
    private void loginRequest(final String phone, final String password){

        if (phone == null || phone.length() <= 0){
            toast("请输入用户名");
            return;
        }

        if (password == null || password.length() < 6){
            toast("密码至少需要6位字符");
            return;
        }

        if (!StringHelper.checkString(phone) || !StringHelper.checkString(password)){
            return;
        }

        if (!getIsRunAnimAtFirst()){
            showLoadingProgress();
        }

        // Form-encoded POST whose type parameter is always "shipper", whatever the user enters.
        OkHttpUtils.post().url(NetworkConfig.USER_LOGIN)
                .addParams("type", "shipper")
                .addParams("phone", phone)
                .addParams("password", password)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        e.printStackTrace();
                        LogManager.getLogger().e("登录失败：%s", e);
                        // Any transport error wipes the persisted cookies and calls
                        // HAccountManager.clearAll() before the loading view is dismissed and the
                        // generic failure text is shown.
                        PersistentCookieJar cookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(getApplicationContext()));
                        cookieJar.clear();
                        HAccountManager.sharedInstance().clearAll();

                        dismissLoadingProgress();
                        toast((String)HuApplication.sharedInstance().getResources().getText(R.string.http_login_failed));
                    }

                    @Override
                    public boolean validateReponse(Response response, int id) {
                        return super.validateReponse(response, id);
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        try {
                            dismissLoadingProgress();

                            // fastjson's getString turns a non-string value into its text, so the
                            // comparisons below match both a numeric 0 and the string "0".
                            JSONObject jsonObject =  JSON.parseObject(response);

                            String code = jsonObject.getString("code");

                            // On success the typed phone and password are saved, so the next
                            // launch can log in automatically; the other fields come from the data
                            // object.
                            if ("0".equals(code)){ // 登录成功
                                JSONObject data = jsonObject.getJSONObject("data");
                                HAccountManager.sharedInstance().setUser(phone);
                                HAccountManager.sharedInstance().setPass(password);
                                String role = data.getString("role");
                                HAccountManager.sharedInstance().setRole(role);
                                String type = data.getString("type");
                                HAccountManager.sharedInstance().setType(type);
                                String nickname = data.getString("nickname");
                                HAccountManager.sharedInstance().setNikename(nickname);
                                String avatar = data.getString("avatar");
                                HAccountManager.sharedInstance().setAvatarUrl(avatar);
                                String category = data.getString("category");
                                HAccountManager.sharedInstance().setCategory(category);
                                String refCode = data.getString("refCode");
                                HAccountManager.sharedInstance().setRefCode(refCode);
                                // getIntValue yields 0 when authStatus is missing or null.
                                HAccountManager.sharedInstance().setAuthStatus(data.getIntValue("authStatus"));

                                String phoneNum = data.getString("managerPhone");
                                HAccountManager.sharedInstance().setCustomerServicePhoneNum(phoneNum);
                                LogManager.getLogger().e("客服电话:%s", phoneNum);
                                String accountManager = data.getString("accountManager");
                                HAccountManager.sharedInstance().setCustomerServiceName(accountManager);

                                // This id is what initViews checks on the next launch to skip the
                                // login screen.
                                String _id = data.getString("_id");
                                HAccountManager.sharedInstance().setUserId(_id);

                                SharedPreferenceHelper.saveBoolean("isThridLogin", false);
                                String token = data.getString("token");
                                HAccountManager.sharedInstance().setToken(token);

                                // needCallback selects between returning to the caller (for
                                // example CookieExpireActivity's flow) and replacing the stack
                                // entry with MainActivity.
                                if (needCallback){
                                    setResult(RESULT_OK);
                                    finish();
                                }else {
                                    ActivityJumpHelper.startActivity(LoginActivity.this, MainActivity.class);
                                    AppManager.sharedInstance().finishActivity();
                                }

                            }else if ("1".equals(code)){
                                // Code 1 shows the server's msg; a message that is blank after
                                // trimming falls back to a fixed text.
                                String msg = jsonObject.getString("msg").trim();
                                if (!TextUtils.isEmpty(msg)){
                                    ToastTools.showToast(msg);
                                }else {
                                    toast("找回失败！");
                                }
                            }else if ("403".equals(code)) { // Cookie过期
                                // A 403 code is handed to onCookieExpired instead of being shown
                                // as a message.
                                onCookieExpired();
                            }else {
                                // For any other code the server message is shown only when
                                // non-empty; otherwise the attempt ends silently.
                                String msg = jsonObject.getString("msg");
                                if (msg != null && msg.length() > 0){
                                    toast(msg);
                                }
                            }
                            dismissLoadingProgress();
                            // An empty body shows the generic login failure text; otherwise only
                            // the code is logged.
                            if (response != null && response.length() > 0){
                                // 只记录返回码，响应体中含有 token
                                LogManager.getLogger().e("登录结果 ：%s", code);

                            }else {
                                toast((String)HuApplication.sharedInstance().getResources().getText(R.string.http_login_failed));
                            }
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                            toast((String)HuApplication.sharedInstance().getResources().getText(R.string.http_login_failed));
                        }
                    }
                });
    }
}
