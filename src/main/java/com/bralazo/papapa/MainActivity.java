/*
 * Hosts the four main tab fragments in content_container and routes incoming intents to tabs or
 * other screens. switchFragment finds or creates a fragment by tag, then adds, shows or hides it,
 * and currentTag records which fragment is visible. setTabState colors the bottom bar to match the
 * tab. init builds the views and selects the home tab before handling the launch intent, and
 * onNewIntent handles later intents. The activity also shows a winner notice inflated from a
 * ViewStub, keeps the notice badge up to date on resume, and exits on a second back press within
 * three seconds.
 */
package com.bralazo.papapa;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentenix.sdk.main.FenteNix;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.AnalyticsConfig;
import com.bralazo.papapa.model.PushMessage;
import com.bralazo.papapa.util.AppUtil;
import com.bralazo.papapa.util.UpdateChecker;

import java.io.FileOutputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseFragmentActivity {
    private LinearLayout shaidanLayout;
    private ImageView shaidanIcon;
    private TextView shaidanText;

    private LinearLayout jiexiaoLayout;
    private ImageView jiexiaoIcon;
    private TextView jiexiaoText;

    private LinearLayout duobaoLayout;
    private ImageView duobaoIcon;
    private TextView duobaoText;

    private LinearLayout myLayout;
    private ImageView myIcon;
    private TextView myText;

    /**
     * Badge on the my tab that updateNotice shows or hides.
     */
    private TextView myNoticeText;
    /**
     * The stub is inflated at most once, on the first winner notice, and the result is kept in
     * winnerView.
     */
    private ViewStub winnerStub;

    private FragmentManager fragmentManager;

    /**
     * Tag of the fragment currently shown. It stays blank until the first switchFragment adds a
     * fragment.
     */
    protected String currentTag;
    private View.OnClickListener tabClickListener = new MainMenuClickListener(this);

    /**
     * Time of the last back press that showed the exit toast. It is compared in onKeyDown.
     */
    private long lastBackPressTime = 0;

    /**
     * Index 0 is duobao, 1 is jiexiao, 2 is shaidan and 3 is my, the same order selectTab uses.
     * The chosen tab turns red and the other three turn gray, and any other index leaves the bar
     * unchanged.
     */
    private void setTabState(int tab) {
        switch (tab) {
            case 0:
                duobaoIcon.setImageResource(R.drawable.ic_duobao_focus);
                duobaoText.setTextColor(getResources().getColor(R.color.text_color_red));

                shaidanIcon.setImageResource(R.drawable.ic_shaidan_normal);
                shaidanText.setTextColor(getResources().getColor(R.color.text_gray_6));

                myIcon.setImageResource(R.drawable.ic_my_normal);
                myText.setTextColor(getResources().getColor(R.color.text_gray_6));

                jiexiaoIcon.setImageResource(R.drawable.ic_jiexiao_normal);
                jiexiaoText.setTextColor(getResources().getColor(R.color.text_gray_6));
                break;
            case 1:
                jiexiaoIcon.setImageResource(R.drawable.ic_jiexiao_focus);
                jiexiaoText.setTextColor(getResources().getColor(R.color.text_color_red));

                duobaoIcon.setImageResource(R.drawable.ic_duobao_normal);
                duobaoText.setTextColor(getResources().getColor(R.color.text_gray_6));

                shaidanIcon.setImageResource(R.drawable.ic_shaidan_normal);
                shaidanText.setTextColor(getResources().getColor(R.color.text_gray_6));

                myIcon.setImageResource(R.drawable.ic_my_normal);
                myText.setTextColor(getResources().getColor(R.color.text_gray_6));
                break;
            case 2:
                shaidanIcon.setImageResource(R.drawable.ic_shaidan_focus);
                shaidanText.setTextColor(getResources().getColor(R.color.text_color_red));

                duobaoIcon.setImageResource(R.drawable.ic_duobao_normal);
                duobaoText.setTextColor(getResources().getColor(R.color.text_gray_6));

                myIcon.setImageResource(R.drawable.ic_my_normal);
                myText.setTextColor(getResources().getColor(R.color.text_gray_6));

                jiexiaoIcon.setImageResource(R.drawable.ic_jiexiao_normal);
                jiexiaoText.setTextColor(getResources().getColor(R.color.text_gray_6));
                break;
            case 3:
                myIcon.setImageResource(R.drawable.ic_my_focus);
                myText.setTextColor(getResources().getColor(R.color.text_color_red));

                duobaoIcon.setImageResource(R.drawable.ic_duobao_normal);
                duobaoText.setTextColor(getResources().getColor(R.color.text_gray_6));

                shaidanIcon.setImageResource(R.drawable.ic_shaidan_normal);
                shaidanText.setTextColor(getResources().getColor(R.color.text_gray_6));

                jiexiaoIcon.setImageResource(R.drawable.ic_jiexiao_normal);
                jiexiaoText.setTextColor(getResources().getColor(R.color.text_gray_6));
                break;
            default:
                break;
        }
    }

    private void handleIntent(Intent intent) {
        // When force_update is "1" and a cached update exists, every push, tab or splash intent is
        // ignored.
        String cacheNewVersion = AppUtil.getPreference(this, "force_update", "0");
        if (cacheNewVersion.equals("1") && UpdateChecker.getCachedUpdate(this) != null) {
            return;
        }

        if (intent == null) {
            return;
        }

        String type = intent.getStringExtra("type");
        if ("push".equals(type)) {
            if (intent.hasExtra("data")) {
                // The push type names the target view and the click url carries its query string.
                PushMessage pushMessage = (PushMessage) intent.getSerializableExtra("data");
                String view = pushMessage.getPushType();
                String query = pushMessage.getClickUrl();
                // Push types main, order_share and my only select a tab, without a refresh.
                if ("main".equals(view)) {
                    selectTab(0, false);
                } else if ("order_share".equals(view)) {
                    selectTab(2, false);
                } else if ("my".equals(view)) {
                    selectTab(3, false);
                } else if ("pro_detail".equals(view)) {
                    // The pro_id and round_id values from the click url's query are passed on as
                    // string extras.
                    HashMap<String, String> queryParams = AppUtil.parseQueryParams(query);
                    String proId = queryParams.get("pro_id");
                    String roundId = queryParams.get("round_id");

                    Intent detailIntent = new Intent(this, DetailActivity.class);
                    detailIntent.putExtra("proId", proId);
                    detailIntent.putExtra("roundId", roundId);
                    startActivity(detailIntent);
                } else if ("recharge".equals(view) || "luck_page".equals(view) || "snatch_page".equals(view)) {
                    // The second argument is true for recharge, luck_page and snatch_page, and
                    // false for url and for the splash case below.
                    openWebPage(query, true);
                } else if ("url".equals(view)) {
                    openWebPage(query, false);
                } else if ("message_detail".equals(view)) {
                    // The home tab is selected before the message activity is started.
                    selectTab(0, false);
                    HashMap<String, String> queryParams = AppUtil.parseQueryParams(query);

                    Intent messageIntent = new Intent(this, MessageDetailActivity.class);
                    messageIntent.putExtra("id", queryParams.get("id"));
                    messageIntent.putExtra("type", queryParams.get("type"));
                    startActivity(messageIntent);
                }
            }
        } else if ("tab".equals(type)) {
            // A missing tab extra defaults to 0 (home), and a missing refresh extra defaults to
            // false.
            int tab = intent.getIntExtra("tab", 0);
            boolean refresh = intent.getBooleanExtra("refresh", false);
            selectTab(tab, refresh);
        } else if ("splash".equals(type)) {
            String url = intent.getStringExtra("url");
            openWebPage(url, false);
        }
    }

    // Clears the flag so the next winner notice can be shown again
    static boolean resetWinnerShown(MainActivity activity) {
        // Always returns false after clearing the flag.
        activity.winnerShown = false;
        return false;
    }

    /**
     * Any index outside 0 to 3 is ignored.
     */
    private void selectTab(int tabIndex, boolean refresh) {
        switch (tabIndex) {
            case 0:
                showHomeTab(refresh);
                break;
            case 1:
                showUnveiledTab(refresh);
                break;
            case 2:
                showShareOrderTab(refresh);
                break;
            case 3:
                showUserTab(refresh);
                break;
            default:
                break;
        }
    }

    private void switchFragment(String tag, boolean refresh) {
        // Selecting the tab already shown is a no-op unless a refresh is requested.
        if (tag.equals(currentTag) && !refresh) {
            return;
        }

        // An existing fragment is reused by its tag. Otherwise one is created for the four known
        // tags, and an unknown tag leaves null, so nothing changes.
        BaseFragment newFragment = (BaseFragment) fragmentManager.findFragmentByTag(tag);
        if (newFragment == null) {
            if ("HomeFragment".equals(tag)) {
                newFragment = new HomeFragment();
            } else if ("ShareOrderTabFragment".equals(tag)) {
                newFragment = new ShareOrderTabFragment();
            } else if ("UserFragment".equals(tag)) {
                newFragment = new UserFragment();
            } else if ("UnveiledTabFragment".equals(tag)) {
                newFragment = new UnveiledTabFragment();
            }
        }

        if (newFragment != null) {
            // For the first fragment there is nothing to hide, so it is just added.
            if (AppUtil.isBlank(currentTag)) {
                fragmentManager.beginTransaction().add(R.id.content_container, newFragment, tag)
                        .commitAllowingStateLoss();
                currentTag = tag;
            } else if (!currentTag.equals(tag)) {
                Fragment tempFragment = fragmentManager.findFragmentByTag(currentTag);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // A fragment that is already added is hidden and shown again, and refresh re-runs
                // its init. A newly added fragment is not re-initialized here even when refresh is
                // true.
                if (newFragment.isAdded()) {
                    transaction.hide(tempFragment).show(newFragment).commitAllowingStateLoss();
                    if (refresh) {
                        newFragment.init();
                    }
                } else {
                    transaction.hide(tempFragment).add(R.id.content_container, newFragment, tag)
                            .commitAllowingStateLoss();
                }
                currentTag = tag;
            } else {
                // This branch runs only for the current tag with refresh set, and it
                // re-initializes the fragment in place.
                BaseFragment tempFragment = (BaseFragment) fragmentManager.findFragmentByTag(currentTag);
                if (refresh) {
                    tempFragment.init();
                }
            }
            // Runs the commit at once so that a later findFragmentByTag, in the next switch or in
            // onActivityResult, sees the fragment.
            fragmentManager.executePendingTransactions();
        }
    }

    /**
     * Static entry point that shows the unveiled tab without a refresh.
     */
    static void openUnveiledTab(MainActivity activity) {
        activity.showUnveiledTab(false);
    }

    final void showUnveiledTab(boolean refresh) {
        setTabState(1);
        switchFragment("UnveiledTabFragment", refresh);
    }

    @Override
    public final void init() {
        PushManager.getInstance().initialize(this.getApplicationContext());

        // 初始化统计
        AnalyticsConfig.setAppkey("YOUR_UMENG_APPKEY");
        AnalyticsConfig.setChannel(AppUtil.getChannelId(this));

        FenteNix.init(this, 1, "YOUR_FENTENIX_APPID");

        setContentView(R.layout.activity_main);
        fragmentManager = getSupportFragmentManager();
        shaidanLayout = (LinearLayout) findViewById(R.id.ll_shaidan);
        jiexiaoLayout = (LinearLayout) findViewById(R.id.ll_jiexiao);
        duobaoLayout = (LinearLayout) findViewById(R.id.ll_duobao);
        myLayout = (LinearLayout) findViewById(R.id.ll_my);
        shaidanLayout.setOnClickListener(tabClickListener);
        jiexiaoLayout.setOnClickListener(tabClickListener);
        duobaoLayout.setOnClickListener(tabClickListener);
        myLayout.setOnClickListener(tabClickListener);

        shaidanIcon = (ImageView) findViewById(R.id.iv_shaidan);
        jiexiaoIcon = (ImageView) findViewById(R.id.iv_jiexiao);
        duobaoIcon = (ImageView) findViewById(R.id.iv_duobao);
        myIcon = (ImageView) findViewById(R.id.iv_my);
        shaidanText = (TextView) findViewById(R.id.tv_shaidan);
        jiexiaoText = (TextView) findViewById(R.id.tv_jiexiao);
        duobaoText = (TextView) findViewById(R.id.tv_duobao);
        myText = (TextView) findViewById(R.id.tv_my);
        myNoticeText = (TextView) findViewById(R.id.tv_my_notice);
        winnerStub = (ViewStub) findViewById(R.id.vs_winner);
        // Home is shown first so that currentTag is set before handleIntent possibly switches to
        // another tab.
        showHomeTab(true);
        handleIntent(getIntent());
    }

    @Override
    public final void onMessage(Message msg) {

    }

    View winnerView;
    boolean winnerShown;

    protected final void showWinner(String notifyJson) {
        // The flag allows only one notice at a time until resetWinnerShown clears it. The stub is
        // inflated on the first call only, because a ViewStub cannot be inflated twice.
        if (!winnerShown) {
            winnerShown = true;
            if (winnerView == null) {
                winnerView = winnerStub.inflate();
            }
            TextView winnerButton = (TextView) winnerView.findViewById(R.id.tv_btn);
            TextView winnerText = (TextView) winnerView.findViewById(R.id.tv_winner);
            winnerButton.setOnClickListener(new WinnerNoticeClickListener(this));

            JSONObject json;
            try {
                json = new JSONObject(notifyJson);
                // Appends the order id and a comma to the private notify_orders file, which builds
                // up a list such as "12,15,". A write failure is only printed and the notice still
                // shows.
                String ids = json.getString("orderId") + ",";
                try {
                    FileOutputStream outStream = openFileOutput("notify_orders", Context.MODE_APPEND);
                    outStream.write(ids.getBytes("utf-8"));
                    outStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The notice text is the roundId, then 期, then the title. A missing key throws
                // JSONException and leads to the catch below.
                winnerText.setText(json.getString("roundId") + "期：" + json.getString("title"));
            } catch (JSONException e) {
                // Nothing is shown, so the next notice may show.
                winnerShown = false;
                winnerView.setVisibility(View.GONE);
                return;
            }
            winnerView.setVisibility(View.VISIBLE);
        }
    }

    protected final void showHomeTab(boolean refresh) {
        setTabState(0);
        switchFragment("HomeFragment", refresh);
    }

    @Override
    public final void onLoginResult(boolean success, Intent intent) {
        // After a successful login the user tab is shown without a refresh, then the base class
        // handles the result.
        if (success) {
            showUserTab(false);
        }
        super.onLoginResult(success, intent);
    }

    protected final void showShareOrderTab(boolean refresh) {
        setTabState(2);
        switchFragment("ShareOrderTabFragment", refresh);
    }

    protected final void showUserTab(boolean refresh) {
        setTabState(3);
        switchFragment("UserFragment", refresh);
    }

    public final void updateNotice() {
        // The badge shows if any of the four notice flags is set, or if need_notify_message is
        // "1". That preference defaults to "1", so the badge shows until a different value is
        // stored.
        if (PapaApplication.getInstance().getNoticeInfo().hasNewMessage() || PapaApplication.getInstance().getNoticeInfo().hasNewNotice()
                || PapaApplication.getInstance().getNoticeInfo().hasNewPrize() || PapaApplication.getInstance().getNoticeInfo().hasNewShareReply()
                || "1".equals(AppUtil.getPreference(this, "need_notify_message", "1"))) {
            myNoticeText.setVisibility(View.VISIBLE);
        } else {
            myNoticeText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the result to the fragment currently shown, as long as it is attached.
        Fragment currentFragment = fragmentManager.findFragmentByTag(currentTag);
        if (currentFragment != null && currentFragment.isAdded()) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the winner notice is visible the back key is consumed without action
            if (winnerView == null || winnerView.getVisibility() != View.VISIBLE) {
                long now = System.currentTimeMillis();
                // For example, presses at 0 ms and 2000 ms exit, while presses at 0 ms and 3500 ms
                // show the toast a second time.
                if (now - lastBackPressTime > 3000L) {
                    Toast.makeText(this, "再按一次退出" + getResources().getString(R.string.app_name), Toast.LENGTH_SHORT).show();
                    lastBackPressTime = now;
                } else {
                    sendExitBroadcast();
                }
            }
        } else {
            // Only non-back keys reach the base class. The back key always returns true, so it is
            // consumed.
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Makes sure the manager is set before handleIntent can reach switchFragment.
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        handleIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks the badge on every resume, so flags changed on other screens are shown.
        updateNotice();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }
}
