/*
 * Plain holder for one cell's views: title, icon, progress text and bar, count text, a vertical
 * line and a badge. Every field starts null until assigned.
 */
package com.bralazo.papapa.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class ViewHolder {

	    TextView titleText;
	    ImageView icon;
	    TextView progressText;
	    TextView countText;
	    ProgressBar progressBar;
	    View verticalLine;
	    ImageView badge;

		ViewHolder()
		{
		}
	
}
