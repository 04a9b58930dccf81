package com.bralazo.papapa;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bralazo.papapa.model.Flags;
import com.bralazo.papapa.model.ShareInfo;
import com.bralazo.papapa.util.AppUtil;
import com.bralazo.papapa.util.DebugLog;
import com.bralazo.papapa.view.IntentUrlWebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

final class OdWebViewClient extends IntentUrlWebViewClient {
	final ODWebActivity activity;
	
	OdWebViewClient(ODWebActivity activity, Context context){
		super(context);
		this.activity = activity;
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {			
		// Loading and any pull-to-refresh end on every finish, whether the load succeeded or
		// failed.
		ODWebActivity.hideLoading(activity);
		activity.pullRefreshView.onRefreshComplete();
		
		if(activity.loadFailed) {
			activity.showError();
		}
		
		super.onPageFinished(view, url);
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		ODWebActivity.showLoading(activity);
		DebugLog.debug("start url:" + url);
		
		// Cleared here so an error on an earlier page does not bring up the error view for this
		// one.
		activity.loadFailed = false;
		
		super.onPageStarted(view, url, favicon);
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		activity.showError();
		// Stays set until the next onPageStarted, and onPageFinished checks it.
		activity.loadFailed = true;
		
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		DebugLog.debug(url);
		
		if(url.startsWith("one://")){
			HashMap<String, String> mQuery = AppUtil.parseQueryParams(url);
			// Commands are matched with contains, in order, so a link is handled by the first
			// branch whose prefix appears anywhere in it.
			if(url.contains("one://toShare")){//分享
				String proId = mQuery.get("pro_id");
				String roundId = mQuery.get("round_id");
				String uid = mQuery.get("uid");
				Intent intent = new Intent(activity, CommentActivity.class);
				intent.putExtra("pro_id", proId);
				intent.putExtra("round_id", roundId);
				intent.putExtra("uid", uid);
				// Request code 1 identifies this result when it returns to the activity.
				activity.startActivityForResult(intent, 1);
			}else if(url.contains("one://back")){//返回
				// Steps back through the page history first. Only when there is no history does
				// the activity close, opening the main tab first if refresh is "true".
				if(activity.pullRefreshView.getRefreshableView().canGoBack()){
					activity.pullRefreshView.getRefreshableView().goBack();
				} else {
					String refresh = mQuery.get("refresh");
					if("true".equals(refresh)){
						activity.openMainTab(-1, false);
					}
					activity.finish();
				}
			}else if(url.contains("one://toIndex")){//首页
				String refresh = mQuery.get("refresh");
				activity.openMainTab(0, "1".equals(refresh));
				activity.finish();
			}else if(url.contains("one://pay")){
				String type = mQuery.get("type");
				// The type picks the payment path, and any other type is ignored. Each path gets
				// the raw data parameter and the name of the JS callback to report to.
				if("alipay".equals(type)){//支付宝支付
					String payInfo = mQuery.get("data");
					String callback = mQuery.get("callback");					
					ODWebActivity.payByAlipay(activity, payInfo, callback);
				}else if("wx".equals(type)){//微信支付
					String payInfo = mQuery.get("data");
					String callback = mQuery.get("callback");
					ODWebActivity.payByWx(activity, payInfo, callback);
				}else if("iap_client".equals(type)){//IAP支付
					String payInfo = mQuery.get("data");
					String callback = mQuery.get("callback");
					ODWebActivity.payByIap(activity, payInfo, callback);
				}
			}else if(url.contains("one://socialShare")){//social分享
				try {
					ODWebActivity.socialShare(activity, mQuery);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
			}else if(url.contains("one://shareIcon")){//小分享
				//不做处理
			}else if(url.contains("one://external")){//外部
				String urlLink = mQuery.get("url");
				if(!AppUtil.isBlank(urlLink)){
					try {
						// The target is URL-decoded and loaded in this same web view.
						activity.pullRefreshView.getRefreshableView().loadUrl(URLDecoder.decode(urlLink, "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}else if(url.contains("one://logout")){//注销
				// Clears login state by resetting the flags and the user info before opening main
				// tab 2.
				activity.application.setFlags(new Flags());
				activity.application.setUserInfo(null);
				
				activity.openMainTab(2, false);
				activity.finish();
			}else if(url.contains("one://toLogin")){//登录界面
				String callback = mQuery.get("callback");
				// Kept on the activity for use after the login screen, started with request code
				// 2, returns.
				activity.loginCallback = callback;
				
				Intent intent = new Intent(activity, LoginActivity.class);
				activity.startActivityForResult(intent, 2);
				
			}else if(url.contains("one://changeTab")){//底部tab选定
				// A missing or non-numeric index throws NumberFormatException, which is caught, so
				// tab 0 is used.
				int tabIndex = 0;
				try{
					tabIndex = Integer.valueOf(mQuery.get("index"));
				} catch(NumberFormatException e){
					e.printStackTrace();
				}				
				
				activity.openMainTab(tabIndex, false);
				activity.finish();
			}else if(url.contains("one://header")){//标题修改
				// Every header command turns pulling down from the top back on for refresh.
				activity.pullRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				
				try {
					// A missing title makes decode throw. The exception is caught and the title
					// stays unchanged.
					String title = URLDecoder.decode(mQuery.get("title"), "utf-8");
					activity.titleText.setText(title);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// A right-side control needs both type and callback. Type 1 shows the button, and
				// type 2 shows text in a decoded color such as #FF0000. Other types store the
				// callback but leave visibility unchanged, and without both keys both controls are
				// hidden.
				if(mQuery.containsKey("type") && mQuery.containsKey("callback")){
					String type = mQuery.get("type");
					activity.rightCallback = mQuery.get("callback");
					if("1".equals(type)){
						activity.rightButton.setVisibility(View.VISIBLE);
						activity.rightText.setVisibility(View.INVISIBLE);
					} else if("2".equals(type)){
						try {
							String text = URLDecoder.decode(mQuery.get("text"), "utf-8");
							String color = URLDecoder.decode(mQuery.get("color"), "utf-8");
							
							activity.rightText.setText(text);
							// A decode or color-parse failure skips the remaining setters, keeping
							// the earlier text or color, but the text view is still shown.
							activity.rightText.setTextColor(Color.parseColor(color));
						} catch (Exception e) {
						}
						activity.rightButton.setVisibility(View.INVISIBLE);
						activity.rightText.setVisibility(View.VISIBLE);
					}
				}else{
					activity.rightButton.setVisibility(View.INVISIBLE);
					activity.rightText.setVisibility(View.INVISIBLE);
				}
			} else if(url.contains("one://refreshEnd")){//关闭刷新
				activity.pullRefreshView.onRefreshComplete();
    			// Also drops any queued handler message with what 6.
    			activity.handler.removeMessages(6);
			} else if(url.contains("one://avatarUpdate")){//修改头像
				activity.avatarCallback = mQuery.get("callback");
				activity.avatarDialog.show();
			} else if(url.contains("one://userInfo")){//用户信息
				try {
					String uid = mQuery.get("uid");
					String userName = mQuery.get("username") == null ? null : URLDecoder.decode(mQuery.get("username"), "UTF-8");
					String imgUrl = mQuery.get("img_url") == null ? null : URLDecoder.decode(mQuery.get("img_url"), "UTF-8");
					if(AppUtil.isBlank(uid)){
						// A blank uid only shows a toast. username and img_url are optional and
						// stay null when absent.
						Toast.makeText(activity.getApplicationContext(), "无效的UID", Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent(activity, UserCenterActivity.class);
						intent.putExtra("uid", uid);
						intent.putExtra("nickname", userName);
						intent.putExtra("imgurl", imgUrl);
						activity.startActivity(intent);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
			}  else if(url.contains("one://readedMsg")){//消息已读
				String uInfoId = mQuery.get("uInfoId");
				String pInfoId = mQuery.get("pInfoId");
				// Stores the read message ids in preferences, overwriting the earlier values,
				// including with null when a parameter is absent.
				AppUtil.putPreference(activity, "uInfoId", uInfoId);
				AppUtil.putPreference(activity, "pInfoId", pInfoId);
			} else if(url.contains("one://toDetail")){//商品详情
				String proId = mQuery.get("proId");
				String roundId = mQuery.get("roundId");
				Intent intent = new Intent(activity, DetailActivity.class);
				intent.putExtra("proId", proId);
				intent.putExtra("roundId", roundId);
				activity.startActivity(intent);
			} else if(url.contains("one://finish")){//关闭
				activity.finish();
			} else if(url.contains("one://toCoupon")){//优惠券
				Intent intent = new Intent(activity, CouponActivity.class);
				activity.startActivity(intent);
			} else if(url.contains("one://loaded")){//关闭加载动画
				ODWebActivity.hideLoading(activity);
				activity.pullRefreshView.onRefreshComplete();
			} else if(url.contains("one://toRecord")){//订单记录
				Intent intent = new Intent(activity, UserOrderActivity.class);
				activity.startActivity(intent);
			} else if(url.contains("one://invite_pop")){//邀请
				// The share dialog is created once and reused. When no share info is cached yet,
				// it is requested instead of shown.
				if(activity.shareDialog == null){
					activity.shareDialog = new ShareDialog(activity);
				}
				ShareInfo shareInfo = activity.application.getShareInfo();
				if(shareInfo == null){
					ODWebActivity.requestShareInfo(activity);
				} else {
					activity.shareDialog.showShareInfo(shareInfo);
				}
				
			} else if(url.contains("one://signSuccess")){//签到
				// Records the sign-in time as a string of milliseconds since the epoch.
				AppUtil.putPreference(activity, "sign_time", "" + System.currentTimeMillis());
			} else if(url.contains("one://pupilShare")){//邀请页面
				Intent intent = new Intent(activity, InvitationActivity.class);
				activity.startActivity(intent);
			}
			
			return true;
		}
		
		return super.shouldOverrideUrlLoading(view, url);
	}
}
