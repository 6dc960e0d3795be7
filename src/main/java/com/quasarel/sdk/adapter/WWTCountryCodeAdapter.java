/*
 * Backs a list of country calling codes. The constructor copies the given set into an array once,
 * and getView renders each entry as a plus-prefixed code in a recycled row. A tap on the row's
 * text is logged and then passed to the listener registered through setOnItemClickListener. The
 * listener is read at click time, so it can be set after the adapter is attached.
 */
package com.quasarel.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.util.base.WWTLogUtil;

import java.util.Set;

public class WWTCountryCodeAdapter extends BaseAdapter {

	private Context context = null;
	private Object[] countryCodeList = null;
	private ItemClickListener itemClickListener = null;

	public WWTCountryCodeAdapter(Context context, Set<Integer> countryCodeList) {
		this.context = context;
		// The array is a snapshot taken in the set's iteration order, and that order fixes each
		// code's position; later changes to the set are not seen by the adapter.
		this.countryCodeList = countryCodeList.toArray();
	}

	@Override
	public int getCount() {
		return countryCodeList != null ? countryCodeList.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return countryCodeList != null ? countryCodeList[position] : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(ResourcesUtil
					.getLayoutId(context, "ts_popupview_item_v2"), null);
			holder = new ViewHolder(context, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// For an entry of 82 this shows "+82".
		holder.ts_tv_countrycode.setText(String.format("+%s",
				countryCodeList[position]));
		// The listener is replaced on every bind, so a recycled row reports the position it now
		// shows rather than the one it was first created for.
		holder.ts_tv_countrycode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WWTLogUtil.d("select countryCode: " + countryCodeList[position]);
				if (itemClickListener != null) {
					itemClickListener.onItemClick(v, position,
							countryCodeList[position]);
				}
			}
		});
		return convertView;
	}

	public class ViewHolder {
		private TextView ts_tv_countrycode;

		public ViewHolder(Context context, View view) {
			ts_tv_countrycode = (TextView) view.findViewById(ResourcesUtil
					.getViewID(context, "ts_tv_popupview_item"));
		}
	}

	public void setOnItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public interface ItemClickListener {
		void onItemClick(View view, int pos, Object item);
	}

}
