/*
 * Renders coupons as rows whose colour scheme, flag, use button and button tag depend on the
 * adapter-wide dataType string and on each coupon's onlyNew flag. Colours are resolved once in the
 * constructor. getView first picks resource ids and a visibility into locals, then applies them
 * together to the recycled holder views. Start and end times are formatted as dates in the
 * device's default time zone. One click listener is shared by every use button, and each row's
 * data travels in its button's tag.
 */
package com.bralazo.papapa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralazo.papapa.R;
import com.bralazo.papapa.model.Coupon;
import com.bralazo.papapa.util.AppUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Coupon rows whose colours and use button depend on dataType and the onlyNew flag.
 */
public class CouponListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Coupon> data;
	/**
	 * Colour ints are resolved once here, so getView does no colour lookups per row.
	 */
	private int textGray, textRed, textYellow;
	private String dataType;
	Context context;
	
	/**
	 * A single instance serves every row; rows differ only by the tag set on their button.
	 */
	private View.OnClickListener mListener = new CouponClickListener(this);

	public CouponListAdapter(Context context, List<Coupon> data, String type) {
		this.mInflater = LayoutInflater.from(context);
		this.data = data;
		this.dataType = type;
		this.context = context;
		textGray = context.getResources().getColor(R.color.text_gray_9);
		textRed = context.getResources().getColor(R.color.text_color_red);
		textYellow = context.getResources().getColor(R.color.text_color_yellow);
	}

	private String convertToDate(long time) {
		// A new formatter is built per call, producing a year-month-day string in the default time
		// zone.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}
	@Override
	public int getCount() {
		// A null list reports zero rows.
		return this.data == null ? 0 : this.data.size();
	}

	@Override
	public Object getItem(int position) {
		return this.data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CouponViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_coupon_item, null);
			holder = new CouponViewHolder();
			holder.moneyView = (TextView) convertView.findViewById(R.id.tv_coupon_money);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_coupon_title);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_coupon_time);
			holder.rmbIcon = (ImageView) convertView.findViewById(R.id.iv_rmb);
			holder.splitLine = convertView.findViewById(R.id.coupon_split);
			holder.flagIcon = (ImageView) convertView.findViewById(R.id.iv_flag);
			holder.useButton = (TextView) convertView.findViewById(R.id.tv_use);
			convertView.setTag(holder);
		} else {
			holder = (CouponViewHolder) convertView.getTag();
		}
		Coupon coupon = data.get(position);
		if(coupon != null) {
			// The refund is shown divided by 100 with no currency text, so 2000 appears as 20.
			holder.moneyView.setText(""+ coupon.getRefund()/100);
			String id = null;
			// Only the first id of a comma-separated list is kept: "17,42" gives "17", and a
			// single id gives itself. A blank string leaves id null.
			String idStr = coupon.getProductIds();
			if(!AppUtil.isBlank(idStr)) {
				String[] array = idStr.split(",");
				if(array != null && array.length > 0) {
					id = array[0];
				}
			}
			int textColor, rmbIcon, splitLineImageId, visibleType, useImageId;
			// dataType is compared with equals, so it must be non-null. Any value other than
			// "unused" takes the grey scheme.
			if(dataType.equals("unused")) {
				if (!coupon.isOnlyNew()) {
					visibleType = View.GONE;
					splitLineImageId = R.drawable.coupon_line_yellow;
					useImageId = R.drawable.rect_red;
					textColor = textYellow;
					rmbIcon = R.drawable.ic_rmb_yellow;
					// The button tag carries an id only for onlyNew "unused" coupons. Every other
					// path sets it to null so a recycled button never keeps an old id.
					holder.useButton.setTag(null);
				} else {
					textColor = textRed;
					holder.useButton.setTag(id);
					useImageId = R.drawable.rect_red;
					visibleType = View.VISIBLE;
					rmbIcon = R.drawable.ic_rmb_red;
					splitLineImageId = R.drawable.coupon_line_red;
				}
			} else {
				holder.useButton.setTag(null);
				// Outside "unused" the flag and button still follow the onlyNew flag, but with no
				// id attached.
				visibleType = (!coupon.isOnlyNew()) ? View.GONE : View.VISIBLE;
				textColor = textGray;
				rmbIcon = R.drawable.ic_rmb_gray;
				splitLineImageId = R.drawable.coupon_line_gray;
				useImageId = R.drawable.rect_gray;
			}
			
			holder.titleView.setText(coupon.getTitle());
			
			// times are in seconds
			String s = convertToDate(coupon.getStartTime()*1000L) + "至" + convertToDate(coupon.getEndTime()*1000L);
			holder.timeView.setText(s);
			holder.splitLine.setBackgroundResource(splitLineImageId);
			holder.flagIcon.setVisibility(visibleType);
			holder.useButton.setVisibility(visibleType);
			holder.moneyView.setTextColor(textColor);
			holder.rmbIcon.setImageResource(rmbIcon);
			// The listener and background are set on every bind, even when the button is hidden.
			holder.useButton.setOnClickListener(mListener);
			holder.useButton.setBackgroundResource(useImageId);
		}
		
		return convertView;
	}

	private static final class CouponViewHolder {
		TextView moneyView;
		TextView titleView;
		TextView timeView;
		ImageView rmbIcon;
		View splitLine;
		ImageView flagIcon;
		TextView useButton;
	}
}
