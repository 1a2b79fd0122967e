/*
 * Caches the signed-in shipper account in memory and writes each change through to
 * SharedPreferenceHelper, so the values survive a process restart. The single instance loads
 * everything once, when it is first requested. The account name comes from a fixed key, and every
 * other field is read from its own key with that name appended, so each account keeps its own
 * stored profile. Each setter updates its field and saves it under the same composite key. For
 * that reason the account name must be set before the other setters if their values are to be
 * stored under the new account. clearAll blanks the profile on sign-out.
 */
package com.ralbero.xygangchen.engine;

import com.ralbero.xygangchen.utils.SharedPreferenceHelper;

public class HAccountManager {

    /**
     * Only the user and pass keys are used bare; every other key gets the current user value
     * appended, e.g. for user u1 the token is stored under xy_shipper_tokenu1.
     */
    private static final String KEY_USER = "xy_shipper_user";
    private static final String KEY_PASS = "xy_shipper_pass";
    private static final String KEY_TYPE = "xy_shipper_type";
    private static final String KEY_CATEGORY = "xy_shipper_category";
    private static final String KEY_ROLE = "xy_shipper_role";
    private static final String KEY_COMPANY_NAME = "xy_shipper_company_name";
    private static final String KEY_NIKENAME = "xy_shipper_nikename";
    private static final String KEY_AVATAR_URL = "xy_shipper_avatar_url";
    private static final String KEY_USER_ID = "xy_shipper_user_id";
    private static final String KEY_REF_CODE = "xy_shipper_ref_code";
    private static final String KEY_CUSTOM_SERVICE_NAME = "xy_shipper_customer_service_name";
    private static final String KEY_CUSTOMER_SERVICE_PHONE_NUM = "xy_shipper_customer_service_phone_num";
    private static final String KEY_AUTH_STATUS = "xy_shipper_auth_status";
    private static final String KEY_TOKEN = "xy_shipper_token";

    private static HAccountManager mInstance;

    /**
     * Suffix for all per-account preference keys; setUser replaces it without reloading the other
     * fields, which keep whatever was loaded or set before.
     */
    private String user;

    public int getAuthStatus() {
        return authStatus;
    }

    /**
     * Saved as an int under the current user's auth-status key; the constructor reads it back as 0
     * when nothing is stored.
     */
    public void setAuthStatus(int authStatus) {
        this.authStatus = authStatus;
        SharedPreferenceHelper.saveInt(KEY_AUTH_STATUS + user, authStatus);
    }

    private String pass;

    private String type;

    private String category;

    private  String role;

    private String companyName;

    private String nikename;

    private String avatarUrl;

    private String userId;

    private String refCode;

    private String customerServiceName;

    private String customerServicePhoneNum;

    private int authStatus;

    private String token;

    /**
     * Runs once per process, from sharedInstance. user is read first because every later key
     * depends on it, and absent string entries come back as the empty string rather than null.
     */
    private HAccountManager() {
        user = SharedPreferenceHelper.getString(KEY_USER, "");
        userId = SharedPreferenceHelper.getString(KEY_USER_ID + user, "");
        pass = SharedPreferenceHelper.getString(KEY_PASS, "");
        type = SharedPreferenceHelper.getString(KEY_TYPE + user, "");
        category = SharedPreferenceHelper.getString(KEY_CATEGORY + user, "");
        role = SharedPreferenceHelper.getString(KEY_ROLE + user, "");
        companyName = SharedPreferenceHelper.getString(KEY_COMPANY_NAME + user, "");
        nikename = SharedPreferenceHelper.getString(KEY_NIKENAME + user, "");
        avatarUrl = SharedPreferenceHelper.getString(KEY_AVATAR_URL + user, "");
        refCode = SharedPreferenceHelper.getString(KEY_REF_CODE + user, "");
        customerServiceName = SharedPreferenceHelper.getString(KEY_CUSTOM_SERVICE_NAME + user, "");
        customerServicePhoneNum = SharedPreferenceHelper.getString(KEY_CUSTOMER_SERVICE_PHONE_NUM + user, "");
        authStatus = SharedPreferenceHelper.getInt(KEY_AUTH_STATUS + user, 0);
        token = SharedPreferenceHelper.getString(KEY_TOKEN + user, "");
    }

    /**
     * Builds the instance on the first call and returns that same object afterwards, so every
     * caller sees the values left by earlier setters.
     */
    public static HAccountManager sharedInstance() {
        if (mInstance == null) {
            mInstance = new HAccountManager();
        }
        return mInstance;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        SharedPreferenceHelper.saveString(KEY_USER_ID + user, userId);
    }

    public String getCustomerServiceName() {
        return customerServiceName;
    }

    public void setCustomerServiceName(String customerServiceName) {
        this.customerServiceName = customerServiceName;
        SharedPreferenceHelper.saveString(KEY_CUSTOM_SERVICE_NAME + user, customerServiceName);
    }

    public String getCustomerServicePhoneNum() {
        return customerServicePhoneNum;
    }

    public void setCustomerServicePhoneNum(String customerServicePhoneNum) {
        this.customerServicePhoneNum = customerServicePhoneNum;
        SharedPreferenceHelper.saveString(KEY_CUSTOMER_SERVICE_PHONE_NUM + user, customerServicePhoneNum);
    }

    public String getRefCode() {
        return refCode;
    }

    public void setRefCode(String refCode) {
        this.refCode = refCode;
        SharedPreferenceHelper.saveString(KEY_REF_CODE + user, refCode);
    }

    public String getUser() {
        return user;
    }

    /**
     * Stores the name under the fixed user key. Only setters called after this one save under the
     * new name's keys, and the in-memory profile fields are left as they were.
     */
    public void setUser(String user) {
        this.user = user;
        SharedPreferenceHelper.saveString(KEY_USER, user);
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        // 密码只留在内存里（注册、找回密码后登录用），SharedPreferences 里不存明文密码
        this.pass = pass;
        // Whatever pass holds, the stored value is overwritten with an empty string, so a later
        // load reads pass as empty.
        SharedPreferenceHelper.saveString(KEY_PASS, "");
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
        SharedPreferenceHelper.saveString(KEY_TYPE + user, type);
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
        SharedPreferenceHelper.saveString(KEY_CATEGORY + user, category);
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
        SharedPreferenceHelper.saveString(KEY_ROLE + user, role);
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
        SharedPreferenceHelper.saveString(KEY_COMPANY_NAME + user, companyName);
    }

    public String getNikename() {
        return nikename;
    }

    public void setNikename(String nikename) {
        this.nikename = nikename;
        SharedPreferenceHelper.saveString(KEY_NIKENAME + user, nikename);
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
        SharedPreferenceHelper.saveString(KEY_AVATAR_URL + user, avatarUrl);
    }


    public  String getToken() {
        return token;
    }

    public  void setToken(String token) {
        this.token = token;
        SharedPreferenceHelper.saveString(KEY_TOKEN + user, token);
    }

    /**
     * Resets every field to empty and the auth status to -1 rather than the load default of 0, so
     * getAuthStatus reports -1 in this process until a new value is set. setUser runs after most
     * of the setters, so those clears are written under the outgoing account's keys.
     */
    public void clearAll() {
        setUserId("");
        setAuthStatus(-1);
        setAvatarUrl("");
        setCategory("");
        setCompanyName("");
        setCustomerServiceName("");
        setCustomerServicePhoneNum("");
        setNikename("");
        setPass("");
        setRefCode("");
        setRole("");
        setType("");
        setUser("");
        setToken("");
    }
}
