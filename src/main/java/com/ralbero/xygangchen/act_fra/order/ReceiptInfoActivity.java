/*
 * Lists the receipt photos of one order in a two-column grid and opens a photo in a popup when its
 * cell is tapped. loadData sends the order number read in initVariables to the receipt endpoint; a
 * response with code "0" fills receiptPhotoList, which HomeAdapter reads directly, and
 * notifyDataSetChanged redraws the grid. Code "403" goes to onCookieExpired, while other codes or
 * an empty body show a failure toast. Each cell resolves relative paths against
 * NetworkConfig.SERVER and hands the resolved URL to showReceiptPhoto.
 */
package com.ralbero.xygangchen.act_fra.order;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.infrastructure.ui.TitleBar;
import com.infrastructure.utils.SystemUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralbero.xygangchen.R;
import com.ralbero.xygangchen.base.AppBaseActivity;
import com.ralbero.xygangchen.engine.NetworkConfig;
import com.ralbero.xygangchen.entity.ReceiptInfoEntity;
import com.ralbero.xygangchen.ui.recyclerview.MyDividerGridItemDecoration;
import com.ralbero.xygangchen.utils.ToastTools;
import com.ralbero.xygangchen.utils.UITools;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 回票信息
 */

public class ReceiptInfoActivity extends AppBaseActivity {

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.recycler_receipt)
    RecyclerView recyclerReceipt;
    /**
     * Intent extra key under which callers pass the order number.
     */
    public static final String ORDER_NO = "orderNo";
    public static final String URI = "uri";
    private String mOrderNo;
    private Uri mUri;
    private ProgressDialog mProgressDialog;
    private ReceiptInfoEntity receiptInfoEntity;
    /**
     * Backing list shared with HomeAdapter; it changes only in onResponse, and each change there
     * is followed by notifyDataSetChanged.
     */
    private List<String> receiptPhotoList = new ArrayList();
    private HomeAdapter mAdapter;

    @Override
    protected void initVariables() {
        // mOrderNo is read here, before loadData uses it, and nothing checks it for null or empty.
        mOrderNo = getIntent().getStringExtra(ORDER_NO);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_receipt_info);
        ButterKnife.bind(this);
        // Two columns, so five photos take three rows with the last row half filled.
        recyclerReceipt.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerReceipt.setAdapter(mAdapter = new HomeAdapter());
        recyclerReceipt.addItemDecoration(new MyDividerGridItemDecoration(activity));
        recyclerReceipt.setNestedScrollingEnabled(false);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMax(100);
    }

    @Override
    protected void loadData() {
        requestReceiptInfoList(mOrderNo);
    }

    /**
     * 获取回单详情
     *
     * @param orderId
     */
    private void requestReceiptInfoList(String orderId) {
        // GET request with orderNo as a query parameter; the list is updated only inside the
        // callback.
        OkHttpUtils.get().url(NetworkConfig.ORDER_LOOK_RECEIPT)
                .addParams("orderNo", orderId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // On a network failure the list keeps its previous contents.
                        e.printStackTrace();
                        dismissLoadingProgress();
                        ToastTools.showToastErrorForNet();
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        // Any parse or null failure, such as a missing "code" field, lands in the
                        // catch, which prints the stack trace and shows the failure toast.
                        try {
                            dismissLoadingProgress();
                            if (s != null && s.length() > 0) {
                                JSONObject jsonObject = JSON.parseObject(s);
                                // Only code "0" counts as success, and the whole body is then
                                // parsed a second time into ReceiptInfoEntity.
                                if (jsonObject.getString("code").equals("0")) {
                                    receiptInfoEntity = JSON.parseObject(s, ReceiptInfoEntity.class);
                                    // A null or empty photo list leaves receiptPhotoList as it
                                    // was; a non-empty one replaces it whole, so three paths give
                                    // three cells.
                                    if (receiptInfoEntity.getData().getReceiptPhoto() != null&&receiptInfoEntity.getData().getReceiptPhoto().size()>0) {
                                        receiptPhotoList.clear();
                                        receiptPhotoList.addAll(receiptInfoEntity.getData().getReceiptPhoto());
                                    }
                                    mAdapter.notifyDataSetChanged();
                                } else if (jsonObject.getString("code").equals("403")) {
                                    onCookieExpired();
                                } else {
                                    toast("获取回单列表失败");
                                }
                            } else {
                                toast("获取回单列表失败");
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                            toast("获取回单列表失败");
                        }
                    }
                });
    }

    /**
     * 查看回单图片
     */
    private void showReceiptPhoto(String path){
        // Dims the activity to 0.7 alpha while the popup is up; the dismiss listener below
        // restores 1.0 however the popup closes.
        SystemUtils.backgroundAlpha(activity, 0.7);
        View parentPopuwindow = UITools.getParentPopuwindow(activity,R.layout.popu_photo);
        ImageView imgClose = (ImageView) parentPopuwindow.findViewById(R.id.img_close);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UITools.parentpopupWindow.dismiss();
            }
        });
        ImageView imgReceipt = (ImageView) parentPopuwindow.findViewById(R.id.img_receipt);
        // Same placeholder and caching as the grid cells, plus considerExifParams so the full-size
        // view follows the JPEG's EXIF rotation or flip.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.picsmall)
                .showImageForEmptyUri(R.drawable.picsmall)
                .showImageOnFail(R.drawable.picsmall)
                .cacheInMemory(true)// 是否緩存都內存中
                .cacheOnDisk(true)// 是否緩存到sd卡上
                .considerExifParams(true) // 是否考慮JPEG圖像EXIF參數（旋轉，翻轉）
                .build();
        ImageLoader.getInstance().displayImage(path,imgReceipt, options);
        UITools.parentpopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                SystemUtils.backgroundAlpha(activity, 1.0);
            }
        });
    }
    /**
     * Reads receiptPhotoList directly, so the item count is the list size and an empty list shows
     * an empty grid.
     */
    class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> {

        class MyViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.img_receipt)
            ImageView imgReceipt;
            View view;

            /**
             * ButterKnife.bind(this, view) fills imgReceipt from the cell's own root view.
             */
            public MyViewHolder(View view) {
                super(view);
                this.view = view;
                ButterKnife.bind(this, view);
            }
        }


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.recycle_receipt_info_item,
                    parent, false));

            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // The options are rebuilt on each bind; the picsmall placeholder shows while loading,
            // on failure and for an empty URI.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.picsmall)
                    .showImageForEmptyUri(R.drawable.picsmall)
                    .showImageOnFail(R.drawable.picsmall)
                    .cacheInMemory(true)// 是否緩存都內存中
                    .cacheOnDisk(true)// 是否緩存到sd卡上
                    .build();
            String photoUrl = receiptPhotoList.get(position);
            // relative paths are resolved against the server base
            if (photoUrl != null&&!photoUrl.startsWith("http")){
                photoUrl = NetworkConfig.SERVER+photoUrl;
            }
            ImageLoader.getInstance().displayImage(photoUrl,holder.imgReceipt, options);
            // The resolved URL is copied to a final local so the click listener can capture it,
            // and the popup therefore opens the same address the cell loaded.
            final String finalUrl = photoUrl;
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showReceiptPhoto(finalUrl);
                }
            });

        }

        @Override
        public int getItemCount() {
            return receiptPhotoList.size();
        }

    }
}
