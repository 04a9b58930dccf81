/*
 * Shows two product cards, each with image, title, a progress bar and coloured progress and total
 * texts. getCount is fixed at 2, so getView reads prizeList at positions 0 and 1, and the list
 * needs at least two entries. A null entry leaves the cell as inflated or recycled. The fill
 * percentage compares proProgress with price divided by 100. It is then clamped so any nonzero
 * progress shows at least 1% and only 100 or more shows 100%.
 */
package com.bralazo.papapa.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bralazo.papapa.R;
import com.bralazo.papapa.model.Product;

import java.util.List;

public class NoRecordAdapter extends BaseAdapter {

	private Context context;
	private List<Product> prizeList;

	public NoRecordAdapter(Context context,List<Product> prizeList){
		this.context = context;
		this.prizeList = prizeList;
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public Object getItem(int i) {
		// No item is returned; rows read their product from prizeList by position in getView.
		return null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		NoRecordViewHolder holder = null;
		if(convertView == null){
			holder = new NoRecordViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_item,null);
			holder.iconImage = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
			holder.progressText = (TextView) convertView.findViewById(R.id.tv_progress);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
			holder.verticalLine = convertView.findViewById(R.id.vertical_line);
			holder.tenImage = (ImageView) convertView.findViewById(R.id.iv_ten);
			holder.totalText = (TextView) convertView.findViewById(R.id.tv_total);
			convertView.setTag(holder);
		}else{
			holder = (NoRecordViewHolder) convertView.getTag();
		}
		Product product = prizeList.get(position);
		if(product != null){
			// The launcher icon is set before the asynchronous load, so a recycled cell does not
			// keep the previous product's picture while the new one loads.
			holder.iconImage.setImageResource(R.drawable.ic_launcher);
			ImageLoader.getInstance().displayImage(product.getListImage(),holder.iconImage);
			holder.titleText.setText(product.getTitle());
			// Percentage of getPrice()/100 reached. For example, proProgress 50 and price 10000 give
			// 50 / 100 * 100 = 50.
			float progress = (float) product.getProProgress() / ( product.getPrice() / 100 ) * 100;
			int percent = 0;
			// Worked cases: 0 gives 0, 0.4 gives 1, 45.6 rounds to 46, 99.0 rounds to 99, 99.3 is
			// held at 99, and 100 or more gives 100.
			if (progress == 0){
				percent = 0;
			} else if (progress < 1.0) {
				percent = 1;
			} else if (progress >= 1.0 && progress <= 99.0) {
				percent = Math.round(progress);
			} else if (progress > 99.0 && progress < 100.0) {
				percent = 99;
			} else if (progress >= 100.0) {
				percent = 100;
			}
			holder.progressBar.setProgress(percent);
			String text =  "进度" + percent + "%";
			Spannable msp = new SpannableString(text);
			String progressing = percent + "%";
			// indexOf finds the number right after 进度, so blue covers the digits and the % sign;
			// for 进度46% that is 46%.
			msp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_color_blue)), text.indexOf(progressing), text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			holder.progressText.setText(msp);
			// For a price of 10000 the line reads 总需100人次.
			String total = product.getPrice() / 100 + "";
			String totalLine =  "总需" + total + "人次";
			Spannable totalSpan = new SpannableString(totalLine);
			// 总需 holds no digits, so the first match of total is the count itself, and only those
			// digits turn red.
			totalSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_color_red)), totalLine.indexOf(total), totalLine.indexOf(total) + total.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			holder.totalText.setText(totalSpan);
			// The divider shows on even positions, which here means only the first card.
			if(position % 2 == 0){
				holder.verticalLine.setVisibility(View.VISIBLE);
			} else {
				holder.verticalLine.setVisibility(View.GONE);
			}
			// The badge shows only when the new price per unit is exactly 1000.
			if(product.getNewPricePerUnit() == 1000){
				holder.tenImage.setVisibility(View.VISIBLE);
			} else {
				holder.tenImage.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	final class NoRecordViewHolder {
		ImageView iconImage;
		TextView titleText;
		TextView progressText;
		TextView totalText;
		ProgressBar progressBar;
		View verticalLine;
		ImageView tenImage;
	}

}
