/*
 * Lists followed products, with a checkbox per row in edit mode and an arrow otherwise. Selection
 * lives in a map keyed by row position. getView checks a row's box when its position is a key, and
 * gives each checkbox a click listener built with that position. setIsEdit and clearSelect only
 * change state and do not refresh the list, so notifyDataSetChanged is needed for rows to redraw.
 * sendFollowBroadcast posts an ordered broadcast carrying the given type.
 */
package com.bralazo.papapa.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bralazo.papapa.R;
import com.bralazo.papapa.model.FollowedProduct;

import java.util.HashMap;
import java.util.List;

public class FollowProAdapter extends BaseAdapter {

	private Context context;
	private boolean isEdit;
	private DisplayImageOptions options;
	List<FollowedProduct> list;
	/**
	 * Keys are list positions, so they stay meaningful only while the list order is unchanged.
	 * Package access lets classes in this package read and change the map.
	 */
	final HashMap<Integer, Integer> selected = new HashMap<Integer, Integer>();


	public FollowProAdapter(Context context, DisplayImageOptions options,
			List<FollowedProduct> list, boolean isEdit) {

		this.context = context;
		this.isEdit = isEdit;
		this.options = options;
		this.list = list;
	}

	/**
	 * Sent as an ordered broadcast on the "com.bralazo.papapa.follow" action, with the list type in
	 * the "follow" extra.
	 */
	final void sendFollowBroadcast(int type) {
		Intent intent = new Intent("com.bralazo.papapa.follow");
		intent.putExtra("follow", type);
		// A null receiver permission means any receiver registered for the action may get the
		// broadcast.
		context.sendOrderedBroadcast(intent, null);
	}

	private void setClickListener(CheckBox cb, int position) {
		cb.setOnClickListener(new FollowProClickListener(this, position));
	}
	public void clearSelect() {
		selected.clear();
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
		return position;
	}

	/**
	 * Returns the live map rather than a copy, so a caller's changes show on the next bind.
	 */
	public HashMap<Integer, Integer> getSelect() {
		return selected;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		FollowProViewHolder holder;
		if (view == null) {
			holder = new FollowProViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_follow_pro, null);
			holder.checkBox = (CheckBox) view.findViewById(R.id.cb_select);
			holder.productImage = (ImageView) view.findViewById(R.id.iv_follow_pro);
			holder.nameView = (TextView) view.findViewById(R.id.tv_follow_proname);
			holder.priceView = (TextView) view.findViewById(R.id.tv_follow_pro_price);
			holder.arrowView = (ImageView) view.findViewById(R.id.iv_follow_arrow);
			holder.downView = (ImageView) view.findViewById(R.id.iv_pro_down);
			view.setTag(holder);
		} else {
			holder = (FollowProViewHolder) view.getTag();
		}

		// Edit mode swaps the checkbox and arrow on every bind, so a change through setIsEdit
		// applies once rows are rebound.
		if (isEdit) {
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.arrowView.setVisibility(View.GONE);
		} else {
			holder.checkBox.setVisibility(View.GONE);
			holder.arrowView.setVisibility(View.VISIBLE);
		}

		// The checked state is set both ways because a recycled checkbox keeps its previous state.
		if (selected.containsKey(position)) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}

		FollowedProduct product = list.get(position);
		ImageLoader.getInstance().displayImage(product.getListImage(), holder.productImage);
		holder.priceView.setText("总需人次: " + product.getMaxNeed());
		holder.nameView.setText(product.getTitle());
		// The down marker is shown only when getStatus is 2.
		if(product.getStatus() == 2) {
			holder.downView.setVisibility(View.VISIBLE);
		} else {
			holder.downView.setVisibility(View.GONE);
		}

		// A new listener is created on each bind so it carries this row's current position.
		setClickListener(holder.checkBox, position);
		return view;
	}

	final class FollowProViewHolder {

		private CheckBox checkBox;
		private ImageView productImage;
		private TextView nameView;
		private TextView priceView;
		private ImageView arrowView;
		private ImageView downView;
	}

	// 是否编辑
	public void setIsEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}
}
