/*
 * Feeds a spinner from "name,hexcolor" strings, drawing both the closed spinner and its dropdown
 * through getCustomView with a cached ViewHolder; the first entry, and every entry of a FAVTEAM
 * spinner, show only the name, while the others also show a color swatch.
 */
package com.torradex.android.sim.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torradex.android.sim.R;

public class SpinnerAdapter extends ArrayAdapter<String> {
	SpinerType mtype;
	/**
	 * Only FAVTEAM changes the drawing; TEAMCOLOR and TEAMSTRIPE follow the same swatch path.
	 */
	public static enum SpinerType{
		TEAMCOLOR,
		TEAMSTRIPE,
		FAVTEAM
	}
	private String[] mArrayColor;
	private Context mContext;
	private LayoutInflater inflater;

	public SpinnerAdapter(Context context, int textViewResourceId,
			final String[] objects,SpinerType type) {
		super(context, textViewResourceId, objects);
		mContext = context;
		mArrayColor = objects;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mtype = type;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	public View getCustomView(int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		// New rows look up their child views once and store them in the tag; recycled rows read
		// them back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.spiner_item_with_color, parent, false);
			holder.tvcolorName = (TextView) convertView
					.findViewById(R.id.spn_color_name);
			holder.view_color = convertView.findViewById(R.id.spn_view_color);
			holder.vBorder = (ViewGroup) convertView.findViewById(R.id.ln_border);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
			// each entry is "name,hexcolor"
			String[] color = mArrayColor[position].split(",");
			// Border visibility is set in both branches because a recycled row may still carry the
			// state of another position; entries taking this branch need no color part.
			if (mtype == SpinerType.FAVTEAM || position==0){
				holder.tvcolorName.setText(color[0]);
				holder.vBorder.setVisibility(View.GONE);
				
			}else{
				holder.vBorder.setVisibility(View.VISIBLE);
				
				holder.tvcolorName.setText(color[0]);
				// E.g. "Red,ff0000" gives "#ff0000"; Color.parseColor throws
				// IllegalArgumentException when the part is not a valid hex color.
				holder.view_color.setBackgroundColor(Color.parseColor("#"
						+ color[1]));
			}

		return convertView;
	}

	class ViewHolder {
		TextView tvcolorName;
		View view_color;
		ViewGroup vBorder;
	}
}
