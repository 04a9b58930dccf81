/*
 * Runs the settings screen: entries for the about and question pages, an update check, the version
 * text and logout. An update check shows the loading dialog and starts UpdateCheckThread; in
 * onMessage, message 1 opens UpdateDialog with a callback for the new version and message 2
 * reports that the app is current. installOrDownload either installs a matching downloaded package
 * or starts ApkInstallRunnable behind a horizontal progress dialog; message 3 refreshes that
 * dialog from downloadProgressMap and message 4 closes it with a failure toast. Forced updates
 * make the app exit through sendExitBroadcast after the installer starts or after a failed
 * download.
 */
package com.bralazo.papapa;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralazo.papapa.config.Constants;
import com.bralazo.papapa.model.AppUpdate;
import com.bralazo.papapa.util.AppUtil;
import com.bralazo.papapa.util.UpdateChecker;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class SettingActivity extends BaseFragmentActivity {

	private ImageView backButton;

	private TextView titleView;

	private LinearLayout aboutLayout;

	private LinearLayout updateLayout;

	private LinearLayout questionLayout;

	private TextView logoutButton;

	Timer timer;

	private View.OnClickListener itemClickListener = new SettingItemClickListener(this);

	/**
	 * Download progress keyed by package name; onMessage reads only the entry for this app's
	 * package.
	 */
	HashMap<String, Integer> downloadProgressMap = new HashMap<String, Integer>();

	LoadingDialog loadingDialog;

	UpdateDialog updateDialog;

	LogoutDialog logoutDialog;

	ProgressDialog progressDialog;

	static void checkUpdate(SettingActivity activity) {
		// The loading tip is set before the check thread starts; messages 1 and 2 both dismiss it.
		activity.loadingDialog.setTip("加载中...");
		new UpdateCheckThread(activity).start();
	}

	// Installs the already downloaded package, otherwise starts downloading it.
	static void installOrDownload(SettingActivity activity, AppUpdate version) {
		// The package file is named after this app's package and kept in a download folder under
		// the path from AppUtil.getExternalStoragePath(); the install branch and the download
		// runnable get this same File.
		File file = new File(AppUtil.getExternalStoragePath() + "/download/", activity.getPackageName() + ".apk");
		// Installing needs both checks: UpdateChecker must report the package ready for this
		// version and the file must pass isSignedLikeApp; failing either starts a fresh download.
		if (UpdateChecker.isApkReady(activity, version) && isSignedLikeApp(activity, file)) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			// FLAG_ACTIVITY_NEW_TASK starts the package installer in its own task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			activity.startActivity(intent);
			// When getUpdateIsForce() is 1, the app exits once the installer is launched. The
			// download-failure branch follows the same rule.
			if (version.getUpdateIsForce() == 1) {
				activity.sendExitBroadcast();
			}
		} else {
			activity.progressDialog = new ProgressDialog(activity);
			activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			activity.progressDialog.setTitle("正在下载");
			activity.progressDialog.setIndeterminate(false);
			// The back key and outside touches cannot close the download dialog.
			activity.progressDialog.setCancelable(false);
			activity.progressDialog.show();
			new Thread(new ApkInstallRunnable(activity, version, file)).start();
		}
	}

	// Checks that the package file belongs to this app and carries the same signing certificates.
	private static boolean isSignedLikeApp(SettingActivity activity, File apk) {
		try {
			PackageManager pm = activity.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
			// A missing or unsigned archive, or one whose package name differs from this app's, is
			// rejected before any certificates are compared.
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !activity.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo own = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the signature arrays element by element in order, so the
			// archive must carry the same certificates in the same order as the installed app.
			return own.signatures != null && Arrays.equals(archive.signatures, own.signatures);
		} catch (Exception e) {
			// Any failure while reading either package counts as a mismatch, which sends the
			// caller to the download branch.
			return false;
		}
	}

	@Override
	public final void init() {
		setContentView(R.layout.activity_setting);

		TextView aboutText = (TextView)findViewById(R.id.tv_about);
		aboutText.setText("关于" + getResources().getString(R.string.app_name));
		
		backButton = (ImageView) findViewById(R.id.iv_back);
		backButton.setOnClickListener(new SettingCloseClickListener(this));

		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText("设置");

		aboutLayout = (LinearLayout) findViewById(R.id.ll_about);
		aboutLayout.setOnClickListener(itemClickListener);
		// Both page entries share one listener and differ only by the tag set here.
		aboutLayout.setTag(Constants.ABOUT_PAGE);

		questionLayout = (LinearLayout) findViewById(R.id.ll_question);
		questionLayout.setOnClickListener(itemClickListener);
		questionLayout.setTag(Constants.QUESTION_PAGE);

		updateLayout = (LinearLayout) findViewById(R.id.ll_update);
		updateLayout.setOnClickListener(new SettingUpdateClickListener(this));

		TextView version = (TextView) findViewById(R.id.tv_version);
		String versionName = AppUtil.getVersionName(this);
		try {
			// Drops the last dotted part of the version name, e.g. "1.4.2" becomes "v1.4"; a null
			// name or one with no dot makes this throw, and the catch leaves the layout's text in
			// place.
			version.setText("v" + versionName.substring(0, versionName.lastIndexOf(".")));
		} catch (Exception e) {
		}

		loadingDialog = new LoadingDialog(this);

		updateDialog = new UpdateDialog(this);

		logoutDialog = new LogoutDialog(this);

		// The view tagged "notice" in the update row is shown when a newer update is cached and
		// made INVISIBLE otherwise, which keeps its space in the layout.
		if (UpdateChecker.hasNewerCachedUpdate(this)) {
			if (updateLayout != null && updateLayout.getChildCount() > 0) {
				View view = updateLayout.findViewWithTag("notice");
				if (view != null && view.getVisibility() != View.VISIBLE) {
					view.setVisibility(View.VISIBLE);
				}
			}
		} else {
			if (updateLayout != null && updateLayout.getChildCount() > 0) {
				View view = updateLayout.findViewWithTag("notice");
				if (view != null && view.getVisibility() != View.INVISIBLE) {
					view.setVisibility(View.INVISIBLE);
				}
			}
		}

		logoutButton = (TextView) findViewById(R.id.tv_logout);
		logoutButton.setOnClickListener(new SettingLogoutClickListener(this));
		// Logout is offered only while a user is logged in.
		if (application.getUserInfo() != null) {
			logoutButton.setVisibility(View.VISIBLE);
		} else {
			logoutButton.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onMessage(Message msg) {
		switch (msg.what) {

		case 1:
			loadingDialog.dismiss();
			final AppUpdate newVersion = (AppUpdate) msg.obj;
			updateDialog.showUpdatePrompt(newVersion, new UpdateDialogCallback(this, newVersion));
			break;

		case 2:
			loadingDialog.dismiss();
			Toast.makeText(this, "当前已是最新版本", Toast.LENGTH_LONG).show();
			break;

		case 3:
			int progress = 0;
			try {
				// If the map has no entry for the package, unboxing the null Integer throws and
				// the catch leaves the progress bar unchanged.
				progress = downloadProgressMap.get(getPackageName());
				progressDialog.setProgress(progress);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 4:
			progressDialog.cancel();
			Toast.makeText(this, "下载失败，请重试", Toast.LENGTH_LONG).show();
			// msg.obj must be the AppUpdate being downloaded, since its force flag decides whether
			// the app exits.
			AppUpdate info = (AppUpdate) msg.obj;
			if (info.getUpdateIsForce() == 1) {
				sendExitBroadcast();
			}
			break;

		}
	}

	@Override
	protected void onDestroy() {
		// Each dialog still showing is dismissed before the activity goes away, so no dialog
		// window outlives it.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		if (updateDialog != null && updateDialog.isShowing()) {
			updateDialog.dismiss();
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (logoutDialog != null && logoutDialog.isShowing()) {
			logoutDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Each run posts message 3 to the handler, so the progress dialog is updated in onMessage
	 * rather than on the timer's thread.
	 */
	final class ProgressTimerTask extends TimerTask {

		@Override
		public final void run() {
			Message msg = new Message();
			msg.what = 3;
			handler.sendMessage(msg);
		}
	}

}
