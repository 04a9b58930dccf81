/*
 * Builds the home screen: a pull-to-refresh grid of products under a header that holds a rotating
 * banner pager, a winner marquee, shortcut buttons and five sort tabs, with a floating copy of the
 * tabs. requestHomeData sends time-gated side requests and then requestByTab loads the first page
 * for the current sortTab. Results reach onMessage as handler messages keyed by msg.what, which
 * update the list, banners, dialogs and update flow. updateRequestParams turns each page into
 * cursor fields that requestByTab sends for the next page. Banner rotation is scheduled when the
 * fragment is shown and cancelled when it is hidden or paused.
 */
package com.bralazo.papapa;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.MyViewPager;
import android.support.v4.view.PagerAdapter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.bralazo.papapa.api.ApiClient;
import com.bralazo.papapa.api.ResultCallback;
import com.bralazo.papapa.model.Banner;
import com.bralazo.papapa.model.Flags;
import com.bralazo.papapa.model.BroadcastWinner;
import com.bralazo.papapa.model.AppUpdate;
import com.bralazo.papapa.model.ShareInfo;
import com.bralazo.papapa.model.UserInfo;
import com.bralazo.papapa.model.Product;
import com.bralazo.papapa.util.AppUtil;
import com.bralazo.papapa.util.UpdateChecker;
import com.bralazo.papapa.view.BroadCastView;
import com.bralazo.papapa.view.FixedDurationScroller;
import com.bralazo.papapa.view.ViewPagerIndicator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class HomeFragment extends BaseFragment {
   /**
    * Set in refreshOnShow from the logged-in user's uid, or "-1" with no user, and sent with the
    * list, banner, marquee and share requests.
    */
   String userId;

   /**
    * One listener serves both tab sets, the header's tabs and the floating bar's rows, so a tap on
    * either picks the same sortTab.
    */
   private View.OnClickListener tabClickListener = new HomeTabClickListener(this);

   Timer timer;

   /**
    * Fills grid position 0; ProductAdapter returns this same view for that cell.
    */
   HomeHeader headerView;


   /**
    * Positions 0 and 1 always hold empty Product entries that the adapter draws as the header and
    * its spacer, so real items start at index 2.
    */
   List<Product> productList;
   UpdateDialog updateDialog;
   private ImageView bannerPlaceholder;
   private RelativeLayout hotTab;
   private RelativeLayout fastTab;
   private RelativeLayout newTab;
   private RelativeLayout easyTab;
   private RelativeLayout expTab;
   private RelativeLayout hotRow;
   private RelativeLayout fastRow;
   private RelativeLayout newRow;
   private RelativeLayout easyRow;
   private RelativeLayout expRow;

   /**
    * Floating copy of the sort tabs; it starts INVISIBLE and TitleLayoutListener is attached to
    * its global layout.
    */
   RelativeLayout shadowTab;

   /**
    * Runs the update check off the main thread; reached from the flags message (6) and from
    * message 15.
    */
   private void checkUpdate() {
      UpdateCheckTask task = new UpdateCheckTask(this);
      TaskExecutor.getInstance().execute(task);
   }

   private ImageView signImage;

   @Override
   public final View createView(LayoutInflater inflater) {
      View view = inflater.inflate(R.layout.layout_home, null);
      // Zeroing these four timestamps makes every time gate in requestHomeData and refreshOnShow
      // pass on the first load after the view is built.
      AppUtil.putPreference(activity, "request_data_time", "0");
      AppUtil.putPreference(activity, "request_speaker", "0");
      AppUtil.putPreference(activity, "request_notify_time", "0");
      AppUtil.putPreference(activity, "request_banner_time", "0");
      signImage = (ImageView) view.findViewById(R.id.iv_sign);
      signImage.setOnClickListener(new LoadUrlClickListener(this));

      screenWidth = AppUtil.getScreenWidth(activity);
      bannerViews = new ArrayList<View>();
      bannerList = new ArrayList<Banner>();
      productList = new ArrayList<Product>();
      // The two leading entries exist before any data, so the header and spacer cells show even
      // while the first page loads.
      productList.add(new Product());
      productList.add(new Product());
      // 初始化对话框
      updateDialog = new UpdateDialog(activity);
      couponDialog = new CouponDialog(activity);
      listView = (PullToRefreshGridView) view.findViewById(R.id.pull_gv);
      // HomeHeader's constructor reads screenWidth and bannerViews, and its onMeasure reads
      // listView, so all three must be assigned before this line.
      headerView = new HomeHeader(activity);
      adapter = new ProductAdapter();
      listView.setAdapter(adapter);
      listView.setOnItemClickListener(new HomeProductClickListener(this));
      loadingDialog = new LoadingDialog(activity);
      // 绑定下拉刷新监听器
      listView.setOnRefreshListener(new HomeRefreshListener(this));
      topButton = (ImageView) view.findViewById(R.id.iv_top);
      topButton.setOnClickListener(new ScrollToTopListener(this));
      // 绑定列表滑动监听器
      listView.setOnScrollListener(new GridScrollListener(this));
      shadowTab = (RelativeLayout) view.findViewById(R.id.rl_shadow_tab);
      // Kept INVISIBLE rather than GONE, so it still takes part in layout.
      shadowTab.setVisibility(View.INVISIBLE);
      shadowTab.getViewTreeObserver().addOnGlobalLayoutListener(new TitleLayoutListener(this));
      // These rows and the TextViews and lines below are the floating bar's tab copies;
      // refreshTabStyle restyles them together with the header's tabs.
      hotRow = (RelativeLayout) view.findViewById(R.id.rl_hot);
      fastRow = (RelativeLayout) view.findViewById(R.id.rl_fast);
      newRow = (RelativeLayout) view.findViewById(R.id.rl_new);
      easyRow = (RelativeLayout) view.findViewById(R.id.rl_easy);
      expRow = (RelativeLayout) view.findViewById(R.id.rl_exp);
      hotRow.setOnClickListener(tabClickListener);
      fastRow.setOnClickListener(tabClickListener);
      newRow.setOnClickListener(tabClickListener);
      easyRow.setOnClickListener(tabClickListener);
      expRow.setOnClickListener(tabClickListener);
      hotText = (TextView) view.findViewById(R.id.tv_hot);
      fastText = (TextView) view.findViewById(R.id.tv_fast);
      newText = (TextView) view.findViewById(R.id.tv_new);
      easyText = (TextView) view.findViewById(R.id.tv_easy);
      expText = (TextView) view.findViewById(R.id.tv_exp);
      hotIndicatorLine = view.findViewById(R.id.indicator_hot);
      fastIndicatorLine = view.findViewById(R.id.indicator_fast);
      easyIndicatorLine = view.findViewById(R.id.indicator_easy);
      expIndicatorLine = view.findViewById(R.id.indicator_exp);
      newIndicatorLine = view.findViewById(R.id.indicator_new);

      // 注册接收CID的广播接收器
      IntentFilter filter = new IntentFilter("com.bralazo.papapa.cid");
      // Paired with the unregisterReceiver call in onDestroyView; each created view registers the
      // receiver once.
      activity.registerReceiver(cidReceiver, filter);

      return view;
   }

   private BroadcastReceiver cidReceiver = new CidReceiver(this);

   @Override
   public final void init() {
      // Scrolls to the top before reloading, so the first page is shown from its start.
      listView.getRefreshableView().smoothScrollToPosition(0);
      loadingDialog.setTip("加载中...");
      requestHomeData();
   }

   private CouponDialog couponDialog;

   /**
    * Paging cursors: requestByTab sends them and updateRequestParams rewrites them from each page.
    * 0, 0, 101, "" and -1 are the values every reset writes.
    */
   int lastRoundId = 0;
   int lastWeight = 0;

   int lastProgress = 101;
   String lastCtime = "";

   int minRoundPrice = -1;
   int maxRoundPrice = -1;

   /**
    * Current sort tab: 0 hot, 1 fast, 2 new, 3 easy, 4 expensive; it selects both the request in
    * requestByTab and the cursor rule here.
    */
   int sortTab = 0;

   /**
    * 根据当前选项卡，从本次返回的数据中记录下一页请求所需的参数。
    */
   private void updateRequestParams(List<Product> data) {
      // max serves case 3 and min serves cases 1 and 4; their starting values decide what an empty
      // page leaves behind.
      int max = 0;
      int min = Integer.MAX_VALUE;
      switch (sortTab) {
      case 0: // 最热
         // For the hot tab, lastRoundId and lastWeight are the roundId and weight of the page's
         // last item whose isRoom() is false. If the page is not empty but no such item
         // exists, both become Integer.MAX_VALUE.
         lastRoundId = lastWeight = data == null || data.isEmpty() ? 0 : Integer.MAX_VALUE;
         for (Product c : data == null || data.isEmpty() ? new ArrayList<Product>() : data) {
            if (!c.isRoom()) {
               lastRoundId = c.getRoundId();
               lastWeight = c.getWeight();
            }
         }
         break;
      // Example: progress percents 40, 25, 25 give min 25, lastProgress 25 and lastCtime from the
      // third item.
      case 1: // 最快
         for (Product c : data == null || data.isEmpty() ? new ArrayList<Product>() : data) {
            // The >= comparison lets the last of several equal percents supply lastCtime. An empty
            // page sets lastProgress to 0 and leaves lastCtime as it was.
            if (min >= c.getProgressPercent()) {
               min = c.getProgressPercent();
               lastCtime = c.getCtime();
            }
         }
         lastProgress = data == null || data.isEmpty() ? 0 : min;
         break;
      case 2: // 最新
         // Unlike the other cases, an empty or null page sets lastCtime to "".
         lastCtime = earliestTime(data);
         break;
      case 3: // 最容易
         for (Product c : data == null || data.isEmpty() ? new ArrayList<Product>() : data) {
            // max starts at 0, so an empty page leaves lastCtime unchanged and maxRoundPrice
            // becomes 0. On ties the last item's ctime is kept.
            if (max <= c.getPrice()) {
               max = c.getPrice();
               lastCtime = c.getCtime();
            }
         }
         // Example: prices 300, 800, 800 give maxRoundPrice 800 with lastCtime from the third
         // item.
         maxRoundPrice = max;
         break;
      case 4: // 最贵
         for (Product c : data == null || data.isEmpty() ? new ArrayList<Product>() : data) {
            // On ties the last item's ctime is kept. An empty page sets minRoundPrice to 0 and
            // leaves lastCtime unchanged.
            if (min >= c.getPrice()) {
               min = c.getPrice();
               lastCtime = c.getCtime();
            }
         }
         // Example: prices 900, 200, 500 give minRoundPrice 200 with lastCtime from the second
         // item.
         minRoundPrice = data == null || data.isEmpty() ? 0 : min;
         break;
      default:
         break;
      }
   }

   /**
    * Returns the ctime of the earliest item, or "" for a null or empty list. The first ctime is
    * taken without parsing; after that a ParseException on either string skips that item and keeps
    * the current earliest, and a blank earliest is replaced by the next ctime. Example: ctimes at
    * 10:05, 09:30 and 11:00 on one day give the 09:30 one.
    */
   private static String earliestTime(List<Product> data) {
      if (data != null && !data.isEmpty()) {
         SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
         String earliest = "";
         for (Product c : data) {
            String tm = c.getCtime();
            if (AppUtil.isBlank(earliest)) {
               earliest = tm;
            } else {
               try {
                  if (sdf.parse(tm).getTime() < sdf.parse(earliest).getTime()) {
                     earliest = tm;
                  }
               } catch (ParseException e) {
                  e.printStackTrace();
               }
            }
         }
         return earliest;
      } else {
         return "";
      }
   }

   /**
    * Serves three view types: 0 is the header, 1 is an invisible spacer as tall as the header, 2
    * is a product cell. Distinct types keep a recycled header or spacer from coming back as a
    * product cell.
    */
   final class ProductAdapter extends BaseAdapter {
      @Override
      public final int getCount() {
         // A null list counts as empty; otherwise the count includes the two leading entries.
         return productList == null ? 0 : productList.size();
      }

      @Override
      public final Object getItem(int position) {
         return productList.get(position);
      }

      @Override
      public final long getItemId(int position) {
         return position;
      }

      @Override
      public final int getItemViewType(int position) {
         // Positions 0 and 1 map to their own types and every later position to 2.
         return position > 1 ? 2 : position;
      }

      @Override
      public final int getViewTypeCount() {
         return 3;
      }

      @Override
      public final View getView(int position, View view, ViewGroup parent) {
         switch (getItemViewType(position)) {
         case 0: {
            if (view == null) {
               // A non-null view here can only be the header, because recycling keeps to the same
               // type.
               view = headerView;
            }
            break;
         }

         case 1: {
            if (view == null) {
               // 与头部等高的隐藏占位视图，使头部在GridView中独占一行
               int headerHeight = headerView.getMeasuredHeight();
               view = new View(activity);
               view.setMinimumHeight(headerHeight);
               view.setVisibility(View.INVISIBLE);
            }
            break;
         }

         case 2: {
            ItemHolder holder = null;
            if (view == null) {
               holder = new ItemHolder();
               view = LayoutInflater.from(activity).inflate(R.layout.layout_item, null);
               holder.icon = (ImageView) view.findViewById(R.id.iv_icon);
               holder.title = (TextView) view.findViewById(R.id.tv_title);
               holder.progressText = (TextView) view.findViewById(R.id.tv_progress);
               holder.progressBar = (ProgressBar) view.findViewById(R.id.progress);
               holder.verticalLine = view.findViewById(R.id.vertical_line);
               holder.tenIcon = (ImageView) view.findViewById(R.id.iv_ten);
               holder.totalText = (TextView) view.findViewById(R.id.tv_total);
               view.setTag(holder);
            } else {
               holder = (ItemHolder) view.getTag();
            }
            // Product at a position of 2 or more; the two leading entries never reach this branch.
            Product c = productList.get(position);
            if (c != null) {
               holder.icon.setImageResource(R.drawable.ic_default);
               // 显示奖品图片
               ImageLoader.getInstance().displayImage(c.getListImage(), holder.icon);
               holder.title.setText(c.getTitle());
               // Example: price 50000 gives total 500; proProgress 250 shows 50%, 3 gives 0.6
               // shown as 1, and 499 gives 99.8 shown as 99. Below 1 and above 99 are clamped, so
               // a partly sold item never reads 0% or 100%.
               int max = c.getProProgress();
               int total = c.getPrice() / 100;
               // total is integer division, so a price under 100 makes total 0; the float division
               // then gives Infinity, shown as 100, or NaN for zero progress, which falls through
               // every test to 0.
               float percent = (float) max / total * 100f;
               int progress = (percent == 0 ? 0 : (percent < 1 ? 1 : (percent >= 1 && percent <= 99 ? Math.round(percent) : (percent > 99 && percent < 100 ? 99 : (percent >= 100 ? 100 : 0)))));
               holder.progressBar.setProgress(progress);
               String proNote = "进度" + progress + "%";
               SpannableString ss = new SpannableString(proNote);
               // The prefix holds no digits, so indexOf lands on the number and the span colours
               // the number and the percent sign.
               ss.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.text_color_blue)), proNote.indexOf(progress + "%"), proNote.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
               holder.progressText.setText(ss);
               String totalStr = "" + c.getPrice() / 100;
               String totalNote = "总需" + totalStr + "人次";
               ss = new SpannableString(totalNote);
               // indexOf finds the count after the digit-free prefix, so only the number is
               // coloured red.
               ss.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.text_color_red)), totalNote.indexOf(totalStr), totalNote.indexOf(totalStr) + totalStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
               holder.totalText.setText(ss);

               // Even positions show the vertical divider and odd ones hide it; the header and
               // spacer take 0 and 1, so products keep the same parity.
               if (position % 2 == 0) {
                  holder.verticalLine.setVisibility(View.VISIBLE);
               } else {
                  holder.verticalLine.setVisibility(View.GONE);
               }
               // 如果面值为十元则显示底部标签
               int newPricePerUnit = c.getNewPricePerUnit();
               // The bottom tag shows only when getNewPricePerUnit() is exactly 1000.
               if (newPricePerUnit == 1000) {
                  holder.tenIcon.setVisibility(View.VISIBLE);
               } else {
                  holder.tenIcon.setVisibility(View.GONE);
               }
            }
            break;
         }

         default:
            break;
         }

         return view;
      }

   }

   /**
    * Each run posts message 14, and onMessage copies this package's download progress from
    * progressMap into progressDialog.
    */
   final class ProgressTask extends TimerTask {
      @Override
      public final void run() {
         Message msg = new Message();
         msg.what = 14;
         handler.sendMessage(msg);
      }
   }

   /**
    * Runs only while the isFirst preference is "1" (the default), then writes "0", so it runs once
    * per install. The guide gets the recharge shortcut's on-screen x as "left", so the header must
    * be laid out before this is called.
    */
   final void showFirstLoginGuide() {
      if ("1".equals(AppUtil.getPreference(activity, "isFirst", "1"))) {
         // The guide points at the recharge shortcut; started first, it shows when the login closes.
         int[] location = new int[2];
         headerView.findViewById(R.id.tv_chongzhi).getLocationOnScreen(location);
         activity.startActivity(new Intent(activity, GuideActivity.class).putExtra("left", location[0]));
         Intent intent = new Intent(activity, LoginActivity.class);
         intent.putExtra("new_user", true);
         activity.startActivity(intent);
         AppUtil.putPreference(activity, "isFirst", "0");
      }
   }

   /**
    * Sends the current tab's cursors to its endpoint; each endpoint reports to the same
    * productCallback. Reset values ask for a first page, and values from updateRequestParams ask
    * for the page after the last one. Any sortTab outside 0 to 4 sends nothing.
    */
   final void requestByTab() {
      switch (sortTab) {
      case 0: // 最热
         ApiClient.getInstance().getWeightRecords(activity, userId, lastRoundId, lastWeight, productCallback);
         break;
      case 1: // 最快
         ApiClient.getInstance().getProgressList(activity, userId, lastProgress, lastCtime, productCallback);
         break;
      case 2: // 最新
         ApiClient.getInstance().getHistory(activity, userId, lastCtime, productCallback);
         break;
      case 3: // 最容易
         ApiClient.getInstance().getPriceList(activity, userId, maxRoundPrice, lastCtime, productCallback);
         break;
      case 4: // 最贵
         ApiClient.getInstance().getPriceHistory(activity, userId, minRoundPrice, lastCtime, productCallback);
         break;
      default:
         break;
      }
   }

   PullToRefreshGridView listView;

   private MyViewPager bannerPager;

   ProductAdapter adapter;

   int shadowTabOffset = 0;

   /**
    * Inflated only on the first error message (3); after that the inflated errorLayout is shown
    * again instead.
    */
   private ViewStub errorStub;
   RelativeLayout errorLayout;
   LoadingDialog loadingDialog;

   private ViewPagerIndicator bannerIndicator;

   /**
    * Tab labels and indicators inside the header, bound in HomeHeader; the hotText to
    * expIndicatorLine fields are the floating bar's copies.
    */
   View hotIndicator;

   TextView hotLabel;

   View fastIndicator;

   TextView fastLabel;

   View newIndicator;

   TextView newLabel;

   View easyIndicator;

   TextView easyLabel;

   View expIndicator;

   TextView expLabel;
   TextView hotText;
   TextView fastText;
   TextView newText;
   TextView easyText;
   TextView expText;
   View hotIndicatorLine;
   View fastIndicatorLine;
   View newIndicatorLine;
   View easyIndicatorLine;
   View expIndicatorLine;

   ImageView topButton;

   private BroadCastView marqueeView;

   private List<Banner> bannerList;

   /**
    * Shared by all five list endpoints, so first pages and later pages come back through the same
    * callback object.
    */
   private ResultCallback<List<Product>> productCallback = new HomeListCallback(this);

   /**
    * Vertical container for the inflated head layout: marquee, four shortcut buttons, banner pager
    * with placeholder and indicator, error stub and the header tabs. It uses AbsListView layout
    * params because it is placed as a grid cell.
    */
   final class HomeHeader extends LinearLayout {
      final HomeFragment fragment = HomeFragment.this;

      public HomeHeader(Context context) {
         super(context);
         setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
         setOrientation(VERTICAL);

         // 初始化广告轮播条
         View head = LayoutInflater.from(activity).inflate(R.layout.layout_head, null);
         marqueeView = (BroadCastView) head.findViewById(R.id.ll_marquee);
         marqueeView.startBroadCast();
         head.findViewById(R.id.tv_duobao).setOnClickListener(new OpenOrderClickListener(this));
         head.findViewById(R.id.tv_task).setOnClickListener(new OpenOrdersWebClickListener(this));
         head.findViewById(R.id.tv_chongzhi).setOnClickListener(new OpenWebClickListener(this));
         head.findViewById(R.id.tv_category).setOnClickListener(new OpenCategoryClickListener(this));
         // 初始化banner控件Viewpager
         bannerPager = (MyViewPager) head.findViewById(R.id.viewpager);

         // The banner keeps a 280:720 ratio to the screen width. A width of
         // 1080 gives 420.
         int height = (int) (screenWidth * 280 / 720.0f);
         RelativeLayout.LayoutParams rps = (RelativeLayout.LayoutParams) bannerPager.getLayoutParams();
         rps.height = height;
         bannerPager.setLayoutParams(rps);
         // 初始化banner占位图
         bannerPlaceholder = new ImageView(activity);
         bannerPlaceholder.setScaleType(ImageView.ScaleType.FIT_XY);
         bannerPlaceholder.setImageResource(R.drawable.default_banner);// 加载占位图片
         RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
         ((RelativeLayout) head).addView(bannerPlaceholder, layout);
         // 初始化banner轮播条适配器
         new FixedDurationScroller(activity).attachTo(bannerPager);
         bannerAdapter = new BannerPagerAdapter();

         bannerIndicator = (ViewPagerIndicator) head.findViewById(R.id.indicator);
         bannerIndicator.setViewPager(bannerPager);
         // bannerViews is still empty here, so the indicator starts with zero dots.
         bannerIndicator.refreshIndicator(bannerViews.size());
         // 为Viewpager赋值
         bannerPager.setAdapter(bannerAdapter);
         errorStub = (ViewStub) head.findViewById(R.id.vs_error);

         // 绑定指示器用户点击事件
         bannerIndicator.setOnIndicatorChangeListener(new PagerIndicatorListener(this));
         // 初始化选项卡控件
         addView(head);

         // Same ids as the floating bar's rows, but looked up in the header, so these are separate
         // views sharing the one listener.
         hotTab = (RelativeLayout) head.findViewById(R.id.rl_hot);
         fastTab = (RelativeLayout) head.findViewById(R.id.rl_fast);
         newTab = (RelativeLayout) head.findViewById(R.id.rl_new);
         easyTab = (RelativeLayout) head.findViewById(R.id.rl_easy);
         expTab = (RelativeLayout) head.findViewById(R.id.rl_exp);
         hotTab.setOnClickListener(tabClickListener);
         fastTab.setOnClickListener(tabClickListener);
         newTab.setOnClickListener(tabClickListener);
         easyTab.setOnClickListener(tabClickListener);
         expTab.setOnClickListener(tabClickListener);
         hotLabel = (TextView) head.findViewById(R.id.tv_hot);
         fastLabel = (TextView) head.findViewById(R.id.tv_fast);
         newLabel = (TextView) head.findViewById(R.id.tv_new);
         easyLabel = (TextView) head.findViewById(R.id.tv_easy);
         expLabel = (TextView) head.findViewById(R.id.tv_exp);
         hotIndicator = head.findViewById(R.id.indicator_hot);
         fastIndicator = head.findViewById(R.id.indicator_fast);
         easyIndicator = head.findViewById(R.id.indicator_easy);
         expIndicator = head.findViewById(R.id.indicator_exp);
         newIndicator = head.findViewById(R.id.indicator_new);
      }

      @Override
      protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
         super.onMeasure(widthMeasureSpec, heightMeasureSpec);
         int width = listView.getMeasuredWidth(); // 获取GridView的宽度
         // 设置自身宽度为GridView宽度
         int newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.getMode(widthMeasureSpec));
         super.onMeasure(newWidthMeasureSpec, heightMeasureSpec);
      }
   }

   /**
    * Holds a product cell's child views; stored as the cell's tag so recycled cells skip
    * findViewById.
    */
   static final class ItemHolder {
      ImageView icon;
      TextView title;
      TextView progressText;
      ProgressBar progressBar;
      View verticalLine;
      ImageView tenIcon;
      TextView totalText;
   }

   /**
    * Shows the winner dialog for an order notice unless its orderId is listed in the
    * comma-separated "notify_orders" file. A blank file text, or one with no comma such as a
    * single id, is not checked and the winner shows. Bad JSON or a missing orderId is caught and
    * returns false. The host must be a MainActivity.
    */
   private boolean handleOrderNotify(String data) {
      if (!AppUtil.isBlank(data)) {
         try {
            JSONObject json = new JSONObject(data);
            String orderId = json.getString("orderId");
            String readText = AppUtil.readFileText(activity, "notify_orders");
            if(!AppUtil.isBlank(readText) && readText.contains(",")) {
                String[] orders = readText.split(",");
                boolean hasMessage = false;
                for (String order : orders) {
                   if (order.equals(orderId)) {
                      hasMessage = true;
                      break;
                   }
                }
                if (!hasMessage) {
                   ((MainActivity) activity).showWinner(data);
                   return true;
                }
            } else {
                ((MainActivity) activity).showWinner(data);
                return true;
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
      return false;
   }

   /**
    * Ids go as strings. Setting skipNextRefresh stops the next refreshOnShow, on return from the
    * detail screen, from reloading the list.
    */
   static void openDetail(HomeFragment fragment, int proId, int roundId) {
      Intent intent = new Intent(fragment.activity, DetailActivity.class);
      intent.putExtra("proId", String.valueOf(proId));
      intent.putExtra("roundId", String.valueOf(roundId));
      fragment.activity.startActivity(intent);
      fragment.skipNextRefresh = true;
   }

   /**
    * If UpdateChecker reports the APK ready, launches the package installer on the file named
    * after the package in the download directory. Otherwise it shows a non-cancelable horizontal
    * progress dialog and starts ApkInstallTask on a new thread; messages 13 and 14 then drive this
    * dialog.
    */
   static void installOrDownload(HomeFragment fragment, AppUpdate update) {
      File file = new File(AppUtil.getExternalStoragePath() + "/download/", fragment.activity.getPackageName() + ".apk");
      if (UpdateChecker.isApkReady(fragment.activity, update)) {
         // 安装包已就绪，直接打开安装界面
         Intent intent = new Intent();
         intent.setAction(Intent.ACTION_VIEW);
         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
         fragment.startActivity(intent);
         // When update_is_force is 1 the activity finishes after the installer is launched.
         if (update.getUpdateIsForce() == 1) {
            fragment.activity.finish();
         }
      } else {
         fragment.progressDialog = new ProgressDialog(fragment.activity);
         fragment.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
         fragment.progressDialog.setTitle("正在下载");
         fragment.progressDialog.setIndeterminate(false);
         fragment.progressDialog.setCancelable(false);
         fragment.progressDialog.show();
         new Thread(new ApkInstallTask(fragment, update, file)).start();
      }
   }

   /**
    * The stored millis gate the report to once per calendar day; the timestamp is written right
    * after the call, whatever its outcome.
    */
   static void requestPushToken(HomeFragment fragment, String uid, String cid) {
      // 每天最多上报一次
      if (AppUtil.isBeforeToday(Long.parseLong(AppUtil.getPreference(fragment.activity, "request_push_token", "0")))) {
         ApiClient.getInstance().registerDeviceToken(fragment.activity, uid, cid);
         AppUtil.putPreference(fragment.activity, "request_push_token", "" + System.currentTimeMillis());
      }
   }

   /**
    * Each reset helper writes the first-page value of one cursor and returns it; the values match
    * the field initialisers and requestHomeData.
    */
   static int resetLastRoundId(HomeFragment fragment) {
      fragment.lastRoundId = 0;
      return 0;
   }

   static int resetLastWeight(HomeFragment fragment) {
      fragment.lastWeight = 0;
      return 0;
   }

   static int resetLastProgress(HomeFragment fragment) {
      fragment.lastProgress = 101;
      return 101;
   }

   static int resetMaxRoundPrice(HomeFragment fragment) {
      fragment.maxRoundPrice = -1;
      return -1;
   }

   static int resetMinRoundPrice(HomeFragment fragment) {
      fragment.minRoundPrice = -1;
      return -1;
   }

   // A tab switch starts every tab's cursors afresh, so the first request is a first page.
   static void resetFilters(HomeFragment fragment) {
      resetLastRoundId(fragment);
      resetLastWeight(fragment);
      resetLastProgress(fragment);
      resetMaxRoundPrice(fragment);
      resetMinRoundPrice(fragment);
   }

   // 刷新列表头部与悬浮栏两组选项卡的选中样式
   static void refreshTabStyle(HomeFragment fragment) {
      // Only the tab whose index equals sortTab gets the red text and a visible indicator; all
      // others get gray text and GONE indicators. A sortTab outside 0 to 4 leaves every tab
      // unselected.
      int selectedColor = fragment.getResources().getColor(R.color.text_color_red);
      int normalColor = fragment.getResources().getColor(R.color.text_gray_6);
      fragment.hotLabel.setTextColor(fragment.sortTab == 0 ? selectedColor : normalColor);
      fragment.fastLabel.setTextColor(fragment.sortTab == 1 ? selectedColor : normalColor);
      fragment.newLabel.setTextColor(fragment.sortTab == 2 ? selectedColor : normalColor);
      fragment.easyLabel.setTextColor(fragment.sortTab == 3 ? selectedColor : normalColor);
      fragment.expLabel.setTextColor(fragment.sortTab == 4 ? selectedColor : normalColor);
      fragment.hotIndicator.setVisibility(fragment.sortTab == 0 ? View.VISIBLE : View.GONE);
      fragment.fastIndicator.setVisibility(fragment.sortTab == 1 ? View.VISIBLE : View.GONE);
      fragment.newIndicator.setVisibility(fragment.sortTab == 2 ? View.VISIBLE : View.GONE);
      fragment.easyIndicator.setVisibility(fragment.sortTab == 3 ? View.VISIBLE : View.GONE);
      fragment.expIndicator.setVisibility(fragment.sortTab == 4 ? View.VISIBLE : View.GONE);
      fragment.hotText.setTextColor(fragment.sortTab == 0 ? selectedColor : normalColor);
      fragment.fastText.setTextColor(fragment.sortTab == 1 ? selectedColor : normalColor);
      fragment.newText.setTextColor(fragment.sortTab == 2 ? selectedColor : normalColor);
      fragment.easyText.setTextColor(fragment.sortTab == 3 ? selectedColor : normalColor);
      fragment.expText.setTextColor(fragment.sortTab == 4 ? selectedColor : normalColor);
      fragment.hotIndicatorLine.setVisibility(fragment.sortTab == 0 ? View.VISIBLE : View.GONE);
      fragment.fastIndicatorLine.setVisibility(fragment.sortTab == 1 ? View.VISIBLE : View.GONE);
      fragment.newIndicatorLine.setVisibility(fragment.sortTab == 2 ? View.VISIBLE : View.GONE);
      fragment.easyIndicatorLine.setVisibility(fragment.sortTab == 3 ? View.VISIBLE : View.GONE);
      fragment.expIndicatorLine.setVisibility(fragment.sortTab == 4 ? View.VISIBLE : View.GONE);
   }

   /**
    * Same effect as the field write in openDetail; it returns true so it can be used as an
    * expression.
    */
   static boolean markSkipNextRefresh(HomeFragment fragment) {
      fragment.skipNextRefresh = true;
      return true;
   }

   /**
    * One-shot flag read by refreshOnShow: when set, that call clears it and skips both the reload
    * and the banner scheduling.
    */
   boolean skipNextRefresh;

   private void cancelBannerRotation() {
      // A start straight on another tab hides home before its view (and handler) exists.
      if (handler != null) {
         handler.removeMessages(8);
      }
   }

   /**
    * Acts only while MainActivity's currentTag is "HomeFragment". It first sets the sign icon: an
    * animated background when the last sign-in time is before today, the signed image otherwise.
    * Then, unless skipNextRefresh is set, it refreshes userId, reloads when the last list request
    * is over 30 seconds old, and schedules banner rotation. Example: a request 20 s ago means no
    * reload, but rotation is still scheduled.
    */
   private void refreshOnShow() {
      if ("HomeFragment".equals(((MainActivity) activity).currentTag)) {
        String lastSign = AppUtil.getPreference(activity, "sign_time", "0");
        // 检查是否已签到
        if(AppUtil.isBeforeToday(Long.parseLong(lastSign))) {
            Drawable background = signImage.getBackground();
            AnimationDrawable bgAnim;
            // instanceof is false for null too. Reusing an existing animation drawable, and
            // starting it only when stopped, keeps repeated calls from restarting it.
            if (background == null || !(background instanceof AnimationDrawable)) {// 检查是否是背景动画
                bgAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.sign_anim);// 读取背景动画
                signImage.setBackgroundDrawable(bgAnim);// 设置动画为背景图片
            } else {
                bgAnim = (AnimationDrawable) background;
            }
            if (!bgAnim.isRunning()) {// 检查动画是否在运行
                bgAnim.start();// 启动动画
            }
        } else {
            signImage.setBackgroundResource(R.drawable.ic_signed);
        }
         if (skipNextRefresh) {
            skipNextRefresh = false;
         } else {
            userId = application.getUserInfo() == null ? "-1" : String.valueOf(application.getUserInfo().getUid());
            String request_time = AppUtil.getPreference(activity, "request_data_time", "0");
            long lastTm = Long.parseLong(request_time);
            // 30 * 1000 = 30000 ms since request_data_time was last written.
            if (System.currentTimeMillis() - lastTm > 30 * 1000) {
               listView.getRefreshableView().smoothScrollToPosition(0);
               loadingDialog.setTip("加载中...");
               requestHomeData();
            }
            scheduleBannerRotation();
         }
      }
   }

   /**
    * Each side request has its own gate: the winner broadcast after 12 h (43,200,000 ms), the
    * message summary and banners after 1 h (3,600,000 ms), and share info once now passes the
    * stored ttl, or always without share info. This method writes only request_notify_time and
    * request_data_time.
    */
   final void requestHomeData() {
      String speakerTime = AppUtil.getPreference(activity, "request_speaker", "0");
      long lastSpeakerTm = Long.parseLong(speakerTime);
      if (System.currentTimeMillis() - lastSpeakerTm > 12 * 60 * 60 * 1000) {
         ApiClient.getInstance().getWinnerBroadcast(activity, userId, new HomeSpeakerCallback(this));
      }
      String notifyTime = AppUtil.getPreference(activity, "request_notify_time", "0");
      long lastNotifyTm = Long.parseLong(notifyTime);
      if (System.currentTimeMillis() - lastNotifyTm > 60 * 60 * 1000) {
         UserInfo user = application.getUserInfo();
         String uid = user == null ? "-1" : user.getUid() + "";
         String rs = user == null ? "" : user.getRs();
         String ticket = user == null ? "" : user.getTicket();
         ApiClient.getInstance().getMessageSummary(activity, uid, rs, ticket, new HomeFlagsCallback(this));
         AppUtil.putPreference(activity, "request_notify_time", System.currentTimeMillis() + "");
      }
      String bannerTime = AppUtil.getPreference(activity, "request_banner_time", "0");
      long lastBannerTm = Long.parseLong(bannerTime);
      if (System.currentTimeMillis() - lastBannerTm > 60 * 60 * 1000) {
         ApiClient.getInstance().getBanners(activity, userId, new HomeBannerCallback(this));
      }
      ShareInfo shareInfo = application.getShareInfo();
      // ttl is compared with currentTimeMillis, so it is read as epoch millis; a missing ShareInfo
      // gives 0 and always triggers the fetch.
      long ttl = (shareInfo != null) ? shareInfo.getTtl() : 0;
      if (System.currentTimeMillis() > ttl) {
    	  ApiClient.getInstance().getShareInfo(activity, userId, new HomeShareInfoCallback(this));
      }
      // Same first-page values as the reset helpers, plus an empty lastCtime, so requestByTab asks
      // for the first page of the current tab.
      lastRoundId = 0;
      lastWeight = 0;

      lastProgress = 101;
      lastCtime = "";

      minRoundPrice = -1;
      maxRoundPrice = -1;
      requestByTab();

      // Written after the request is sent, so refreshOnShow's 30-second gate counts from sending,
      // not from the reply.
      AppUtil.putPreference(activity, "request_data_time", System.currentTimeMillis() + "");
   }

   /**
    * Views shown by the pager; there is one per banner, except that exactly two banners get four
    * views.
    */
   private List<View> bannerViews;

   private BannerPagerAdapter bannerAdapter;

   private int screenWidth;

   private TextView errorText;

   private TextView reloadButton;

   /**
    * Endless banner pager: with two or more views the count is Integer.MAX_VALUE and positions
    * wrap by modulo. The deprecated destroyItem is empty and the ViewGroup overload reaches it
    * through super, so views are never removed on destroy; instantiateItem detaches a view from
    * its old parent instead. No state is saved or restored.
    */
   private final class BannerPagerAdapter extends PagerAdapter {
      @Override
      public final int getCount() {
         // A null list gives 0, one view gives 1 with no scrolling, two or more give
         // Integer.MAX_VALUE.
         return bannerViews == null ? 0 : (bannerViews.size() > 1 ? Integer.MAX_VALUE : bannerViews.size());
      }

      @Override
      public final boolean isViewFromObject(View view, Object object) {
         return view == object;
      }

      @Override
      public final Object instantiateItem(View container, int position) {
         // Example: position 7 with four views uses index 3.
         int index = position % bannerViews.size();
         View view = bannerViews.get(index);
         // One view object serves many positions, so it must leave its current parent before being
         // added again, or addView would fail because it already has a parent.
         ViewGroup owner = (ViewGroup) view.getParent();
         if (owner != null) {
            owner.removeView(view);
         }
         ((MyViewPager) container).addView(view);
         return view;
      }

      @Override
      public final void destroyItem(View container, int position, Object object) {

      }

      @Override
      public final int getItemPosition(Object object) {
         return super.getItemPosition(object);
      }

      @Override
      public final void startUpdate(View container) {
      }

      @Override
      public final void finishUpdate(View container) {
      }

      @Override
      public final void restoreState(Parcelable state, ClassLoader loader) {
      }

      @Override
      public final Parcelable saveState() {
         return null;
      }

      @Override
      public final void destroyItem(ViewGroup container, int position, Object object) {
         super.destroyItem(container, position, object);
      }
   }

   final void scheduleBannerRotation() {
      // Needs two or more views; hasMessages keeps repeated calls from stacking delayed messages.
      // It posts one message 8, which moves the pager one page after 4.5 s.
      if (bannerViews.size() > 1) {
         if (!handler.hasMessages(8)) {
            handler.sendEmptyMessageDelayed(8, 4500);
         }
      }
   }

   /**
    * Dispatches on msg.what: list pages (2, 4), errors (3, 9), banners (1, 8), marquee (5), flags
    * and coupons (6, 11), order notices (7), and the update and download flow (12 to 15). 10
    * clears the user and 16 shows the first-run guide.
    */
   @Override
   public final void onMessage(Message msg) {
      switch (msg.what) {
      case 5:
         List<BroadcastWinner> data = (List<BroadcastWinner>) msg.obj;
         marqueeView.setData(data);
         marqueeView.startBroadCast();
         break;
      case 1:
         List<Banner> result = (List<Banner>) msg.obj;
         // A null or empty banner result keeps the current views and the placeholder, but the
         // indicator and the rotation are still refreshed below.
         if (result != null && !result.isEmpty()) {
            bannerPlaceholder.setVisibility(View.GONE);
            if (bannerViews != null) {
               bannerViews.clear();
            }
            bannerList.clear();
            bannerList.addAll(result);
            for (Banner b : bannerList) {
               View view = createBannerView(b);
               bannerViews.add(view);
            }

            // With two views, the current page and both neighbours would need one view twice; four
            // copies keep every neighbour distinct. The indicator still gets bannerList.size(),
            // which is 2.
            if (bannerList.size() == 2) {
               Banner b0 = bannerList.get(0);
               View v0 = createBannerView(b0);
               bannerViews.add(v0);
               Banner b1 = bannerList.get(1);
               View v1 = createBannerView(b1);
               bannerViews.add(v1);
            }
         }
         bannerIndicator.refreshIndicator(bannerList.size());
         bannerAdapter.notifyDataSetChanged();
         scheduleBannerRotation();
         break;
      case 8:
         bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1, true);
         break;
      case 10:
         application.setUserInfo(null);
         break;
      case 11:
         Flags.Hongbao hongbao = (Flags.Hongbao) msg.obj;
         if (hongbao != null) {
            couponDialog.showCoupon(hongbao);
            couponDialog.setOnDismissListener(new HomeDismissListener(this));
         }
         break;
      case 2:
         List<Product> productData = (List<Product>) msg.obj;
         // A new first page replaces the list, but the two leading entries are put back first. An
         // empty or null page leaves the old items in place; the loader and the pull refresh still
         // end.
         if (productData != null && !productData.isEmpty()) {
            productList.clear();
            productList.add(new Product());
            productList.add(new Product());
            productList.addAll(productData);
            adapter.notifyDataSetChanged();
            updateRequestParams(productData);
         }
         loadingDialog.dismiss();
         listView.onRefreshComplete();
         break;
      case 3:
         String message = (String) msg.obj;
         Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
         loadingDialog.dismiss();
         listView.onRefreshComplete();
         // The stub inflates only once; later errors show the inflated layout again and update its
         // text.
         if (errorLayout == null) {
            errorLayout = (RelativeLayout) errorStub.inflate();
            errorText = (TextView) errorLayout.findViewById(R.id.tv_error);
            reloadButton = (TextView) errorLayout.findViewById(R.id.tv_reload);
            reloadButton.setOnClickListener(new HomeRetryListener(this));
         } else {
            errorLayout.setVisibility(View.VISIBLE);
         }
         errorText.setText(message);
         break;
      // Reports a failure with a toast only, without the error layout.
      case 9:
         String errorMessage = (String) msg.obj;
         Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
         loadingDialog.dismiss();
         listView.onRefreshComplete();
         break;
      case 4:
         List<Product> productUpdate = (List<Product>) msg.obj;
         // Appends the next page after the current items; updateRequestParams then moves the
         // cursors past it. The loading dialog is not touched here.
         if (productUpdate != null && !productUpdate.isEmpty()) {
            productList.addAll(productUpdate);
            adapter.notifyDataSetChanged();
            updateRequestParams(productUpdate);
         }
         listView.onRefreshComplete();
         break;
      case 6:
         Flags flags = (Flags) msg.obj;
         application.setFlags(flags);
         // force_update is "1" exactly when isNotifyForceUpdate() is true. The branches are exclusive
         // in this order: isNotifyForceUpdate, isNotifyLottery, isNotifyUpgrade, then the first-run
         // guide or the coupon. onFlagsLoaded runs after any branch.
         String forceUpdate = flags.isNotifyForceUpdate() ? "1" : "0";
         AppUtil.putPreference(activity, "force_update", forceUpdate);
         if (flags.isNotifyForceUpdate()) {
            checkUpdate();
         } else if (flags.isNotifyLottery()) {
            UserInfo user = application.getUserInfo();
            if (user != null) {
               ApiClient.getInstance().getLatestWinOrder(activity, user.getUid() + "", user.getTicket(), user.getRs(), new HomeStringCallback(this));
            }
         } else if (flags.isNotifyUpgrade()) {
            checkUpdate();
         } else {
            String isFirst = AppUtil.getPreference(activity, "isFirst", "1");
            if ("1".equals(isFirst)) {
               showFirstLoginGuide();
            } else {
               Flags.Hongbao coupon = flags.getHongbao();
               if(coupon != null) {
                   // The coupon goes through message 11, which shows the dialog and sets its
                   // dismiss listener.
                   handler.sendMessage(handler.obtainMessage(11, coupon));
               }
            }
         }
         ((MainActivity) activity).updateNotice();
         break;
      case 7:
         String notifyData = (String) msg.obj;
         handleOrderNotify(notifyData);
         break;
      case 12:
         AppUpdate update = (AppUpdate) msg.obj;
         updateDialog.showUpdatePrompt(update, new UpdateDialogListener(this, update));
         break;
      case 13:
         // progressDialog is the one created in installOrDownload; after the toast, a forced
         // update closes the app.
         progressDialog.cancel();
         Toast.makeText(activity, "下载失败，请重试", Toast.LENGTH_LONG).show();
         AppUpdate failedUpdate = (AppUpdate) msg.obj;
         // As in installOrDownload, an update_is_force of 1 finishes the activity.
         if (failedUpdate.getUpdateIsForce() == 1) {
            activity.finish();
         }
         break;
      case 14:
         // The progress is read under the package name key. Any exception, such as a missing key
         // unboxed from null, is caught and printed.
         try {
            String key = activity.getPackageName();
            progressDialog.setProgress(progressMap.get(key));
         } catch (Exception e) {
            e.printStackTrace();
         }
         break;
      case 15:
         checkUpdate();
         break;
      case 16:
         showFirstLoginGuide();
         break;
      default:
         break;
      }
   }

   /**
    * A default banner gets the bundled image and no click listener. Any other banner loads its
    * picture URL with memory and disk caching and the same fallback image while loading, for an
    * empty URL and on failure; a tap passes the click URL and banner to HomeBannerClickListener.
    */
   private View createBannerView(Banner b) {
      ImageView view = new ImageView(activity);
      view.setScaleType(ImageView.ScaleType.FIT_XY);
      if (b.isDefaultBanner()) {
         view.setImageResource(R.drawable.default_banner);
      } else {
         String imageUrl = b.getPicUrl();
         DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.ic_home_banner_default).showImageForEmptyUri(R.drawable.ic_home_banner_default)
               .showImageOnFail(R.drawable.ic_home_banner_default).build();
         ImageLoader.getInstance().displayImage(imageUrl, view, displayImageOptions);
         String url = b.getClickUrl();
         view.setOnClickListener(new HomeBannerClickListener(this, url, b));
      }
      return view;
   }

   /**
    * Undoes createView: unregisters the receiver, dismisses any dialog still showing, stops the
    * marquee and drops the header and banner views. After this, bannerViews is null and the banner
    * code must not run until a new view is created.
    */
   @Override
   public void onDestroyView() {
      if (cidReceiver != null) {
         activity.unregisterReceiver(cidReceiver);
      }
      if (loadingDialog != null && loadingDialog.isShowing()) {
         loadingDialog.dismiss();
      }
      if (couponDialog != null && couponDialog.isShowing()) {
         couponDialog.dismiss();
      }
      if (updateDialog != null && updateDialog.isShowing()) {
         updateDialog.dismiss();
      }
      if (marqueeView != null) {
         marqueeView.stopBroadcast();
      }
      if (headerView != null) {
         headerView.removeAllViews();
         headerView = null;
      }
      if (bannerViews != null) {
         bannerViews.clear();
         bannerViews = null;
      }
      super.onDestroyView();
   }

   /**
    * A fragment shown again through hide/show gets no onResume, so both paths call refreshOnShow
    * and both hiding and pausing stop the banner messages.
    */
   @Override
   public void onHiddenChanged(boolean hidden) {
      if (!hidden) {
         refreshOnShow();
      } else {
         cancelBannerRotation();
      }
      super.onHiddenChanged(hidden);
   }

   @Override
   public void onPause() {
      cancelBannerRotation();
      super.onPause();
   }

   @Override
   public void onResume() {
      refreshOnShow();
      super.onResume();
   }

   /**
    * Created in installOrDownload and read by messages 13 and 14; it stays null until a download
    * starts.
    */
   ProgressDialog progressDialog;
   /**
    * Message 14 reads the download progress from here, keyed by the package name.
    */
   HashMap<String, Integer> progressMap = new HashMap<String, Integer>();
}
