/*
 * Binds a list of string maps to rows that show either red packets or monthly investment awards.
 * The type string picks the mode: "1" is red packet mode and any other value is award mode.
 * getView inflates one layout that holds both sections and keeps its child views in a ViewHolder
 * stored as the view tag. It then shows the section for the current mode, hides the other and
 * fills the visible one from map values keyed by BaseParam constants. notifyDataSetChanged(list,
 * type) swaps both the data and the mode before the list redraws.
 */
package com.rd.qnz.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rd.qnz.R;
import com.rd.qnz.tools.AppTool;
import com.rd.qnz.tools.BaseParam;

import java.util.List;
import java.util.Map;

/**
 * 红包ListViewAdapter
 */
@SuppressLint("ResourceAsColor")
public class RedpacketsListAdapter extends BaseAdapter {
	/**
	 * Used for the layout inflater and for colour and drawable lookups in getView.
	 */
	private Context context;
	
	@SuppressWarnings("unused")
	private int width;
	//声明红包或者奖励  红包是1
	private String type = "1";
	
	/**
	 * Must be non-null, because getCount and getView call size() on it without a check.
	 */
	private List<Map<String, String>> list;

	/**
	 *
	 * 构造方法，红包page，context: 页面对象 list： 红包数据  type：红包或者奖励  width：每一个Item的长度（宽度）；
	 * @param context
	 * @param list
	 * @param type
	 * @param width
	 */
	public RedpacketsListAdapter(Context context, List<Map<String, String>> list,String type,int width) {
		this.context = context;
		this.list = list;
		// Replaces the default "1" with the caller's value. It must not be null, since getView
		// calls type.equals.
		this.type = type;
		this.width = width;
	}

	/**
	 * 更新适配器
	 * @param list
	 * @param type
	 */
	public void notifyDataSetChanged(List<Map<String, String>> list, String type) {
		// The list and the mode are replaced together, so every row redrawn by
		// super.notifyDataSetChanged reads from the same data set in the same mode.
		this.list = list;
		this.type = type;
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
		// Returns 0 for every position, so item ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row inflates the layout once and caches its child views in the holder. A recycled
		// row gets the same holder back from its tag, so findViewById is not repeated.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.myhome_redpackets_item,null);
			
			holder.redPacketType = (TextView) convertView.findViewById(R.id.my_redpackettype);
			holder.redPacketAmount = (TextView) convertView.findViewById(R.id.my_redpacketamount);
			holder.createDate = (TextView) convertView.findViewById(R.id.my_createdate);
			holder.overdueFlag = (TextView) convertView.findViewById(R.id.my_overdueflag);
			
			holder.redpacket_linear = (LinearLayout) convertView.findViewById(R.id.redpacket_linear);
			holder.redpacket_bg = (LinearLayout) convertView.findViewById(R.id.redpacket_bg);
			
			holder.award_linear = (RelativeLayout) convertView.findViewById(R.id.award_linear);
			holder.award_name = (TextView) convertView.findViewById(R.id.award_name);
			holder.award_time = (TextView) convertView.findViewById(R.id.award_time);
			holder.award_money = (TextView) convertView.findViewById(R.id.award_money);
			holder.award_bank = (TextView) convertView.findViewById(R.id.award_bank);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// With an empty list the row is returned without any of its fields filled.
		if(list.size()>0){
			//红包  type=1  
			if (type.equals("1")){
				// Both sections get their visibility set each time, because a recycled row may
				// still show the other mode.
				holder.award_linear.setVisibility(View.GONE);
				holder.redpacket_linear.setVisibility(View.VISIBLE);
				holder.redPacketType.setText((list.get(position).get(BaseParam.QIAN_MY_REDPACKETS_REDPACKETTYPE)));
				holder.redPacketAmount.setText(list.get(position).get(BaseParam.QIAN_MY_REDPACKETS_REDPACKETAMOUNT));
				holder.createDate.setText(AppTool.getMsgTwoDateDistance1(list.get(position).get(BaseParam.QIAN_MY_REDPACKETS_VALIDDATE)));
				
				//是否有效分三种1 已使用 2 已过期 3 未使用
				if(list.get(position).get(BaseParam.QIAN_MY_REDPACKETS_USEFLAG).equals("true")){
					holder.redpacket_bg.setBackgroundDrawable(convertView.getResources().getDrawable(R.drawable.failureenvelope));
					holder.overdueFlag.setText("已使用");
					holder.overdueFlag.setTextColor(context.getResources().getColor(R.color.huise));

				}else{
					if (list.get(position).get(BaseParam.QIAN_MY_REDPACKETS_OVERDUEFLAG).equals("true")) {//是否过期
						holder.redpacket_bg.setBackgroundDrawable(convertView.getResources().getDrawable(R.drawable.failureenvelope));
						holder.overdueFlag.setText("已过期");
						holder.overdueFlag.setTextColor(context.getResources().getColor(R.color.huise));
					}else{
						holder.redpacket_bg.setBackgroundDrawable(convertView.getResources().getDrawable(R.drawable.mybank_red_packet_img));
						holder.overdueFlag.setText("未使用");
						holder.overdueFlag.setTextColor(context.getResources().getColor(R.color.no_shiyong));
					}
				}
			}else{
				//奖励
				holder.award_linear.setVisibility(View.VISIBLE);
				holder.redpacket_linear.setVisibility(View.GONE);
				// Appends a fixed suffix to the month value, so "3" becomes "3月投资奖励".
				holder.award_name.setText(list.get(position).get(BaseParam.QIAN_MY_AWARD_MOUTH) + "月投资奖励");
				holder.award_time.setText(AppTool.getMsgTwoDateDistance1(list.get(position).get(BaseParam.QIAN_MY_AWARD_SENDDATE)));
				holder.award_money.setText(list.get(position).get(BaseParam.QIAN_MY_AWARD_AWRAD));
				// An ISDIN of "0" shows a fixed balance label. Any other value shows the bank name
				// followed by the card number in brackets, so "ABC" and "1234" become "ABC(1234)".
				if (list.get(position).get(BaseParam.QIAN_MY_AWARD_ISDIN).equals("0")) {
					holder.award_bank.setText("原易极付帐号"+"余额");
				}else {
					holder.award_bank.setText(list.get(position).get(BaseParam.QIAN_MY_AWARD_BANKNAME) + "(" + list.get(position).get(BaseParam.QIAN_MY_AWARD_CARDNO) + ")");
				}
			}
		}
		return convertView;
	}

	/** 列表项控件缓存 */
	private class ViewHolder {
		
		/**
		 * These four views and the two layouts below them belong to the red packet section.
		 */
		TextView redPacketType;
		TextView redPacketAmount;
		TextView createDate;
		TextView overdueFlag;
		
		LinearLayout redpacket_linear;
		LinearLayout redpacket_bg;
		
		/**
		 * These views belong to the award section, which is visible only when type is not "1".
		 */
		RelativeLayout award_linear;
		TextView award_name;
		TextView award_time;
		TextView award_money;
		TextView award_bank;
		
	}
}
