/*
 * Shows the splash screen with an optional cached advertisement image, then starts a countdown
 * timer. A stored splash model is dropped when its end time is blank or already past. Dropping it
 * means saving null under "splash", deleting the "splash" file and hiding the skip controls. A
 * remaining ad's image is decoded from the app's files directory; when that fails, a background
 * task is queued with the image URL. onDestroy cancels the timer.
 */
package com.bralazo.papapa;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralazo.papapa.model.Advertisement;
import com.bralazo.papapa.util.AppUtil;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LauncherActivity extends BaseFragmentActivity {
	private RelativeLayout rootLayout;
	private ImageView splashView;
	private RelativeLayout jumpLayout;
	TextView jumpText;
	CountDownTimer countDownTimer;
	Advertisement splash;
	@Override
	public final void init() {
		setContentView(R.layout.layout_splash);
		splash = AppUtil.loadModel(this, "splash", Advertisement.class);
		rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
		splashView = (ImageView) findViewById(R.id.iv_splash);
		jumpText = (TextView) findViewById(R.id.tv_jump);
		jumpLayout = (RelativeLayout) findViewById(R.id.rl_jump);
		jumpLayout.setOnClickListener(new SkipClickListener(this));
		rootLayout.setOnClickListener(new SplashImageClickListener(this));
		
		if (splash != null) {
			String endTime = splash.getEndTime();
			if (!AppUtil.isBlank(endTime)) {
				
				// The end time is parsed with this pattern in the device's default time zone. A
				// string that fails to parse keeps the ad and leaves the skip views as the layout
				// set them.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					Date splashEndTime = format.parse(endTime);
					if (splashEndTime.getTime() < System.currentTimeMillis()) {
						//已经过期的闪屏，直接清楚掉
						AppUtil.saveModel(this, "splash", null);
						// deleteFile removes the cached image stored under the same name that the
						// decode below reads from getFilesDir.
						deleteFile("splash");
						splash = null;
						jumpText.setVisibility(View.GONE);
						jumpLayout.setVisibility(View.GONE);
					} else {
						jumpText.setVisibility(View.VISIBLE);
						jumpLayout.setVisibility(View.VISIBLE);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else {
				AppUtil.saveModel(this, "splash", null);
				deleteFile("splash");
				splash = null;
				jumpText.setVisibility(View.GONE);
				jumpLayout.setVisibility(View.GONE);
			}
		}
		
		if (splash != null) {
			String url = splash.getPicUrl();
			if (! AppUtil.isBlank(url)) {
				File file = new File(this.getFilesDir(), "splash");
				String path = file.getAbsolutePath();
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				if (bitmap != null) {
					splashView.setImageBitmap(bitmap);
				} else {
					// A missing or undecodable file queues CacheSplashRunnable on the executor, so
					// the URL is not loaded on this thread and the view keeps its layout image.
					TaskExecutor.getInstance().execute(new CacheSplashRunnable(this, url));
				}
			}
		}
		// The splash lasts 1000 ms without an ad and 5200 ms when an ad remains after the checks
		// above.
		long time = 1000;
		if (splash != null) {
			time = 5200;
		}
		countDownTimer = new SplashCountDownTimer(this, time);
		countDownTimer.start();
	}
	
	@Override
	public final void onMessage(Message msg) {
	}
	
	@Override
	protected void onDestroy() {
		countDownTimer.cancel();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
