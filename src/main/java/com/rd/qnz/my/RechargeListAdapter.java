/*
 * Binds recharge or withdrawal records, each a map of string fields, to rows of the
 * myhome_recharge_item layout. The type string chooses the wording: "0" labels rows as recharges,
 * and any other value labels them as withdrawals. The status field then picks the icon and status
 * text. The notifyDataSetChanged overload swaps the list and type together and refreshes the rows.
 */
package com.rd.qnz.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.qnz.R;
import com.rd.qnz.tools.AppTool;
import com.rd.qnz.tools.BaseParam;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

/**
 * 
 *        充值记录
 */
public class RechargeListAdapter extends BaseAdapter {

	
	private Context context;
	private List<Map<String, String>> list;
	private String type;
	/**
	 * Two fixed decimals: an actual amount of "12.5" shows as 12.50 and "3" as 3.00. The field
	 * must parse as a double.
	 */
	DecimalFormat df = new DecimalFormat("0.00");
	
	public RechargeListAdapter(Context context,List<Map<String, String>> list,String type){
		this.context = context;
		this.list = list;
		this.type = type;
	}
	
	/**
	 * Replaces the list and type together before the refresh, so rebuilt rows use both new values.
	 */
	public void notifyDataSetChanged(List<Map<String, String>> list,String type){  
        this.list = list;
        this.type = type;
        super.notifyDataSetChanged();  
    }  
   
    /**
     * Empties the held list in place, and that list is the same object the caller passed in. No
     * refresh is triggered here.
     */
    public void clear(){  
    	list.clear();  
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
		// Every row reports id 0, so rows can be told apart only by position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
        // A recycled row already carries its ViewHolder as a tag, so the findViewById lookups run
        // only when a row is first inflated.
        if(convertView==null){
            holder = new ViewHolder();
            convertView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.myhome_recharge_item,    null);
            holder.rw_money = (TextView)convertView.findViewById(R.id.rw_money);
            holder.rw_status = (TextView)convertView.findViewById(R.id.rw_status);
            holder.rw_time = (TextView)convertView.findViewById(R.id.rw_time);
            holder.rw_img = (ImageView)convertView.findViewById(R.id.rw_img);
            holder.rw_bank = (TextView)convertView.findViewById(R.id.rw_bank);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        if(list.size()>0){
        	holder.rw_money.setText(df.format(Double.parseDouble(list.get(position).get(BaseParam.QIAN_HOME_RW_ACTUALMONEY))));
        	holder.rw_bank.setText(list.get(position).get(BaseParam.QIAN_HOME_RW_BANKINFO));
        	// For both types, status "1" shows the success icon, "2" the failure icon, and any
        	// other value the waiting icon with 正在处理; only the wording differs between recharge
        	// and withdrawal.
        	if(type.equals("0")){//充值
        		if(list.get(position).get(BaseParam.QIAN_HOME_RW_STATUS).equals("1")){//成功
        			holder.rw_status.setText("充值成功");
        			holder.rw_img.setBackgroundDrawable(convertView.getResources().getDrawable(R.drawable.record_successful_img));
        		}else if(list.get(position).get(BaseParam.QIAN_HOME_RW_STATUS).equals("2")){//失败
        			holder.rw_status.setText("充值失败");
        			holder.rw_img.setBackgroundDrawable(convertView.getResources().getDrawable(R.drawable.record_failure_img));
        		}else{
        			holder.rw_img.setBackgroundDrawable(convertView.getResources().getDrawable(R.drawable.record_waiting_img));
        			holder.rw_status.setText("正在处理");
        		}
        	}else{//提现
        		if(list.get(position).get(BaseParam.QIAN_HOME_RW_STATUS).equals("1")){
        			holder.rw_img.setBackgroundDrawable(convertView.getResources().getDrawable(R.drawable.record_successful_img));
        			holder.rw_status.setText("提现成功");
        		}else if(list.get(position).get(BaseParam.QIAN_HOME_RW_STATUS).equals("2")){
        			holder.rw_status.setText("提现失败");
        			holder.rw_img.setBackgroundDrawable(convertView.getResources().getDrawable(R.drawable.record_failure_img));
        		}else{
        			holder.rw_img.setBackgroundDrawable(convertView.getResources().getDrawable(R.drawable.record_waiting_img));
        			holder.rw_status.setText("正在处理");
        		}
        	}
        	
        	// AppTool.getMsgTwoDateDistance turns the add-time field into the displayed time text.
        	holder.rw_time.setText(AppTool.getMsgTwoDateDistance(list.get(position).get(BaseParam.QIAN_HOME_RW_ADDTIME)));
        	
        }
        
		return convertView;
	}
	
	
    private class ViewHolder{
        TextView rw_money,rw_status,rw_time,rw_bank;//金额 状态 时间 银行
        ImageView rw_img;
    }

}
