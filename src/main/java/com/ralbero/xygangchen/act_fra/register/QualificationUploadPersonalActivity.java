/*
 * Collects a legal representative's name and ID number, a company name and tax ID, and three
 * photos (ID card front, ID card back and business licence), then submits them for certification.
 * Each photo slot follows one chain. A tap records the slot in position and storage permission is
 * checked. myShowDialog then offers gallery or camera, and GalleryFinal returns the chosen image
 * to galleryCallback under a request code, where setPic compresses and uploads it. The returned
 * url is kept in idFront, idBack or idBusinessLicence and shown in the slot's ImageView, and the
 * submit button checks every input and posts the three urls with the text fields.
 */
package com.ralbero.xygangchen.act_fra.register;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.infrastructure.ui.TitleBar;
import com.infrastructure.utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralbero.xygangchen.R;
import com.ralbero.xygangchen.act_fra.MainActivity;
import com.ralbero.xygangchen.base.AppBaseActivity;
import com.ralbero.xygangchen.engine.HAccountManager;
import com.ralbero.xygangchen.engine.NetworkConfig;
import com.ralbero.xygangchen.utils.IDCardTool;
import com.ralbero.xygangchen.utils.LogManager;
import com.ralbero.xygangchen.utils.TaxpayerIDTool;
import com.ralbero.xygangchen.utils.TextUtil;
import com.ralbero.xygangchen.utils.ToastTools;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import okhttp3.Call;

public class QualificationUploadPersonalActivity extends AppBaseActivity {
    /**
     * Intent extra key; when it is absent the activity treats itself as part of registration (see
     * initVariables).
     */
    public static final String IS_REGISTER = "is_register";

    @BindView(R.id.et_company_name)
    EditText mEtCompanyName;
    @BindView(R.id.et_company_tax_id)
    EditText mEtCompanyTaxId;
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;

    /**
     * Looked up with findViewById in initViews rather than bound by ButterKnife, so they stay null
     * until initViews has run.
     */
    private EditText name, number;
    private ImageView id_card_front, id_card_back, ivDrivingLicense;
    private TextView button_submit;

    /**
     * Built once in initViews and passed to every GalleryFinal gallery and camera call.
     */
    private FunctionConfig functionConfig;
    private boolean isRegisterPage;
    /**
     * Dialog choices; index 0 (local picture) and index 1 (take photo) are the which values
     * switched on in myShowDialog.
     */
    private String[] items = new String[]{"选择本地图片", "拍照"};
    /**
     * Request codes handed to GalleryFinal and echoed back to galleryCallback and setPic: gallery
     * picks use 0, 1 and 4, and camera shots use 2, 3 and 5, for front, back and licence
     * respectively.
     */
    private final int PIC_FROM_CAMERA_BACK = 3;
    private final int PIC_FROM_CAMERA_FRONT = 2;
    private final int PIC_FROM＿LOCALPHOTO_BACK = 1;
    private final int PIC_FROM＿LOCALPHOTO_FRONT = 0;
    private final int PIC_FROM＿LOCALPHOTO_LICENCE = 4;
    private final int PIC_FROM_CAMERA_LICENCE = 5;
    /**
     * Server urls from successful uploads. setPic empties a slot's value before uploading, so a
     * failed upload leaves it empty and submit refuses to proceed until that photo is uploaded
     * again.
     */
    private String idFront, idBack, idBusinessLicence;
    /**
     * Slot of the last tapped image (0 front, 1 back, 2 licence), kept so
     * onRequestPermissionsResult can resume the right flow after a permission prompt; it is -1
     * until any slot is tapped.
     */
    private int position = -1;

    @Override
    protected void initVariables() {
        // Defaults to true, so callers must pass false explicitly to get the non-registration
        // title bar.
        isRegisterPage = getIntent().getBooleanExtra(IS_REGISTER, true);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_qualification_upload_personal);
        ButterKnife.bind(this);

        // Registration mode shows a skip label on the right of the title bar; otherwise the label
        // is blanked.
        if (isRegisterPage) {
            mTitleBar.setRightText("跳过");
        } else {
            mTitleBar.setRightText("");
        }

        name = (EditText) findViewById(R.id.name);
        number = (EditText) findViewById(R.id.number);
        id_card_front = (ImageView) findViewById(R.id.id_card_front);
        id_card_back = (ImageView) findViewById(R.id.id_card_back);
        ivDrivingLicense = (ImageView)findViewById(R.id.ivDrivingLicense);
        button_submit = (TextView) findViewById(R.id.button_submit);

        // All four views share mOnClickListener, which tells them apart by comparing the clicked
        // view's identity.
        id_card_front.setOnClickListener(mOnClickListener);
        id_card_back.setOnClickListener(mOnClickListener);
        button_submit.setOnClickListener(mOnClickListener);
        ivDrivingLicense.setOnClickListener(mOnClickListener);

        // Cropping is forced and not limited to a square, so every picked or captured image passes
        // through the crop step before reaching galleryCallback.
        functionConfig = new FunctionConfig.Builder()
                .setEnableCamera(true).setEnableEdit(true).setEnableCrop(true).setEnableRotate(true)
                .setCropSquare(false).setEnablePreview(true).setForceCrop(true).build();

        // The listener is attached in both modes: it opens MainActivity and closes this screen
        // without submitting anything.
        mTitleBar.setRigntOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(QualificationUploadPersonalActivity.this, MainActivity.class));
                finish();
            }
        });
    }

    @Override
    protected void loadData() {
    }

    /**
     * Routes taps on the three image slots into the photo-picking flow, and taps on the submit
     * button into validation and upload of the certification request.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == id_card_front) {
                position = PIC_FROM＿LOCALPHOTO_FRONT;
                // requestPower returns false only when storage access is already granted.
                // Otherwise a permission prompt is shown, and the dialog is opened later from
                // onRequestPermissionsResult using position.
                boolean judge = requestPower(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (!judge)
                    myShowDialog(PIC_FROM＿LOCALPHOTO_FRONT);
            } else if (v == id_card_back) {
                position = PIC_FROM＿LOCALPHOTO_BACK;
                boolean judge = requestPower(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (!judge)
                    myShowDialog(PIC_FROM＿LOCALPHOTO_BACK);
            } else if (v == ivDrivingLicense) {
                // The licence slot is numbered 2 here and in myShowDialog; its GalleryFinal
                // request codes are 4 (gallery) and 5 (camera).
                position = 2;
                boolean judge = requestPower(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (!judge)
                    myShowDialog(2);
            } else if (v == button_submit) {
                final String legalName = name.getText().toString();
                final String legalId = number.getText().toString();
                String companyName = mEtCompanyName.getText().toString();
                String taxId = mEtCompanyTaxId.getText().toString();

                // Checks run in screen order and stop at the first failure with a toast, so only
                // one problem is reported per tap.
                if (legalName == null || legalName.equals("")) {
                    toast("请输入法人姓名");
                    return;
                }
                if (legalId == null || legalId.equals("")) {
                    toast("请输入身份证号");
                    return;
                } else if (!IDCardTool.isValidIdNo(legalId)) {
                    toast("身份证号必须18位");
                    return;
                }

                if (TextUtil.isEmpty(companyName)) {
                    ToastTools.showToast("请输入公司名称");
                    return;
                }

                if (TextUtil.isEmpty(taxId)) {
                    ToastTools.showToast("请输入公司税号");
                    return;
                }

                // Tax ID format is delegated to TaxpayerIDTool.checkTaxpayerId after the emptiness
                // check.
                if (!TaxpayerIDTool.checkTaxpayerId(taxId)) {
                    toast("税号不正确");
                    return;
                }

                // The three photo urls are filled by setPic's upload callback; an empty value
                // means the upload for that slot has not completed or did not succeed.
                if (idFront == null || idFront.equals("")) {
                    toast("请上传身份证正面");
                    return;
                }
                if (idBack == null || idBack.equals("")) {
                    toast("请上传身份证反面");
                    return;
                }
                if (idBusinessLicence == null || idBusinessLicence.equals("")) {
                    toast("请上传营业执照");
                    return;
                }

                // The progress indicator shown here is dismissed on every path of the callback:
                // network error, each response code, and a parse exception.
                showLoadingProgress();
                // Sends the uploaded image urls rather than the files, together with the text
                // fields. The parameter names are the server's form keys, including "lisence" for
                // the business licence url.
                OkHttpUtils.post()
                        .url(NetworkConfig.CERTIFIED)
                        .addParams("lisence", idBusinessLicence)
                        .addParams("company", companyName)
                        .addParams("idFront", idFront)
                        .addParams("idBack", idBack)
                        .addParams("taxID", taxId)
                        .addParams("legally_name", legalName)
                        .addParams("legally_id", legalId)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // A network or HTTP error only reports failure; the entered text
                                // and uploaded urls stay in place, so tapping submit again retries
                                // with the same data.
                                dismissLoadingProgress();
                                e.printStackTrace();
                                toast("提交失败！");

                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    JSONObject object = JSON.parseObject(response);
                                    // Code "0" means the submission was accepted: the result is
                                    // set to OK, MainActivity is opened, the account's auth status
                                    // is set to 1 and this screen finishes. A missing code field
                                    // or a non-JSON body throws and lands in the catch below.
                                    if (object.getString("code").equals("0")) {
                                        setResult(RESULT_OK);
                                        startActivity(new Intent(QualificationUploadPersonalActivity.this, MainActivity.class));
                                        ToastTools.showToast("已提交审核");
                                        HAccountManager.sharedInstance().setAuthStatus(1);
                                        finish();
                                    } else if (object.getString("code").equals("403")) {
                                        onCookieExpired();
                                    } else {
                                        toast("提交失败！");
                                    }
                                    dismissLoadingProgress();
                                    if (response != null && response.length() > 0) {

                                    } else {
                                        toast("提交失败！");
                                    }
                                } catch (Throwable t) {
                                    t.printStackTrace();
                                    dismissLoadingProgress();
                                    toast("提交失败！");
                                }
                            }
                        });
            }
        }
    };

    /**
     * Shows a two-item chooser for one slot (selectId 0 front, 1 back, 2 licence) and launches
     * GalleryFinal with the request code for that slot and source. Nothing opens when no SD card
     * is available.
     */
    public void myShowDialog(final int selectId) {
        if (!Tools.hasSdcard()) {
            toast("读取SD卡错误!");
            return;
        }
        AlertDialog.Builder Dialog = new AlertDialog.Builder(QualificationUploadPersonalActivity.this);
        Dialog.setTitle("提交照片");
        Dialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // The gallery choice maps slots 0, 1 and 2 to request codes 0, 1 and 4.
                        if (selectId == 0) {
                            GalleryFinal.openGallerySingle(PIC_FROM＿LOCALPHOTO_FRONT, functionConfig, galleryCallback);
                        } else if (selectId == 1) {
                            GalleryFinal.openGallerySingle(PIC_FROM＿LOCALPHOTO_BACK, functionConfig, galleryCallback);
                        } else if (selectId == 2) {
                            GalleryFinal.openGallerySingle(PIC_FROM＿LOCALPHOTO_LICENCE, functionConfig, galleryCallback);
                        }
                        break;
                    case 1:
                        // The camera choice also needs the camera permission. If it has to be
                        // requested, the camera is opened later in onRequestPermissionsResult from
                        // position, which the image tap has already set.
                        boolean judge = requestPower(Manifest.permission.CAMERA);
                        if (!judge) {
                            if (selectId == 0) {
                                GalleryFinal.openCamera(PIC_FROM_CAMERA_FRONT, functionConfig, galleryCallback);
                            } else if (selectId == 1) {
                                GalleryFinal.openCamera(PIC_FROM_CAMERA_BACK, functionConfig, galleryCallback);
                            } else if (selectId == 2) {
                                GalleryFinal.openCamera(PIC_FROM_CAMERA_LICENCE, functionConfig, galleryCallback);
                            }
                        }
                        break;
                }
            }
        });
        Dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog.show();

    }

    //请求权限
    public boolean requestPower(String permission) {
        // Returns true when the permission is missing and a request with code 1 has been issued,
        // and false when it is already granted; callers go ahead directly only on false.
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                //如果权限被拒绝过一次，再次申请权限时会调用这里
                ActivityCompat.requestPermissions(this, new String[]{permission}, 1);
                return true;
            } else {
                //申请权限
                ActivityCompat.requestPermissions(this, new String[]{permission}, 1);
                return true;
            }


        } else {
            return false;
        }
    }

    //请求回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only request code 1, the one used by requestPower, is handled; each granted permission
        // resumes the step that was waiting on it.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        // A camera grant opens the camera for the slot in position, mapping slots
                        // 0, 1 and 2 to request codes 2, 3 and 5.
                        if (permissions[i].equals(Manifest.permission.CAMERA)) {
                            if (position == PIC_FROM＿LOCALPHOTO_FRONT){
                                GalleryFinal.openCamera(PIC_FROM_CAMERA_FRONT, functionConfig, galleryCallback);
                            }else if (position == PIC_FROM＿LOCALPHOTO_BACK){
                                GalleryFinal.openCamera(PIC_FROM_CAMERA_BACK, functionConfig, galleryCallback);
                            }else if (position == 2){
                                GalleryFinal.openCamera(PIC_FROM_CAMERA_LICENCE, functionConfig, galleryCallback);
                            }
                        } else if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // A storage grant reopens the chooser for the slot; the guard skips it
                            // when no slot has been tapped yet.
                            if (position >= 0)
                                myShowDialog(position);
                        }

                    }
                }


        }
    }

    /**
     * Receives GalleryFinal results. The request code identifies the slot and source, and only the
     * first photo is used because every call opens single selection; failures leave the slot
     * unchanged.
     */
    private GalleryFinal.OnHanlderResultCallback galleryCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            setPic(resultList.get(0).getPhotoPath(), reqeustCode);
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {

        }
    };

    /**
     * Compresses the picked image, clears the slot's stored url, uploads the file, and on success
     * stores and displays the returned url. A null path does nothing.
     */
    private void setPic(String path, final int tag) {
        if (path != null) {
            try {
                // For every slot the copy goes to GalleryFinal/business_license/<original file
                // name> on external storage at JPEG quality 30, so picking the same file again
                // overwrites the earlier copy.
                String out = compressImage(new File(path).getAbsolutePath(),
                        Environment.getExternalStorageDirectory() + File.separator + "GalleryFinal" + File.separator
                                + "business_license" +  File.separator + new File(path).getName(), 30);
                File file = new File(out);
                // Clearing before the upload means a failed or rejected upload leaves the slot
                // empty, so submit asks for that photo again.
                switch (tag) {
                    case PIC_FROM＿LOCALPHOTO_FRONT:
                        idFront = "";
                        break;
                    case PIC_FROM＿LOCALPHOTO_BACK:
                        idBack = "";
                        break;
                    case PIC_FROM＿LOCALPHOTO_LICENCE:
                        idBusinessLicence = "";
                        break;
                    case PIC_FROM_CAMERA_FRONT:
                        idFront = "";
                        break;
                    case PIC_FROM_CAMERA_BACK:
                        idBack = "";
                        break;
                    case PIC_FROM_CAMERA_LICENCE:
                        idBusinessLicence = "";
                        break;
                    default:
                        break;
                }
                showLoadingProgress();
                // Every slot is sent under the form field "file" with the file name
                // business_license.jpg; only tag, captured by the callback, tells which slot the
                // result belongs to.
                OkHttpUtils.post()
                        .url(NetworkConfig.IMAGE_UPLOAD)
                        .addFile("file", "business_license.jpg", file)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                e.printStackTrace();
                                dismissLoadingProgress();
                                toast("上传失败！");
                                LogManager.getLogger().e("失败异常：%s", e);
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    JSONObject object = JSON.parseObject(response);
                                    // On code "0" the url under data.url is stored for the slot,
                                    // and the image is reloaded from NetworkConfig.SERVER plus
                                    // that url. Memory and disk caching are off, and placeholders
                                    // show while loading and on failure. The gallery and camera
                                    // codes for the same slot behave identically.
                                    if (object.getString("code").equals("0")) {
                                        String url = object.getJSONObject("data")
                                                .getString("url");
                                        switch (tag) {
                                            case PIC_FROM＿LOCALPHOTO_FRONT:
                                                idFront = url;
                                                DisplayImageOptions options = new DisplayImageOptions.Builder()
                                                        .showImageOnLoading(R.drawable.imageloading)
                                                        .showImageForEmptyUri(R.drawable.imageloadinglose)
                                                        .showImageOnFail(R.drawable.imageloadinglose)
                                                        .cacheInMemory(false)
                                                        .cacheOnDisk(false)
                                                        .build();
                                                ImageLoader.getInstance().displayImage(NetworkConfig.SERVER + idFront, id_card_front, options);
                                                break;
                                            case PIC_FROM＿LOCALPHOTO_BACK:
                                                idBack = url;
                                                options = new DisplayImageOptions.Builder()
                                                        .showImageOnLoading(R.drawable.imageloading)
                                                        .showImageForEmptyUri(R.drawable.imageloadinglose)
                                                        .showImageOnFail(R.drawable.imageloadinglose)
                                                        .cacheInMemory(false)
                                                        .cacheOnDisk(false)
                                                        .build();
                                                ImageLoader.getInstance().displayImage(NetworkConfig.SERVER + idBack, id_card_back, options);
                                                break;
                                            case PIC_FROM＿LOCALPHOTO_LICENCE:
                                                idBusinessLicence = url;
                                                options = new DisplayImageOptions.Builder()
                                                        .showImageOnLoading(R.drawable.imageloading)
                                                        .showImageForEmptyUri(R.drawable.imageloadinglose)
                                                        .showImageOnFail(R.drawable.imageloadinglose)
                                                        .cacheInMemory(false)
                                                        .cacheOnDisk(false)
                                                        .build();
                                                ImageLoader.getInstance().displayImage(NetworkConfig.SERVER + idBusinessLicence, ivDrivingLicense, options);
                                                break;
                                            case PIC_FROM_CAMERA_FRONT:
                                                idFront = url;
                                                options = new DisplayImageOptions.Builder()
                                                        .showImageOnLoading(R.drawable.imageloading)
                                                        .showImageForEmptyUri(R.drawable.imageloadinglose)
                                                        .showImageOnFail(R.drawable.imageloadinglose)
                                                        .cacheInMemory(false)
                                                        .cacheOnDisk(false)
                                                        .build();
                                                ImageLoader.getInstance().displayImage(NetworkConfig.SERVER + idFront, id_card_front, options);
                                                break;
                                            case PIC_FROM_CAMERA_BACK:
                                                idBack = url;
                                                options = new DisplayImageOptions.Builder()
                                                        .showImageOnLoading(R.drawable.imageloading)
                                                        .showImageForEmptyUri(R.drawable.imageloadinglose)
                                                        .showImageOnFail(R.drawable.imageloadinglose)
                                                        .cacheInMemory(false)
                                                        .cacheOnDisk(false)
                                                        .build();
                                                ImageLoader.getInstance().displayImage(NetworkConfig.SERVER + idBack, id_card_back, options);
                                                break;
                                            case PIC_FROM_CAMERA_LICENCE:
                                                idBusinessLicence = url;
                                                options = new DisplayImageOptions.Builder()
                                                        .showImageOnLoading(R.drawable.imageloading)
                                                        .showImageForEmptyUri(R.drawable.imageloadinglose)
                                                        .showImageOnFail(R.drawable.imageloadinglose)
                                                        .cacheInMemory(false)
                                                        .cacheOnDisk(false)
                                                        .build();
                                                ImageLoader.getInstance().displayImage(NetworkConfig.SERVER + idBusinessLicence, ivDrivingLicense, options);
                                                break;
                                        }
                                    } else if (object.getString("code").equals("403")) {
                                        onCookieExpired();
                                    } else {
                                        toast("上传失败！");
                                    }
                                    dismissLoadingProgress();
                                    if (response != null && response.length() > 0) {

                                    } else {
                                        toast("上传失败！");
                                    }
                                } catch (Throwable t) {
                                    t.printStackTrace();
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

    /**
     * 质量压缩方法
     *
     * @param srcPath 原图地址
     * @return 压缩后文件路径，压缩失败时为 null（不上传）
     */
    public static String compressImage(String srcPath, String tarPath, int quality) {
        //像素压缩
        Bitmap bitmap = getSmallBitmap(srcPath);
        // An existing target file is deleted and rewritten, and a missing one has its parent
        // directories created first. Any exception, including a bitmap that failed to decode,
        // makes the method return null.
        File file = new File(tarPath);
        try {
            if (!file.exists()) {
                file.getParentFile().mkdirs();
            } else {
                file.delete();
            }
            FileOutputStream fos = new FileOutputStream(file);
            // quality is the JPEG quality from 0 to 100; setPic passes 30.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.close();
        } catch (Exception e) {
            return null;
        }
        return file.getPath();
    }

    //像素压缩
    public static Bitmap getSmallBitmap(String filePath) {
        // Decodes twice. The first pass, with inJustDecodeBounds, only reads the image size
        // without allocating pixels. The second pass decodes for real, using the sample size
        // computed from that size against a 480 by 800 target.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        options.inSampleSize = calculateInSampleSize(options, 480, 800);

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Returns the factor by which both dimensions are divided when decoding: 1 if the image
     * already fits within reqWidth by reqHeight, otherwise the smaller of the rounded height and
     * width ratios.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高。
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        // An image of 480 by 800 or smaller returns 1 and is decoded at full size.
        return inSampleSize;
    }
}
