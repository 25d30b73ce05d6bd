/*
 * Feeds a list of product rows, each a map of string fields keyed by BaseParam constants, into an
 * AdapterView. The caller supplies the list and an icon typeface at construction, and may swap the
 * list later through notifyDataSetChanged(List). getView inflates a row or reuses a recycled one,
 * caches the row's child views in a ViewHolder kept as its tag, and fills one of two layouts
 * chosen by the product status. Status "0" fills the presale block, with a badge and countdown
 * text, and other statuses fill the regular block, with a franchisee link, icon labels and a
 * progress or state image.
 */
package com.rd.qnz.homepage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rd.qnz.R;
import com.rd.qnz.tools.AppTool;
import com.rd.qnz.tools.BaseParam;
import com.rd.qnz.tools.JZADScoreTextView;

import java.util.List;
import java.util.Map;

public class ProductListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Row data. Each map must hold every key that getView reads, because a missing value reaches
	 * String.equals or Float.parseFloat and throws.
	 */
	private List<Map<String, String>> list;
	/**
	 * Icon font applied to the icon TextViews so their string resources show as glyphs.
	 */
	private Typeface iconfont;
	public ProductListAdapter(Context context, List<Map<String, String>> list,
			Typeface typeFace) {
		this.context = context;
		this.list = list;
		this.iconfont = typeFace;  
	}

	/**
	 * Replaces the backing list by reference and then lets the base class notify observers, so the
	 * view redraws from the new data.
	 */
	public void notifyDataSetChanged(List<Map<String, String>> list) {
		this.list = list;
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids do not tell rows apart.
		return 0;
	}
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available, so a new one is inflated and its
		// children are looked up once. Otherwise the holder cached in the tag is reused, which
		// skips the findViewById calls on later binds.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(
					R.layout.homepage_product_list_item, null);

			holder.product_title = (TextView) convertView
					.findViewById(R.id.product_title);

			holder.product_iconfont_type = (TextView) convertView
					.findViewById(R.id.product_iconfont_type);
			holder.product_franchiseeName = (TextView) convertView
					.findViewById(R.id.product_franchiseeName);

			holder.product_rate = (TextView) convertView
					.findViewById(R.id.product_rate);
			holder.product_money = (TextView) convertView
					.findViewById(R.id.product_money);
			holder.product_time = (TextView) convertView
					.findViewById(R.id.product_time);
			holder.iconfont_rate = (TextView) convertView
					.findViewById(R.id.iconfont_rate);
			holder.iconfont_money = (TextView) convertView
					.findViewById(R.id.iconfont_money);
			holder.iconfont_time = (TextView) convertView
					.findViewById(R.id.iconfont_time);
			//圆形按钮
			holder.mRoundProgressBar = (TextView) convertView
					.findViewById(R.id.product_rl_pic);
			// 图片按钮
			holder.product_img_pic = (ImageView) convertView
					.findViewById(R.id.product_img_pic);

			holder.is_display1 = (RelativeLayout) convertView
					.findViewById(R.id.is_display1);
			holder.is_display2 = (LinearLayout) convertView
					.findViewById(R.id.is_display2);

			holder.che_product_title1 = (TextView) convertView
					.findViewById(R.id.che_product_title1);
			//天数值
			holder.che_product_time1 = (JZADScoreTextView) convertView
					.findViewById(R.id.che_product_time1);
			//图标上面的预
			holder.che_product_img1 = (ImageView) convertView
					.findViewById(R.id.che_product_img1);
			
			holder.che_product_rate1 = (TextView) convertView
					.findViewById(R.id.che_product_rate1);
			holder.che_product_money1 = (TextView) convertView
					.findViewById(R.id.che_product_money1);
			holder.che_product_deadline1 = (TextView) convertView
					.findViewById(R.id.che_product_deadline1);

			holder.product_list_xin_img = (ImageView) convertView
					.findViewById(R.id.product_list_xin_img);

			// Storing the holder as the tag is what lets the else branch below get it back.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// With an empty list the count is 0, and this guard also skips binding.
		if (list.size() > 0) {
			// Status "0" selects the presale block and hides the regular one. Each branch sets
			// both visibilities because a recycled row may still show the other layout.
			if (list.get(position).get(BaseParam.QIAN_PRODUCT_PRODUCTSTATUS)
					.equals("0")) {
				
				holder.is_display1.setVisibility(View.VISIBLE);
				holder.is_display2.setVisibility(View.GONE);
				
				holder.che_product_title1.setText(list.get(position).get(BaseParam.QIAN_PRODUCT_NAME));
				
				if (list.get(position)
						.get(BaseParam.QIAN_PRODUCT_PRODUCTSTATUS).equals("1")) {
					holder.che_product_time1.setVisibility(View.GONE);
					holder.che_product_img1
							.setBackgroundResource(R.drawable.tender_img);

				} else if (list.get(position)
						.get(BaseParam.QIAN_PRODUCT_PRODUCTSTATUS).equals("0")) {
					System.out.println(" che1 系列  "+ list.get(position).get(BaseParam.QIAN_PRODUCT_PRESALETIME));
					
					// AppTool turns the presale time into a badge label: "今" picks jin_img, "明"
					// picks ming_img, and any other result picks advance_img.
					if(AppTool.getHomePageTimeIcon(list.get(position).get(BaseParam.QIAN_PRODUCT_PRESALETIME)).equals("今")){
						holder.che_product_img1.setBackgroundResource(R.drawable.jin_img);
					}else if(AppTool.getHomePageTimeIcon(list.get(position).get(BaseParam.QIAN_PRODUCT_PRESALETIME)).equals("明")){
						holder.che_product_img1.setBackgroundResource(R.drawable.ming_img);
					}else{
						holder.che_product_img1.setBackgroundResource(R.drawable.advance_img);
					}
					//天数值
					holder.che_product_time1.setText(AppTool.getHomePageTime(list.get(position).get(BaseParam.QIAN_PRODUCT_PRESALETIME)));
				} else {
					holder.che_product_time1.setVisibility(View.GONE);
				}
				
				holder.che_product_rate1.setText(list.get(position).get(BaseParam.QIAN_PRODUCT_APR));
				holder.che_product_money1.setText(list.get(position).get(BaseParam.QIAN_PRODUCT_ACCOUNT)+"元");
				
				// When isDay is "1", the term is shown in days from TIMELIMITDAY; any other value
				// shows it in months from TIMELIMIT. For example, a TIMELIMITDAY of "30" reads
				// "30天".
				if (list.get(position).get(BaseParam.QIAN_PRODUCT_ISDAY).equals("1")) {
					holder.che_product_deadline1.setText(list.get(position).get(BaseParam.QIAN_PRODUCT_TIMELIMITDAY) +"天");
				} else {
					holder.che_product_deadline1.setText(list.get(position).get(BaseParam.QIAN_PRODUCT_TIMELIMIT)+ "月");
				}
			} else {
				
				holder.is_display1.setVisibility(View.GONE);
				holder.is_display2.setVisibility(View.VISIBLE);
				
				int two=(int) Float.parseFloat(list.get(position).get(BaseParam.QIAN_PRODUCT_ACCOUNT));
				System.out.println("最大刻度 = "+ two);
				
				int w= (int) Float.parseFloat(list.get(position).get(BaseParam.QIAN_PRODUCT_ACCOUNT));
				System.out.println("最大刻度 = "+ w);
				
				// A new-user flag of "1" shows the badge. Both cases set visibility, so a recycled
				// row loses a stale badge.
				if (list.get(position).get(BaseParam.QIAN_PRODUCT_ISNEWHAND).equals("1")) {
					holder.product_list_xin_img.setVisibility(View.VISIBLE);
				} else {
					holder.product_list_xin_img.setVisibility(View.GONE);
				}
				// Borrow type "1" shows iconfont_zai and any other value shows iconfont_jie, both
				// at size 20 in the icon font.
				if (list.get(position).get(BaseParam.QIAN_PRODUCT_BORROWTYPE)
						.equals("1")) {
					holder.product_iconfont_type.setTypeface(iconfont); // 设置字体
					holder.product_iconfont_type.setText(R.string.iconfont_zai);
					holder.product_iconfont_type.setTextSize(20);
				} else {
					holder.product_iconfont_type.setTypeface(iconfont); // 设置字体
					holder.product_iconfont_type.setText(R.string.iconfont_jie);
					holder.product_iconfont_type.setTextSize(20);
				}

				holder.product_franchiseeName
						.setText(list
								.get(position)
								.get(BaseParam.QIAN_PRODUCT_FRANCHISEENAME));
				// The id is captured as final so the listener, which runs later, keeps this row's
				// franchisee id. Each bind sets a fresh listener, so a recycled row never opens
				// the previous row's franchisee.
				final String   franchiseeId = list.get(position).get(BaseParam.QIAN_PRODUCT_FRANCHISEEID);
				holder.product_franchiseeName.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens ProductContentBankAct with the franchisee id passed as an extra
						// under the same BaseParam key.
						Intent intent = new Intent(context, ProductContentBankAct.class);
						intent.putExtra(BaseParam.QIAN_PRODUCT_FRANCHISEEID, franchiseeId);									
						context.startActivity(intent);
					}
				});		 			
				
				holder.product_title.setText(list.get(position).get(
						BaseParam.QIAN_PRODUCT_NAME));
				holder.product_rate.setText(list.get(position).get(BaseParam.QIAN_PRODUCT_APR));
				holder.product_money.setText(list.get(position).get(
						BaseParam.QIAN_PRODUCT_ACCOUNT)+" 元");
				if (list.get(position).get(BaseParam.QIAN_PRODUCT_ISDAY)
						.equals("1")) {
					holder.product_time.setText(list.get(position).get(
							BaseParam.QIAN_PRODUCT_TIMELIMITDAY)+" 天");
				} else {
					holder.product_time.setText(list.get(position).get(
							BaseParam.QIAN_PRODUCT_TIMELIMIT)+" 月");
				}

				// The three label icons get the same font, size 21 and product_iconfont colour on
				// every bind.
				holder.iconfont_rate.setTypeface(iconfont); // 设置字体
				holder.iconfont_rate.setTextSize(21);
				holder.iconfont_rate.setTextColor(context.getResources()
						.getColor(R.color.product_iconfont));
				holder.iconfont_money.setTypeface(iconfont); // 设置字体
				holder.iconfont_money.setTextSize(21);
				holder.iconfont_money.setTextColor(context.getResources()
						.getColor(R.color.product_iconfont));
				holder.iconfont_time.setTypeface(iconfont); // 设置字体
				holder.iconfont_time.setTextSize(21);
				holder.iconfont_time.setTextColor(context.getResources()
						.getColor(R.color.product_iconfont));

				// Status "1" shows a percentage on the round progress view. Statuses "2", "3" and
				// "4" hide it and show a state image instead. Any other value leaves both views as
				// they were.
				if (list.get(position).get(BaseParam.QIAN_PRODUCT_PRODUCTSTATUS)
						.equals("1")) {
					// The percentage is ACCOUNTYES*100/ACCOUNT, truncated toward zero by the int
					// cast. For example, 2500 raised of 10000 gives 25, shown as "25%". Both
					// values must parse as floats, or NumberFormatException is thrown.
					int percent = (int) ((Float.parseFloat(list.get(position).get(
							BaseParam.QIAN_PRODUCT_ACCOUNTYES)) *100)/ Float.parseFloat(list.get(position).get(
									BaseParam.QIAN_PRODUCT_ACCOUNT))  );
					
					holder.mRoundProgressBar.setVisibility(View.VISIBLE);
					holder.product_img_pic.setVisibility(View.GONE);
					// AppTool.ProgressBarIcon picks a drawable resource id from the percentage,
					// and that drawable becomes the view's background.
					holder.mRoundProgressBar.setBackgroundDrawable(context.getResources().getDrawable(AppTool.ProgressBarIcon(percent)));         
					holder.mRoundProgressBar.setText(percent+""+"%");
				} else if (list.get(position).get(
						BaseParam.QIAN_PRODUCT_PRODUCTSTATUS).equals("2")) {
					// 满标
					holder.mRoundProgressBar.setVisibility(View.GONE);
					holder.product_img_pic.setVisibility(View.VISIBLE);
					holder.product_img_pic
							.setBackgroundResource(R.drawable.man_img);
				} else if (list.get(position)
						.get(BaseParam.QIAN_PRODUCT_PRODUCTSTATUS).equals("3")) {
					// 还款
					holder.mRoundProgressBar.setVisibility(View.GONE);
					holder.product_img_pic.setVisibility(View.VISIBLE);
					holder.product_img_pic
							.setBackgroundResource(R.drawable.huan_img);
				} else if (list.get(position)
						.get(BaseParam.QIAN_PRODUCT_PRODUCTSTATUS).equals("4")) {
					// 借款
					holder.mRoundProgressBar.setVisibility(View.GONE);
					holder.product_img_pic.setVisibility(View.VISIBLE);
					holder.product_img_pic
							.setBackgroundResource(R.drawable.jie_img);
				}
			}
		}

		return convertView;
	}

	/**
	 * Caches one inflated row's child views. There is one instance per inflated row, kept in that
	 * row's tag.
	 */
	private class ViewHolder {
		
		TextView product_title;
		TextView product_rate;
		TextView product_money;
		TextView product_time;
		
		TextView iconfont_rate;
		TextView iconfont_money;
		TextView iconfont_time;
		
		TextView  mRoundProgressBar;
		TextView product_iconfont_type;
		TextView	product_franchiseeName;
		
		
		ImageView product_img_pic;
		
		/**
		 * Presale block, shown only for status "0".
		 */
		RelativeLayout is_display1 ; 
		/**
		 * Regular block, shown for every other status.
		 */
		LinearLayout is_display2;
		
		TextView che_product_title1;
		/**
		 * Countdown text for presale rows, filled from AppTool.getHomePageTime.
		 */
		JZADScoreTextView che_product_time1;
		ImageView che_product_img1;
		
		TextView che_product_rate1;
		TextView che_product_money1;
		TextView che_product_deadline1;
		
		
		ImageView product_list_xin_img;
		
	}
}
