/*
 * Shows a list of activity entries, each a string map, as rows with a banner image, intro text and
 * a relative time. Each row is inflated once and then reused through a view holder, and its image
 * is sized from the width passed to the constructor. The list reference is shared with the caller
 * and is replaced wholesale by notifyDataSetChanged(list, type).
 */
package com.rd.qnz.more;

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
import com.rd.qnz.tools.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class MoreActiveListAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> list;
	DecimalFormat df = new DecimalFormat("0.00");
	private int width;

	public MoreActiveListAdapter(Context context, List<Map<String, String>> list, int width) {
		this.context = context;
		this.list = list;
		this.width =width;
	}

	public void notifyDataSetChanged(List<Map<String, String>> mlist, String loadsType) {
		this.list = mlist;
		// Replaces the backing list reference first, so the base adapter's redraw reads the new
		// entries.
		super.notifyDataSetChanged();
	}
	public void clear(){
		// Empties the held list object in place, which is the same object the caller passed in.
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.act_more_active_item,null);
			holder.active_image = (ImageView) convertView.findViewById(R.id.active_image);
			// The height is a third of the given width and the image width is 21/22 of it, using
			// integer division: a width of 1080 gives 360 high by 1030 wide. FIT_XY then stretches
			// the picture to fill that box.
			holder.active_image.getLayoutParams().height = width/3;
			holder.active_image.getLayoutParams().width = width*21/22;
			holder.active_image.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.active_time = (TextView) convertView.findViewById(R.id.active_time);
			holder.active_intro = (TextView) convertView.findViewById(R.id.active_intro);
			holder.active_time2 = (TextView) convertView.findViewById(R.id.active_time2);
			// Storing the holder as the tag lets reused rows skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(list.size()>0){
			holder.active_intro.setText(list.get(position).get(BaseParam.QIAN_MORE_ACTIVE_INTRO));
			// AppTool turns the stored add-time string into the relative-time text.
			holder.active_time2.setText(AppTool.getMsgTwoDateDistance1(list.get(position).get(BaseParam.QIAN_MORE_ACTIVE_ADDTIME)));
			// The item's image path is joined to the web base URL with a slash and loaded into the
			// reused image view.
			ImageLoader.getInstances(context).DisplayImage(BaseParam.URL_QIAN_WEB+"/"+list.get(position).get(BaseParam.QIAN_MORE_ACTIVE_URL), holder.active_image);
		}
		return convertView;

	}


	private class ViewHolder {
		public ImageView active_image;
		public TextView active_time;
		public TextView active_intro;
		public TextView active_time2;
	}
}
