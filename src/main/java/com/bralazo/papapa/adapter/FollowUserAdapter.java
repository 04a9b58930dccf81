/*
 * Lists followed users with avatar, nickname and id, and tracks which rows are ticked while
 * editing. getView binds each row through a view holder and gives its checkbox a
 * FollowUserClickListener. That listener flips the row's entry in the shared selected map and
 * calls sendFollowBroadcast(0). In edit mode each row shows its checkbox, otherwise a detail icon.
 * Callers read the ticked uids with getSelect and reset them with clearSelect.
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
import com.bralazo.papapa.model.FollowedUser;
import com.bralazo.papapa.view.CircleImageView;

import java.util.HashMap;
import java.util.List;

public class FollowUserAdapter extends BaseAdapter {
	
	/** 上下文 */
	private Context context;
	/** 关注用户列表 */
	List<FollowedUser> list;
	/** 图片显示配置 */
	private DisplayImageOptions options;
	/** 是否可编辑 */
	private boolean isEdit;
	
	/** 被选中的Id集合 */
	final HashMap<Integer, Integer> selected = new HashMap<Integer, Integer>();
	
	/**
	 * 构造方法
	 * 
	 */
	public FollowUserAdapter(Context context, List<FollowedUser> list,
			DisplayImageOptions options,boolean isEdit) {
		super();
		this.context = context;
		this.list = list;
		this.options = options;
		this.isEdit = isEdit;
	}
	
	/** 发送关注变化广播 */
	final void sendFollowBroadcast(int type) {
		// Receivers tell the two follow lists apart by the extra: FollowUserClickListener passes 0
		// here, and FollowProClickListener sends 1 through its own adapter.
		Intent intent = new Intent("com.bralazo.papapa.follow");
		intent.putExtra("follow", type);
		// Sent as an ordered broadcast with no required permission, so receivers of this action
		// get it one after another by priority.
		context.sendOrderedBroadcast(intent, null);
	}
	
	/**
	 * 设置点击监听
	 * 
	 */
	private void setClickListener(CheckBox button, int position) {
		// A new listener on each bind ties the checkbox to the position it now shows, because
		// recycled rows reuse the same checkbox.
		button.setOnClickListener(new FollowUserClickListener(this, position));
	}
	
	/** 清空选中 */
	public void clearSelect() {
		// Only empties the map; checkboxes on screen keep their state until the rows are bound
		// again, for example after notifyDataSetChanged.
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

	/** 被选中的id */
	public HashMap<Integer, Integer> getSelect() {
		// Returns the live map, not a copy; keys are row positions, not user ids, so entries point
		// at other users if the list is reordered or shrunk without clearing them.
		return selected;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FollowUserViewHolder holder = null;
		// New rows inflate and look up their child views once; recycled rows get them back from
		// the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_follow_user, null);
			holder = new FollowUserViewHolder();
			holder.avatar = (CircleImageView) convertView
					.findViewById(R.id.cv_follow_avatar);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.cb_follow_selector);
			holder.username = (TextView) convertView
					.findViewById(R.id.tv_follow_username);
			holder.ipText = (TextView) convertView
					.findViewById(R.id.tv_follow_ip);
			holder.detailIcon = (ImageView) convertView.findViewById(R.id.iv_follow_detail);
			convertView.setTag(holder);
		} else {
			holder = (FollowUserViewHolder) convertView.getTag();
		}
		
		// Edit mode and checked state are set on every bind because a recycled row still shows
		// whatever its last user had.
		if (isEdit) {
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.detailIcon.setVisibility(View.GONE);
		} else {
			holder.checkBox.setVisibility(View.GONE);
			holder.detailIcon.setVisibility(View.VISIBLE);
		}
		
		if (selected.containsKey(position)) {
			// setChecked does not fire the OnClickListener, so restoring the state here sends no
			// broadcast.
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}
		FollowedUser user = list.get(position);
		
		//设置数据
		ImageLoader.getInstance().displayImage(user.getFigureUrl(), holder.avatar);
		holder.username.setText(user.getNickname());
		// Shows getUid, which is the same value stored in selected when the row is ticked.
		holder.ipText.setText("ID: " + user.getUid());
		
		
		setClickListener(holder.checkBox, position);
		
		return convertView;
	}
	
	public void setIsEdit(boolean isEdit) {
		// Takes effect only when rows are next bound; the adapter does not redraw itself.
		this.isEdit = isEdit;
	}
	
	final class FollowUserViewHolder {
		private CheckBox checkBox;
		private CircleImageView avatar;
		private TextView username;
		private TextView ipText;
		private ImageView detailIcon;
	}

}
