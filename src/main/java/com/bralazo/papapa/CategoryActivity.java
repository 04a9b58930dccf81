/*
 * Shows the category list in a two-column grid under a titled header with a back button. init sets
 * the content view, computes the left margin for each cell, wires the grid to CategoryAdapter and
 * calls loadCategories. loadCategories shows the loading view and requests the list through
 * ApiClient. onMessage handles the reply: message 1 fills categories, shrinks the grid to fit and
 * shows it, and message 2 shows an error panel whose reload button is wired to
 * CategoryRetryClickListener. The adapter reads the shared categories list directly.
 */
package com.bralazo.papapa;

import android.graphics.Paint;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bralazo.papapa.api.ApiClient;
import com.bralazo.papapa.model.Tag;
import com.bralazo.papapa.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class CategoryActivity extends BaseFragmentActivity {

	protected RelativeLayout loadingLayout;
	List<Tag> categories;
	private ViewStub errorStub;
	private ImageView backButton;
	private RelativeLayout errorLayout;
	private TextView titleText;
	private TextView errorText;
	private TextView reloadButton;
	private GridView categoryGrid;
	private CategoryAdapter adapter;
	private int itemMargin;

	@Override
	public final void init() {

		setContentView(R.layout.layout_category);

		Paint paint = new Paint();
		// The label width is measured at 14sp.
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14.0F, getResources()
				.getDisplayMetrics()));
		// itemMargin centres a label of the measured width plus 40dp of padding in half the usable
		// width. Example: a 1080px screen at 3px per dp gives 1080-60=1020; a 168px label plus
		// 120px gives 288; (510-288)/2 = 111px.
		int screenWidth = AppUtil.getScreenWidth(this) - AppUtil.dpToPx(this, 20F);
		int avgSize = (int) (paint.measureText("测量宽度") + AppUtil.dpToPx(this, 40F));
		itemMargin = (screenWidth / 2 - avgSize) / 2;

		categories = new ArrayList<Tag>();
		errorStub = ((ViewStub)findViewById(R.id.vs_error));
		backButton = ((ImageView)findViewById(R.id.iv_back));
		backButton.setOnClickListener(new CategoryBackClickListener(this));
		titleText = ((TextView)findViewById(R.id.tv_title));
		titleText.setText("分类浏览");
		loadingLayout = ((RelativeLayout)findViewById(R.id.rl_loading));
		categoryGrid = ((GridView)findViewById(R.id.gv_category));
		categoryGrid.setOnItemClickListener(new CategoryItemClickListener(this));
		adapter = new CategoryAdapter();
		categoryGrid.setAdapter(adapter);
		loadCategories();
	}

	@Override
	public final void onMessage(Message msg) {
		switch (msg.what) {
		case 1:

			List<Tag> result = (List) msg.obj;

			// A null or empty list leaves categories and the views as they were.
			if ((result != null) && (!result.isEmpty())) {

				categories.clear();
				categories.addAll(result);
				// getHeight is 0 before the grid has been laid out, and then the grid keeps its
				// size. Each row is 65dp and an odd count rounds up: 5 items at 3px per dp give 3
				// rows of 195px = 585px, so a grid 800px high is shrunk to 585px, while a taller
				// list leaves the height unchanged.
				int layoutHeight = categoryGrid.getHeight();
				if (layoutHeight > 0) {
					int contentHeight;
					if (categories.size() % 2 == 0) {
						contentHeight = categories.size() / 2 * AppUtil.dpToPx(this, 65.0F);
					} else {
						contentHeight = (categories.size() / 2 + 1) * AppUtil.dpToPx(this, 65.0F);
					}

					if (contentHeight < layoutHeight) {
						ViewGroup.LayoutParams params = categoryGrid
								.getLayoutParams();
						params.height = contentHeight;
						categoryGrid.setLayoutParams(params);
						categoryGrid.requestLayout();
					}
				}

				adapter.notifyDataSetChanged();
				loadingLayout.setVisibility(View.GONE);
				if ((errorLayout != null)
						&& (errorLayout.getVisibility() == View.VISIBLE)) {
					errorLayout.setVisibility(View.GONE);
				}

				categoryGrid.setVisibility(View.VISIBLE);
			}

			break;
		case 2:

			String content = (String) msg.obj;
			loadingLayout.setVisibility(View.GONE);
			categoryGrid.setVisibility(View.GONE);
			// The error stub inflates only on the first failure, and later failures reopen the
			// same panel. msg.obj must be the error text.
			if (errorLayout == null) {
				errorLayout = (RelativeLayout) errorStub.inflate();
				errorText = ((TextView) errorLayout.findViewById(R.id.tv_error));
				reloadButton = ((TextView) errorLayout
						.findViewById(R.id.tv_reload));
				reloadButton
						.setOnClickListener(new CategoryRetryClickListener(
								this));
			} else {
				errorLayout.setVisibility(View.VISIBLE);
			}

			errorText.setText(content);
		}

	}

	final void loadCategories() {
		if ((errorLayout != null)
				&& (errorLayout.getVisibility() == View.VISIBLE)) {
			errorLayout.setVisibility(View.GONE);
		}
		loadingLayout.setVisibility(View.VISIBLE);
		// INVISIBLE rather than GONE keeps the grid in the layout, so its height can still be
		// measured when the reply arrives.
		categoryGrid.setVisibility(View.INVISIBLE);
		ApiClient.getInstance().getCategories(this, new CategoryResultCallback(this));
	}

	private final class CategoryAdapter extends BaseAdapter {

		private CategoryAdapter() {
		}

		@Override
		public final int getCount() {

			return categories == null ? 0 : categories.size();
		}

		@Override
		public final Object getItem(int position) {

			return categories.get(position);
		}

		@Override
		public final long getItemId(int position) {

			return position;
		}

		@Override
		public final View getView(int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(CategoryActivity.this)
						.inflate(R.layout.layout_category_item, parent, false);
				holder = new ViewHolder();

				holder.icon = ((ImageView) convertView
						.findViewById(R.id.iv_icon));
				holder.name = ((TextView) convertView
						.findViewById(R.id.tv_name));
				holder.horizontalSplit = convertView
						.findViewById(R.id.split_hroizontal);
				holder.verticalSplit = convertView
						.findViewById(R.id.split_vertical);
				holder.content = ((LinearLayout) convertView
						.findViewById(R.id.ll_content));
				// The margin is set only when a cell is first inflated, and recycled cells keep
				// it.
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.content.getLayoutParams();
				lp.leftMargin = itemMargin;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Tag category = categories.get(position);
			if ( category != null ) {

				holder.name.setText(category.getName());
				// Odd positions are the right column, which hides its vertical divider.
				if (position % 2 == 1) {
					holder.verticalSplit.setVisibility(View.GONE);
				} else {
					holder.verticalSplit.setVisibility(View.VISIBLE);
				}

				// the items of the last row get no bottom divider
				if (position >= getCount() % 2
						+ (getCount() - 2)) {
					// For 5 items the bound is 1+3=4, so only position 4 loses the divider; for 6
					// items it is 0+4=4, so positions 4 and 5 do.
					holder.horizontalSplit.setVisibility(View.GONE);
				} else {
					holder.horizontalSplit.setVisibility(View.VISIBLE);
				}

				// This runs on every bind, so a recycled cell is given the current category's
				// icon.
				ImageLoader.getInstance().displayImage(category.getIcon(), holder.icon);
			}
			return convertView;
		}
	}

	static final class ViewHolder {
		ImageView icon;
		TextView name;
		View horizontalSplit;
		View verticalSplit;
		LinearLayout content;
	}
}
