/*
 * Shows the user's profile settings screen: avatar, nickname, phone number, certification status,
 * password change and logout. initViews connects the rows to one shared click listener, fills the
 * views from values cached in HAccountManager, and asks the server for a fresh certification
 * status only while that status is 1. Tapping the avatar row checks storage permission, then a
 * dialog opens the gallery or the camera through GalleryFinal with a forced square crop. The
 * chosen photo is downscaled, compressed to JPEG and uploaded, and the URL the server returns is
 * stored and shown. Every permission request uses request code 1, and onRequestPermissionsResult
 * resumes the waiting step when a permission is granted.
 */
package com.ralbero.xygangchen.act_fra.personal;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.igexin.sdk.PushManager;
import com.infrastructure.utils.ActivityJumpHelper;
import com.infrastructure.utils.AppManager;
import com.infrastructure.utils.Tools;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.ralbero.xygangchen.R;
import com.ralbero.xygangchen.act_fra.common.BindPhoneNumberActivity;
import com.ralbero.xygangchen.act_fra.common.MyCallback;
import com.ralbero.xygangchen.act_fra.register.QualificationUploadPersonalActivity;
import com.ralbero.xygangchen.base.ReceiverBaseActivity;
import com.ralbero.xygangchen.engine.HAccountManager;
import com.ralbero.xygangchen.engine.NetworkConfig;
import com.ralbero.xygangchen.entity.AuthStatusBean;
import com.ralbero.xygangchen.utils.Md5Tool;
import com.ralbero.xygangchen.utils.SharedPreferenceHelper;
import com.ralbero.xygangchen.utils.TextUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import okhttp3.Call;

/**
 <ul>
 <li>类名: PersonalSettingActivity</li>
 <li>功能描述: 个人中心界面</li>
 </ul>
 */
public class PersonalSettingActivity extends ReceiverBaseActivity {

    private RelativeLayout my_setting_name, my_setting_authentication;
    private RelativeLayout my_setting_change_password, my_setting_head;
    private RelativeLayout mRlBindPhoneNum;
    private TextView btn_exit;
    private TextView my_name;
    private TextView phone_number;
    private RoundedImageView my_head;
    /**
     * Labels for the photo-source dialog: index 0 is the local picture and index 1 is the camera.
     * The order must match the switch cases in showAvatarDialog.
     */
    private String[] items = new String[]{"选择本地图片", "拍照"};

    /**
     * Request codes handed to GalleryFinal. galleryCallback ignores the code, so a gallery pick
     * and a camera shot go through the same upload path.
     */
    private final int PIC_FROM_CAMERA = 1;// 拍照获取照片
    private final int PIC_FROM＿LOCALPHOTO = 0;// 本地获取照片

    /**
     * Request code for the certification upload screen. onActivityResult refreshes the status only
     * when a RESULT_OK comes back under this code.
     */
    private static final int CODE_QUALIFICATIONUPLOADPERSONALACTIVITY = 0;
    /**
     * Filled by ButterKnife.bind in initViews, not by findViewById like the fields above.
     */
    @BindView(R.id.tv_certified_status)
    TextView mTvCertifiedStatus;
    @BindView(R.id.rl_certified)
    RelativeLayout mRlCertified;


    @Override
    protected void initVariables() {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_setting);
        // Must run after setContentView so the bound views exist. It also makes rl_certified call
        // onViewClicked.
        ButterKnife.bind(this);

        my_setting_head = (RelativeLayout) findViewById(R.id.my_setting_head);
        my_head = (RoundedImageView) findViewById(R.id.my_head);

        my_setting_name = (RelativeLayout) findViewById(R.id.my_setting_name);
        my_name = (TextView) findViewById(R.id.my_name);
        phone_number = (TextView) findViewById(R.id.phone_number);
        my_setting_authentication = (RelativeLayout) findViewById(R.id.my_setting_authentication);
        my_setting_change_password = (RelativeLayout) findViewById(R.id.my_setting_change_password);
        btn_exit = (TextView) findViewById(R.id.btn_exit);
        mRlBindPhoneNum = (RelativeLayout) findViewById(R.id.rl_bind_phone_num);

        my_setting_head.setOnClickListener(mOnClickListener);
        my_setting_name.setOnClickListener(mOnClickListener);
        my_setting_authentication.setOnClickListener(mOnClickListener);
        my_setting_change_password.setOnClickListener(mOnClickListener);
        btn_exit.setOnClickListener(mOnClickListener);
        mRlBindPhoneNum.setOnClickListener(mOnClickListener);

        // The cached status is painted at once. Status 1 (in progress) is also rechecked with the
        // server, and the reply repaints the row.
        int authStatus = HAccountManager.sharedInstance().getAuthStatus();
        setAuthStatusViewData(authStatus);
        if (authStatus == 1) {
            requestAuthStatusData();
        }

        // The stored user value is shown as the phone number. When it is null or empty the text
        // view keeps its layout default.
        String phoneNumberstr = HAccountManager.sharedInstance().getUser();
        if (phoneNumberstr != null && phoneNumberstr.length() > 0) {
            phone_number.setText(phoneNumberstr);
        }

        setAvatar();

        // Shared by the gallery and the camera, including the calls made from
        // onRequestPermissionsResult. It forces a square 137×137 crop and enables editing,
        // rotation and preview. It is built here, before any click can reach showAvatarDialog.
        functionConfig = new FunctionConfig.Builder()
                .setEnableCamera(true)
                .setEnableEdit(true)
                .setEnableCrop(true)
                .setEnableRotate(true)
                .setCropSquare(true)
                .setEnablePreview(true)
                .setForceCrop(true)
                .setCropWidth(137)
                .setCropHeight(137)
                .build();
        // Accounts flagged as third-party logins never see the change-password row.
        if (SharedPreferenceHelper.getBoolean("isThridLogin")) {
            my_setting_change_password.setVisibility(View.GONE);
        }

    }

    private void setAuthStatusViewData(int authStatus) {
        // Statuses 1 and 2 make the row unclickable and remove its arrow. Every other value, such
        // as 0, 3 or 4, keeps it clickable and shows the arrow.
        boolean isCanClick = (authStatus == 1 || authStatus == 2) ? false : true;
        mRlCertified.setClickable(isCanClick);

        if (isCanClick) {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.icon_next_change);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // here to the drawable's own minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTvCertifiedStatus.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.default_gap_30));
            mTvCertifiedStatus.setCompoundDrawables(null, null, drawable, null);
        } else {
            mTvCertifiedStatus.setCompoundDrawables(null, null, null, null);
        }
        // Any value other than 0, 1, 2 or 4, for example 3 or -1, falls through to the
        // certification-failed label.
        if (authStatus == 0) {
            mTvCertifiedStatus.setText("未认证");
        } else if (authStatus == 1) {
            mTvCertifiedStatus.setText("认证中");
        } else if (authStatus == 2) {
            mTvCertifiedStatus.setText("认证成功");
        } else if (authStatus == 4) {
            mTvCertifiedStatus.setText("待认证");
        } else {
            mTvCertifiedStatus.setText("认证失败");
        }
    }

    /**
     * Sends a POST with no parameters. MyCallback parses the reply into AuthStatusBean, and the
     * status taken from its data part is cached and then repainted.
     */
    private void requestAuthStatusData() {
        OkHttpUtils
            .post()
            .url(NetworkConfig.AUTH_STATUS)
            .build()
            .execute(new MyCallback<AuthStatusBean>(activity) {
                @Override
                public void onSuccess(AuthStatusBean authStatusBean) {
                    int status = authStatusBean.getData().getStatus();
                    HAccountManager.sharedInstance().setAuthStatus(status);
                    setAuthStatusViewData(status);
                }
            });
    }

    /**
     * A null avatar URL, or one shorter than four characters, makes substring throw. The empty
     * catch swallows that and the image view is left as it was.
     */
    private void setAvatar() {
        try {

            // The placeholder avatar is shown while loading, for an empty URL, and on failure.
            // Loaded images are cached in memory and on disk.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.mine_avatar_icon)
                    .showImageForEmptyUri(R.drawable.mine_avatar_icon)
                    .showImageOnFail(R.drawable.mine_avatar_icon)
                    .cacheInMemory(true).cacheOnDisk(true).build();

            String avatarUrl = HAccountManager.sharedInstance().getAvatarUrl();
            String url = "";
            String httpPrefix = avatarUrl.substring(0, 4);

            // 相对路径补全为完整地址
            if (!httpPrefix.equals("http")) {
                url = NetworkConfig.SERVER + avatarUrl;
            } else {
                url = avatarUrl;
            }
            ImageLoader.getInstance().displayImage(url, my_head, options);

        } catch (Exception e) {

        }

    }

    /**
     * One listener serves every row. It tells them apart by object identity against the fields, so
     * those fields must be assigned before any click.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v == my_setting_head) {
                //头像
                if (!requestPower(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showAvatarDialog();
                }

            } else if (v == my_setting_name) {
                //名字
                ActivityJumpHelper.startActivityForResult(PersonalSettingActivity.this, SettingNameActivity.class, 20);

            } else if (v == my_setting_authentication) {
                //认证
            } else if (v == my_setting_change_password) {
                //修改密码

                if (TextUtils.isEmpty(HAccountManager.sharedInstance().getUser())) {
                    // With no stored user the bind-phone screen opens instead of the password
                    // change.
                    startActivity(new Intent(PersonalSettingActivity.this, BindPhoneNumberActivity.class));
                    return;
                } else {
                    ActivityJumpHelper.startActivity(PersonalSettingActivity.this, ChangePassWordActivity.class);
                }


            } else if (v == btn_exit) {

                // Logout order: cookies are cleared, push is unbound from the stored phone number,
                // account data is cleared, push is stopped, all activities are finished, analytics
                // is told of the kill, the launcher intent is started, and the process is killed.
                // Starting the launcher intent before killProcess relaunches the app in a fresh
                // process.
                new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(getApplicationContext())).clear();
                // The push alias is the MD5 of the stored user plus a fixed suffix. It is computed
                // here, before clearAll runs on the account.
                if (!TextUtil.isEmpty(HAccountManager.sharedInstance().getUser())) {
                    String tel = HAccountManager.sharedInstance().getUser();
                    String code = Md5Tool.encryptionStr(tel + "gangchen");
                    PushManager.getInstance().unBindAlias(activity, code, true);
                }
                HAccountManager.sharedInstance().clearAll();
                PushManager.getInstance().stopService(PersonalSettingActivity.this);
                AppManager.sharedInstance().finishAllActivity();
                MobclickAgent.onKillProcess(PersonalSettingActivity.this);
                // The launch intent of this same package is started just before the process is
                // killed.
                Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                android.os.Process.killProcess(android.os.Process.myPid());

            } else if (v == mRlBindPhoneNum) {
                // This row only acts when no user is stored. With a user present the tap does
                // nothing.
                if (TextUtils.isEmpty(HAccountManager.sharedInstance().getUser())) {
                    startActivity(new Intent(PersonalSettingActivity.this, BindPhoneNumberActivity.class));
                    return;
                }

            }

        }
    };
    /**
     * Declared after the listener but assigned in initViews, before any dialog or permission
     * result can read it.
     */
    private FunctionConfig functionConfig;

    public void showAvatarDialog() {

        // Without external storage the dialog is never shown and only a toast appears.
        if (!Tools.hasSdcard()) {
            toast("读取SD卡错误!");
            return;
        }
        new AlertDialog.Builder(PersonalSettingActivity.this).setTitle("提交照片").setItems(items, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        GalleryFinal.openGallerySingle(PIC_FROM＿LOCALPHOTO, functionConfig, galleryCallback);
                        break;
                    case 1:
                        // Because of short-circuit evaluation, a missing CAMERA permission is
                        // requested alone and the camera stays closed. READ_EXTERNAL_STORAGE is
                        // asked for only once CAMERA is held. A CAMERA grant opens the camera
                        // directly in onRequestPermissionsResult.
                        if (!requestPower(Manifest.permission.CAMERA) && !requestPower(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            GalleryFinal.openCamera(PIC_FROM_CAMERA, functionConfig, galleryCallback);
                        }
                        break;
                }
            }

        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();

    }

    /**
     * Both entry points pick a single photo, so only the first item of the list is used. A failure
     * is ignored and nothing is shown.
     */
    GalleryFinal.OnHanlderResultCallback galleryCallback = new GalleryFinal.OnHanlderResultCallback() {

        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> photoInfoList) {

            PhotoInfo photo = photoInfoList.get(0);
            String path = photo.getPhotoPath();

            setPic(path);

        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
        }
    };

    /**
     * A null path does nothing.
     */
    private void setPic(String path) {
        if (path != null) {
            try {

                // Writes a JPEG at quality 30 to <external storage>/GalleryFinal/avatar/ under the
                // source file's name. If compressImage returns null, new File(null) throws before
                // the spinner appears, and the outer catch shows the failure toast.
                String compressImagePath = compressImage(new File(path).getAbsolutePath(), Environment.getExternalStorageDirectory() + File.separator + "GalleryFinal" + File.separator + "avatar" + File.separator + new File(path).getName(), 30);

                File f = new File(compressImagePath);

                // Every branch of the callback below dismisses this indicator.
                showLoadingProgress();

                OkHttpUtils
                        .post()
                        .url(NetworkConfig.ACCOUNT_CHANGE_AVATAR)
                        .addFile("file", "avatar.jpg", f)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                                e.printStackTrace();
                                dismissLoadingProgress();
                                toast("上传失败！");
                            }

                            @Override
                            public void onResponse(String response, int id) {

                                try {
                                    JSONObject jsonObject = JSON.parseObject(response);
                                    // Code "0" means data holds the new avatar URL, which may be
                                    // relative or absolute because setAvatar handles both. Code
                                    // "403" goes to onCookieExpired. A response with no code
                                    // throws on equals and ends in the catch toast.
                                    if (jsonObject.getString("code").equals("0")) {
                                        String url = jsonObject.getString("data");
                                        HAccountManager.sharedInstance().setAvatarUrl(url);
                                        setAvatar();
                                    } else if (jsonObject.getString("code").equals("403")) {
                                        onCookieExpired();
                                    } else {
                                        toast("上传失败！");
                                    }
                                    dismissLoadingProgress();
                                    if (response == null || response.length() <= 0) {
                                        toast("上传失败！");
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                    dismissLoadingProgress();
                                    toast("上传失败！");
                                }
                            }
                        });

            } catch (Exception e) {
                e.printStackTrace();
                toast("上传失败！");
            }
        }
    }

    @Override
    public void onResume() {
        // Runs each time the screen returns to the front, so a nickname saved in
        // SettingNameActivity shows up here. A null or empty name leaves the text as it was.
        super.onResume();
        String name = HAccountManager.sharedInstance().getNikename();
        if (name != null && name.length() > 0) {
            my_name.setText(HAccountManager.sharedInstance().getNikename());
        }
    }


    @OnClick(R.id.rl_certified)
    public void onViewClicked() {
        // setAuthStatusViewData runs after ButterKnife binds, so its setClickable(false) for
        // statuses 1 and 2 keeps this from firing.
        Intent intent = new Intent(PersonalSettingActivity.this, QualificationUploadPersonalActivity.class);
        intent.putExtra("is_register", false);
        startActivityForResult(intent, CODE_QUALIFICATIONUPLOADPERSONALACTIVITY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed returns leave the cached status as it is.
        if (requestCode == CODE_QUALIFICATIONUPLOADPERSONALACTIVITY && resultCode == RESULT_OK) {
            requestAuthStatusData();
        }

    }

    //权限
    public boolean requestPower(String permission) {
        // Returns false when the permission is already granted, so the caller goes ahead.
        // Otherwise it requests the permission under code 1 and returns true, and the caller
        // stops. Both rationale branches send the same request and show no explanation.
        int permissionCheck = ContextCompat.checkSelfPermission(this, permission);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            //没有权限
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                ActivityCompat.requestPermissions(this,
                                new String[]{permission},
                                1);
                return true;
            } else {
                ActivityCompat.requestPermissions(this,
                                new String[]{permission},
                                1);
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 1 is the only request code requestPower uses.
        switch (requestCode) {
            case 1: {
                // Each granted entry resumes its own step: CAMERA opens the camera and
                // WRITE_EXTERNAL_STORAGE reopens the avatar dialog. Other granted permissions, and
                // denials, do nothing here.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        if (permissions[i].equals(Manifest.permission.CAMERA)) {
                            GalleryFinal.openCamera(PIC_FROM_CAMERA, functionConfig, galleryCallback);
                        } else if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            showAvatarDialog();
                        }
                    }
                }
                return;
            }
            default:
                break;
        }
    }

    /**
     * Any existing target file is deleted first; otherwise its parent folders are created.
     * Exceptions, including a null bitmap from an undecodable source, are swallowed, and null is
     * returned instead of desFile's path.
     */
    public static String compressImage(String srcPath, String desPath, int quality) {
        // The decode is subsampled toward 480×800 before compressing, so large photos never load
        // at full size.
        Bitmap bitmap = getSmallBitmap(srcPath);
        FileOutputStream fileOutputStream = null;
        File desFile = new File(desPath);
        try {
            if (!desFile.exists()) {
                File dir = desFile.getParentFile();
                dir.mkdirs();
            } else {
                desFile.delete();
            }
            fileOutputStream = new FileOutputStream(desFile);
            // quality runs from 0 to 100, and the avatar upload passes 30.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fileOutputStream);
            fileOutputStream.close();

        } catch (Exception e) {
            return null;
        }
        return desFile.getPath();
    }


    /**
     * Decodes in two passes. The first sets inJustDecodeBounds, which reads only outWidth and
     * outHeight and allocates no pixels. The second decodes with the computed inSampleSize, so the
     * bitmap comes back shrunk by that factor. It returns null if the file cannot be decoded.
     */
    public static Bitmap getSmallBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, 480, 800);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }


    /**
     * Takes the smaller of the rounded height and width ratios so that neither side shrinks much
     * below its target. For 2000×3000 against 480×800, height 3000/800=3.75 rounds to 4 and width
     * 2000/480≈4.17 rounds to 4, giving 4. For 600×1600, height gives 2 and width 1.25 rounds to
     * 1, giving 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // An image within both limits, or one whose bounds read as -1 after a failed decode, keeps
        // a sample size of 1.
        if (height > reqHeight || width > reqWidth) {

            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    /**
     * Nothing is loaded here; initViews does all setup and the status request.
     */
    @Override
    protected void loadData() {
    }
}
