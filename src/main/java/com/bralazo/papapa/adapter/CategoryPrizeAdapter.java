/*
 * Binds a list of Product items into list rows. Each row is inflated once, and its child views are
 * cached in a ViewHolder kept in the row's tag, so recycled rows skip the lookups. For each item,
 * getView loads the image asynchronously through the shared ImageLoader. It derives a clamped
 * percentage from proProgress and price, which feeds both the progress bar and a partly coloured
 * label. It also colours the total count and toggles a divider and a badge. A null list yields
 * zero rows, and a null element leaves its row unbound.
 */
package com.bralazo.papapa.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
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

/**
 * Adapts a list of Product items into prize rows with a progress bar, a coloured percentage and
 * a coloured total count.
 */
public class CategoryPrizeAdapter extends BaseAdapter {

	private Context context;
	private List<Product> prizeList;

	public CategoryPrizeAdapter(Context context, List<Product> list) {
		this.context = context;
		this.prizeList = list;
	}
	
	@Override
	public int getCount() {
		// A null list reports zero rows, so getView and getItem are not reached for it.
		return this.prizeList == null ? 0: this.prizeList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.prizeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_item, null);
			
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
			holder.progressText = (TextView) convertView.findViewById(R.id.tv_progress);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
			holder.verticalLine = convertView.findViewById(R.id.vertical_line);
			holder.badge = (ImageView) convertView.findViewById(R.id.iv_ten);
			holder.countText = (TextView) convertView.findViewById(R.id.tv_total);
			
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		Product item = this.prizeList.get(position);
		if(item != null) {
			// The placeholder is set before the asynchronous load, so a recycled row does not show
			// the previous item's picture while the new one arrives.
			holder.icon.setImageResource(R.drawable.ic_default);
			ImageLoader.getInstance().displayImage(item.getListImage(), holder.icon);
			holder.titleText.setText(item.getTitle());

			int progressValue = 0;
			// getPrice is in hundredths and is divided down first. For example, proProgress 30 and
			// price 5000 give 30 / 50 * 100 = 60.
			float progress = (float)item.getProProgress() / (float)(item.getPrice()/100) * 100;
			// A nonzero result below 1 shows as 1, and anything strictly between 99 and 100 shows
			// as 99, so only exact 0 or 100 reach the ends. For example, 0.4 becomes 1 and 99.6
			// becomes 99 instead of rounding up to 100. If price/100 comes out as zero, the float
			// division gives NaN for zero progress, which matches no branch and leaves 0, or
			// Infinity, which maps to 100.
			if(progress == 0) {
				progressValue = 0;
			}
			else if(progress < 1) {
				progressValue = 1;
			}
			else if(progress >= 1 && progress <= 99) {
				progressValue = Math.round(progress);
			}
			else if(progress > 99 && progress < 100){
				progressValue = 99;
			}
			else if(progress >= 100) {
				progressValue = 100;
			}
			holder.progressBar.setProgress(progressValue);
			
			String str = "进度" + progressValue + "%";
			Spannable sp = new SpannableString(str);
			// Only the number and percent sign are coloured. For 60 the string has length 5 and
			// the span covers indexes 2 to 5, past the two-character prefix.
			sp.setSpan(new ForegroundColorSpan(
					context.getResources().getColor(R.color.text_color_blue)),
					str.indexOf("" + progressValue + "%"), str.length(),
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			holder.progressText.setText(sp);
			
			String s = item.getPrice()/100 + "";
			String countStr = "总需" + s + "人次";
			SpannableString countSp = new SpannableString(countStr);
			ForegroundColorSpan fs = new ForegroundColorSpan(
					context.getResources().getColor(
							R.color.text_color_red));
			// indexOf finds the number, because the prefix holds no digits. With s equal to "50"
			// the span covers indexes 2 to 4.
			countSp.setSpan(fs, countStr.indexOf(s), countStr.indexOf(s) + s.length(),
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			holder.countText.setText(countSp);
			
			// Even positions (0, 2, 4, ...) show the vertical line and odd positions hide it. Both
			// branches set visibility because rows are recycled.
			if(position%2 == 0) {
				holder.verticalLine.setVisibility(View.VISIBLE);
			}
			else {
				holder.verticalLine.setVisibility(View.GONE);
			}
			
			// The badge appears only when getNewPricePerUnit equals exactly 1000.
			if(item.getNewPricePerUnit() == 1000) {
				holder.badge.setVisibility(View.VISIBLE);
			}
			else {
				holder.badge.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	
}
