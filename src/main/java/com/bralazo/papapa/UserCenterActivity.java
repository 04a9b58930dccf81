/*
 * Shows another user's profile: a header with avatar, nickname and ID taken from the launching
 * Intent, a follow button, and a three-page ViewPager with tab labels and a sliding indicator.
 * init wires everything, and when a logged-in viewer opens someone else's uid it calls
 * getOtherUser. The follow state lives in the attention button's Boolean tag. onMessage code 1
 * sets it from a Toggle, toggleAttention reads it to choose followUser or unfollowUsers, code 2
 * flips it after a successful call, and code 3 reports a failure. updateTabIndicator keeps tab
 * colours and the indicator margin matched to the pager's current page.
 */
package com.bralazo.papapa;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bralazo.papapa.api.ApiClient;
import com.bralazo.papapa.model.Toggle;
import com.bralazo.papapa.model.UserInfo;
import com.bralazo.papapa.util.AppUtil;
import com.bralazo.papapa.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class UserCenterActivity extends BaseFragmentActivity {
    private ImageView backButton;
    ImageView attentionButton;
    private CircleImageView avatarView;
    TextView duobaoTab;
    TextView luckTab;
    TextView shareTab;
    View indicator;
    ViewPager viewPager;
    private TextView nameView;
    private TextView idView;
    private TabPagerAdapter pagerAdapter;
    private List<Fragment> fragments;
    private DisplayImageOptions avatarOptions;
    private String nickname;
    private String imgUrl;
    LoadingDialog loadingDialog;
    /**
     * 下层页面用户ID
     */
    String uid;
    PapaApplication app;

    /**
     * 根据关注按钮状态关注或取消关注当前用户
     */
    static void toggleAttention(UserCenterActivity activity) {
        // Nothing happens when no user is logged in, since both requests need the viewer's uid,
        // ticket and rs.
        UserInfo userInfo = activity.app.getUserInfo();
        if (userInfo != null) {
            // A missing tag counts as not followed; init sets the tag to false before it attaches
            // the click listener.
            boolean isAttention = activity.attentionButton.getTag() == null ? false : ((Boolean) activity.attentionButton.getTag()).booleanValue();
            // Only the tip text is set here; the dialog is dismissed in onMessage codes 2 and 3.
            activity.loadingDialog.setTip("请稍后");
            String userId = "" + userInfo.getUid();
            String rs = userInfo.getRs();
            String ticket = userInfo.getTicket();
            // Not followed sends a follow request for activity.uid and followed sends an unfollow;
            // the tag itself changes only when onMessage code 2 reports success.
            if (!isAttention) {
                ApiClient.getInstance().followUser(activity, userId, ticket, rs, activity.uid, new UserCenterFollowCallback(activity));
            } else {
                ApiClient.getInstance().unfollowUsers(activity, userId, ticket, rs, activity.uid, new UserCenterUnfollowCallback(activity));
            }
        }
    }

    /**
     * 根据当前页更新Tab文字颜色和指示线位置
     */
    static void updateTabIndicator(UserCenterActivity activity) {
        // Index 0 is duobaoTab, 1 luckTab and 2 shareTab, matching the order in which init adds
        // the fragments.
        int currentItem = activity.viewPager.getCurrentItem();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) activity.indicator.getLayoutParams();
        switch (currentItem) {
            case 0:
                activity.duobaoTab.setTextColor(activity.getResources().getColor(R.color.text_color_red));
                activity.luckTab.setTextColor(activity.getResources().getColor(R.color.text_gray_3));
                activity.shareTab.setTextColor(activity.getResources().getColor(R.color.text_gray_3));
                // getLeft returns 0 until the tab row has been laid out, so the margin is only
                // right once layout has run.
                layoutParams.leftMargin = activity.duobaoTab.getLeft();
                break;
            case 1:
                activity.duobaoTab.setTextColor(activity.getResources().getColor(R.color.text_gray_3));
                activity.luckTab.setTextColor(activity.getResources().getColor(R.color.text_color_red));
                activity.shareTab.setTextColor(activity.getResources().getColor(R.color.text_gray_3));
                layoutParams.leftMargin = activity.luckTab.getLeft();
                break;
            case 2:
                activity.duobaoTab.setTextColor(activity.getResources().getColor(R.color.text_gray_3));
                activity.luckTab.setTextColor(activity.getResources().getColor(R.color.text_gray_3));
                activity.shareTab.setTextColor(activity.getResources().getColor(R.color.text_color_red));
                layoutParams.leftMargin = activity.shareTab.getLeft();
                break;
            default:
                break;
        }
        // Writing the params back and requesting layout is what moves the indicator; changing
        // leftMargin on the object alone does not re-measure it.
        activity.indicator.setLayoutParams(layoutParams);
        activity.indicator.requestLayout();
    }

    @Override
    public final void init() {
        setContentView(R.layout.layout_user_center);
        app = (PapaApplication) getApplication();
        //获取用户ID
        Intent intent = getIntent();
        // The profile shown comes entirely from the Intent extras, and uid also keys every page
        // fragment and both follow calls.
        uid = intent.getStringExtra("uid");
        nickname = intent.getStringExtra("nickname");
        imgUrl = intent.getStringExtra("imgurl");
        attentionButton = (ImageView) findViewById(R.id.iv_attention);
        // The tag is the follow state shared by toggleAttention and onMessage; it starts as not
        // followed until code 1 says otherwise.
        attentionButton.setTag(false);
        attentionButton.setOnClickListener(new UserCenterFollowClickListener(this));

        //初始化加载Dailog
        loadingDialog = new LoadingDialog(this);

        avatarView = (CircleImageView) findViewById(R.id.iv_avatar);
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(tabClickListener);
        nameView = (TextView) findViewById(R.id.tv_name);
        idView = (TextView) findViewById(R.id.tv_id);

        indicator = findViewById(R.id.indicator);
        duobaoTab = (TextView) findViewById(R.id.tv_duobao);
        luckTab = (TextView) findViewById(R.id.tv_luck);
        shareTab = (TextView) findViewById(R.id.tv_share);
        duobaoTab.setOnClickListener(tabClickListener);
        luckTab.setOnClickListener(tabClickListener);
        shareTab.setOnClickListener(tabClickListener);
        //Tab ViewPager 初始化
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // A limit of 2 with three pages keeps all three page fragments' views alive while
        // switching tabs.
        viewPager.setOffscreenPageLimit(2);
        //Tab指示线设置
        duobaoTab.getViewTreeObserver().addOnGlobalLayoutListener(new UserCenterLayoutListener(this));
        viewPager.setOnPageChangeListener(new UserCenterPageListener(this));

        //初始化用户信息
        nameView.setText(nickname);
        idView.setText("ID:" + uid);
        // A blank URL uses the default avatar directly; otherwise that same drawable stands in
        // while loading, for an empty URI and on failure.
        if (AppUtil.isBlank(imgUrl)) {
            avatarView.setImageResource(R.drawable.default_avatar);
        } else {
            if (avatarOptions == null) {
                avatarOptions = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .showImageOnLoading(R.drawable.default_avatar)
                        .showImageForEmptyUri(R.drawable.default_avatar)
                        .showImageOnFail(R.drawable.default_avatar)
                        .build();
            }
            ImageLoader.getInstance().displayImage(imgUrl, avatarView, avatarOptions);
        }

        //初始化PagerAdapter
        fragments = new ArrayList<>();
        UserOrderFragment duobaoFragment = new UserOrderFragment();
        Bundle duobaoBundle = new Bundle();
        duobaoBundle.putString("uid", uid);
        // The order page's type is the plain string "all", while the share page below puts the
        // OrderType.USER enum under the same key.
        duobaoBundle.putSerializable("type", "all");

        Bundle shareBundle = new Bundle();
        shareBundle.putString("uid", uid);
        shareBundle.putSerializable("type", ShareOrderFragment.OrderType.USER);

        Bundle luckBundle = new Bundle();
        // The luck page gets only the uid, with no type.
        luckBundle.putString("uid", uid);

        duobaoFragment.setArguments(duobaoBundle);
        LuckOrderFragment luckFragment = new LuckOrderFragment();
        luckFragment.setArguments(luckBundle);
        ShareOrderFragment shareFragment = new ShareOrderFragment();
        shareFragment.setArguments(shareBundle);
        // The add order fixes page indexes 0, 1 and 2, which updateTabIndicator relies on.
        fragments.add(duobaoFragment);
        fragments.add(luckFragment);
        fragments.add(shareFragment);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        //根据用户登录情况，决定显示关注按钮还是取消关注按钮
        UserInfo userInfo = app.getUserInfo();
        // The follow lookup runs only for a logged-in viewer looking at another, non-blank uid; on
        // one's own page no request is made.
        if (userInfo != null && !AppUtil.isBlank(uid) && !uid.equals("" + userInfo.getUid())) {
            ApiClient.getInstance().getOtherUser(this, "" + userInfo.getUid(), uid, new UserCenterDataCallback(this));
        }
    }

    /**
     * Tab 按钮监听回调
     */
    private View.OnClickListener tabClickListener = new UserCenterTabClickListener(this);


    @Override
    public final void onMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                Toggle toggle = (Toggle) msg.obj;
                // Code 1 sets the button image and tag from the Toggle and only then makes the
                // button visible.
                if (toggle.isEnabled()) {
                    attentionButton.setImageResource(R.drawable.ic_attention);
                    attentionButton.setTag(true);
                } else {
                    attentionButton.setTag(false);
                    attentionButton.setImageResource(R.drawable.ic_not_attention);
                }
                attentionButton.setVisibility(View.VISIBLE);
                break;
            }
            case 2: {
                loadingDialog.dismiss();
                boolean isSuccess = (Boolean) msg.obj;
                if (isSuccess) {
                    // Success flips the current tag: followed becomes not followed and the
                    // reverse, each with a matching image and toast.
                    if ((Boolean) attentionButton.getTag()) {
                        attentionButton.setTag(false);
                        attentionButton.setImageResource(R.drawable.ic_not_attention);
                        Toast.makeText(UserCenterActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
                    } else {
                        attentionButton.setTag(true);
                        attentionButton.setImageResource(R.drawable.ic_attention);
                        Toast.makeText(UserCenterActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
                    }

                }
                break;
            }
            case 3: {
                loadingDialog.dismiss();
                String errorMessage = (String) msg.obj;
                Toast.makeText(UserCenterActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                // The tag is unchanged on failure, so it still tells which action was attempted.
                if ((Boolean) attentionButton.getTag()) {
                    Toast.makeText(UserCenterActivity.this, "取消关注失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(UserCenterActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default:
                break;
        }
    }

    final class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final int getCount() {
            // A null fragments list gives zero pages; getItem assumes a position within the list.
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public final Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity ends is dismissed first, so its window does not
        // outlive the activity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
