/*
 * Builds each goods item's views in code through a ViewHolder, with no layout file. It fills the
 * title and five value rows from the shared entity list. A tap on the title toggles the item's
 * content area, and a tap on a value row starts a picker for result. Because the list is shared
 * with the page, the page writes each result into the entity and then needs notifyDataSetChanged
 * for the change to appear.
 */
package com.ralbero.xygangchen.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbero.xygangchen.R;
import com.ralbero.xygangchen.act_fra.common.SelectCityDistrictActivity;
import com.ralbero.xygangchen.act_fra.delivery.InputAddressActivity;
import com.ralbero.xygangchen.act_fra.delivery.SelectCategoryActivity;
import com.ralbero.xygangchen.engine.CityCodeManager;
import com.ralbero.xygangchen.entity.GoodsSubitemInfoEntity;

import java.util.ArrayList;

/**
 * 添加货物明细页的货物列表。每条由标题（isTitleViewVisible，点击展开/收起）和可编辑内容
 * （isContentViewVisible）组成；内容的每一行打开一个选择页，请求带 "position" = 条目下标，
 * 结果在 AddGoodsDetailActivity.onActivityResult 中按请求码写回这一条。
 */
public class ListViewAdapterGoodsDetail extends BaseAdapter {
    /**
     * LABELS, HINTS, REQUEST_CODES and the values array in getView share row indexes 0 to 4, so a
     * new row must be added to all four in the same order.
     */
    private static final String[] LABELS = {"货物品类", "起运城市", "起运地址", "目的城市", "目的地址"};
    private static final String[] HINTS = {"请选择货物品类和重量", "请选择起运城市", "请输入起运地址", "请选择目的城市", "请输入目的地址"};
    /** 各行的请求码：货物品类、起运城市、起运地址、目的城市、目的地址 */
    private static final int[] REQUEST_CODES = {729, 918, 335, 810, 365};

    private Activity activity;
    /** 与页面共用同一个列表 */
    private ArrayList<GoodsSubitemInfoEntity> goods;

    /**
     * The list is kept by reference, so entities the page changes or adds show up after
     * notifyDataSetChanged.
     */
    public ListViewAdapterGoodsDetail(Activity activity, ArrayList<GoodsSubitemInfoEntity> goods) {
        this.activity = activity;
        this.goods = goods;
    }

    @Override
    public int getCount() {
        return goods.size();
    }

    @Override
    public Object getItem(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not stable when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view brings its holder in the tag; only a fresh view builds a new holder.
        if (convertView == null) {
            holder = new ViewHolder(parent.getContext());
            convertView = holder.root;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final GoodsSubitemInfoEntity entity = goods.get(position);
        String goodsText = goodsText(entity);
        holder.tvTitle.setVisibility(entity.isTitleViewVisible() ? View.VISIBLE : View.GONE);
        // The display number is one-based, for example position 0 with goods text "钢材 5吨" gives
        // "货物1  钢材 5吨".
        holder.tvTitle.setText("货物" + (position + 1) + "  " + goodsText);
        holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                entity.isContentViewVisible() ? R.drawable.arrow_up_icon : R.drawable.arrow_down_icon, 0);
        // Listeners are set again on every bind, because a recycled view still carries the entity
        // and position captured for its previous row.
        holder.tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                entity.setContentViewVisible(!entity.isContentViewVisible());
                // Rebinding the whole list updates both the content visibility and the arrow icon
                // from the new flag.
                notifyDataSetChanged();
            }
        });
        holder.llContent.setVisibility(entity.isContentViewVisible() ? View.VISIBLE : View.GONE);
        // getName returns "" for unset or unknown codes, so those rows show their hint text
        // instead.
        String[] values = {goodsText, CityCodeManager.sharedInstance().getName(entity.getCityFrom()),
                entity.getAddressFrom(), CityCodeManager.sharedInstance().getName(entity.getCityTo()),
                entity.getAddressTo()};
        for (int i = 0; i < values.length; i++) {
            final int row = i;
            holder.tvValues[i].setText(values[i]);
            ((View) holder.tvValues[i].getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startPicker(row, position);
                }
            });
        }
        return convertView;
    }

    /** 货物名称（"其它" 带上其他货物类型）和重量 */
    private String goodsText(GoodsSubitemInfoEntity entity) {
        // Example: name "其它", other type "钢", weight "5" gives "其它(钢) 5吨"; with an empty weight it
        // is just "其它(钢)", and a null name with weight "5" gives " 5吨".
        String name = entity.getGoodsName() == null ? "" : entity.getGoodsName();
        if ("其它".equals(name) && !TextUtils.isEmpty(entity.getOtherGoodsType())) {
            name = name + "(" + entity.getOtherGoodsType() + ")";
        }
        if (!TextUtils.isEmpty(entity.getGoodsWeight())) {
            name = name + " " + entity.getGoodsWeight() + "吨";
        }
        return name;
    }

    /** 打开第 row 行的选择页，请求带上条目下标 position */
    private void startPicker(int row, int position) {
        Intent intent;
        // Row 0 opens the category picker, rows 1 and 3 open the city picker, and rows 2 and 4
        // open address input, with isFromAddress true only for row 2.
        if (row == 0) {
            intent = new Intent(activity, SelectCategoryActivity.class);
        } else if (row == 1 || row == 3) {
            intent = new Intent(activity, SelectCityDistrictActivity.class);
        } else {
            intent = new Intent(activity, InputAddressActivity.class);
            intent.putExtra("isFromAddress", row == 2);
        }
        intent.putExtra("position", position);
        // The request code tells the page which field to fill, and the "position" extra tells it
        // which goods item.
        activity.startActivityForResult(intent, REQUEST_CODES[row]);
    }

    private static class ViewHolder {
        LinearLayout root;
        TextView tvTitle;
        LinearLayout llContent;
        TextView[] tvValues = new TextView[LABELS.length];

        ViewHolder(Context context) {
            // The padding is 12 dp converted to pixels, for example density 2.0 gives 24 px, with
            // the cast dropping any fraction.
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            int white = ContextCompat.getColor(context, R.color.white);
            int wordColor = ContextCompat.getColor(context, R.color.main_word_color);
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            tvTitle = new TextView(context);
            tvTitle.setPadding(pad, pad, pad, pad);
            tvTitle.setBackgroundColor(white);
            tvTitle.setTextColor(wordColor);
            root.addView(tvTitle);
            // 内容区用分隔线颜色做底色，各行之间留 1px 即是分隔线
            llContent = new LinearLayout(context);
            llContent.setOrientation(LinearLayout.VERTICAL);
            llContent.setBackgroundColor(ContextCompat.getColor(context, R.color.line_border_color));
            root.addView(llContent);
            for (int i = 0; i < LABELS.length; i++) {
                LinearLayout row = new LinearLayout(context);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(pad, pad, pad, pad);
                row.setBackgroundColor(white);
                TextView label = new TextView(context);
                label.setText(LABELS[i]);
                label.setTextColor(wordColor);
                row.addView(label);
                tvValues[i] = new TextView(context);
                tvValues[i].setHint(HINTS[i]);
                tvValues[i].setTextColor(wordColor);
                tvValues[i].setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                // Zero width with weight 1 lets the value take all the space the label leaves, and
                // its right gravity aligns the text to the row's end.
                row.addView(tvValues[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The margin is 1 raw pixel, not dp, so the divider stays one pixel thick at every
                // density.
                lp.topMargin = 1;
                llContent.addView(row, lp);
            }
        }
    }
}
