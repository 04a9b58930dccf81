/*
 * Shows at most six cells from a comma-separated list of lucky numbers. With six or fewer numbers
 * every cell holds a number. With more, cells 0 to 4 hold the first five numbers and cell 5 is a
 * show-all cell whose NumberClickListener gets this adapter. orderNumbers and dialog are
 * package-private fields of that adapter.
 */
package com.bralazo.papapa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralazo.papapa.NumberPickerDialog;
import com.bralazo.papapa.R;

import java.util.Arrays;
import java.util.List;

public class NumberAdapter extends BaseAdapter {
	/** 幸运号列表 */
	String orderNumbers;
	/** 上下文 */
	private Context context;
	/** 转换字符的列表 */
	private List<String> strings;
	/** 查看全部对话框 */
	NumberPickerDialog dialog;
	
	public NumberAdapter(Context context,
			String orderNumbers, NumberPickerDialog dialog) {
		super();
		this.orderNumbers = orderNumbers;
		this.context = context;
		// An empty string still splits into one empty element, which gives one blank cell.
		this.strings = Arrays.asList(orderNumbers.split(","));
		this.dialog = dialog;
	}
	
	@Override
	public int getCount() {
		// Example: nine numbers give a count of 6, five number cells plus the show-all cell.
		return strings.size() < 6 ? strings.size() : 6;
	}
	
	@Override
	public Object getItem(int position) {
		return strings.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh view and ignores convertView, so a number cell is never
		// reused as the show-all cell or the other way round.
		View view = null;
		if (strings.size() <= 6) {
			view = LayoutInflater.from(context).inflate(
					R.layout.layout_num_item, null);
			TextView numText = (TextView) view
					.findViewById(R.id.tv_gv_num_item);
			numText.setText(strings.get(position));
		} else if (position < 5) {
			view = LayoutInflater.from(context).inflate(
					R.layout.layout_num_item, null);
			TextView numText = (TextView) view
					.findViewById(R.id.tv_gv_num_item);
			numText.setText(strings.get(position));
		} else if (position == 5) {
			view = LayoutInflater.from(context).inflate(
					R.layout.layout_item_show_num, null);
			view.setOnClickListener(new NumberClickListener(this));
		}
		return view;
	}
	
}
