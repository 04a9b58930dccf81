/*
 * Modal dialog that lists purchase records and their numbers in a three-column grid. Callers fill
 * the shared items list through showRecord or showRecordList. Each rebuilds the list, puts the
 * code count in the title, notifies the adapter and shows the dialog unless the activity is
 * finishing. NumberSpanLookup reads the same list so that record and blank rows span all three
 * columns, while each number code takes one cell.
 */
package com.bralazo.papapa;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralazo.papapa.model.UserNumbers;
import com.bralazo.papapa.model.NumberItem;
import com.bralazo.papapa.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public final class NumberPickerDialog extends Dialog {
	private Activity activity;
	
	/**
	 * Holder for the blank separator row; it binds nothing.
	 */
	private final class BlankHolder extends RecyclerView.ViewHolder {
		public BlankHolder(View itemView) {
			super(itemView);
		}	
		
	}
	
	private final class TextHolder extends RecyclerView.ViewHolder {
		TextView textView;
		
		public TextHolder(View itemView) {
			super(itemView);
			
			textView = (TextView) itemView;
		}
	}	
	
	/**
	 * Holder for one purchase row, showing its time and participation count.
	 */
	private final class RecordHolder extends RecyclerView.ViewHolder {
		private TextView timeView;
		private TextView peopleView;
		
		public RecordHolder(View itemView) {
			super(itemView);
			timeView = (TextView) itemView.findViewById(R.id.tv_time);
			peopleView = (TextView) itemView.findViewById(R.id.tv_people);
		}
	}
	
	/**
	 * Adapter backed by the dialog's items list. Each item's view type is its kind minus one.
	 */
	private final class NumberItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

		private LayoutInflater inflater;

		public NumberItemAdapter(Context context){
			inflater = LayoutInflater.from(context);
		}

		@Override
		public final int getItemCount() {
			return items == null ? 0 : items.size();
		}
		
		@Override
		public final int getItemViewType(int position) {			
			NumberItem item = items.get(position);
			return item.getKind() - 1;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			NumberItem item = items.get(position);
			// Blank holders match neither branch, so only text and record rows get data.
			if(null != item){
				if(holder instanceof TextHolder){
					TextHolder textHolder = (TextHolder) holder;
					textHolder.textView.setText(item.getText());
				}else if(holder instanceof RecordHolder){
					RecordHolder recordHolder = (RecordHolder) holder;
					UserNumbers.Buy buy = item.getBuy();
					recordHolder.timeView.setText(buy.getCtime());
					// The participation count is followed by a fixed suffix.
					recordHolder.peopleView.setText(buy.getUserInTime() + "人次");
				}
			}
		}
		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			RecyclerView.ViewHolder viewHolder;
			// These comparisons must use the same kind-minus-one values as getItemViewType. Any
			// kind other than record or text gets the blank layout.
			if (viewType == NumberItem.Kind.KIND_RECORD - 1) {
				viewHolder = new RecordHolder(inflater.inflate(R.layout.number_item2, parent, false));
			} else if (viewType == NumberItem.Kind.KIND_TEXT - 1) {
				viewHolder = new TextHolder(inflater.inflate(R.layout.number_item1, parent, false));
			} else {// 空白
				viewHolder = new BlankHolder(inflater.inflate(R.layout.number_item3, parent, false));
			}
			return viewHolder;
		}
	}	
	
	private RecyclerView recyclerView;
	private NumberItemAdapter adapter; 
	private TextView confirmButton;
	private TextView titleView;
	
	/**
	 * Package-visible so NumberSpanLookup can read it. It must match what the adapter reports, or
	 * span lookups index out of range.
	 */
	List<NumberItem> items;
	
	public NumberPickerDialog(Activity activity) {
		super(activity, R.style.dialog);
		this.activity = activity;
		// Touches outside the dialog do not dismiss it.
		setCanceledOnTouchOutside(false);
		
		items = new ArrayList<NumberItem>();
		
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_number, null);
		recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
		// Three columns: a number code fills one cell, and NumberSpanLookup widens record and
		// blank rows to the full row.
		GridLayoutManager lm = new GridLayoutManager(activity, 3);
		lm.setSpanSizeLookup(new NumberSpanLookup(this));
		recyclerView.setLayoutManager(lm);
		
		adapter = new NumberItemAdapter(activity);
		recyclerView.setAdapter(adapter);
		
		confirmButton = (TextView) view.findViewById(R.id.tv_ok);
		confirmButton.setOnClickListener(new NumberPickerDismissListener(this));
		
		titleView = (TextView) view.findViewById(R.id.tv_title);
				
		// The content is 280dp wide, converted to pixels, and wraps its height.
		addContentView(view, new ViewGroup.LayoutParams(AppUtil.dpToPx(activity, 280.0F), ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	/**
	 * Rebuilds the list as one row per purchase record, then one blank separator, then one cell
	 * per comma-separated lucky number. For example, two buys and "3,7,9" give 6 items and a title
	 * count of 3.
	 */
	public void showRecord(UserNumbers numbers){
		// Clearing in place keeps the same list object that the adapter and the span lookup read.
		if(items != null){
			items.clear();			
		} else {
			items = new ArrayList<NumberItem>();
		}
		
		List<UserNumbers.Buy> buys = numbers.getDetails();
		if(buys != null && !buys.isEmpty()){
			for(UserNumbers.Buy buy : buys ){
				items.add(new NumberItem(buy));
			}
		}
		
		items.add(new NumberItem());
		
		String header = numbers.getLuckNumOrdered();
		String[] codes = new String[0];
		// A blank header leaves codes empty, so the title shows 0 and no number cells are added.
		if(!AppUtil.isBlank(header)) codes = header.split(",");
		int length = codes.length; 
		titleView.setText("本期参与了" + length + "人次：");
		for(int i = 0; i < length; i++){
			items.add(new NumberItem(codes[i]));
		}
		
		adapter.notifyDataSetChanged();
		
		// The dialog is not shown for a finishing activity, because showing a dialog on a finished
		// activity's window fails.
		if(null != activity && !activity.isFinishing()) {
			NumberPickerDialog.super.show();
		}
	}
	
	/**
	 * Same as showRecord but with number cells only: there are no record rows and no blank
	 * separator.
	 */
	public void showRecordList(String codes){
		if(items != null){
			items.clear();			
		} else {
			items = new ArrayList<NumberItem>();
		}
		
		String[] codeList = new String[0];
		if(!AppUtil.isBlank(codes)) codeList = codes.split(",");
		int length = codeList.length; 
		titleView.setText("本期参与了" + length + "人次：");
		for(int i = 0; i < length; i++){
			items.add(new NumberItem(codeList[i]));
		}
		
		adapter.notifyDataSetChanged();
		
		if(null != activity && !activity.isFinishing()) {
			NumberPickerDialog.super.show();
		}
	}
}
