/*
 * Renders each product map of a home-page product list as a row, picking the row layout and the
 * ring, badge and text views from string fields of the map. The adapter holds the list given to
 * the constructor or to notifyDataSetChanged(List), and getView reads the row's map by position on
 * every call. getView first fills views per product status "0" to "4". It then runs a common part
 * that rewrites the rate, money, date and count texts and adjusts badges by the BR_TYPE and
 * new-hand flags, so the common part decides most of what is finally shown. ViewHolder binds the
 * child views of one freshly inflated row.
 */
package com.rd.qnz.homepage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rd.qnz.R;
import com.rd.qnz.tools.AppTool;
import com.rd.qnz.tools.BaseParam;

import java.util.List;
import java.util.Map;

public class ProductListGaiAdapter extends BaseAdapter {

    private Context context;
    /**
     * Each element is one product; every value is a string keyed by a BaseParam constant and is
     * parsed only where a number is needed.
     */
    private List<Map<String, String>> list;

    public ProductListGaiAdapter(Context context, List<Map<String, String>> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Replaces the held list reference before calling the base notify, so the following getCount
     * and getView calls read the new data; the base no-argument notifyDataSetChanged keeps the old
     * list.
     */
    public void notifyDataSetChanged(List<Map<String, String>> list) {
        this.list = list;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Throws NullPointerException if the adapter was given a null list.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    @SuppressLint({"NewApi", "ResourceAsColor"})
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // The status string picks both the layout and the branch below; TextUtils.equals tolerates
        // a null status, but the later productStatusStr.equals calls throw NullPointerException
        // when the map has no status.
        String productStatusStr = list.get(position).get(
                BaseParam.QIAN_PRODUCT_PRODUCTSTATUS);

        // A new row view is inflated on every call and convertView is not reused; status "0" gets
        // homepage_product_list_item_yufabu and any other status gets
        // homepage_product_list_gai_item, so both layouts must contain every id ViewHolder looks
        // up.
        if (TextUtils.equals(productStatusStr, "0")) {
            convertView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.homepage_product_list_item_yufabu, null);
            viewHolder = new ViewHolder(convertView);
        } else {
            convertView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.homepage_product_list_gai_item, null);
            viewHolder = new ViewHolder(convertView);
        }

        if (list.size() > 0) {
            // Status branches: "0" and "1" show the ring in product_rl_pic, "2" shows it full, "3"
            // and "4" hide it and show a fixed image in product_img_pic; a status outside "0" to
            // "4" goes straight to the common part.
            if (productStatusStr.equals("0")) {
                viewHolder.product_rl_pic.setVisibility(View.VISIBLE);
                viewHolder.product_img_pic.setVisibility(View.GONE);
                // Percentage sold, computed in float and truncated: ACCOUNTYES "2500" with ACCOUNT
                // "10000" gives 2500*100/10000 = 25; a null or non-numeric value throws, and
                // ACCOUNT "0" gives infinity or NaN, which the int cast turns into
                // Integer.MAX_VALUE or 0.
                int circlePic = (int) (Float.parseFloat(list.get(position).get(
                        BaseParam.QIAN_PRODUCT_ACCOUNTYES))*100 / Float.parseFloat(list
                        .get(position).get(BaseParam.QIAN_PRODUCT_ACCOUNT)));
                viewHolder.product_rl_pic.setBackgroundDrawable((context.getResources()
                        .getDrawable(R.drawable.list_clock)));
                viewHolder.product_rl_pic_count.setText(circlePic + "");

                viewHolder.product_title.setText(list.get(position).get(
                        BaseParam.QIAN_PRODUCT_NAME));
                viewHolder.product_img.setVisibility(View.VISIBLE);
                viewHolder.product_img.setBackgroundDrawable(convertView.getResources()
                        .getDrawable(
                                R.drawable.list_yugao));

                String rateStr = context.getString(R.string.product_list_apr_format,
                        list.get(position).get(BaseParam.QIAN_PRODUCT_APR));
                
                viewHolder.product_rate.setText(list.get(position).get(BaseParam.QIAN_PRODUCT_APR));

                String moneyStr = context.getString(
                        R.string.product_list_lowest__format,
                        list.get(position).get(
                                BaseParam.QIAN_PRODUCT_LOWESTACCOUNT));
                viewHolder.product_money.setText(Html.fromHtml(moneyStr));

                // The PRE_SALE_TIMEDES value is split by AppTool.getMyTimeBean; its time goes to
                // baifenhao and its date replaces the percentage just written into
                // product_rl_pic_count.
                AppTool.MyTimeBean mBean = AppTool.getMyTimeBean(list.get(position).get(BaseParam.QIAN_PRODUCT_PRE_SALE_TIMEDES));

                viewHolder.baifenhao.setText(mBean.time);
                viewHolder.product_rl_pic_count.setText(mBean.date);
            } else if (productStatusStr.equals("1")) {
                viewHolder.product_rl_pic.setVisibility(View.VISIBLE);
                viewHolder.product_img_pic.setVisibility(View.GONE);
                viewHolder.baifenhao.setVisibility(View.VISIBLE);
                int circlePic = (int) (Float.parseFloat(list.get(position).get(
                        BaseParam.QIAN_PRODUCT_ACCOUNTYES))*100 / Float.parseFloat(list
                        .get(position).get(BaseParam.QIAN_PRODUCT_ACCOUNT)));
                // AppTool.ProgressBarIcon picks the ring drawable from the truncated percentage,
                // so 24.9 percent draws as 24.
                viewHolder.product_rl_pic.setBackgroundDrawable((context.getResources()
                        .getDrawable(AppTool.ProgressBarIcon(circlePic))));
                viewHolder.product_rl_pic_count.setText(circlePic + "");

                viewHolder.product_title.setText(list.get(position).get(
                        BaseParam.QIAN_PRODUCT_NAME));

                // ISNEWHAND is read with equals, so a map without this key throws
                // NullPointerException here, unlike the TextUtils checks in the common part.
                if (list.get(position).get(BaseParam.QIAN_PRODUCT_ISNEWHAND)
                        .equals("1")) {
                    viewHolder.product_img.setVisibility(View.VISIBLE);
                    viewHolder.product_img.setBackgroundDrawable(convertView.getResources()
                            .getDrawable(
                                    R.drawable.list_new));
                } else {
                    viewHolder.product_img.setVisibility(View.GONE);
                }

                String rateStr = context.getString(R.string.product_list_apr_format,
                        list.get(position).get(BaseParam.QIAN_PRODUCT_APR));
                viewHolder.product_rate.setText(list.get(position).get(BaseParam.QIAN_PRODUCT_APR));

                viewHolder.product_money.setText(AppTool.zhuanhua(list.get(position).get(BaseParam.QIAN_PRODUCT_ACCOUNT)));
            } else if (productStatusStr.equals("2")) {
                viewHolder.product_rl_pic.setVisibility(View.VISIBLE);
                viewHolder.baifenhao.setVisibility(View.VISIBLE);
                viewHolder.product_img_pic.setVisibility(View.GONE);
                // Status "2" draws a full ring and the text "100" without parsing the amounts, so
                // its ACCOUNTYES and ACCOUNT values may be absent.
                viewHolder.product_rl_pic.setBackgroundDrawable((context
                        .getResources().getDrawable(AppTool.ProgressBarIcon(100))));
                viewHolder.product_rl_pic_count.setText("100");

                viewHolder.product_title.setText(list.get(position).get(
                        BaseParam.QIAN_PRODUCT_NAME));
                viewHolder.product_img.setVisibility(View.GONE);

                String rateStr = context.getString(R.string.product_list_apr_format,
                        list.get(position).get(BaseParam.QIAN_PRODUCT_APR));
                viewHolder.product_rate.setText(list.get(position).get(BaseParam.QIAN_PRODUCT_APR));

                viewHolder.product_money.setText(AppTool.zhuanhua(list.get(position).get(BaseParam.QIAN_PRODUCT_ACCOUNT)));
            } else if (productStatusStr.equals("3")) {
                // Statuses "3" and "4" hide the ring and show only a fixed image, list_end or
                // jie_img.
                viewHolder.product_rl_pic.setVisibility(View.GONE);
                viewHolder.baifenhao.setVisibility(View.VISIBLE);
                viewHolder.product_img_pic.setVisibility(View.VISIBLE);
                viewHolder.product_img_pic.setBackgroundDrawable(context
                        .getResources().getDrawable(R.drawable.list_end));

                viewHolder.product_title.setText(list.get(position).get(
                        BaseParam.QIAN_PRODUCT_NAME));
                viewHolder.product_img.setVisibility(View.GONE);

                String rateStr = context.getString(R.string.product_list_apr_format,
                        list.get(position).get(BaseParam.QIAN_PRODUCT_APR));
                viewHolder.product_rate.setText(list.get(position).get(BaseParam.QIAN_PRODUCT_APR));

                viewHolder.product_money.setText(AppTool.zhuanhua(list.get(position).get(BaseParam.QIAN_PRODUCT_ACCOUNT)));
            } else if (productStatusStr.equals("4")) {
                viewHolder.product_rl_pic.setVisibility(View.GONE);
                viewHolder.baifenhao.setVisibility(View.VISIBLE);
                viewHolder.product_img_pic.setVisibility(View.VISIBLE);
                viewHolder.product_img_pic
                        .setBackgroundDrawable(context.getResources().getDrawable(
                                R.drawable.jie_img));

                viewHolder.product_title.setText(list.get(position).get(
                        BaseParam.QIAN_PRODUCT_NAME));
                viewHolder.product_img.setVisibility(View.GONE);

                String rateStr = context.getString(R.string.product_list_apr_format,
                		list.get(position).get(BaseParam.QIAN_PRODUCT_APR));
                viewHolder.product_rate.setText(list.get(position).get(BaseParam.QIAN_PRODUCT_APR));

                viewHolder.product_money.setText(AppTool.zhuanhua(list.get(position).get(BaseParam.QIAN_PRODUCT_ACCOUNT)));
            }

            // Common part for every status: the rate written in each branch is replaced by APR
            // with a trailing percent sign, so "8.5" becomes "8.5%".
            viewHolder.product_rate.setText(list.get(position).get(BaseParam.QIAN_PRODUCT_APR)+"%");
            String daymonthStr = null;
            // When BR_TYPE is "3" the row hides the percentage texts, uses money_baobao as the
            // ring background and list_hot as the badge, and the term text comes from the baobao
            // format with no argument; this overrides the badge and background set by the status
            // branch.
            if(TextUtils.equals(list.get(position).get(BaseParam.QIAN_PRODUCT_BR_TYPE), "3"))
        	{
        		viewHolder.baifenhao.setVisibility(View.GONE);
        		viewHolder.product_rl_pic_count.setVisibility(View.GONE);
        		daymonthStr = context.getString(R.string.product_list_apr_baobao_format); 
        		viewHolder.product_rl_pic.setBackgroundResource(R.drawable.money_baobao);
        		viewHolder.product_img.setVisibility(View.VISIBLE);
        		viewHolder.product_img.setBackgroundDrawable(convertView.getResources().getDrawable(R.drawable.list_hot));
        		 
        	}else {
        		// Other types show the rate and percentage texts and build the term from ISDAY:
        		// "1" formats TIMELIMITDAY with the day format, any other value formats TIMELIMIT
        		// with the month format, and a missing ISDAY throws NullPointerException.
        		viewHolder.product_rate.setVisibility(View.VISIBLE);
        		viewHolder.product_rl_pic_count.setVisibility(View.VISIBLE);
        		viewHolder.baifenhao.setVisibility(View.VISIBLE);
        		if (list.get(position).get(BaseParam.QIAN_PRODUCT_ISDAY)
        				.equals("1")) {
        			daymonthStr = context.getString(
        					R.string.product_list_limit_day_count_format, list
        					.get(position).get(
    							BaseParam.QIAN_PRODUCT_TIMELIMITDAY));
        		} else {
        			daymonthStr = context
        					.getString(
        							R.string.product_list_limit_month_count_format,
        							list.get(position)
        							.get(BaseParam.QIAN_PRODUCT_TIMELIMIT));
        		}
                // New-hand gives the list_new badge and status "0" gives list_yugao; when both
                // hold, the later list_yugao call wins, and with neither the badge from the status
                // branch stays.
                if (TextUtils.equals(list.get(position).get(BaseParam.QIAN_PRODUCT_ISNEWHAND), "1")||
                		productStatusStr.equals("0")) {
                	if (TextUtils.equals(list.get(position).get(BaseParam.QIAN_PRODUCT_ISNEWHAND),"1")) {
                		viewHolder.product_img.setVisibility(View.VISIBLE);
                		viewHolder.product_img.setBackgroundDrawable(convertView.getResources().getDrawable(R.drawable.list_new));
                	}
                	if (productStatusStr.equals("0")) {
                		viewHolder.product_img.setVisibility(View.VISIBLE);
                		viewHolder.product_img.setBackgroundDrawable(convertView.getResources().getDrawable(R.drawable.list_yugao));
                	}
                }
        	}
            
            // product_repay is shown only when IS_ADVANCEREPAY is exactly "1"; a missing key hides
            // it.
            if (TextUtils.equals(list.get(position).get(BaseParam.QIAN_PRODUCT_IS_ADVANCEREPAY), "1")) {
                viewHolder.product_repay.setVisibility(View.VISIBLE);
            } else {
                viewHolder.product_repay.setVisibility(View.GONE);
            }
            // daymonthStr is set on every path above and is rendered as HTML.
            viewHolder.product_date.setText(Html.fromHtml(daymonthStr));

            String moneyStr = context.getString(
                    R.string.product_list_lowest__format, list.get(position)
                            .get(BaseParam.QIAN_PRODUCT_LOWESTACCOUNT));
            // Overwrites whatever a status branch put in product_money, so every row finally shows
            // the LOWESTACCOUNT format.
            viewHolder.product_money.setText(Html.fromHtml(moneyStr));

            // TENDERTIMES is put into its format and rendered as HTML.
            String countStr = context.getString(
                    R.string.product_list_already_buy_count_format, list.get(
                            position).get(BaseParam.QIAN_PRODUCT_TENDERTIMES));
            viewHolder.product_already_pay_count.setText(Html
                    .fromHtml(countStr));
        }

        return convertView;

    }

    /**
     * Holds the child views of one inflated row, looked up once in the constructor so getView can
     * set them directly.
     */
    private class ViewHolder {

        RelativeLayout product_rl_pic;
        TextView product_rl_pic_count;
        ImageView product_img_pic;
        TextView product_title;
        ImageView product_img;
        TextView product_rate;
        TextView product_money;
        TextView product_date;
        TextView product_already_pay_count;
        TextView baifenhao;
        View product_repay;

        /**
         * Each lookup gives null if the inflated layout lacks the id, and the first call on that
         * field in getView then throws.
         */
        public ViewHolder(View view) {
            product_rl_pic = (RelativeLayout) view
                    .findViewById(R.id.product_rl_pic);
            product_rl_pic_count = (TextView) view
                    .findViewById(R.id.product_rl_pic_count);
            product_img_pic = (ImageView) view.findViewById(R.id.product_img_pic);
            product_title = (TextView) view.findViewById(R.id.product_title);
            product_img = (ImageView) view.findViewById(R.id.product_img);
            product_rate = (TextView) view.findViewById(R.id.product_list_rate);
            product_money = (TextView) view
                    .findViewById(R.id.product_list_loast_money);
            product_date = (TextView) view
                    .findViewById(R.id.product_list_limit_time);
            product_already_pay_count = (TextView) view
                    .findViewById(R.id.product_list_already_pay_count);
            baifenhao = (TextView) view.findViewById(R.id.product_baifenhao);
            product_repay = view.findViewById(R.id.product_list_repay);
            productBaiFenHao = (TextView) view.findViewById(R.id.product_baifenhao);
        }

        TextView productBaiFenHao;

    }
}
