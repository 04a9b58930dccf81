/*
 * Shows the detail screen for one product round. It fetches the product and the round's status
 * over the network, or takes the product from a local JSON cache, and renders a header with a
 * banner carousel, a title and a panel for the round's state, above a pull-to-refresh list of buy
 * records. Network replies arrive as Messages that onMessage dispatches by what-code. The
 * productLoaded and roundStatusLoaded flags hold back renderDetail until both halves are present,
 * and onResume, refreshAll and the blank-roundId path clear one or both flags to force a fresh
 * pair. Two Timers, one for the countdown and one for polling, are created lazily, and onDestroy
 * cancels both.
 */
package com.bralazo.papapa;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.support.v4.view.MyViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bralazo.papapa.adapter.DetailListAdapter;
import com.bralazo.papapa.adapter.DetailViewpagerAdapter;
import com.bralazo.papapa.adapter.NumberAdapter;
import com.bralazo.papapa.api.ApiClient;
import com.bralazo.papapa.config.Constants;
import com.bralazo.papapa.model.RoundStatus;
import com.bralazo.papapa.model.BuyLog;
import com.bralazo.papapa.model.ShareMessage;
import com.bralazo.papapa.model.CountHolder;
import com.bralazo.papapa.model.UserNumbers;
import com.bralazo.papapa.model.RoundProduct;
import com.bralazo.papapa.model.UserInfo;
import com.bralazo.papapa.share.ShareManager;
import com.bralazo.papapa.share.ShareRequest;
import com.bralazo.papapa.util.AppUtil;
import com.bralazo.papapa.util.CacheStore;
import com.bralazo.papapa.util.DebugLog;
import com.bralazo.papapa.util.ProductParser;
import com.bralazo.papapa.view.CircleImageView;
import com.bralazo.papapa.view.FixedDurationScroller;
import com.bralazo.papapa.view.NoScrollGridView;
import com.bralazo.papapa.view.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * BaseFragmentActivity supplies application, handler, openWebPage and the init and onMessage hooks
 * used below. init posts MSG_PRODUCT_DETAIL_CACHED on the inherited handler, and scheduleBanner
 * posts MSG_SHOW_NEXT_HOT on it.
 */
public class DetailActivity extends BaseFragmentActivity {
    /**
     * Posted with a 4.5 s delay by scheduleBanner. onMessage then moves the banner one page
     * forward; that handler does not re-post the message itself.
     */
    private static final int MSG_SHOW_NEXT_HOT = 10;
    
    // ===========================================================
    // Constants
    // ===========================================================
    /** 购买记录模块消息 */
    private static final int MSG_PRODUCT_RECORD_SUCCESS = 4;
    /**
     * On failure the record page stops the pull-to-refresh spinner and shows a toast, so the list
     * already on screen is kept.
     */
    private static final int MSG_PRODUCT_RECORD_FAIL = 8;
    /**
     * The what-codes only need to differ from one another, and they do (1 to 11 and 13 to 20),
     * because onMessage switches on them.
     */
    private static final int MSG_PRODUCT_DETAIL_SUCCESS = 1;  
    private static final int MSG_PRODUCT_DETAIL_FAIL = 6;
    /**
     * loadRoundStatus takes the what-code as a parameter; init, onResume and refreshAll all ask
     * for this one, so their replies take the render path.
     */
    private static final int MSG_ROUND_STATUS_SUCCESS = 3;
    private static final int MSG_ROUND_STATUS_FAIL = 7;
    
    /**
     * Its obj is a fresh RoundStatus. It replaces roundStatus and opens either the amount picker
     * or the sold-out dialog, depending on proStatus.
     */
    private static final int MSG_PRODUCT_CHOOSE_SUCCESS = 5;
    /**
     * Its obj is a CountHolder whose count is multiplied by 1000 into countdownMillis, so count is
     * read as seconds.
     */
    private static final int MSG_COUNTDOWN = 9;
    /** 使用缓存的商品详情 */
    private static final int MSG_PRODUCT_DETAIL_CACHED = 2;
    /**
     * Its obj must be a String, because onMessage casts it straight into the toast text.
     */
    private static final int MSG_PRODUCT_SUBMIT_FAIL = 20;
    /**
     * Only writes the placeholder text into countdownTimeText. The countdown timer is neither
     * started nor stopped.
     */
    private static final int MSG_COUNTDOWN_FAIL = 11;
    
    /**
     * Each of the four attention codes makes attentionImage clickable again. A failure puts
     * attentionOn back to its state before the attempt; only the two success codes change the
     * icon.
     */
    private static final int MSG_ATTENTION_SUCCESS = 13;
    private static final int MSG_ATTENTION_FAIL = 14;
    private static final int MSG_ATTENTION_CANCEL_SUCCESS = 15;
    private static final int MSG_ATTENTION_CANCEL_FAIL = 16;
    /**
     * Its obj is a ShareMessage, which onMessage turns into the share link and ShareRequest for
     * the channel kept in shareTarget.
     */
    private static final int MSG_GET_CONTACT_INFO_SUCCESS = 17;
    private static final int MSG_GET_CONTACT_INFO_FAIL = 18;
    /**
     * Its obj is a UserNumbers, shown in awardDialog only when it is non-null. The loading dialog
     * is dismissed either way.
     */
    private static final int MSG_GET_AWARD_LOG_SUCCESS = 19;
    


    // ===========================================================
    // Fields
    // ===========================================================
    
    // ================ [1] Intent Extras ================
    String proId;
    /**
     * Read from the intent extra "roundId". When it is blank, the MSG_PRODUCT_DETAIL_SUCCESS case
     * fills it from the product, and the share link and status texts read it afterwards.
     */
    String roundId;
    
    /** 用户id   **/
    String userId;
    
    // ================ [3] 成员控件 ================
    TextView timeText; // 开始时间

    private TextView titleText;
    private ImageView backButton;
    /**
     * Made visible in renderDetail unless the round is a new-user or room product. Nothing in this
     * activity hides it again.
     */
    private ImageView shareButton;
    /**
     * Its text and background change with proStatus in renderDetail. The not-started and cancelled
     * cases set text only, so they keep whatever background was set before.
     */
    private TextView statusText;
    
    /**
     * bannerAdapter is built in init from the same bannerViews list. renderDetail clears and
     * refills that list in place, then calls notifyDataSetChanged.
     */
    private MyViewPager bannerPager;
    private ViewPagerIndicator bannerIndicator;
    private List<View> bannerViews;
    private DetailViewpagerAdapter bannerAdapter;
    /**
     * Holds the URLs split from getShowCaseImage. Its size sets the indicator's page count after
     * each render.
     */
    private List<String> imageUrls;
    
    private TextView detailTitleText;
    
    /**
     * Keyed by the proId string. MSG_PRODUCT_DETAIL_SUCCESS saves the raw product JSON, and init
     * loads it back to render without waiting for the network.
     */
    private CacheStore cacheStore;
    
    //列表
    private PullToRefreshListView pullListView;
    /**
     * The ListView inside pullListView. The detail header is added to it before the adapter is
     * set.
     */
    private ListView listView;
    DetailListAdapter recordAdapter;
    /**
     * The first entry is always the placeholder from addPlaceholderRecord. init adds it, and each
     * first-page reload clears the list and adds it again before the real records.
     */
    List<BuyLog.BuyRecord> records; // 购买记录
    
    
    /**
     * 0 asks for the first page. After each non-empty page it holds the orderId of that page's
     * last record, and clearRecordCursor sets it back to 0.
     */
    int recordCursor = 0; // 记录分页位置
    
    
    
    /**
     * These three click targets are bound again on every renderDetail, so they always act on the
     * latest product.
     */
    private LinearLayout agoLayout;
    private LinearLayout contentLayout;
    private LinearLayout shareLayout;
    
    // 头布局
    
    // 进行中
    private RelativeLayout progressLayout;
    /**
     * Filled only in the in-progress state, and only when roundId is not blank.
     */
    private TextView longRoundText;
    private ProgressBar progressBar;
    private TextView priceText;
    /**
     * Shows total slots minus getProgress, e.g. 50 slots with progress 20 shows 30.
     */
    private TextView detailPriceLeftText;
    private TextView countdownText; // 倒计时
    
    // 下注
    int joinCount = 0;
    /**
     * Hidden by setupJoinButton when joinCount is -1. Nothing in this activity shows it again.
     */
    private View joinLayout; // 参与布局
    private RelativeLayout buyLayout;
    private TextView joinNumText;
    /**
     * Re-created on every showNumberGrid call that has buy items and handed to that call's
     * NumberAdapter. onDestroy dismisses it if it is still showing.
     */
    private NumberPickerDialog numberDialog;
    private NoScrollGridView numberGrid;
    private TextView probabilityText;
    private TextView notJoinText;
    /**
     * Shown only for a guest with no buy items. It links to login through notLoginText.
     */
    private RelativeLayout noLoginLayout;
    private TextView notLoginText;
    
    // 中奖
    private RelativeLayout awardLayout;
    /**
     * Shows the winner's nickname. Tapping it opens the winner's record through
     * RecordClickListener.
     */
    private TextView awardUserIdText;
    private CircleImageView awardAvatar;
    private TextView awardRoundText; // 期号
    private TextView awardThisText; // 本次参与
    private TextView awardProbabilityText;// 获奖概率 
    private TextView showHistoryText; // 查看购买记录
    private TextView awardTimeText; // 揭晓时间
    private TextView awardNumText; // 中奖号码
    private TextView countDetailText; // 查看详情
    
    
    /**
     * Visible only in the countdown state (proStatus 2).
     */
    private RelativeLayout countdownLayout;
    private TextView countdownNumText;
    private TextView countdownDetailText; // 查看详情
    
    
    /* 底部按钮  */
    Button duobaoButton;
    private Button goRightNowButton;
    /**
     * Reassigned each time the amount picker opens, so it refers to the latest picker's confirm
     * button. onActivityResult clicks it after a login started with request code 21.
     */
    private Button confirmBuyButton;
    /**
     * Shown together with goRightNowButton in the not-started, countdown, revealed and cancelled
     * states.
     */
    private TextView newRoundText; // 最新一期
    
    private RelativeLayout notStartLayout;
    private TextView notStartText; // 用于显示期号
    /**
     * Visible only when proStatus is 4; alreadyCancelledText then shows the round id.
     */
    private RelativeLayout cancelledLayout; // 已取消布局
    private TextView alreadyCancelledText; // 已取消的期号
    
    
    
    protected RelativeLayout loadingLayout;
    
    /**
     * Inflated the first time showError runs. A ViewStub can be inflated only once, which is why
     * showError keeps the result in errorLayout.
     */
    private ViewStub errorStub;
    /**
     * null until the first error. renderDetail checks for null before hiding it.
     */
    private RelativeLayout errorLayout;
    private TextView errorText;
    private TextView reloadButton;
    
    
    // 显示号码记录的 dialog
    private NumberPickerDialog awardDialog;
    
    /**
     * Shows the placeholder text when the countdown request fails or returns no CountHolder.
     */
    TextView countdownTimeText;
    
    /**
     * Created once, on the first MSG_COUNTDOWN. It runs countdownTask every 10 ms after a 100 ms
     * delay and is cancelled in onDestroy.
     */
    Timer countdownTimer;
    /**
     * Created once by startPolling. It runs pollTask every 10 s after a 100 ms delay and is
     * cancelled when the round is revealed or the activity is destroyed.
     */
    Timer pollTimer;
    private TimerTask countdownTask;
    /**
     * Created lazily by startPolling and scheduled only together with the first creation of
     * pollTimer.
     */
    TimerTask pollTask; // 轮询任务
    
    // 数字选择panel的 m添加数字按钮（4个）以及添加全部金额
    private TextView addFirstText;
    /**
     * The quick-add labels of the current picker dialog. Their text must parse as an integer,
     * because parseCount reads them back.
     */
    private TextView addSecondText;
    private TextView addThirdText;
    private TextView addFourthText;
    private TextView addAllText;
    
    // 数字选择的最小下注数目
    int minTimes;
    
    
    
    
    // flag
    boolean roundStatusLoaded = false;
    /**
     * roundStatusLoaded is set when the round status arrives (MSG_ROUND_STATUS_SUCCESS) and
     * productLoaded when the product detail arrives. renderDetail runs only when both are true.
     */
    boolean productLoaded = false;
    /**
     * Set back to false each time the amount picker opens.
     */
    boolean awardShown = false;
    /**
     * Set when the product's newPricePerUnit is exactly 1000. It adds the logo on banner pages and
     * switches the quick-add labels to 50, 100, 200 and 500.
     */
    private boolean tenYuanZone = false; // 是否是十元模块
    
    // model
    UserInfo currentUser;
    /**
     * Replaced by each round status reply and by each MSG_PRODUCT_CHOOSE_SUCCESS reply.
     * renderDetail and openCountDetail read it, so they need a reply to have arrived first.
     */
    RoundStatus roundStatus; // 活动状态
    /**
     * Set from cached or fresh JSON. Its price / 100 is used throughout as the total number of
     * slots, e.g. a price of 5000 gives 50.
     */
    RoundProduct productDetail; // 商品详情
    
    /**
     * Set to count * 1000 and reduced by 10 on each decreaseCountdown call, the same step as the
     * 10 ms timer period.
     */
    int countdownMillis = 0;
    
    // 关注状态
    ImageView attentionImage;
    /**
     * Mirrors the icon. It is set from isAttentionPro on render and by the four attention reply
     * codes.
     */
    boolean attentionOn = false;
    
    
    /**
     * Banner image options, built at the end of init. The revealed state uses its own local
     * options with avatar placeholders.
     */
    DisplayImageOptions imageOptions; // 图片加载选项
    
    // 分享相关 
    Dialog shareDialog;
    /**
     * Set by requestShare to the channel the user tapped. The MSG_GET_CONTACT_INFO_SUCCESS case
     * passes it to the ShareRequest.
     */
    ShareManager.ShareChannel shareTarget;
    
    /**
     * Created first in init, because init and onResume show it before any reply arrives.
     */
    LoadingDialog loadingDialog; // loading
    
    
    // ===========================================================
    // 监听器
    // ===========================================================

    private View.OnClickListener reloadListener = new DetailErrorReloadListener(this);

    // ===========================================================
    // Methods
    // =========================================================== 

    private void setupNumberPicker(
            int remain, TextView addAllText, 
            EditText textBuyNum, 
            TextView ...addNumsText
            ) {
        // Buttons are coloured first, then wired up. Only the first four entries of addNumsText
        // get a listener, so at least four must be passed. A label above remain loses its
        // listener; e.g. with remain 7 and labels 5, 10, 15, 20, only the 5 button stays active.
        updateAddButtons(remain, addAllText, addNumsText);
        for (int i = 0; i < 4; i++) {
            TextView button = addNumsText[i];
            // Integer.parseInt throws NumberFormatException if the button's text is not a plain
            // integer.
            int num = parseCount(button);
            if (num > remain) {
                button.setOnClickListener(null);
            } else {
                button.setOnClickListener(new AddNumClickListener(
                        this,
                        remain,
                        addAllText, 
                        addNumsText,
                        button,
                        textBuyNum));
            }
        }
        // The add-all button is bound whatever remain is, unlike the four quick-add buttons.
        addAllText.setOnClickListener(
                new AddAllClickListener(this, remain, addAllText, addNumsText, textBuyNum));
    }

    /**
     * 设置四个加按钮的数字
     */
    private void setAddLabels(int first, int second, int third, int fourth) {
        // Only the text changes here; styles and listeners are set afterwards by
        // setupNumberPicker.
        addFirstText.setText(String.valueOf(first));
        addSecondText.setText(String.valueOf(second));
        addThirdText.setText(String.valueOf(third));
        addFourthText.setText(String.valueOf(fourth));
    }

    /**
     * 更新加按钮的颜色
     * @param remain 剩余
     * @param addAllText 全加按钮
     * @param addNumsText 其他加按钮
     */
    private void updateAddButtons(int remain, TextView addAllText, TextView ...addNumsText) {
        // Greys out, with style 3, each label larger than remain and shows the rest in normal
        // style 1. With remain 8 and labels 5, 10, 20, 50, only 5 stays normal. Add-all is always
        // reset to normal.
        for (int i = 0; i < addNumsText.length; i++) {
            TextView button = addNumsText[i];
            int num = parseCount(button);
            if (num > remain) {
                setButtonStyle(button, 3);
            } else {
                setButtonStyle(button, 1);
            }
        }
        setButtonStyle(addAllText, 1);
    }


    /**
     * 设置按钮样式
     * @param button 按钮
     * @param style 样式 
     */
    private void setButtonStyle(TextView button, int style) {
        // Style 2 is reached only through markRecommended. Any value other than 1, 2 or 3 leaves
        // the button unchanged.
        switch (style) {
        case 1: // 正常样式
            button.setTextColor(getResources().getColor(R.color.text_gray_3));
            button.setBackgroundResource(R.drawable.bg_add_and_remove);
            break;
        case 2: // 推荐样式
            button.setTextColor(getResources().getColor(R.color.text_color_red));
            button.setBackgroundResource(R.drawable.bg_red_add);
            break;
        case 3: // 不可选样式
            button.setTextColor(getResources().getColor(R.color.text_gray_9));
            button.setBackgroundResource(R.drawable.bg_add_and_remove);
            break;
        }
        
    }

    /**
     * Returns a boxed Integer, which callers unbox into int.
     */
    private static Integer parseCount(TextView countButton) {
        return Integer.parseInt(countButton.getText().toString());
    }

    /**
     * Reads productDetail for the slot total, so productDetail must be loaded. renderDetail hides
     * buyLayout, notJoinText and noLoginLayout before calling it.
     */
    private void showNumberGrid(RoundStatus status) {
        // With at least one item, this shows the buy block with totalAmt as the participation
        // count and the chance against price/100 total slots. With no items it shows the
        // not-joined text, or for a guest a login prompt.
        List<RoundStatus.UserBuy> items = status.getUserBuyLog();
        if (items != null && items.size() > 0) {
            buyLayout.setVisibility(View.VISIBLE);
            // 参与人次
            joinNumText.setText(status.getTotalAmt() + "");
            // The total is integer division, so e.g. a price of 1050 gives 10 slots.
            String content = "获奖概率：" + AppUtil.formatProgressPercent(status.getTotalAmt(), productDetail.getPrice()/100);
            SpannableStringBuilder builder = new SpannableStringBuilder(content);
            int start = 7; // 从第7个开始
            int end = content.length() - 1; // 去掉百分号
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED); 
            builder.setSpan(redSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE); 
            
            probabilityText.setText(builder);
            // 号码列表
            numberDialog = new NumberPickerDialog(this);
            NumberAdapter numberAdapter = new NumberAdapter(this, status.getLuckNumOrdered(), numberDialog);
            numberGrid.setAdapter(numberAdapter);
        } else {
            if (isLoggedIn()) {
                notJoinText.setVisibility(View.VISIBLE);
            } else {
                noLoginLayout.setVisibility(View.VISIBLE);
                // 跳转到登录
                notLoginText.setOnClickListener(new LoginPromptClickListener(this));
            }
        }
    }
    
    
    /**
     * Hides the list before showing the error. renderDetail undoes both when data arrives again.
     */
    private void showError(String msg) {
        pullListView.setVisibility(View.GONE);
        if (errorLayout == null) {
            errorLayout = (RelativeLayout)errorStub.inflate();
            errorText = (TextView) errorLayout.findViewById(R.id.tv_error);
            reloadButton = (TextView)errorLayout.findViewById(R.id.tv_reload);
            // The reload listener is bound once, at the first inflation. Later errors only make
            // the layout visible again and change its text.
            reloadButton.setOnClickListener(reloadListener);
        } else {
            errorLayout.setVisibility(View.VISIBLE);
        }
        errorText.setText(msg);
    }
    
    /**
     * Requests the product detail. The reply comes back through InfoCallback, which gets this
     * activity.
     */
    private void requestRoundInfo(String userId, String proId, String roundId) {
        ApiClient.getInstance().getProductDetail(this, userId, proId, roundId, new InfoCallback(this));
    }
    
    
    /** 载入活动状态 */
    private void loadRoundStatus(String userId, String proId, String roundId, int what) {
        // Clearing roundStatusLoaded makes renderDetail wait for this fresh status even when an older
        // one is held. The reply is dispatched under the given what code.
        roundStatusLoaded = false;
        // The reply goes through a MessageCallback built with the what-code, so the same request
        // can feed different onMessage cases.
        ApiClient.getInstance().getProductInfo(this, userId, proId, roundId, new MessageCallback(this, what));
    }
    
    

    /**
     * currentUser is set in init and refreshed after a successful login in onActivityResult.
     */
    final boolean isLoggedIn() {
        return currentUser != null;
    }
    

    final void addPlaceholderRecord() {
        BuyLog.BuyRecord placeholder = new BuyLog.BuyRecord();
        // The placeholder carries only a totalAmt of 10; no other fields are set on it here.
        placeholder.setTotalAmt(10);
        records.add(placeholder);
    }
    
    /** 展示详情数据  */
    private void renderDetail() {
        // Requires productDetail and roundStatus to both be set. It first hides every state view,
        // then shows the ones for proStatus. Values outside 0 to 4 leave all of them hidden.
        pullListView.onRefreshComplete();
        // Takes the screen out of the error state, in case an earlier failure showed it.
        if (errorLayout != null && errorLayout.getVisibility() == View.VISIBLE) {
            errorLayout.setVisibility(View.GONE);
        }
        if (pullListView.getVisibility() == View.GONE) {
            pullListView.setVisibility(View.VISIBLE);
        }
        final RoundProduct product = productDetail;
        
        String title = product.getTitle();
        String description = product.getDescription();
        // Overwrites proId with the product's own id, so requests sent after a render use the
        // server's value.
        proId = product.getProId() + "";
        // With a null title the previous title text stays. Otherwise the description part is red;
        // e.g. title "Cup" and description "x2" give "Cupx2" with indices 3 to 5 coloured.
        if (title != null) {
            String text = title + description;
            int start = title.length();
            int end = text.length();
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED); 
            builder.setSpan(redSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE); 
            detailTitleText.setText(builder);
        }
        
        // 跳转到图文详情
        contentLayout.setOnClickListener(
                new ContentDetailClickListener(this, product));
        
        // 跳转到过往中奖
        agoLayout.setOnClickListener(new HistoryClickListener(
                this, product));
        
        // 分享文字
        shareLayout.setOnClickListener(new DetailShareOrderClickListener(this));

        
        // A sort order of exactly 1000 sets tenYuanZone. Nothing here clears it, so it stays on
        // for the life of the activity.
        if (product.getNewPricePerUnit() == 1000) {
            tenYuanZone = true;
        }
        // 加载模块
        String imageUrlStr = product.getShowCaseImage();
        // split drops trailing empty strings, so "a.jpg;b.jpg;" gives two pages, the same as
        // "a.jpg;b.jpg".
        List<String> urls = Arrays.asList(imageUrlStr.split(";"));
        if (urls != null && !urls.isEmpty()) {
            // Old pages are removed before new ones are added, so re-rendering does not pile up
            // duplicate banners.
            if (bannerViews != null) {
                bannerViews.clear();
            }
            imageUrls.clear();
            imageUrls.addAll(urls);
            for (String imageUrl : imageUrls) {
                // 加载模块
                View bannerLayout = getLayoutInflater().inflate(R.layout.item_banner_ten, null);
                ImageView detailImageView = (ImageView)bannerLayout.findViewById(R.id.iv_pro_pic);
                View logoView = bannerLayout.findViewById(R.id.iv_pro_ten);
                // 设置10元专区图标
                if (tenYuanZone) {
                    logoView.setVisibility(View.VISIBLE);
                } else {
                    logoView.setVisibility(View.GONE);
                }
                // Puts the default banner in place at once; ImageLoader then replaces it, using
                // imageOptions' placeholders while loading or on failure.
                detailImageView.setImageResource(R.drawable.default_banner);
                // load banner
                ImageLoader.getInstance().displayImage(imageUrl, detailImageView, imageOptions);
                bannerViews.add(bannerLayout);
            }
        }
        
        // 刷新模块
        bannerIndicator.refreshIndicator(imageUrls.size());
        bannerAdapter.notifyDataSetChanged();
        // Advancing starts only when there is more than one page.
        scheduleBanner();
        
        // renderDetail relies on roundStatus being non-null, which the two loaded flags ensure on
        // the normal path.
        RoundStatus status = roundStatus;
        // isAttentionPro on the status decides the attention icon and attentionOn.
        if (status.isAttentionPro()) {
            attentionImage.setImageResource(R.drawable.ic_attention);
            attentionOn = true;
        } else {
            attentionImage.setImageResource(R.drawable.ic_not_attention);
            attentionOn = false;
        }
        
        // 隐藏上一状态界面
        notJoinText.setVisibility(View.GONE);
        // Every state view is hidden first, so only the block chosen by the switch below stays
        // visible.
        progressLayout.setVisibility(View.GONE);
        buyLayout.setVisibility(View.GONE);
        awardLayout.setVisibility(View.GONE);
        countdownLayout.setVisibility(View.GONE);
        
        notStartLayout.setVisibility(View.GONE);
        cancelledLayout.setVisibility(View.GONE);
        
        duobaoButton.setVisibility(View.GONE);
        goRightNowButton.setVisibility(View.GONE);
        newRoundText.setVisibility(View.GONE);
        
        noLoginLayout.setVisibility(View.GONE);
        
        // Shows the attention and share buttons for ordinary products. Nothing here hides them, so
        // a later render never takes them away.
        if (!status.isNewUserPro() && !status.isRoomPro()) { // 显示关注与分享按钮
            attentionImage.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
        }
        
        // 切换界面
        switch (status.getProStatus()) {
        case 0: // 未开始
            // Not started: offers the newest round through goRightNowButton, but does not call
            // setupJoinButton, so that button keeps any listener bound before.
            newRoundText.setVisibility(View.VISIBLE);
            goRightNowButton.setVisibility(View.VISIBLE);
            
            statusText.setText("未开始");
            notStartLayout.setVisibility(View.VISIBLE);
            notStartText.setText("期号:" + roundId);
            break;
        case 1: // 进行中
            // In progress: shows the progress block, the buy block from showNumberGrid and the
            // main buy button.
            progressLayout.setVisibility(View.VISIBLE);
            
            duobaoButton.setVisibility(View.VISIBLE);
            
            // 下注
            showNumberGrid(status);
            
            statusText.setText("进行中");
            statusText.setBackgroundResource(R.drawable.status);
            
            if (!AppUtil.isBlank(roundId)) {
                longRoundText.setText("期号: " + roundId);
            }
            // e.g. a price of 3000 gives 30 slots. With progress 7 the left count is 23 and the
            // bar is 7*100/30 = 23, because of integer division.
            int totalCount = product.getPrice()/100;
            priceText.setText("总需" + totalCount + "人次"); // 共几人
            detailPriceLeftText.setText((totalCount - status.getProgress()) + "");// 人次还剩
            progressBar.setProgress(status.getProgress()*100/totalCount);
            
            // 设置跳转
            duobaoButton.setOnClickListener(new SubmitClickListener(this));
            break;
        // Countdown: shows the countdown block and the join option, then asks the server for the
        // remaining time, which comes back through ProductCallback.
        case 2: // 倒计时 
            
            // 设置下注
            showNumberGrid(status);
            
            statusText.setText("倒计时");
            statusText.setBackgroundResource(R.drawable.status);
            
            countdownLayout.setVisibility(View.VISIBLE);
            
            // 显示参与选项
            newRoundText.setVisibility(View.VISIBLE);
            goRightNowButton.setVisibility(View.VISIBLE);
            // 参与
            setupJoinButton();
            
            countdownNumText.setText("期号: " + roundId);
            // The detail link here reloads the page through ReloadClickListener.
            countdownDetailText.setOnClickListener(new ReloadClickListener(this));
            
            // joinCount takes the latest round id; setupJoinButton compares it with -1.
            joinCount = status.getLatestRoundId();
            // 请求截止时间
            ApiClient.getInstance().getCountdown(this, userId, proId, roundId, new ProductCallback(this));
            break;
        // Revealed: shows the winner block and stops polling, since the result is final.
        case 3: // 揭晓
            newRoundText.setVisibility(View.VISIBLE);
            goRightNowButton.setVisibility(View.VISIBLE);
            // Set before setupJoinButton, so the join button reflects this status.
            joinCount = status.getLatestRoundId();
            // 设置参与按钮
            setupJoinButton();
            
            showNumberGrid(status);
            
            awardLayout.setVisibility(View.VISIBLE);
            // Winner fields are read by these getters: round number from getRoundId,
            // participation from getWinnerInTime, time from getCtime and lucky number from
            // getLuckNum.
            RoundStatus.Winner winner = status.getWinner();
            awardUserIdText.setText(winner.getNickname() + "");
            awardUserIdText.setOnClickListener(new RecordClickListener(this, winner));
            statusText.setBackgroundResource(R.drawable.status_green);
            statusText.setText("已揭晓");
            // 加载img
            DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.iv_avatar_loading)
                .showImageForEmptyUri(R.drawable.default_avatar)
                .showImageOnFail(R.drawable.default_avatar)
                .build();
            // Uses the avatar-specific options declared just above, which hide the banner
            // imageOptions field inside this case.
            ImageLoader.getInstance().displayImage(winner.getFigureUrl(), awardAvatar, imageOptions);
            awardRoundText.setText("期号:  " + winner.getRoundId());
            awardThisText.setText("本次参与: " + winner.getWinnerInTime() + "人次");
            
            // The winner's participation counted against the product's slot total.
            String content = "获奖概率：" + AppUtil.formatProgressPercent(winner.getWinnerInTime(), productDetail.getPrice()/100);
            SpannableStringBuilder builder = new SpannableStringBuilder(content);
            int start = 7; // 从第7个开始
            int end = content.length() - 1; // 去掉百分号
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED); 
            
            builder.setSpan(redSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE); 
            
            awardProbabilityText.setText(builder);
            
            // 查看购买记录
            showHistoryText.setOnClickListener(new RecordDetailClickListener(this, winner));
            // 查看详情
            countDetailText.setOnClickListener(new CountDetailClickListener(this));
            awardTimeText.setText("揭晓时间:  " + winner.getCtime()); // 揭晓日期
            awardNumText.setText("本期幸运号码: " + winner.getLuckNum()); // 本期幸运号码
            
            // 停止定时捕捉
            if (pollTimer != null) {
                // cancel stops the polling task, but pollTimer stays non-null, so a later
                // startPolling call does not create a new timer.
                pollTimer.cancel();
            }
            break;
        // Cancelled: shows the cancelled block and the newest-round join option.
        case 4: // 已取消
            newRoundText.setVisibility(View.VISIBLE);
            goRightNowButton.setVisibility(View.VISIBLE);
            joinCount = status.getLatestRoundId();
            // 设置参与按钮
            setupJoinButton();
            
            statusText.setText("已取消");
            cancelledLayout.setVisibility(View.VISIBLE);
            alreadyCancelledText.setText("期号:" + roundId);
            break;
        }
        // Reached for any proStatus, including values outside 0 to 4, so the loading dialog always
        // closes once a render finishes.
        loadingDialog.dismiss();
    }

    /** 设置参与按钮的状态 */
    private void setupJoinButton() {
        // -1 hides the whole join area. Any other value binds goRightNowButton, but joinLayout is
        // not made visible again here.
        if (joinCount == -1) {
            joinLayout.setVisibility(View.GONE);
        } else {
            goRightNowButton.setOnClickListener(new ResetClickListener(this));
        }
    }

    final void scheduleBanner() {
        // hasMessages keeps repeated renders from queuing extra advances; at most one
        // MSG_SHOW_NEXT_HOT is pending at a time.
        if (bannerViews.size() > 1 && !handler.hasMessages(MSG_SHOW_NEXT_HOT)) {
            handler.sendEmptyMessageDelayed(MSG_SHOW_NEXT_HOT, 4500L);
        }
    }

    
    ////////////////////////////////////////////////////////////////////////
    // 供外部调用的方法
    ////////////////////////////////////////////////////////////////////////
    
    static int clearRecordCursor(DetailActivity activity) {
        // Returns 0 so it can be used inside an expression. The next requestBuyRecords then asks
        // for the first page.
        activity.recordCursor = 0;
        return 0;
    }

    static void reportVisit(DetailActivity activity) {
        // Reads the user from application rather than currentUser. A guest is sent as uid "-1"
        // with an empty token and state "notlogin".
        UserInfo user = activity.application.getUserInfo();
        String uid = "-1";
        String token = "";
        String state = "notlogin";
        if (user != null) {
            uid = "" + user.getUid();
            token = user.getTicket();
            state = "normal";
        }
        ApiClient.getInstance().reportShare(activity, uid, token, state);
    }

    static void startLoginForResult(DetailActivity activity, int requestCode) {
        // LoginActivity's result comes back to onActivityResult, where request codes 21, 22 and 23
        // are handled.
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), requestCode);
    }

    static void refreshAddButtons(DetailActivity activity, int remain, TextView addAllText, TextView[] addNumsText) {
        // Gives outside code access to the private colouring rule in updateAddButtons.
        activity.updateAddButtons(remain, addAllText, addNumsText);
    }

    static void markRecommended(DetailActivity activity, TextView button) {
        // Style 2 is the red recommended style.
        activity.setButtonStyle(button, 2);
    }

    static void requestShare(DetailActivity activity, ShareManager.ShareChannel channel) {
        // Requires shareDialog to have been created by showShareDialog. Closes the chooser and
        // shows loading while the share link is requested.
        activity.shareDialog.dismiss();
        activity.loadingDialog.show();
        String token = "";
        String state = "normal";
        // A guest sends an empty token with state "notlogin"; a logged-in user sends the ticket
        // with state "normal".
        if (activity.currentUser != null) {
            token = activity.currentUser.getTicket();
        } else {
            state = "notlogin";
        }
        ApiClient.getInstance().reportShareAnonymous(token, state, new DetailShareLinkCallback(activity));
        // Remembers the tapped channel for the ShareRequest built when the share message arrives.
        activity.shareTarget = channel;
    }

    static void requestBuyRecords(DetailActivity activity, String userId, String proId, String roundId) {
        // recordCursor is sent as the cursor: 0 for the first page, otherwise the uid of the last
        // record shown.
        ApiClient.getInstance().getRoundDetail(activity, userId, proId, roundId, activity.recordCursor, new DetailActivityCallback(activity));
    }

    static void reloadRoundStatus(DetailActivity activity, String userId, String proId, String roundId, int what) {
        // Gives outside code the private loadRoundStatus, which also clears roundStatusLoaded.
        activity.loadRoundStatus(userId, proId, roundId, what);
    }

    static boolean finishActivity(DetailActivity activity) {
        // Returns false so callers can pass the result back, e.g. from a key or click handler.
        activity.finish();
        return false;
    }

    static void reloadRoundInfo(DetailActivity activity, String userId, String proId, String roundId) {
        // Requests product detail only; productLoaded is not cleared here.
        activity.requestRoundInfo(userId, proId, roundId);
    }

    static void openUserCenter(DetailActivity activity, String uid, String nickname, String imgurl) {
        // Opens the user centre with the extras "uid", "nickname" and "imgurl".
        Intent intent = new Intent(activity, UserCenterActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("nickname", nickname);
        intent.putExtra("imgurl", imgurl);
        activity.startActivity(intent);
    }

    static void requestUserNumbers(DetailActivity activity, String userId, String proId, String roundId) {
        // Changes only the loading text; the dialog is not shown here. The
        // MSG_GET_AWARD_LOG_SUCCESS case dismisses it.
        activity.loadingDialog.setTip("加载中...");
        ApiClient.getInstance().getRoundResult(activity, userId, roundId, proId, new OrderCallback(activity));
    }

    static void followProduct(DetailActivity activity) {
        // Requires a logged-in currentUser. userId is refreshed from it so the request carries the
        // current uid, together with its ticket and rs.
        activity.userId = "" + activity.currentUser.getUid();
        ApiClient.getInstance()
                .followProduct(activity, activity.userId, activity.proId, activity.currentUser.getTicket(),
                        activity.currentUser.getRs(), new PrizeCallback(activity));
    }

    static void unfollowProduct(DetailActivity activity) {
        // Like followProduct, it requires currentUser and refreshes userId first; the reply goes
        // through JsonResultCallback.
        activity.userId = "" + activity.currentUser.getUid();
        ApiClient.getInstance()
                .cancelProducts(activity, activity.userId, "" + activity.proId, activity.currentUser.getTicket(),
                        activity.currentUser.getRs(), new JsonResultCallback(activity));
    }

    static void showShareDialog(DetailActivity activity) {
        // Builds the bottom share sheet with six targets; each listener gets this activity.
        View contentView = activity.getLayoutInflater().inflate(R.layout.dialog_detail_share, null);
        activity.shareDialog = new AlertDialog.Builder(activity).create();
        activity.shareDialog.setCanceledOnTouchOutside(true);
        // The window gets its custom layout, animation, bottom gravity and full screen width after
        // show(), on the window the dialog then has.
        activity.shareDialog.show();
        contentView.findViewById(R.id.layout_qzone).setOnClickListener(new ShareQzoneClickListener(activity));
        contentView.findViewById(R.id.layout_qq).setOnClickListener(new ShareQqClickListener(activity));
        contentView.findViewById(R.id.layout_weixin).setOnClickListener(new ShareWechatSessionClickListener(activity));
        contentView.findViewById(R.id.layout_weibo).setOnClickListener(new ShareWeiboClickListener(activity));
        contentView.findViewById(R.id.layout_msg).setOnClickListener(new ShareSmsClickListener(activity));
        contentView.findViewById(R.id.layout_friend).setOnClickListener(new ShareWechatTimelineClickListener(activity));
        Window window = activity.shareDialog.getWindow();
        window.setContentView(contentView);
        window.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = AppUtil.getScreenWidth(activity);
        window.setAttributes(layoutParams);
    }

    static void refreshAll(DetailActivity activity) {
        // Clearing both flags makes renderDetail wait until the fresh product and the fresh status
        // have both arrived. The two requests are sent one after the other without waiting.
        activity.productLoaded = false;
        activity.roundStatusLoaded = false;
        activity.loadingDialog.show();
        activity.requestRoundInfo(activity.userId, activity.proId, activity.roundId);
        activity.loadRoundStatus(activity.userId, activity.proId, activity.roundId, MSG_ROUND_STATUS_SUCCESS);
    }

    static int decreaseCountdown(DetailActivity activity) {
        // Subtracts one 10 ms tick and returns the new value; e.g. a count of 3 gives 3000, which
        // reaches 0 after 300 calls.
        return activity.countdownMillis -= 10;
    }

    static void startPolling(DetailActivity activity) {
        // The task and timer are each created only once. A TimerTask can be scheduled only once,
        // and here it is scheduled only together with the first timer.
        if (activity.pollTask == null) {
            activity.pollTask = new PollTimerTask(activity);
        }
        if (activity.pollTimer == null) {
            activity.pollTimer = new Timer();
            activity.pollTimer.schedule(activity.pollTask, 100L, 10000L);
        }
    }

    /**
     * Needs roundStatus to be loaded, because its proStatus is read here. The page opens through
     * openWebPage with false as its second argument.
     */
    static void openCountDetail(DetailActivity activity) {
        // The URL template is filled with round id, product id and proStatus, in that order.
        // roundStatus must already be loaded.
        activity.openWebPage(String.format(Constants.COUNT_DETAIL_URL, "" + activity.roundId, "" + activity.proId,
                "" + activity.roundStatus.getProStatus()), false);
    }

    static boolean resetProductLoaded(DetailActivity activity) {
        // Returns false for use as a callback result. Clearing productLoaded stops the status
        // reply from rendering until the product arrives again.
        activity.productLoaded = false;
        return false;
    }

    static boolean resetRoundStatusLoaded(DetailActivity activity) {
        activity.roundStatusLoaded = false;
        return false;
    }

    
    ////////////////////////////////////////////////////////////////
    // 父类方法
    ////////////////////////////////////////////////////////////////
    
    @Override
    public final void init() {
        // The layout must be set first, because every findViewById below looks up views in it.
        setContentView(R.layout.layout_detail);
        
        loadingDialog = new LoadingDialog(this);
        
        // Both lists must exist before the adapter and indicator below, and before any render
        // fills them.
        bannerViews = new ArrayList<View>();
        imageUrls = new ArrayList<String>();
        
        errorStub = (ViewStub)findViewById(R.id.vs_error);
        
        // 返回键
        backButton = (ImageView)findViewById(R.id.iv_back);
        backButton.setOnClickListener(new BackClickListener(this));
        
        
        titleText = (TextView) findViewById(R.id.tv_title);
        // Tapping the title triggers a refresh through ViewRefreshClickListener.
        titleText.setOnClickListener(new ViewRefreshClickListener(this));
        shareButton = (ImageView)findViewById(R.id.iv_share);
        loadingLayout = (RelativeLayout)findViewById(R.id.rl_loading);
        attentionImage = (ImageView) findViewById(R.id.iv_attention);
        pullListView = (PullToRefreshListView) findViewById(R.id.lv_pull);
        joinLayout = findViewById(R.id.detail_button);
        titleText.setText(getResources().getString(R.string.title_detail));
        
        // 添加布局
        AbsListView.LayoutParams headerParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT);
        // Most state views live in this header, which scrolls with the record list.
        View headerLayout = getLayoutInflater().inflate(R.layout.detail_header, null);
        headerLayout.setLayoutParams(headerParams);
        statusText = (TextView) headerLayout.findViewById(R.id.tv_status);
        
        
        listView = pullListView.getRefreshableView();
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The header is added before setAdapter, because older ListView versions reject
        // addHeaderView after an adapter has been set.
        listView.addHeaderView(headerLayout);
        
        records = new ArrayList<BuyLog.BuyRecord>();
        // Puts the fixed first entry in place before the adapter first reads the list.
        addPlaceholderRecord();
        // 添加适配器
        recordAdapter = new DetailListAdapter(this, records);
        // The adapter gets the same records list that onMessage later mutates, followed by
        // notifyDataSetChanged.
        pullListView.setAdapter(recordAdapter);
        
                
        // ============ header layout ============
        bannerPager = (MyViewPager) headerLayout.findViewById(R.id.detail_viewpager);
        bannerIndicator = (ViewPagerIndicator) headerLayout.findViewById(R.id.detail_indicator);
        detailTitleText = (TextView) headerLayout.findViewById(R.id.tv_detail_title); // 大标题
        
        timeText = (TextView) headerLayout.findViewById(R.id.tv_detail_time);
        
        agoLayout = (LinearLayout) headerLayout.findViewById(R.id.ll_ago_detail); 
        contentLayout = (LinearLayout) headerLayout.findViewById(R.id.ll_content_detail);
        shareLayout = (LinearLayout) headerLayout.findViewById(R.id.ll_share); 
        progressLayout = (RelativeLayout) headerLayout.findViewById(R.id.layout_detail_progress); // 进行中
        // 期号
        longRoundText = (TextView) headerLayout.findViewById(R.id.tv_longround);
        progressBar = (ProgressBar) headerLayout.findViewById(R.id.pb_detail); // 进度条
        priceText = (TextView)headerLayout.findViewById(R.id.detail_price); // 总需人次
        detailPriceLeftText = (TextView) headerLayout.findViewById(R.id.detail_left_price); // 剩余人次
        countdownText = (TextView) headerLayout.findViewById(R.id.tv_countdown); // 倒计时
        buyLayout = (RelativeLayout) headerLayout.findViewById(R.id.rl_buy);
        
        joinNumText = (TextView) headerLayout.findViewById(R.id.tv_join_num); // 参与人次
        numberGrid = (NoScrollGridView) headerLayout.findViewById(R.id.gv_num); // 数字键盘
        numberGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        probabilityText = (TextView) headerLayout.findViewById(R.id.join_probability);  // 参与概率
        notJoinText = (TextView)headerLayout.findViewById(R.id.tv_not_join); // 参与
        
        awardLayout = (RelativeLayout)headerLayout.findViewById(R.id.layout_award_user); // 中奖用户layout
        awardUserIdText = (TextView)headerLayout.findViewById(R.id.tv_award_userid);
        awardAvatar = (CircleImageView)headerLayout.findViewById(R.id.iv_award_avatar);
        awardRoundText = (TextView)headerLayout.findViewById(R.id.tv_award_round);  // 期号
        awardThisText = (TextView)headerLayout.findViewById(R.id.tv_award_this);  // 本次参与
        
        showHistoryText = (TextView)headerLayout.findViewById(R.id.tv_show_his_num);  // 查看购买纪录
        awardTimeText = (TextView)headerLayout.findViewById(R.id.tv_award_time); // 揭晓时间
        awardNumText = (TextView)headerLayout.findViewById(R.id.tv_award_num);  // 中奖号码
        countDetailText = (TextView)headerLayout.findViewById(R.id.tv_count_detail);  // 查看详情
        awardProbabilityText = (TextView) headerLayout.findViewById(R.id.tv_award_probability);
        
        countdownLayout = (RelativeLayout)headerLayout.findViewById(R.id.layout_countdown);
        countdownNumText = (TextView)headerLayout.findViewById(R.id.tv_countdown_num);
        countdownTimeText = (TextView)headerLayout.findViewById(R.id.tv_countdown_time); // 倒计时时间
        countdownDetailText = (TextView)headerLayout.findViewById(R.id.tv_countdown_detail); // 查看详情
        
        // =============== bottom =============
        duobaoButton = (Button)findViewById(R.id.bt_duobao);
        // goRightNowButton and newRoundText sit in the activity layout rather than the header, so
        // they stay in view while the list scrolls.
        goRightNowButton = (Button)findViewById(R.id.bt_go_right_now); // 立刻参与按钮
        newRoundText = (TextView)findViewById(R.id.tv_new_round);
        
        notStartLayout = (RelativeLayout)headerLayout.findViewById(R.id.rl_not_start);
        notStartText = (TextView)headerLayout.findViewById(R.id.tv_not_start); // 期号
        
        cancelledLayout = (RelativeLayout)headerLayout.findViewById(R.id.rl_cancled);
        alreadyCancelledText = (TextView)headerLayout.findViewById(R.id.tv_already_cancled);
        
        noLoginLayout = (RelativeLayout)headerLayout.findViewById(R.id.rl_go_right_now);
        notLoginText = (TextView)headerLayout.findViewById(R.id.tv_not_login);

        
        
        
        // 设置轮播模块控制时间
        new FixedDurationScroller(this).attachTo(bannerPager);
        // The adapter is created only if none exists, and it wraps the bannerViews list created
        // above.
        if (bannerAdapter == null) {
            bannerAdapter = new DetailViewpagerAdapter(bannerViews);
        }
        bannerIndicator.setViewPager(bannerPager);
        bannerIndicator.refreshIndicator(bannerViews.size());
        bannerPager.setAdapter(bannerAdapter);
        // PagerChangeListener gets this activity and reacts to page changes from the indicator.
        bannerIndicator.setOnIndicatorChangeListener(new PagerChangeListener(this));
        
        
        // 设置刷新事件
        pullListView.setOnRefreshListener(new DetailRefreshListener(this));
        

        // ============ params 处理 ============ 
        Intent intent = getIntent();
        proId = intent.getStringExtra("proId");
        roundId = intent.getStringExtra("roundId");
        currentUser = application.getUserInfo();
        // A guest gets userId "-1". The same value is sent to all requests until login or
        // followProduct changes it.
        userId = application.getUserInfo() == null ? "-1" : application.getUserInfo().getUid() + "";
        
        // Shows a user's numbers when MSG_GET_AWARD_LOG_SUCCESS arrives.
        awardDialog = new NumberPickerDialog(this);

        // 关注
        attentionImage.setOnClickListener(new ToggleClickListener(this));

        if (cacheStore == null) {
            cacheStore = CacheStore.getInstance(this);
        }
        // With a roundId, the product comes from the cache if one is stored, otherwise from the
        // network. The round status is not requested here: onResume requests it whenever roundId
        // is set.
        if (!AppUtil.isBlank(roundId)) {
            productLoaded = false;
            // 展示刷新动画
            loadingDialog.show();
            
            // 有缓存时使用缓存，否则请求网络
            JSONObject detailCache = cacheStore.load(proId + "");
            if (detailCache != null) {
                // The cached JSON goes through the same parse path as a network reply, via
                // MSG_PRODUCT_DETAIL_CACHED.
                handler.sendMessage(handler.obtainMessage(MSG_PRODUCT_DETAIL_CACHED, detailCache));
            } else {
                requestRoundInfo(userId, proId, roundId);
            }
        } else {
            // Without a roundId the product is asked for with an empty round, and its reply
            // supplies roundId and then requests the status. This branch does not show the loading
            // dialog.
            requestRoundInfo(userId, proId, "");
        }
        
      
        imageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageOnLoading(R.drawable.detail_vp_default)
            .showImageForEmptyUri(R.drawable.detail_vp_default)
            .showImageOnFail(R.drawable.detail_vp_default)
            .build();
        
        shareButton.setOnClickListener(new DetailShareClickListener(this));
        
    }


    
    
    
    /**
     * Every reply and tick is matched on msg.what. Unknown codes fall through with no effect.
     */
    @Override
    public final void onMessage(Message msg) {
        switch (msg.what) {
        
        case MSG_PRODUCT_SUBMIT_FAIL:
            // Closes loading and shows the server's message string as a long toast.
            loadingDialog.dismiss();
            Toast.makeText(this, (String)msg.obj, Toast.LENGTH_LONG).show();
            break;
        
        case MSG_GET_AWARD_LOG_SUCCESS: {
            loadingDialog.dismiss();
            UserNumbers numbers = (UserNumbers)msg.obj;
            if (numbers != null) {
                awardDialog.showRecord(numbers);
            }
            break;
        }
        
        case MSG_GET_CONTACT_INFO_FAIL:
            // The share-link request failed: show a toast and drop the loading dialog. shareTarget
            // is kept for the next attempt.
            Toast.makeText(this, "网络异常,请检查网络设置", Toast.LENGTH_SHORT).show();
            loadingDialog.dismiss();
            break;
        
        case MSG_GET_CONTACT_INFO_SUCCESS: {
            ShareMessage info = (ShareMessage)msg.obj;
            // 分享
            // The share link is getUrl() plus a query whose first parameter also begins with
            // "&", e.g. "…?&pi=12&ri=3&uid=7&av=…&ch=…&st=normal". uid is added only for a
            // logged-in user, and si only when getShareId() is above 0.
            String jumpAddress = info.getUrl();
            StringBuilder shareExtras = new StringBuilder();
            shareExtras.append("&pi=" + proId);
            shareExtras.append("&ri=" + roundId);
            String st;
            if (isLoggedIn()) {
                st = "normal";
                shareExtras.append("&uid=" + currentUser.getUid());
            } else {
                st = "notlogin";
            }
            shareExtras.append("&av=" + AppUtil.getVersionName(this));
            shareExtras.append("&ch=" + AppUtil.getChannelId(this));
            shareExtras.append("&st=" + st);
            if (info.getShareId() > 0) {
                shareExtras.append("&si=" + info.getShareId());
            }
            
            String url = jumpAddress + "?" + shareExtras.toString();
            DebugLog.debug(url);
            ShareRequest request = new ShareRequest.Builder()
                .setTitle(info.getTitle())
                .setText(info.getDescription())
                .setImageUrl(info.getIcon())
                .setTargetUrl(url)
                .setChannel(shareTarget)
                .build();
            shareDialog.dismiss();
            // ShareResultListener gets the dialog that has just been dismissed, along with this
            // activity.
            ShareManager.getInstance().share(this, request, new ShareResultListener(this, shareDialog));
            loadingDialog.dismiss();
            break;
        }
        
        case MSG_ATTENTION_FAIL: // 关注失败
            Toast.makeText(this, "关注失败", Toast.LENGTH_SHORT).show();
            // Makes the icon clickable again so the user can retry. attentionOn goes back to
            // false, the state before the follow attempt.
            attentionImage.setClickable(true);
            attentionOn = false;
            break;
        
        case MSG_ATTENTION_SUCCESS: // 关注成功
            attentionImage.setImageResource(R.drawable.ic_attention);
            Toast.makeText(this, "关注成功", Toast.LENGTH_SHORT).show();
            attentionOn = true;
            attentionImage.setClickable(true);
            break;
            
        case MSG_ATTENTION_CANCEL_SUCCESS: // 取消关注
            Toast.makeText(this, "取消关注成功", Toast.LENGTH_SHORT).show();
            attentionImage.setImageResource(R.drawable.ic_not_attention);
            attentionImage.setClickable(true);
            attentionOn = false;
            break;
        
        case MSG_ATTENTION_CANCEL_FAIL: // 取消关注 
            Toast.makeText(this, "取消关注失败", Toast.LENGTH_SHORT).show();
            attentionImage.setClickable(true);
            // Cancelling failed, so the product is still followed and attentionOn goes back to
            // true.
            attentionOn = true;
            break;
        
        case MSG_COUNTDOWN_FAIL:
            countdownTimeText.setText("正在计算...");
            break;
            
        case MSG_COUNTDOWN: { // 请求倒计时
            CountHolder countdown = (CountHolder)msg.obj;
            if (countdown == null) {
                countdownTimeText.setText("正在计算...");
                // Returns instead of breaking, which has the same effect because nothing follows
                // the switch.
                return;
            }
            // e.g. a count of 90 gives 90000 ms, which decreaseCountdown then lowers by 10 per
            // timer tick.
            countdownMillis = (countdown.getCount()) * 1000;
            DebugLog.debug(countdownMillis +"");
            // 启动定时器
            if (countdownTask == null) {
                countdownTask = new RefreshTimerTask(this);
            }
            // Only the first reply starts the timer. Later replies only reset countdownMillis, and
            // the running task keeps working on the new value.
            if (countdownTimer == null) {
                countdownTimer = new Timer();
                countdownTimer.schedule(countdownTask, 100L, 10L);
            }
            break;
        }
            
        case MSG_PRODUCT_CHOOSE_SUCCESS: // 选号
            roundStatus = (RoundStatus)msg.obj;
            loadingDialog.dismiss();
            // proStatus 1 opens the amount picker. Any other value shows the sold-out dialog and
            // refreshes joinCount.
            if (roundStatus.getProStatus() == 1) {
                
                awardShown = false;
                // Remaining slots; e.g. a price of 5000 gives 50 slots, and with progress 42 the
                // margin is 8. This caps the quick-add, increment and confirm listeners.
                int margin = (productDetail.getPrice()/100) - roundStatus.getProgress();
                
                View contentView = getLayoutInflater().inflate(R.layout.dialog_num_chose, null);
                Dialog dialog = new AlertDialog.Builder(this).create();
                // The dialog is shown before its window content is set, so the custom layout
                // replaces the default one.
                dialog.show();
                dialog.setCanceledOnTouchOutside(true);
                Window window = dialog.getWindow();
                window.setContentView(contentView);

                // 设置window尺寸
                window.setWindowAnimations(R.style.dialogWindowAnim);
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.gravity = Gravity.BOTTOM;
                layoutParams.width = AppUtil.getScreenWidth(this);
                window.setAttributes(layoutParams);
                // Clearing these flags lets the EditText in this window take focus and bring up
                // the soft keyboard, which the next line asks to show.
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                // 打开软键盘
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                // initializing
                EditText textBuyNum = (EditText)contentView.findViewById(R.id.tv_buy_num);
                ImageView textAdd = (ImageView)contentView.findViewById(R.id.tv_add);
                ImageView textRemove = (ImageView)contentView.findViewById(R.id.tv_remove);
                confirmBuyButton = (Button)contentView.findViewById(R.id.bt_buy_confirm);
                
                TextView perPrice = (TextView) contentView.findViewById(R.id.tv_perPrice);
                
                addFirstText = (TextView) contentView.findViewById(R.id.tv_add_first);
                addSecondText = (TextView) contentView.findViewById(R.id.tv_add_second);
                addThirdText = (TextView) contentView.findViewById(R.id.tv_add_third);
                addFourthText = (TextView) contentView.findViewById(R.id.tv_add_fourth);
                addAllText = (TextView) contentView.findViewById(R.id.tv_add_all);
                // This local probabilityText hides the field of the same name, so the header's
                // chance text is left alone.
                TextView probabilityText = (TextView) contentView.findViewById(R.id.probability);
                
                // Quick-add labels follow the total slot count: 1–9 gives 2,3,4,5; 10–29 gives
                // 2,4,6,8; 30–99 gives 5,10,15,20; 100–499 gives 5,10,20,50; 500 and up gives
                // 5,20,50,100. tenYuanZone overrides these with 50,100,200,500. A total of 0 sets
                // no labels, so the layout text stays.
                int singlePrice = productDetail.getPrice()/100;
                // set add amounts
                if (tenYuanZone) { // 十元专区专用
                    setAddLabels(50, 100, 200, 500);
                } else {
                    if (singlePrice > 0 && singlePrice <= 9) {
                        setAddLabels(2, 3, 4, 5);
                    } else if (singlePrice >= 10 && singlePrice <= 29) {
                        setAddLabels(2, 4, 6, 8);
                    } else if (singlePrice >= 30 && singlePrice <= 99) {
                        setAddLabels(5, 10, 15, 20);
                    } else if (singlePrice >= 100 && singlePrice <= 499) {
                        setAddLabels(5, 10, 20, 50);
                    } else if (singlePrice >= 500) {
                        setAddLabels(5, 20, 50, 100);
                    }
                }
                
                // 设置具体数字按钮
                setupNumberPicker(margin, addAllText, textBuyNum, addFirstText, addSecondText, addThirdText, addFourthText);
                
                // Minimum step: a newPricePerUnit of 0 gives 1, otherwise newPricePerUnit/100, e.g.
                // 1000 gives 10. The input starts at this value.
                if (productDetail.getNewPricePerUnit() == 0) {
                    // A newPricePerUnit of 0 would otherwise give a step of 0, so 1 is used
                    // instead.
                    minTimes = 1;
                } else {
                    minTimes = productDetail.getNewPricePerUnit()/100;
                }
                if (tenYuanZone) { // 十元模块
                    perPrice.setVisibility(View.VISIBLE);
                    perPrice.setText("参与人次须是" + minTimes + "的倍数");
                }
                textBuyNum.setText(minTimes + "");
                // The chance counts the current totalAmt plus minTimes against singlePrice slots, as
                // if the minimum were already bought.
                probabilityText.setText("获奖概率：" + AppUtil.formatProgressPercent(roundStatus.getTotalAmt()+minTimes, singlePrice));
                
                // 自定义数量
                textAdd.setOnClickListener(new IncrementClickListener(this, textBuyNum, margin));
                // The decrement listener gets no margin, only the input field; only the increment
                // side is capped.
                textRemove.setOnClickListener(new DecrementClickListener(this, textBuyNum));
                // 确认购买
                confirmBuyButton.setOnClickListener(new ConfirmBuyClickListener(this, textBuyNum, margin, dialog));
                // 关闭面板监听器
                contentView.findViewById(R.id.iv_dialog_cancle).setOnClickListener(new DismissClickListener(this, dialog));
                // 监听输入框
                textBuyNum.addTextChangedListener(new ChanceTextWatcher(this, margin, textBuyNum, probabilityText, singlePrice));
                
                // 解冻
                duobaoButton.setClickable(true);
            } else { // 售罄
                // Sold out: the latest round id is kept in joinCount for the retry button's
                // listener.
                joinCount = roundStatus.getLatestRoundId();
                View contentView = getLayoutInflater().inflate(R.layout.dialog_sold_out, null);
                Dialog dialog = new AlertDialog.Builder(this).create();
                dialog.show();
                TextView cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
                TextView ok = (TextView) contentView.findViewById(R.id.tv_ok);
                // set listener
                cancel.setOnClickListener(new DialogHomeClickListener(this, dialog));
                // Cancel goes through DialogHomeClickListener, and OK retries through
                // RetryOrderClickListener; both get the dialog so they can close it.
                ok.setOnClickListener(new RetryOrderClickListener(this, dialog));
                
                Window dialogWindow = dialog.getWindow();  
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();  
                // Fixes the sold-out dialog at 280 dp wide, converted to pixels for this screen.
                lp.width = AppUtil.dpToPx(this, 280.0F);
                dialogWindow.setAttributes(lp);
                // set view
                dialogWindow.setContentView(contentView);
                // 解冻
                duobaoButton.setClickable(true);
            }
            break;

        case MSG_PRODUCT_DETAIL_CACHED: // 使用缓存的商品详情
            // A null parse result shows the error screen and returns before productLoaded is set.
            productDetail = ProductParser.parseProduct((JSONObject)msg.obj);
            if (productDetail == null) {
                showError("网络异常");
                return;
            }
            // The product sets productLoaded; rendering still waits for the round status to set
            // roundStatusLoaded.
            productLoaded = true;
            // Renders only if the status arrived first; otherwise the status case renders once it
            // arrives.
            if (roundStatusLoaded) {
                renderDetail();
            }
            break;
        
        case MSG_ROUND_STATUS_SUCCESS: // 活动状态加载成功
            // If the product is already loaded this renders at once; otherwise the product reply
            // renders later.
            roundStatus = (RoundStatus)msg.obj;
            roundStatusLoaded = true;
            if (productLoaded) {
                renderDetail();
            }
            break;
            
        case MSG_PRODUCT_DETAIL_SUCCESS: { // 商品详情请求成功
            JSONObject params = (JSONObject)msg.obj;
            productDetail = ProductParser.parseProduct(params);
            if (productDetail == null) {
                showError("网络异常");
                return;
            }
            // Every fresh product overwrites the cache entry for this proId, so the next launch
            // starts from the latest copy.
            cacheStore.save(proId + "", params.toString());
            
            // Without a roundId, the round is taken from the product and its status is requested
            // now. roundStatusLoaded is false, so that status reply does the render.
            if (AppUtil.isBlank(roundId)) {
                // Takes the round from the product, then requests its status. That call clears
                // roundStatusLoaded, so the render below waits for the status reply.
                roundId = productDetail.getRoundId() + "";
                loadRoundStatus(userId, proId, roundId, MSG_ROUND_STATUS_SUCCESS);
            }
            productLoaded = true;
            
            if (productLoaded && roundStatusLoaded) {
                renderDetail();
            }
            break;
        }
            
        case MSG_PRODUCT_DETAIL_FAIL: // 商品详情请求失败
            // Ends the refresh spinner and loading, then replaces the list with the error view.
            pullListView.onRefreshComplete();
            loadingDialog.dismiss();
            showError("网络异常,请检查网络设置");
            break;
            
        case MSG_PRODUCT_RECORD_FAIL:
            // Unlike the product and status failures, this keeps the list and shows only a toast.
            pullListView.onRefreshComplete();
            Toast.makeText(this, "网络异常,请检查网络设置", Toast.LENGTH_SHORT).show();
            loadingDialog.dismiss();
            break;
        
        case MSG_ROUND_STATUS_FAIL:
            pullListView.onRefreshComplete();
            loadingDialog.dismiss();
            showError("网络异常,请检查网络设置");
            break;
            
        case MSG_PRODUCT_RECORD_SUCCESS: {
            BuyLog log = (BuyLog) msg.obj;
            List<BuyLog.BuyRecord> newRecords = log.getBuyLogs();
            if (newRecords != null && newRecords.size() > 0) {
                // The start-time label changes only when a page has records.
                timeText.setText("自" + log.getBeginTime() + "开始");
                // A cursor of 0 means this is the first page: the old records are dropped and the
                // placeholder is put back before the new ones.
                if (recordCursor == 0) {
                    records.clear();
                    addPlaceholderRecord();
                }
                // e.g. a page whose last record has orderId 987 sets recordCursor to 987 for the
                // next request.
                records.addAll(newRecords);
                // 记录最后一条用于分页
                recordCursor = newRecords.get(newRecords.size() - 1).getOrderId();
                recordAdapter.notifyDataSetChanged();
            } else {
                // An empty page leaves records and recordCursor as they were.
                Toast.makeText(this, "没有更多了", Toast.LENGTH_SHORT).show();
            }
            pullListView.onRefreshComplete(); // 关闭加载提示
            break;
        }
            
        case MSG_SHOW_NEXT_HOT: {
            // Moves one page forward with animation. Nothing here posts the next advance.
            int nextItem = bannerPager.getCurrentItem() + 1;
            bannerPager.setCurrentItem(nextItem, true);
            break;
        }
        }
    }
    
    
    /**
     * Codes 21, 22 and 23 all mean a login finished. On RESULT_OK with data, the user and userId
     * are reloaded before the action tied to the code runs again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case 23:
        case 21:
        case 22:
            if (resultCode == RESULT_OK && data != null) {
                currentUser = application.getUserInfo();
                userId = "" + currentUser.getUid();
                if (requestCode == 21) {//登录成功后购买
                    // Repeats the buy the user started before logging in, using the latest
                    // picker's confirm button.
                    confirmBuyButton.performClick();
                } else if (requestCode == 22) {//登录成功后关注
                    // Repeats the follow tap that started the login.
                    attentionImage.performClick();
                }
            }
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    protected void onDestroy() {
        
        // Dialogs still showing are dismissed so their windows do not outlive the activity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        
        if (numberDialog != null && numberDialog.isShowing()) {
            numberDialog.dismiss();
        }

        // Both timers are cancelled so their tasks stop running after the activity is gone.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        
        if (pollTimer != null) {
            pollTimer.cancel();
        }
        
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always finishes the activity and returns false rather than passing the key to the
        // base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    
    @Override
    protected void onResume() {
        // Closes a share sheet that is still open when the user comes back, e.g. from a share
        // target.
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        loadingDialog.show();
        // Each resume reloads the round status, which clears roundStatusLoaded and renders again
        // once it arrives if the product is already loaded.
        if (!AppUtil.isBlank(roundId)) {
            loadRoundStatus(userId, proId, roundId, MSG_ROUND_STATUS_SUCCESS);
        }
        super.onResume();
    }
    
}
