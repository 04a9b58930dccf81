/*
 * Shows a horizontal winner bar: a fixed icon, then a 30dp-high RelativeLayout in which two
 * single-line TextViews overlap. Callers store a list of BroadcastWinner with setData and then
 * call startBroadCast, which runs an endlessly restarting animator and gives this view and a 30dp
 * scroll distance to two listener objects. getMessage turns one list entry into styled text.
 * stopBroadcast cancels the running animator, and startBroadCast calls it first so an earlier
 * animator is cancelled before a new one starts.
 */
package com.bralazo.papapa.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralazo.papapa.R;
import com.bralazo.papapa.model.BroadcastWinner;
import com.bralazo.papapa.util.AppUtil;

import java.util.List;

public class BroadCastView extends LinearLayout
{
	
	List<BroadcastWinner> data;
	ValueAnimator anim ;
	private Context mContext;
	RelativeLayout contentLayout;
	private TextView tv1;
	private TextView tv2;
	/**
	 * Package-visible like data, anim and contentLayout, so same-package classes handed this view
	 * can read it; it starts at 0.
	 */
	int currentIndex = 0;

	public BroadCastView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		init();
	}
	/**
	 * Builds "恭喜用户<nickname>获得<proTitle>". Spans are placed with indexOf, so each field is styled
	 * at its first occurrence in the whole string. Both fields must be non-null for the length
	 * calls.
	 */
	Spannable getMessage(int i)
	{
		// Example: nickname "Tom" and title "Cup" give "恭喜用户Tom获得Cup"; the name spans indices 4 to
		// 7 and the title 9 to 12.
		BroadcastWinner winner = data.get(i);
		String userName = winner.getNickname();
		String prizeName = winner.getProTitle();
		String text = "恭喜用户"+userName+"获得"+prizeName;
		Spannable sp = new SpannableString(text);
		//设置颜色 
		sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_color_blue)), text.indexOf(userName), text.indexOf(userName)+userName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); 
		sp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),text.indexOf(userName), text.indexOf(userName)+userName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); 
		sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_gray_6)),text.indexOf(prizeName), text.indexOf(prizeName)+prizeName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); 
		
		return sp;
	}

	private void init()
	{
		setOrientation(HORIZONTAL);
		
		setPadding( AppUtil.dpToPx(mContext, 23), 0,  AppUtil.dpToPx(mContext, 10), 0);

		ImageView imageView = new ImageView(mContext);
		imageView.setImageResource(R.drawable.broadcast);
		addView(imageView);
		contentLayout = new RelativeLayout(mContext);
		// The 30dp height here equals the maxScroll passed to the animator listeners in
		// startBroadCast.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, AppUtil.dpToPx(mContext, 30));
		params.leftMargin =  AppUtil.dpToPx(mContext, 6);
		addView(contentLayout,params);
		//添加子项
		tv1 = new TextView(mContext);
		tv1.setTextColor(mContext.getResources().getColor(R.color.text_gray_9));
		tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		tv1.setGravity(Gravity.CENTER_VERTICAL);
		tv1.setSingleLine();
		tv1.setEllipsize(TextUtils.TruncateAt.END);
		// Both TextViews fill the whole content layout, so they sit on top of each other in the
		// same 30dp box.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		tv1.setLayoutParams(lp);
		contentLayout.addView(tv1);
		tv2 = new TextView(mContext);
		tv2.setTextColor(mContext.getResources().getColor(R.color.text_gray_9));
		tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		tv2.setGravity(Gravity.CENTER_VERTICAL);
		tv2.setSingleLine();
		tv2.setEllipsize(TextUtils.TruncateAt.END);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		tv2.setLayoutParams(lp2);
		contentLayout.addView(tv2);
	}

	public List<BroadcastWinner> getData()
	{
		return data;
	}

	public void setData(List<BroadcastWinner> data)
	{
		// Only stores the reference; the animator is set up in startBroadCast.
		this.data = data;
	}

	/**
	 * Cancels the animator of an earlier call first. With a null or empty list, this shows fixed
	 * text in tv1 and starts no animator.
	 */
	public void startBroadCast()
	{
		stopBroadcast();
		if(data != null && !data.isEmpty())
		{
	        int maxScroll =  AppUtil.dpToPx(mContext, 30);
	        // Animating 0 to 5.1 over 5100 ms makes the value advance by 1.0 for each second of a
	        // cycle.
	        anim = ValueAnimator.ofFloat(0.0f, 5.1f);
	        anim.setDuration(5100);
	        anim.setRepeatCount(ValueAnimator.INFINITE);
	        anim.setRepeatMode(ValueAnimator.RESTART);
	        anim.addUpdateListener(new BroadCastAnimUpdateListener(this,maxScroll));
	        anim.addListener(new BroadCastAnimListener(this,maxScroll));
	        anim.start();		
	    
		}else
		{
			tv1.setText("公正透明，正品保证，全国免邮！");
		}
	}
	public void stopBroadcast()
	{
		if(anim != null)
		{
			// cancel ends the animator and notifies its Animator listeners; the field keeps the
			// reference.
			anim.cancel();
		}
	}
}
