/*
 * Shows a two-step guide overlay: the first step's layout is visible at start and the second is
 * hidden, with a highlight image added to the second step at runtime. The highlight's left margin
 * comes from the caller's "left" extra, falling back to 150dp, and a caption image is anchored
 * beneath it by id. Clicks on each step's layout go to separate listeners.
 */
package com.bralazo.papapa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bralazo.papapa.util.AppUtil;

public class GuideActivity extends Activity{

	LinearLayout step1Layout;
	RelativeLayout step2Layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_guide);
		Intent intent = getIntent();
		int left = intent.getIntExtra("left", AppUtil.dpToPx(this, 150.0F));
		step2Layout = (RelativeLayout) findViewById(R.id.rl_step2);
		step1Layout = (LinearLayout) findViewById(R.id.ll_step1);
		ImageView iv = new ImageView(this);
		// The id is assigned so the caption view added next can anchor to this image through
		// ALIGN_LEFT and BELOW; without it those rules would have no target view.
		iv.setId(R.id.guide_chongzhi);
		iv.setImageResource(R.drawable.guide_chongzhi);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = left;
		lp.topMargin = AppUtil.dpToPx(this, 200.0F);
		step2Layout.addView(iv, lp);
		iv = new ImageView(GuideActivity.this);
		iv.setImageResource(R.drawable.guide_text_cz);
    	lp = new RelativeLayout.LayoutParams(
    			RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    	lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.guide_chongzhi);
    	lp.addRule(RelativeLayout.BELOW, R.id.guide_chongzhi);
    	step2Layout.addView(iv, lp);
    		step1Layout.setVisibility(View.VISIBLE);
    		step2Layout.setVisibility(View.INVISIBLE);
    		step1Layout.setOnClickListener(new GuideSkipListener(this));
    		step2Layout.setOnClickListener(new GuideFinishListener(this));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so back never closes this screen and the guide is
		// left through its click listeners.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
}
