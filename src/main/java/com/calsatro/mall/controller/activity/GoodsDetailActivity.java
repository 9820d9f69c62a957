/*
 * Shows one product's detail page. Cached JSON from a local LitePal table, or values passed by the
 * launching intent, are drawn at once, and the live detail is then requested and bound again when
 * it arrives. Most network answers return through response(), which branches on the Bundle's
 * method string, and the detail goes to bindGoodsDetail; that method fills images, store card,
 * comments and recommendations, then calls bindGoodsInfo, bindPromotionPrice and bindSpecLayout.
 * The goodsDetail field is the state every click handler, BuyDialog callback and purchase check
 * reads. Purchases go through BuyDialog, whose confirm callback runs checkBuyLimit before adding
 * to the cart or opening order submission.
 */
package com.calsatro.mall.controller.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.Jzvd;
import cn.gardelin.base.cache.prefs.PrefsUtil;
import cn.gardelin.util.DeviceUtil;
import cn.gardelin.util.JsonUtil;
import cn.gardelin.util.ScreenUtil;
import cn.gardelin.util.StringUtil2;
import cn.gardelin.util.ToastUtil;
import cn.gardelin.view.dialog.CommonDialog;
import cn.gardelin.view.framelayout.TimeView2;
import cn.gardelin.view.gridview.FullGridView;
import cn.gardelin.view.progressbar.HorizontalProgressBar2;
import cn.gardelin.view.webview.X5WebView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvovik.ysx.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.calsatro.mall.util.AppConfig;
import com.calsatro.mall.controller.activity.goods.ShareGoodsPreviewAct;
import com.calsatro.mall.core.GoodsEntityCache;
import com.calsatro.mall.dialog.AssembleListDialog;
import com.calsatro.mall.dialog.BuyDialog;
import com.calsatro.mall.dialog.FlagDialog;
import com.calsatro.mall.dialog.ParamsDialog;
import com.calsatro.mall.dialog.ServiceDialog;
import com.calsatro.mall.dialog.StoreInfoExplainDialog;
import com.calsatro.mall.model.AdvListModel;
import com.calsatro.mall.model.CartModel;
import com.calsatro.mall.model.GoodsModel;
import com.calsatro.mall.model.UserModel;
import com.calsatro.mall.model.entity.AssembleEntity;
import com.calsatro.mall.model.entity.BuyerEntity;
import com.calsatro.mall.model.entity.CartEntity;
import com.calsatro.mall.model.entity.CommentEntity;
import com.calsatro.mall.model.entity.GoodsDetailEntity;
import com.calsatro.mall.model.entity.GoodsEntity;
import com.calsatro.mall.model.entity.GoodsInfoEntity;
import com.calsatro.mall.model.entity.GoodsSpecEntity;
import com.calsatro.mall.model.entity.ImageEntity;
import com.calsatro.mall.model.entity.KeFuEntity;
import com.calsatro.mall.model.entity.KeyValueEntity;
import com.calsatro.mall.model.entity.NameValueEntity;
import com.calsatro.mall.model.entity.StoreInfoEntity;
import com.calsatro.mall.model.entity.homedata.AdvEntity;
import com.calsatro.mall.model.entity.homedata.MerchantEntity;
import com.calsatro.mall.model.event.GoodsDetailEvent;
import com.calsatro.mall.net.BaseMallCallback;
import com.calsatro.mall.net.KeFuCallback;
import com.calsatro.mall.net.RetrofitClient;
import com.calsatro.mall.receiver.RefreshReceiver;
import com.calsatro.mall.util.AdvJumpHelper;
import com.calsatro.mall.helper.ChannelCodeUtil;
import com.calsatro.mall.util.LogUtil;
import com.calsatro.mall.util.TimeFormatter;
import com.calsatro.mall.util.WebViewSetup;
import com.calsatro.mall.view.adapter.AssembleAdapter;
import com.calsatro.mall.view.adapter.BuyerAdapter;
import com.calsatro.mall.view.adapter.CommentAdapter;
import com.calsatro.mall.view.adapter.GoodsDetailAdapter;
import com.calsatro.mall.view.adapter.ImageBannerAdapter;
import com.calsatro.mall.view.adapter.RecommendAdapter;
import com.calsatro.mall.view.adapter.StallRecommendAdapter;
import com.calsatro.mall.view.fragment.CategoryContentFragment;
import com.calsatro.mall.view.fragment.FloatButtonFragment;
import com.calsatro.mall.view.weidget.FullListView;
import com.calsatro.mall.view.weidget.RoundImageView;
import com.calsatro.mall.view.weidget.UIScrollView;
import com.youth.banner.Banner;
import com.melmebex.taobaoer.TaobaoerApplication;
import com.melmebex.taobaoer.bean.GoodsDetailJsonBean;
import com.melmebex.taobaoer.bean.MemberInfoBean;
import com.melmebex.taobaoer.common.DemoHelper;
import com.melmebex.taobaoer.ui.activity.InputPhoneActivity;
import com.melmebex.taobaoer.ui.activity.MainActivity;
import com.melmebex.taobaoer.ui.activity.WebActivity;
import com.melmebex.taobaoer.utils.Common;
import com.melmebex.taobaoer.utils.DataHelper;
import com.melmebex.taobaoer.utils.ShareHelper;
import com.melmebex.taobaoer.utils.SharePrenerceUtil;
import com.melmebex.taobaoer.utils.StringUtil;
import com.melmebex.taobaoer.utils.TrackEventUtil;
import com.melmebex.taobaoer.utils.ViewUtils;
import com.melmebex.taobaoer.widget.bannerview.BannerSizeHelper;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 商品详情
 */
@SuppressLint("NewApi")
public class GoodsDetailActivity extends BaseFragmentActivity implements BaseMallCallback {

    /**
     * Holds the promotion or group price text. refreshLoginPrice swaps it for a login prompt when
     * the user is logged out, and restores it from defaultPriceText after login.
     */
    private TextView promotionPriceText;// 活动价/拼团价
    private TextView marketPriceText;// 市场价
    /**
     * Row showing up to two images from goods_groups_suit. bindGoodsDetail hides it when that list
     * is null or empty and hides the second image when the list has only one entry.
     */
    private RelativeLayout matchLayout;

    private RoundImageView matchImage1;

    private RoundImageView matchImage2;

    /**
     * Visible only while logged out; refreshLoginPrice toggles it together with loginLayout.
     */
    private TextView matchLoginText;

    /**
     * Tapping this row opens the spec dialog in cart mode (actionMode 1). SpecHintListener
     * disables it for 500 ms after each hint, so a tap in that window is dropped.
     */
    private FrameLayout specLayout;// 规格布局

    /**
     * Shows either the placeholder prompt or the spec string delivered by the dialog's hint
     * callback. bindSpecLayout compares its current text with that same prompt literal to tell
     * whether the user has picked a spec yet, so both places must keep the same text.
     */
    private TextView specDescText;// 选中的规格

    private View serviceLayout;// 服务布局

    /**
     * The store card views below are filled from store_info in bindGoodsDetail. When store_info is
     * null the whole card keeps whatever it showed before.
     */
    private RoundImageView merchantIcon;// 商户头像

    private TextView merchantNameText;// 商户名称

    private TextView averageScoreText;// 平均分

    private TextView goodsScoreText;// 宝贝描述评分

    private TextView merchantGoodsNumText;

    private TextView merchantScoreText;// 卖家服务评分

    private TextView expressScoreText;// 物流服务评分

    private TextView merchantAddressText;// 商户地址

    /**
     * Loaded with Glide from shop_star_image and hidden when that URL is empty.
     */
    private ImageView starStallImage;// 星级店铺图标

    /**
     * Each of these three badges is shown only when the shop advantage text contains its own
     * keyword; when the advantage text is empty the whole advantage row is hidden and the badges
     * are not touched.
     */
    private ImageView deliverImage;

    private ImageView sellImage;

    private ImageView qualityImage;

    /**
     * The three name and check pairs map to the first three entries of the store's score list, in
     * order. A name or value is only written when non-empty, so a missing one keeps the layout's
     * default text.
     */
    private TextView scoreName1;

    private TextView scoreName2;

    private TextView scoreName3;

    private CheckedTextView scoreCheck1;

    private CheckedTextView scoreCheck2;

    private CheckedTextView scoreCheck3;

    /**
     * Hidden only when both the advantage and the disadvantage texts are empty.
     */
    private LinearLayout storeEvaluateLayout;

    private TextView advantageText;// 优势

    private LinearLayout advantageLayout;

    private TextView insufficientText;// 不足

    private LinearLayout insufficientLayout;

    private RelativeLayout stallButtonLayout;// 逛店铺按钮

    private FrameLayout kefuLayout;// 客服按钮布局

    /**
     * Collect toggle. Taps do nothing until favoritesLoaded is true, because the initial checked
     * state comes from loadGoodsDetailOthers.
     */
    private CheckedTextView collectCheck;// 收藏按钮

    private Button addCartButton;// 加入购物车按钮

    /**
     * bindPromotionPrice makes exactly one of these three price layouts visible in every branch.
     * In the hide case only priceLayout stays visible, with its price texts hidden.
     */
    private RelativeLayout priceLayout;// 普通价格

    private RelativeLayout activityLayout;// 秒杀

    private RelativeLayout groupBuyLayout;// 优选集采

    private TextView noneCommentText;// 商品暂无评价文本

    /**
     * Seckill countdown. bindCountdown attaches a listener to it that reloads the detail when the
     * start or end time is reached; onDestroy stops it.
     */
    private TimeView2 seckillTimeView;// 秒杀倒计时

    private TextView seckillPriceText;// 秒杀价格文本

    private TextView seckillMarketPriceText;// 秒杀市场价

    private TextView seckillLabelText;// 秒杀标签文本

    /**
     * Countdown used by the group-buy layout, driven by bindCountdown in the same way as the
     * seckill timer.
     */
    private TimeView2 groupBuyTimeView;// 优选集采倒计时

    private TextView groupBuyPriceText;// 集采价格

    private TextView groupBuyMarketPriceText;// 集采市场价格

    private TextView groupBuyLabelText;// 集采标签文本

    /**
     * For items with is_assemble 1 this button starts a group purchase; for all others it shares
     * the goods.
     */
    private Button buyButton;// 购买按钮

    /**
     * Rebuilt on every bind that has an image list. The page-change listener reads this field when
     * it stops video, so it reaches the newest adapter.
     */
    private ImageBannerAdapter bannerAdapter;// 图片banner适配器

    /**
     * Image URLs with the size suffix, in display order with the cover first. Holds images only,
     * never the video entry, so page labels divide by its size; it is also the list sent to the
     * big-picture page and the same-goods search.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();

    /**
     * Pager items: one per image with view model 0, plus a leading view-model-1 entry carrying the
     * video URL when the goods has a video.
     */
    private ArrayList<ImageEntity> imageEntities = new ArrayList<>();

    /**
     * Starts from the intent extra. When the spec dialog reports another goods id it is replaced
     * and the detail is reloaded for it. It is also the key of the local JSON cache row.
     */
    private String goodsId;// 商品id

    /**
     * Shared detail state, null until the first bind. bindGoodsDetail sets it from the cache, from
     * intent values or from the network answer; click handlers and purchase code read it.
     */
    private GoodsDetailEntity goodsDetail;// 商品详情实例

    /**
     * Becomes true only after a network detail has been bound. Until then the add-cart tap shows
     * the loading dialog instead of the spec dialog, and its tracking event is skipped.
     */
    private boolean hasLoadedDetail = false;

    /**
     * 通知来源
     */
    private String notifyFrom = "";

    /**
     * 屏幕宽度
     */
    private int screenWidth = 0;

    /**
     * 返回头部显示的滑动距离
     */
    private float scrollThreshold = 0f;

    // 来源通道
    private String channel = "";
    /**
     * Created lazily on the first params tap. loadGoodsParams pushes data into it only when it
     * already exists; otherwise the tap copies paramList into the new dialog.
     */
    private ParamsDialog paramsDialogRef;
    /**
     * Null until loadGoodsParams answers; each answer, even a failed one, starts it over as an
     * empty list.
     */
    private ArrayList<KeyValueEntity> paramList;
    /**
     * 0 means the plain entry that only draws from the cache; any other value means the caller
     * passed name, image, prices, times and video as extras.
     */
    private int jumpType;
    // 非一般进入时通过参数传入的商品信息
    private String goodsName;
    private String goodsImageUrl;
    private String marketPriceStr;
    private String promotionPriceStr;
    /**
     * Times from the intent, in seconds since the epoch; every comparison multiplies them by 1000
     * before comparing with the millisecond clock.
     */
    private String startTime;
    private String endTime;
    /**
     * Selects the price layout. Values tested in this class are xianshi, groupbuy, assemble,
     * normal and hide. While empty or hide, a network bind replaces it with the server's promotion
     * type.
     */
    private String promotionType;
    private String ifBrand;
    private String videoUrl;

    // 1.规格选择
    private BuyDialog specDialog = null;

    // 服务功能介绍
    private ServiceDialog serviceDialog = null;
    // 4.标签悬浮窗
    private FlagDialog flagDialog = null;

    // 收藏数据已加载
    private boolean favoritesLoaded = false;

    // 商品详情购买方式
    private int buyMode = 0;
    // 客服url
    private String kefuUrl = "";
    // 进入页面时间
    private long enterTime;
    /**
     * Sends detail, collect, params, group and recommendation requests. Answers come back through
     * response() or through the inline callbacks passed to each call.
     */
    private GoodsModel goodsModel = null;
    /**
     * Loads the ad list for the goods_details slot used by loadBanner.
     */
    private AdvListModel advModel = null;

    /**
     * Video and page tags are styled as a pair: every call site passes opposite types to
     * setVideoTagStyle and setPageTagStyle, so one tag is red and the other plain.
     */
    private TextView videoTagText;
    private TextView pageIndexText;

    // 商品详情无数据
    private TextView noDetailText;

    // 首次进入不刷新
    private boolean firstResume = true;
    /**
     * Listens for the price refresh broadcast; registered at the end of onCreate and unregistered
     * in onDestroy.
     */
    private RefreshReceiver refreshReceiver;

    // 登录后显示的价格文本
    private String defaultPriceText = "";

    /**
     * Shown only when fitting_report has entries; showTrySizes fills its rows.
     */
    private RelativeLayout sizeLayout;

    private LinearLayout trySizeLayout;// 试穿尺码

    private LinearLayout storeRecommendLayout;// 本店铺推荐

    private RecyclerView stallRecommendList;// 本店铺推荐列表

    private StallRecommendAdapter stallRecommendAdapter;// 本店铺推荐适配器

    private LinearLayout recommendLayout;// 相似推荐布局

    private RecyclerView recommendList;// 相似推荐列表

    private RecommendAdapter recommendAdapter;// 相似推荐适配器

    private LinearLayout goodsDetailLayout;// 商品详情布局

    /**
     * 0 for the goods section, 1 for the store, 2 for the detail; recomputed on each scroll and
     * only used to check the matching tab.
     */
    private int scrollSection = 0;// 滚动所在区域

    /**
     * Top of the merchant card, read at the end of bindGoodsDetail. If layout has not run yet
     * getTop returns 0, so both tops are 0 until a later bind.
     */
    private int stallTop;// 店铺顶部位置

    private int locationTop;// 商品详情顶部位置

    private CheckedTextView babyTab;// 宝贝选项卡

    private CheckedTextView stallTab;// 逛店铺选项卡

    private CheckedTextView locationTab;// 商品详情选项卡

    private FlexboxLayout flagFlexLayout;

    /**
     * Backing list of goodsDetailAdapter, which was built with this same list, so buildDetailTags
     * edits it in place and only notifies.
     */
    private ArrayList<String> detailTags = new ArrayList<>();

    private RelativeLayout goodsDetailRel;// 商品详情按钮

    private RecyclerView goodsDetailList;// 商品详情列表

    private GoodsDetailAdapter goodsDetailAdapter;// 商品详情适配器

    private ImageView infoExplainButton;// 信息说明按钮

    private LinearLayout loginLayout;// 登录按钮

    private FloatButtonFragment floatFragment;

    /**
     * Fetches the cart list for the badge count and posts add-to-cart requests.
     */
    private CartModel cartModel;

    // 5.顶部标题栏
    private TextView titleText;// 标题文本

    private View headerLine;// 标题底部分隔线

    private ImageView backButton;// 返回按钮

    private LinearLayout locationLayout;// 位置布局

    private CheckedTextView cartButton;// 购物车按钮

    private TextView cartNumText;// 购物车商品数量文本

    private UIScrollView scrollView;// 滚动视图（含广告banner）

    private FrameLayout bannerFrame;// banner布局

    private ViewPager imagePager;// 滚动banner布局（viewpager）

    private ImageView bannerImage;// 单张banner图片

    private ImageView playerImage;// 视频播放封面图片

    private View sameGoodsView;// 相似商品按钮

    private TextView goodsNameText;// 商品名称文本

    private TextView priceTypeText;// 价格类型文本

    /**
     * Lets only the first network bind reset the selected spec to the prompt; later binds keep a
     * spec the user has chosen.
     */
    boolean firstSpecLoad = true;// 首次加载规格

    /**
     * Handles message 3, posted 500 ms after a successful cart add, by broadcasting the stored
     * cart count to the main page.
     */
    private CartNumHandler cartHandler = new CartNumHandler();

    /**
     * True for the xianshi and groupbuy promotion types; together with hasPindou it decides
     * whether the flag layout shows.
     */
    boolean isGroupBuy = false;// 优选集采(秒杀+集采)

    /**
     * True when pindou_number parses to a value above 0; recomputed on every bind.
     */
    boolean hasPindou = false;// 优选拼逗

    // 获取广告集合
    private ArrayList<AdvEntity> adv_list;

    /**
     * Width and height at 80% and 40% of the screen, written once in initView.
     */
    private int[] bannerSize = new int[2];

    // 广告
    private Banner banner = null;

    /**
     * Container shown and hidden together with banner; the finally block in loadBanner keeps both
     * in step with adv_list.
     */
    private View bannerLayout = null;

    // 商品剩余库存
    private View storageLayout;
    private TextView storageText;

    // 新品上市时间
    private TextView newTimeText;

    // 商铺吊牌布局
    private View merchantLayout;
    // 评价布局
    private LinearLayout commentLayout;
    // 查看商品全部评价布局
    private View evaluationAllView;
    // 商品评价数量
    private TextView commentCountText;

    private RelativeLayout assembleLayout;
    private TextView assembleTitleText;
    private TextView assembleMoreText;
    private FullListView assembleListView;

    /**
     * Backing list of assembleAdapter. loadAssembleList clears and refills it in place with only
     * the groups that still have open places.
     */
    private List<AssembleEntity> assembleList = new ArrayList<>();
    private AssembleAdapter assembleAdapter;

    private View flagLayout;
    private TextView flagRedText;
    private TextView flagYellowText;

    private FrameLayout paramsLayout;
    // 拼团弹出框
    private CommonDialog fightGroupDialog;
    private View fightGroupCloseView;

    /**
     * Inner panel of the group dialog whose height showAssembleDialog sets from the number of
     * buyers.
     */
    private View fightGroupDialogView;

    private TextView fightGroupTitleText;

    private TextView fightGroupHintText;

    /**
     * Grid of buyer avatars; its column count, width and spacing change with the buyer count.
     */
    private FullGridView fightGroupGrid;

    /**
     * Gets a new FightGroupClickListener bound to the shown group each time the dialog opens, so
     * the join tap knows which group and order id to use.
     */
    private Button fightGroupButton;

    // 5拼布局
    private View fiveAssembleLayout;

    /**
     * Max progress is fixed at 5 in bindGoodsDetail; the current value comes from assemble_num.
     */
    private HorizontalProgressBar2 assembleProgressBar;

    private TextView assembleNumText;

    /**
     * Renders mobile_body wrapped in the app's HTML head and foot, loaded with a null base URL.
     */
    private X5WebView detailWebView;

    /**
     * Shared parser for the two recommendation lists.
     */
    private Gson gson = new Gson();

    /**
     * The intent extras are read before initView because initView looks up the cache by goodsId
     * and the first bind reads channel.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);
        TaobaoerApplication.Companion.getInstance().addActivity(this);
        // Null when the extra is absent. The later checks call equals on the literal, so a null
        // value just means a plain back.
        notifyFrom = getIntent().getStringExtra("comefrom_nofity");
        goodsId = this.getIntent().getStringExtra("goods_id");
        channel = getIntent().getStringExtra("channel");
        initView();

        // 行为分析
        enterTime = System.currentTimeMillis();

        // 价格刷新广播
        refreshReceiver = new RefreshReceiver("action_refresh_price", intent -> {
            // On the broadcast both the page prices and the spec dialog prices are redrawn for the
            // new login state; the callback has to return a value, hence null.
            refreshLoginPrice();
            specDialog.refreshPrice();
            return null;
        });
        IntentFilter intentFilter = new IntentFilter("action_refresh_price");
        // Registered after initView, so specDialog already exists when the first broadcast can
        // arrive.
        registerReceiver(refreshReceiver, intentFilter);
    }

    /**
     * The first resume is skipped because initView already started the detail request. Every later
     * return to the page reloads the detail and the open-group list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!firstResume) {
            loadGoodsDetail();

            loadAssembleList();
        }

        // Cleared here so only the very first resume is skipped.
        firstResume = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // 注销订阅
        EventBus.getDefault().unregister(this);

        // Stops the seckill timer so its callbacks do not reload a detail for a page that is gone.
        if (seckillTimeView != null) {
            seckillTimeView.stop();
        }

        // 浏览时长行为分析
        TrackEventUtil.readSku(context, goodsDetail, (System.currentTimeMillis() - enterTime) / 1000);
        super.onDestroy();

        // Pairs with the registration in onCreate. unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        unregisterReceiver(refreshReceiver);
    }

    /**
     * Every result is forwarded to the share helper, which looks at the request and result codes
     * itself.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 分享操作
        ShareHelper.INSTANCE.onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * 初始化
     */
    private void initView() {
        // 注册订阅
        EventBus.getDefault().register(this);

        // Models are created before any request below. goodsModel is assigned again a few lines
        // later, and the requests use that later instance.
        goodsModel = new GoodsModel(context);
        advModel = new AdvListModel(context);
        // ### 初始化资源
        resources = context.getResources();
        // 初始化容器
        inflater = LayoutInflater.from(context);
        // ### 模型初始化
        goodsModel = new GoodsModel(context);

        cartModel = new CartModel(context);

        DisplayMetrics dm = ScreenUtil.getDisplayMetrics(context);
        int w_screen = dm.widthPixels;
        int h_screen = dm.heightPixels;
        // bannerSize keeps 80% of the screen width and 40% of its height; a 1080 by 1920 screen
        // gives 864 and 768.
        bannerSize[0] = (int) (w_screen * 0.8f);
        bannerSize[1] = (int) (h_screen * 0.4f);
        // ### 组件声明与引用

        /*
         * 5.顶部标题栏
         */
        titleText = (TextView) findViewById(R.id.tvTitle);// 标题文本
        headerLine = findViewById(R.id.mHeaderLine);// 标题底部分隔线
        backButton = (ImageView) findViewById(R.id.btnBack);// 返回按钮
        cartButton = (CheckedTextView) findViewById(R.id.btnShopCart);// 购物车按钮
        cartNumText = (TextView) findViewById(R.id.tvShopCartNum);// 购物车商品数量文本
        locationLayout = (LinearLayout) findViewById(R.id.llLocation);// 位置布局

        /*
         * 商品主体布局
         */
        goodsNameText = (TextView) findViewById(R.id.tvGoodsName);// 商品名称文本
        priceTypeText = (TextView) findViewById(R.id.tvPriceDesc);// 价格类型文本
        promotionPriceText = (TextView) findViewById(R.id.tvPromotionPrice);// 活动价/拼团价
        marketPriceText = (TextView) findViewById(R.id.tvMarketPrice);// 市场价
        specLayout = (FrameLayout) findViewById(R.id.mLayoutSpec);// 规格布局
        specDescText = (TextView) findViewById(R.id.mTvSpecDesc);// 选中的规格
        matchLayout = (RelativeLayout) findViewById(R.id.rlMatch);
        matchImage1 = (RoundImageView) findViewById(R.id.ivMatch1);
        matchImage2 = (RoundImageView) findViewById(R.id.ivMatch2);
        matchLoginText = (TextView) findViewById(R.id.tvMatchLogin);
        serviceLayout = findViewById(R.id.mLayoutService);// 服务布局

        /*
         * 商户服务评分主体布局
         */
        merchantIcon = (RoundImageView) findViewById(R.id.mIvMerchantIcon);// 商户头像
        merchantNameText = (TextView) findViewById(R.id.mTvMerchantName);// 商户名称
        averageScoreText = (TextView) findViewById(R.id.mTvAverageScore);// 平均分
        goodsScoreText = (TextView) findViewById(R.id.mTvGoodsScore);// 宝贝描述评分
        merchantGoodsNumText = (TextView) findViewById(R.id.mTvMerchantGoodsNum);// 商品数量
        merchantScoreText = (TextView) findViewById(R.id.mTvMerchantScore);// 卖家服务评分
        expressScoreText = (TextView) findViewById(R.id.mTvExpressScore);// 物流服务评分
        merchantAddressText = (TextView) findViewById(R.id.mTvMerchantAddress);// 商户地址

        starStallImage = (ImageView) findViewById(R.id.ivStarStall);

        deliverImage = (ImageView) findViewById(R.id.ivDeliver);
        sellImage = (ImageView) findViewById(R.id.ivSell);
        qualityImage = (ImageView) findViewById(R.id.ivQuality);

        scoreName1 = (TextView) findViewById(R.id.tv1);
        scoreName2 = (TextView) findViewById(R.id.tv2);
        scoreName3 = (TextView) findViewById(R.id.tv3);
        scoreCheck1 = (CheckedTextView) findViewById(R.id.ctvGoodSellPoint);
        scoreCheck2 = (CheckedTextView) findViewById(R.id.ctvGoodProductPoint);
        scoreCheck3 = (CheckedTextView) findViewById(R.id.ctvGoodDelivery);

        storeEvaluateLayout = (LinearLayout) findViewById(R.id.llStoreEvaluate);

        advantageText = (TextView) findViewById(R.id.tvAdvantage);
        advantageLayout = (LinearLayout) findViewById(R.id.llAdvantage);

        insufficientText = (TextView) findViewById(R.id.tvInsufficient);
        insufficientLayout = (LinearLayout) findViewById(R.id.llInsufficient);

        /*
         * 秒杀主体布局
         */
        // 秒杀倒数时间
        seckillTimeView = (TimeView2) findViewById(R.id.mTvXianshiTimeView);
        // 优选集采
        groupBuyTimeView = (TimeView2) findViewById(R.id.mTvGroupBuyTimeView);

        /*
         * 商品图片滚动布局
         */
        scrollView = (UIScrollView) findViewById(R.id.mUIScrollView);
        // 图片banner布局
        bannerFrame = (FrameLayout) findViewById(R.id.mLayoutBanner);
        imagePager = (ViewPager) findViewById(R.id.mViewPagerImage);// viewpager图片
        bannerImage = (ImageView) findViewById(R.id.mIvBanner);
        playerImage = (ImageView) findViewById(R.id.mIvPlayer);
        sameGoodsView = findViewById(R.id.mTvSameGoods);// 同款商品按钮

        videoTagText = (TextView) findViewById(R.id.tvVideoTag);
        pageIndexText = (TextView) findViewById(R.id.tvPageIndex);

        // 商品详情无数据
        noDetailText = (TextView) findViewById(R.id.mTvNoDetail);
        // Hidden until bindGoodsDetail knows whether mobile_body is empty.
        noDetailText.setVisibility(View.GONE);

        /*
         * 滚动主体布局
         */
        // 逛店铺按钮
        stallButtonLayout = (RelativeLayout) findViewById(R.id.btnStall);
        // 客服按钮布局
        kefuLayout = (FrameLayout) findViewById(R.id.mLayoutKF);
        // 收藏按钮

        collectCheck = (CheckedTextView) findViewById(R.id.btnCollect);

        // 加入购物车按钮
        addCartButton = (Button) findViewById(R.id.mBtnAddCart);

        // 商品暂无评价文本
        noneCommentText = (TextView) findViewById(R.id.tvNoneComment);

        // 商品评价布局
        commentLayout = (LinearLayout) findViewById(R.id.llCommentLayout);

        banner = (Banner) findViewById(R.id.banner);
        bannerLayout = findViewById(R.id.mBannerLayout);

        storageLayout = findViewById(R.id.mLayoutStorage);
        storageText = (TextView) findViewById(R.id.mTvStorage);
        // Storage stays hidden until a network bind, because cached and intent data are bound with
        // isLocal true, which skips the storage block.
        storageLayout.setVisibility(View.GONE);

        newTimeText = (TextView) findViewById(R.id.tvNewTime);

        // The ad banner is the screen width minus 26dp at a 350:140 ratio. At 1080 px and density
        // 3 that is 1080 - 78 = 1002 px wide and 1002 * 140 / 350 = 400.8, cut to 400 px high.
        int loadedWidth = dm.widthPixels - ViewUtils.Companion.dip2px(context, 26f);
        int loadedHeight = (int) (loadedWidth * 140f / 350f);
        // 设置广告
        RelativeLayout.LayoutParams bannerParams = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        bannerParams.width = loadedWidth;
        bannerParams.height = loadedHeight;
        banner.requestLayout();
        banner.setBannerStyle(1);
        banner.setIndicatorGravity(6);
        banner.setBannerAnimation(com.youth.banner.Transformer.Default);
        banner.isAutoPlay(true);
        // BannerSizeHelper gets the same width and height so images are loaded at the size of the
        // resized view.
        banner.setImageLoader(new BannerSizeHelper(loadedWidth, loadedHeight));
        banner.setViewPagerIsScroll(true);
        //设置轮播时间
        banner.setDelayTime(3000);
        /*
         * 商户吊牌布局
         */
        // 商户布局
        merchantLayout = findViewById(R.id.mLayoutMerchant);

        /*
         * 评价布局
         */
        // 商品评价全部链接
        evaluationAllView = findViewById(R.id.mTvEvaluationAll);
        commentCountText = (TextView) findViewById(R.id.tvCommentCount);

        /*
         * 秒杀等促销类型主体布局
         */
        seckillPriceText = (TextView) findViewById(R.id.mTvXianshiActPrice);// 秒杀价格
        groupBuyPriceText = (TextView) findViewById(R.id.mTvGroupBuyActPrice);// 优选集采价格
        seckillMarketPriceText = (TextView) findViewById(R.id.mTvXianshiActMarketPrice);// 秒杀市场价
        groupBuyMarketPriceText = (TextView) findViewById(R.id.mTvGroupBuyActMarketPrice);// 优选集采市场价

        seckillLabelText = (TextView) findViewById(R.id.mTvLabeltime);// 秒杀标签文
        groupBuyLabelText = (TextView) findViewById(R.id.mTvGroupBuyLabeltime);// 优选集采标签文本

        priceLayout = (RelativeLayout) findViewById(R.id.mLayoutPrice);// 普通价布局
        activityLayout = (RelativeLayout) findViewById(R.id.mActivityLayout);// 秒杀布局
        groupBuyLayout = (RelativeLayout) findViewById(R.id.mGroupBuyLayout);// 优选集采布局

        buyButton = (Button) findViewById(R.id.btnBuyNow);// 购买按钮

        detailWebView = (X5WebView) findViewById(R.id.mWebView);

        WebViewSetup.setup(context, detailWebView);

        /*
         * 拼团
         */
        assembleLayout = (RelativeLayout) findViewById(R.id.mLayoutAssemble);
        assembleTitleText = (TextView) findViewById(R.id.mTvAssembleTitle);
        assembleMoreText = (TextView) findViewById(R.id.mTvAssembleMore);

        assembleListView = (FullListView) findViewById(R.id.mListViewAssemble);

        /*
         * 标签悬浮层
         */
        flagLayout = findViewById(R.id.mLayoutFlag);
        flagRedText = (TextView) findViewById(R.id.mTvFlagRed);
        flagYellowText = (TextView) findViewById(R.id.mTvFlagYellow);

        /*
         * 产品参数布局
         */
        paramsLayout = (FrameLayout) findViewById(R.id.mLayoutParams);

        /*
         5拼
         */
        fiveAssembleLayout = findViewById(R.id.mLayoutFiveAssemble);
        assembleProgressBar = (HorizontalProgressBar2) findViewById(R.id.mProgressBarFiveAssemble);
        assembleNumText = (TextView) findViewById(R.id.mTvAssembleNum);

        // Uses the listener without a group entity; only its more and close branches are reached
        // from this view.
        assembleMoreText.setOnClickListener(new FightGroupClickListener());

        paramsLayout.setOnClickListener(new ViewClickListener());

        sameGoodsView.setOnClickListener(new ViewClickListener());

        // 服务功能介绍
        serviceDialog = new ServiceDialog(context);

        // 拼团（拼逗下单）
        View fightGroupView = View.inflate(context, R.layout.dialog_goods_detail_fight_group, null);
        // These views are looked up in the inflated dialog layout, which is separate from the
        // activity's content view.
        fightGroupCloseView = fightGroupView.findViewById(R.id.close);
        fightGroupDialogView = fightGroupView.findViewById(R.id.mDialogViewFightGroup);
        fightGroupTitleText = (TextView) fightGroupView.findViewById(R.id.mTvFightGroupTitle);
        fightGroupHintText = (TextView) fightGroupView.findViewById(R.id.mTvFightGroupHint);
        fightGroupGrid = (FullGridView) fightGroupView.findViewById(R.id.mGridFightGroup);
        fightGroupButton = (Button) fightGroupView.findViewById(R.id.mBtnFightGroup);

        sizeLayout = (RelativeLayout) findViewById(R.id.rlSize);
        trySizeLayout = (LinearLayout) findViewById(R.id.llTrySize);
        storeRecommendLayout = (LinearLayout) findViewById(R.id.llStoreRecommend);

        stallRecommendList = (RecyclerView) findViewById(R.id.rvStallRecommend);
        stallRecommendAdapter = new StallRecommendAdapter();
        // Tapping a store recommendation opens another instance of this activity for that goods
        // id.
        stallRecommendAdapter.setOnItemClickListener((adapter, itemView, position) -> {
            Intent intent = new Intent(context, GoodsDetailActivity.class);
            intent.putExtra("goods_id", ((GoodsEntity) stallRecommendAdapter.getData().get(position)).getGoods_id());
            context.startActivity(intent);
        });
        stallRecommendList.setAdapter(stallRecommendAdapter);
        stallRecommendList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        recommendLayout = (LinearLayout) findViewById(R.id.llRecommend);

        recommendList = (RecyclerView) findViewById(R.id.rvRecommend);
        recommendAdapter = new RecommendAdapter();
        recommendAdapter.setOnItemClickListener((adapter, itemView, position) -> {
            Intent intent = new Intent(context, GoodsDetailActivity.class);
            intent.putExtra("goods_id", ((GoodsEntity) recommendAdapter.getData().get(position)).getGoods_id());
            context.startActivity(intent);
        });
        // Child taps on a recommendation: the collect icon toggles that row's favourite state, and
        // the transmit button opens the share preview built from the row's own fields.
        recommendAdapter.setOnItemChildClickListener((adapter, itemView, position) -> {
            switch (itemView.getId()) {
                case R.id.ivCollect:
                    GoodsEntity goodsEntity = (GoodsEntity) recommendAdapter.getItem(position);
                    if (goodsEntity != null) {
                        // is_favorites 1 means the row is already collected, so this removes it;
                        // the position in the bundle lets response() flip that row once the server
                        // answers.
                        if (goodsEntity.getIs_favorites() == 1) {
                            Bundle bundle = new Bundle();
                            // 用于收藏结果处理及埋点
                            if (!TextUtils.isEmpty(goodsEntity.getGoods_commonid())) {
                                bundle.putString("goodsCommonId", goodsEntity.getGoods_commonid());
                                bundle.putInt("position", position);
                            }

                            goodsModel.deleteCollect(goodsEntity.getGoods_id(), bundle, GoodsDetailActivity.this);
                        } else {
                            Bundle bundle = new Bundle();
                            // The position is put so the collect branch of response() can mark
                            // this row as collected after success.
                            bundle.putString("fav_id", goodsEntity.getGoods_id());
                            bundle.putInt("position", position);
                            goodsModel.collect(goodsEntity.getGoods_id(), bundle, GoodsDetailActivity.this);
                        }
                    }
                    break;
                case R.id.tvTransmit:
                    goodsEntity = (GoodsEntity) recommendAdapter.getItem(position);
                    if (goodsEntity != null) {
                        openGoodsPreview(goodsEntity.getGoods_commonid(), goodsEntity.getGoods_name(), goodsEntity.getGoods_id(), goodsEntity.getPromotion_price(), goodsEntity.getGoods_marketprice(), goodsEntity.getGoods_image(), goodsEntity.getPromotion_type());
                    }
                    break;
                default:
                    break;
            }
        });
        recommendList.setAdapter(recommendAdapter);
        //设置item之间的间隔
        recommendList.addItemDecoration(new com.evvarel.utilslibrary.widget.SpaceItemDecoration(Color.parseColor("#00000000"), com.blankj.utilcode.util.ConvertUtils.dp2px(13f)));
        recommendList.setLayoutManager(new GridLayoutManager(context, 2));

        goodsDetailLayout = (LinearLayout) findViewById(R.id.llGoodsDetail);

        babyTab = (CheckedTextView) findViewById(R.id.ctvGoodsBaby);
        stallTab = (CheckedTextView) findViewById(R.id.ctvGoodsStall);
        locationTab = (CheckedTextView) findViewById(R.id.ctvGoodsLocationDetail);

        flagFlexLayout = (FlexboxLayout) findViewById(R.id.flFlag);

        goodsDetailRel = (RelativeLayout) findViewById(R.id.rlGoodsDetail);
        goodsDetailList = (RecyclerView) findViewById(R.id.rvGoodsDetail);
        // The adapter is built on detailTags, so later in-place edits to that list only need a
        // notify.
        goodsDetailAdapter = new GoodsDetailAdapter(detailTags);
        goodsDetailList.setAdapter(goodsDetailAdapter);
        goodsDetailList.setLayoutManager(new GridLayoutManager(context, 2));

        infoExplainButton = (ImageView) findViewById(R.id.btnShowInfoExplain);
        infoExplainButton.setOnClickListener(new ViewClickListener());

        loginLayout = (LinearLayout) findViewById(R.id.llLogin);
        loginLayout.setOnClickListener(new ViewClickListener());

        babyTab.setOnClickListener(new ViewClickListener());
        stallTab.setOnClickListener(new ViewClickListener());
        locationTab.setOnClickListener(new ViewClickListener());

        fightGroupCloseView.setOnClickListener(new FightGroupClickListener());
        fightGroupDialog = new CommonDialog(context, fightGroupView);

        // assembleAdapter shares assembleList, so loadAssembleList updates it by editing the list
        // and notifying.
        assembleAdapter = new AssembleAdapter(context, assembleList, new AssembleItemClickListener());
        assembleListView.setAdapter(assembleAdapter);
        assembleAdapter.notifyDataSetChanged();

        scrollView.setOnUIScrollChangeListener(new ScrollChangeListener());

        // 图片banner宽高与屏幕宽度一致
        screenWidth = ScreenUtil.getDisplayMetrics(context).widthPixels;
        // The image banner is a square as wide as the screen, for example 1080 by 1080 px.
        LinearLayout.LayoutParams bannerFrameParams = (LinearLayout.LayoutParams) bannerFrame.getLayoutParams();
        bannerFrameParams.width = screenWidth;
        bannerFrameParams.height = screenWidth;
        bannerFrame.setLayoutParams(bannerFrameParams);

        // Default flag state before any bind: the row is visible with both tags hidden;
        // bindGoodsDetail then decides.
        flagLayout.setVisibility(View.VISIBLE);
        flagRedText.setVisibility(View.GONE);
        flagYellowText.setVisibility(View.GONE);
        seckillTimeView.setVisibility(View.GONE);
        groupBuyTimeView.setVisibility(View.GONE);
        seckillLabelText.setVisibility(View.GONE);
        groupBuyLabelText.setVisibility(View.GONE);

        // #############事件注册################
        // ### 1.标题栏
        backButton.setOnClickListener(new ViewClickListener());

        cartButton.setOnClickListener(new ViewClickListener());

        // ### 3.商铺主体部分
        // 商铺服务
        serviceLayout.setOnClickListener(new ViewClickListener());

        flagRedText.setOnClickListener(new ViewClickListener());

        // ### 5.吊牌布局
        merchantLayout.setOnClickListener(new ViewClickListener());

        // ### 6.商品评价布局
        evaluationAllView.setOnClickListener(new ViewClickListener());

        // ## 7.底部浮动按钮布局
        stallButtonLayout.setOnClickListener(new ViewClickListener());// 逛店铺按钮
        kefuLayout.setOnClickListener(new ViewClickListener());// 客服按钮布局
        // ## 购物操作
        collectCheck.setOnClickListener(new ViewClickListener());// 收藏按钮
        addCartButton.setOnClickListener(new ViewClickListener());// 加入购物车按钮
        buyButton.setOnClickListener(new ViewClickListener());// 购买按钮

        // #############数据初始化################
        // 初始化倒数滑动距离
        scrollThreshold = ScreenUtil.dp2px(context, 300f);

        // The single cover image only appears on the intent-entry path when no cached detail
        // exists.
        bannerImage.setVisibility(View.GONE);

        // 1.规格弹框
        specDialog = new BuyDialog(this);
        // The activity itself is passed as the dialog's BaseMallCallback.
        specDialog.setCallback(this);

        // ### 获取参数
        jumpType = getIntent().getIntExtra("jumpType", 0);
        // ## jumpType 0:一般进入
        if (jumpType == 0) {
            // Cache rows are split by member status: type 1 for member users, 0 otherwise, the
            // same values response() writes.
            String type = "0";
            if (DemoHelper.INSTANCE.isMemberUser()) {
                type = "1";
            }
            // Plain entry: a cached row for this goods and member type is read, deleted and drawn
            // once as local data. response() writes the row again when the live detail arrives.
            if (DataSupport.isExist(GoodsDetailJsonBean.class, "key = ? and type = ?", goodsId, type)) {
                List<GoodsDetailJsonBean> list = DataSupport.where("key = ? and type = ?", goodsId, type).find(GoodsDetailJsonBean.class);
                if (list != null && !list.isEmpty()) {
                    // 删除数据
                    DataSupport.deleteAll(GoodsDetailJsonBean.class, "key = ? and type = ?", goodsId, type);
                    // Before drawing, the promotion price, type, brand flag, market price, pindou
                    // number and both times are blanked, so no stale price, countdown or flag
                    // shows from the cached copy.
                    GoodsDetailEntity goodsDetailEntity = (GoodsDetailEntity) JsonUtil.fromJson(list.get(0).getJson(), new TypeToken<GoodsDetailEntity>() {
                    }.getType());
                    // 清除秒杀信息
                    goodsDetailEntity.getGoods_info().setPromotion_price("");
                    goodsDetailEntity.getGoods_info().setPromotion_type("hide");
                    goodsDetailEntity.getGoods_info().setIf_brand("");
                    goodsDetailEntity.getGoods_info().setGoods_marketprice("");
                    goodsDetailEntity.setPindou_number("");
                    goodsDetailEntity.getGoods_info().setStart_time("");
                    goodsDetailEntity.getGoods_info().setEnd_time("");
                    // isLocal true skips the storage row and leaves promotionType unset until the
                    // network bind.
                    bindGoodsDetail(goodsDetailEntity, true);
                }
            }
        } else {
            // Entries from lists pass the goods' basic fields as extras so the page can show them
            // before the network answers.
            goodsName = getIntent().getStringExtra("goods_name");
            goodsImageUrl = getIntent().getStringExtra("goods_image");
            marketPriceStr = getIntent().getStringExtra("market_price");
            promotionPriceStr = getIntent().getStringExtra("promotion_price");
            startTime = getIntent().getStringExtra("start_time");
            endTime = getIntent().getStringExtra("end_time");
            promotionType = getIntent().getStringExtra("promotion_type");
            ifBrand = getIntent().getStringExtra("if_brand");
            videoUrl = getIntent().getStringExtra("goods_video_url");
            String type = "0";
            if (DemoHelper.INSTANCE.isMemberUser()) {
                type = "1";
            }
            GoodsDetailEntity goodsDetailEntity = null;
            // With a cached row the cached entity is used and only the video and page tag styles
            // are set here. Without one a blank entity is built and the intent's cover is loaded
            // into the single banner image while the pager is still empty.
            if (DataSupport.isExist(GoodsDetailJsonBean.class, "key = ? and type = ?", goodsId, type)) {
                List<GoodsDetailJsonBean> list = DataSupport.where("key = ? and type = ?", goodsId, type).find(GoodsDetailJsonBean.class);
                if (list != null && !list.isEmpty()) {
                    goodsDetailEntity = (GoodsDetailEntity) JsonUtil.fromJson(list.get(0).getJson(), new TypeToken<GoodsDetailEntity>() {
                    }.getType());

                    playerImage.setVisibility(View.GONE);
                    if (!StringUtil2.isEmpty(goodsDetailEntity.getGoods_info().getGoods_video_url())) {
                        videoTagText.setVisibility(View.VISIBLE);
                        setVideoTagStyle(1);
                        setPageTagStyle(0);
                    } else {
                        videoTagText.setVisibility(View.GONE);
                        setVideoTagStyle(0);
                        setPageTagStyle(1);
                    }
                }
            } else {
                goodsDetailEntity = new GoodsDetailEntity();
                goodsDetailEntity.setGoods_info(new GoodsInfoEntity());

                // The cover is loaded with the same size suffix used for every detail image.
                if (!StringUtil2.isEmpty(goodsImageUrl)) {
                    bannerImage.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(goodsImageUrl + "!j600w").into(bannerImage);
                    if (!StringUtil2.isEmpty(goodsDetailEntity.getGoods_info().getGoods_video_url())) {
                        playerImage.setVisibility(View.VISIBLE);
                        videoTagText.setVisibility(View.VISIBLE);
                        setVideoTagStyle(1);
                        setPageTagStyle(0);
                    } else {
                        playerImage.setVisibility(View.GONE);
                        videoTagText.setVisibility(View.GONE);
                        setVideoTagStyle(0);
                        setPageTagStyle(1);
                    }
                }
            }
            // Intent values override cached ones. An assemble promotion type also marks the entity
            // as a group-buy item, so the group price and buttons are used when it is drawn.
            if ("assemble".equals(promotionType)) {
                goodsDetailEntity.getGoods_info().setIs_assemble(1);// 获取商品列表的拼团标识
            }
            goodsDetailEntity.getGoods_info().setPromotion_type(promotionType);
            goodsDetailEntity.getGoods_info().setIf_brand(ifBrand);
            // ## 显示商品基本信息
            goodsDetailEntity.getGoods_info().setGoods_name(goodsName);
            goodsDetailEntity.getGoods_info().setPromotion_price(promotionPriceStr);
            goodsDetailEntity.getGoods_info().setGoods_marketprice(marketPriceStr);
            goodsDetailEntity.getGoods_info().setStart_time(startTime);
            goodsDetailEntity.getGoods_info().setEnd_time(endTime);
            goodsDetailEntity.getGoods_info().setGoods_video_url(videoUrl);
            // Drawn as local data, like the plain entry.
            bindGoodsDetail(goodsDetailEntity, true);
        }

        // CategoryContentFragment goes into its container with a back-stack entry.
        // commitAllowingStateLoss does not throw if the state has already been saved.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack(null);
        transaction.replace(R.id.mLayoutFragment, new CategoryContentFragment());
        transaction.commitAllowingStateLoss();
        // 加载详情数据
        loadGoodsDetail();
        // 加载广告
        loadBanner();

        // 获取用户个人信息
        if (StringUtil2.isEmpty(SharePrenerceUtil.INSTANCE.getStrData(context, "m_id")) && SharePrenerceUtil.INSTANCE.getBolData(context, "isLogin")) {
            // The profile is fetched only when logged in without a stored member id. Its m_id is
            // saved because startAssemble and the tracking events read it from preferences.
            UserModel userModel = new UserModel(context);
            userModel.getMemberInfo(SharePrenerceUtil.INSTANCE.getStrData(context, "token"), new BaseMallCallback() {
                @Override
                public void response(int type, Object result, JSONObject jsonResult, Object extra) {
                    try {
                        Bundle bundle = (Bundle) extra;
                        if ("getMemberInfo".equals(bundle.getString("method"))) {
                            if (type == 1) {
                                // member_info is type-checked before parsing, since any other JSON
                                // value would not convert to MemberInfoBean.
                                Object member = jsonResult.get("member_info");
                                if (member instanceof JSONObject) {
                                    JSONObject jsonObject = (JSONObject) member;
                                    Type type1 = new TypeToken<MemberInfoBean>() {
                                    }.getType();
                                    MemberInfoBean memberInfoBean = (MemberInfoBean) JsonUtil.fromJson(jsonObject.toString(), type1);
                                    if (memberInfoBean != null) {
                                        String userM_Id = memberInfoBean.getM_id();
                                        SharePrenerceUtil.INSTANCE.saveStrData(context, "m_id", userM_Id);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // 获取失败时不处理
                    }
                }
            });
        }

        // 加载商品参数
        loadGoodsParams();
        // Prefetches the service URL without opening it, so a later tap can open the page at once.
        loadCustomerService(false);

        // 显示新人礼
        boolean isGuide = SharePrenerceUtil.INSTANCE.getBolData(context, "isGuide");
        boolean isLogin = SharePrenerceUtil.INSTANCE.getBolData(context, "isLogin");
        // The new-user guide appears only for users who are neither logged in nor have dismissed
        // it; every way of closing it stores isGuide as true.
        if (!isGuide && !isLogin) {
            showGuideDialog();
        }

        // 加载购物车数量
        loadCartNumber();
        // 初始化浮动按钮布局
        floatFragment = FloatButtonFragment.newInstance();
        // The float button fragment is added last, after all views and requests are set up.
        getSupportFragmentManager().beginTransaction().replace(R.id.flFloatButton, floatFragment).commit();
    }

    /**
     * 根据登录状态刷新价格显示
     */
    private void refreshLoginPrice() {
        // Read on every call, so the same method serves the first bind and the refresh broadcast.
        boolean isLogin = SharePrenerceUtil.INSTANCE.getBolData(this, "isLogin");

        // The shown price is captured once, while the cache is still empty, so it can be restored
        // after the view has shown the login prompt.
        if (TextUtils.isEmpty(defaultPriceText)) {
            defaultPriceText = promotionPriceText.getText().toString();
        }

        // Logged out, the price views become INVISIBLE rather than GONE, which keeps their space
        // so the layout does not shift after login.
        if (isLogin) {
            promotionPriceText.setText(defaultPriceText);
            marketPriceText.setVisibility(View.VISIBLE);

            seckillPriceText.setVisibility(View.VISIBLE);
            seckillMarketPriceText.setVisibility(View.VISIBLE);

            groupBuyPriceText.setVisibility(View.VISIBLE);
            groupBuyMarketPriceText.setVisibility(View.VISIBLE);

            matchLoginText.setVisibility(View.GONE);
            loginLayout.setVisibility(View.GONE);
        } else {
            promotionPriceText.setText("登录查看价格");
            marketPriceText.setVisibility(View.INVISIBLE);

            seckillPriceText.setVisibility(View.INVISIBLE);
            seckillMarketPriceText.setVisibility(View.INVISIBLE);

            groupBuyPriceText.setVisibility(View.INVISIBLE);
            groupBuyMarketPriceText.setVisibility(View.INVISIBLE);

            matchLoginText.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.VISIBLE);

        }
    }

    // ## 模型回调事件
    @Override
    public void response(final int result, Object tag, JSONObject jsonObject, Object extra) {
        // Any cast or parse failure in the branches below is caught and only printed, leaving the
        // page as it was.
        try {
            // The extra is expected to be a Bundle naming the request in its method entry; that
            // name picks the branch.
            Bundle bundle = (Bundle) extra;
            final String method = bundle.getString("method");

            // ## 获得商品详情
            if ("getGoodsDetail".equals(method)) {
                // The loading dialog closes on both success and failure of the detail request.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }

                // On failure tag carries the message, which is shown only when it is a non-empty
                // string.
                if (result == 1 && jsonObject != null) {
                    String json = jsonObject.toString();
                    GoodsDetailEntity goodsDetailEntity = (GoodsDetailEntity) JsonUtil.fromJson(json, new TypeToken<GoodsDetailEntity>() {
                    }.getType());
                    // History is saved before binding; a null goods image throws here and the
                    // outer catch stops the rest of this branch.
                    saveBrowseHistory(goodsDetailEntity);
                    // 本地缓存
                    GoodsDetailJsonBean goodsDetailJsonBean = new GoodsDetailJsonBean();
                    // The raw JSON is cached under goodsId with the member type so the next plain
                    // entry can draw at once. The update condition matches on key only, so an
                    // existing row for this goods is replaced.
                    goodsDetailJsonBean.setKey(goodsId);
                    goodsDetailJsonBean.setJson(json);
                    goodsDetailJsonBean.setUpdateTime(StringUtil2.now());
                    goodsDetailJsonBean.setType(DemoHelper.INSTANCE.isMemberUser() ? 1 : 0);
                    goodsDetailJsonBean.saveOrUpdate("key = ?", goodsId);
                    // 绑定数据
                    bindGoodsDetail(goodsDetailEntity, false);
                    // Set only after the bind so the add-cart button never opens the spec dialog
                    // on local data.
                    hasLoadedDetail = true;

                    // 加载收藏信息
                    loadGoodsDetailOthers();
                } else if (tag != null && !StringUtil2.isEmpty((String) tag)) {
                    ViewUtils.Companion.toast(context, (String) tag);
                }
            } else if ("collect".equals(method)) {
                // 是否登录
                if (SharePrenerceUtil.INSTANCE.getBolData(this, "isLogin")) {
                    // 关注
                    if (result == 1) {
                        // Login is checked again when the answer arrives; a logged-out user is
                        // sent to login instead of seeing the result.
                        String goodsCommonId = bundle.getString("goodsCommonId");
                        // -1 means the request came from the page's own collect button rather than
                        // a recommendation row.
                        int position = bundle.getInt("position", -1);
                        if (position != -1) {
                            if (recommendAdapter.getData().size() > position) {
                                if (recommendAdapter.getItem(position) != null) {
                                    ((GoodsEntity) recommendAdapter.getItem(position)).setIs_favorites(1);
                                    recommendAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                        // 收藏成功后埋点
                        if (!TextUtils.isEmpty(goodsCommonId)) {
                            // The statistics call runs only when a common id was supplied, and its
                            // answer is ignored.
                            String imsi = TrackEventUtil.sIMSI;
                            String imei = TrackEventUtil.sIMEI;
                            String channelCode = ChannelCodeUtil.getChannelCode(context);
                            HashMap<String, String> data = new HashMap<>();
                            data.put("type", "1");
                            data.put("goods_commonid", goodsCommonId);
                            data.put("imsi", imsi);
                            data.put("imei", imei);
                            data.put("channels_code", channelCode);
                            // 更新收藏数据
                            goodsModel.setStatisticsNum(data, new BaseMallCallback() {
                                @Override
                                public void response(int result, Object tag, JSONObject jsonObject, Object extra) {

                                }
                            });
                        }

                        // Shown for every successful collect, whether it came from the page or a
                        // recommendation row.
                        ViewUtils.Companion.toast(context, "收藏成功");
                        // 数据行为分析
                        TrackEventUtil.collectSku(context, goodsDetail);
                    } else {
                        ViewUtils.Companion.toast(context, "收藏失败");
                    }
                } else {
                    // Request code 100, the same code every login redirect in this class uses.
                    Common.INSTANCE.toLogin(this, 100);
                }
            } else if ("deleteCollect".equals(method)) {
                // 是否登录
                if (SharePrenerceUtil.INSTANCE.getBolData(this, "isLogin")) {
                    if (result == 1) {
                        // 取消收藏
                        int position = bundle.getInt("position", -1);
                        if (position != -1) {
                            if (recommendAdapter.getData().size() > position) {
                                if (recommendAdapter.getItem(position) != null) {
                                    ((GoodsEntity) recommendAdapter.getItem(position)).setIs_favorites(0);
                                    recommendAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                        ViewUtils.Companion.toast(context, "取消收藏");
                        // Sets a shared flag that the mall collect list needs an update.
                        DataHelper.getTempData().setNeedUpdateMallCollectList(true);
                    } else {
                        ViewUtils.Companion.toast(context, "取消失败");
                    }
                } else {
                    Common.INSTANCE.toLogin(this, 100);
                }
            } else if ("addCart".equals(method)) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }

                if (result == 1) {
                    // 已经加入购物车，记录两天后的倒计时时间
                    Long countDown = new Date().getTime() + 2 * 24 * 60 * 60 * 1000L;
                    // The deadline is two days ahead: 2 * 24 * 60 * 60 * 1000 = 172,800,000 ms, so
                    // a clock of 1,000,000 ms stores 173,800,000.
                    SharePrenerceUtil.INSTANCE.saveLongData(this, "countdown_time", countDown);

                    // Reloads the badge, which also stores the new count under cart_number for
                    // CartNumHandler.
                    loadCartNumber();

                    // Posted sticky so a subscriber registering later still gets it; onEvent
                    // passes it to the spec dialog.
                    EventBus.getDefault().postSticky(new GoodsDetailEvent("addCart"));
                    // 延时更新
                    cartHandler.sendEmptyMessageDelayed(3, 500);
                    // Shown at once, before the delayed broadcast to the main page.
                    ToastUtil.show(context, "添加成功，请到进货车查看", Toast.LENGTH_SHORT);
                } else {
                    // On failure tag is cast to String and shown as the message.
                    ViewUtils.Companion.toast(context, (String) tag);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ## 存储浏览记录
    private void saveBrowseHistory(GoodsDetailEntity goodsDetailEntity) {
        // Only the first of the comma-separated images is stored; a string without commas is used
        // whole.
        String imageUrl = goodsDetailEntity.getGoods_image().split(",")[0];
        // 登录状态下，记录用户id
        String localKey = "";
        // History is kept per user: a shared key when logged out, that key plus an ampersand and
        // the member id when logged in.
        if (!SharePrenerceUtil.INSTANCE.getBolData(this, "isLogin")) {
            localKey = "KEY_UN_LOGIN_THROUGH_HISTORY";
        } else {
            localKey = "KEY_UN_LOGIN_THROUGH_HISTORY&" + SharePrenerceUtil.INSTANCE.getStrData(this, "m_id");
        }
        // A local Gson instance parses and writes the cache.
        Gson gson = new Gson();
        boolean isExist = false;

        // 获取缓存记录
        String localJson = SharePrenerceUtil.INSTANCE.getStrData(this, localKey);
        if (!TextUtils.isEmpty(localJson)) {
            GoodsEntityCache<GoodsEntity> goodsEntityCache = gson.fromJson(localJson, new TypeToken<GoodsEntityCache<GoodsEntity>>() {
            }.getType());
            // A goods already in the history is left as it is; only new ids are added, and the
            // whole cache is written back as JSON.
            if (goodsEntityCache.size() > 0) {
                for (int i = 0; i < goodsEntityCache.size(); i++) {
                    if (TextUtils.equals(goodsEntityCache.get(i).getGoods_id(), goodsDetailEntity.getGoods_info().getGoods_id())) {
                        isExist = true;
                        break;
                    }
                }

                // The new entry carries id, first image, name and promotion price, with fav_id set
                // to the goods id.
                if (!isExist) {
                    GoodsEntity goodsEntity = new GoodsEntity();
                    goodsEntity.setGoods_id(goodsDetailEntity.getGoods_info().getGoods_id());
                    goodsEntity.setGoods_image_url(imageUrl);
                    goodsEntity.setGoods_name(goodsDetailEntity.getGoods_info().getGoods_name());
                    goodsEntity.setGoods_price(goodsDetailEntity.getGoods_info().getGoods_promotion_price());
                    goodsEntity.setFav_id(goodsDetailEntity.getGoods_info().getGoods_id());
                    goodsEntityCache.put(goodsEntity.getGoods_id(), goodsEntity);

                    SharePrenerceUtil.INSTANCE.saveStrData(context, localKey, gson.toJson(goodsEntityCache));
                }
            } else {
                GoodsEntity goodsEntity = new GoodsEntity();
                goodsEntity.setGoods_id(goodsDetailEntity.getGoods_info().getGoods_id());
                goodsEntity.setGoods_image_url(imageUrl);
                goodsEntity.setGoods_name(goodsDetailEntity.getGoods_info().getGoods_name());
                goodsEntity.setGoods_price(goodsDetailEntity.getGoods_info().getGoods_promotion_price());
                goodsEntity.setFav_id(goodsDetailEntity.getGoods_info().getGoods_id());
                goodsEntityCache.put(goodsEntity.getGoods_id(), goodsEntity);

                SharePrenerceUtil.INSTANCE.saveStrData(context, localKey, gson.toJson(goodsEntityCache));
            }
        } else {
            GoodsEntityCache<GoodsEntity> goodsEntityCache = new GoodsEntityCache<>();
            GoodsEntity goodsEntity = new GoodsEntity();
            goodsEntity.setGoods_id(goodsDetailEntity.getGoods_info().getGoods_id());
            goodsEntity.setGoods_image_url(imageUrl);
            goodsEntity.setGoods_name(goodsDetailEntity.getGoods_info().getGoods_name());
            goodsEntity.setGoods_price(goodsDetailEntity.getGoods_info().getGoods_promotion_price());
            goodsEntity.setFav_id(goodsDetailEntity.getGoods_info().getGoods_id());
            goodsEntityCache.put(goodsEntity.getGoods_id(), goodsEntity);

            SharePrenerceUtil.INSTANCE.saveStrData(context, localKey, gson.toJson(goodsEntityCache));
        }
    }

    // ## 加载商品详情
    private void loadGoodsDetail() {
        // Sends the current goodsId and promotionType; the answer is handled in the getGoodsDetail
        // branch of response().
        goodsModel.getGoodsDetail(goodsId, promotionType, this);
    }

    /**
     * 加载商品详情的其它信息（收藏信息）
     */
    private void loadGoodsDetailOthers() {
        // 获取收藏信息和类型
        goodsModel.getGoodsDetailOthers(goodsId, new BaseMallCallback() {
            @Override
            public void response(int type, Object result, JSONObject jsonResult, Object extra) {
                // is_favorites here only records whether the key was present in the answer; the
                // checkbox uses the value itself, where 0 means not collected.
                int is_favorites = 0;
                if (type == 1) {
                    // Setting favoritesLoaded enables the collect button's taps.
                    favoritesLoaded = true;
                    Type type1 = new TypeToken<Map<String, String>>() {
                    }.getType();
                    Map<String, String> others = (Map<String, String>) JsonUtil.fromJson(jsonResult.toString(), type1);
                    if (others.containsKey("is_favorites")) {
                        // is_favorites 0 未收藏
                        collectCheck.setChecked(!others.get("is_favorites").equals("0"));
                        is_favorites = 1;
                    }
                }

                // 大数据行为分析接口
                if (goodsDetail != null && goodsDetail.getGoods_info() != null) {
                    // Tracking is sent whether or not the favourites call succeeded, as long as a
                    // detail with goods info is bound.
                    com.tracking.sdk.builder.TrackEventBuilder trackEventBuilder = new com.tracking.sdk.builder.TrackEventBuilder();
                    trackEventBuilder.setEventId("UDE_1LQJ0K4MK");
                    trackEventBuilder.setExternalId(TrackEventUtil.getExternalId(GoodsDetailActivity.this));
                    trackEventBuilder.setAttr2(goodsId);// 【商品id】
                    trackEventBuilder.setAttr3(goodsDetail.getGoods_info().getPromotion_type());// 【促销类型】
                    trackEventBuilder.setAttr4(is_favorites + "");
                    trackEventBuilder.setAttr7(goodsDetail.getGoods_info().getGoods_name());// 【商品名称】
                    trackEventBuilder.setAttr8(ChannelCodeUtil.getChannelCode(GoodsDetailActivity.this));// 【渠道编码】
                    trackEventBuilder.setAttr9(goodsDetail.getGoods_info().getGoods_commonid());// 【商品公共id】
                    trackEventBuilder.setAttr10(TrackEventUtil.sDeviceId);
                    trackEventBuilder.setAttr11(TrackEventUtil.sIMEI);
                    trackEventBuilder.setAttr13(TrackEventUtil.sIMSI);// 【IMSI】
                    trackEventBuilder.setAttr14(goodsDetail.getStore_info().getStore_id());// 【店铺id】
                    trackEventBuilder.setAttr15(TrackEventUtil.sPlatform);// 【平台属性】
                    trackEventBuilder.setAttr16(StringUtil2.formatNow("yyyy-MM-dd HH:mm:ss"));// 【触发时间】
                    com.tracking.sdk.TrackEventManager.getInstance().track(trackEventBuilder);
                }
            }
        });
    }

    /**
     * 货物参数
     */
    private void loadGoodsParams() {
        // Each list item's attr_name and attr_value_name become one key-value pair. An existing
        // dialog receives non-empty data, and in every case that does not throw it is marked
        // loaded, so it stops waiting even for an empty list or a failed call.
        goodsModel.getGoodsParamsList(goodsId, new BaseMallCallback() {
            @Override
            public void response(int type, Object result, JSONObject jsonResult, Object extra) {
                try {
                    // Reset on each answer so a repeated call does not append to old data.
                    paramList = new ArrayList<>();
                    if (type == 1 && jsonResult != null) {
                        JSONArray jsonArray = jsonResult.getJSONArray("list");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject param = jsonArray.getJSONObject(i);

                                if (param != null) {
                                    KeyValueEntity keyValueEntity = new KeyValueEntity();
                                    keyValueEntity.setKey(param.getString("attr_name"));
                                    keyValueEntity.setValue(param.getString("attr_value_name"));
                                    paramList.add(keyValueEntity);
                                }
                            }
                            // 设置数据
                            if (paramsDialogRef != null && paramList != null && paramList.size() > 0) {
                                paramsDialogRef.setParams(paramList);
                            }
                        }
                    }
                    // Outside the list checks on purpose: an empty or failed answer still marks
                    // the dialog loaded.
                    if (paramsDialogRef != null) {
                        paramsDialogRef.setLoaded(true);
                    }
                } catch (Exception e) {
                    // 解析失败时不处理
                }
            }
        });
    }

    // ## 加载拼团列表信息
    private void loadAssembleList() {
        // Needs a bound detail for goods_commonid; before the first bind the call does nothing.
        if (goodsDetail != null && goodsDetail.getGoods_info() != null) {

            Map<String, String> parameter = new HashMap<>();
            parameter.put("goods_commonid", goodsDetail.getGoods_info().getGoods_commonid());
            // Sends curpage 1 and page 2 as fixed values with the common id.
            parameter.put("curpage", "1");
            parameter.put("page", "2");

            Bundle bundle = new Bundle();
            goodsModel.getAssembleList(parameter, bundle, new BaseMallCallback() {

                @Override
                public void response(int type, Object result, JSONObject jsonResult, Object extra) {
                    try {
                        // Cleared before parsing, so a failed request ends with the section
                        // hidden.
                        assembleList.clear();

                        if (type == 1 && jsonResult != null) {
                            Object list = jsonResult.get("list");

                            int joinNumber = 0;
                            // join_number falls back to 0 when absent or null; a value of 3 puts 3
                            // at the start of the title.
                            if (!jsonResult.isNull("join_number")) {
                                joinNumber = jsonResult.getInt("join_number");
                            }

                            assembleTitleText.setText(joinNumber + "人在拼团，可直接参与");

                            if (list instanceof JSONArray) {
                                JSONArray listArray = (JSONArray) list;

                                if (listArray != null) {
                                    Type type1 = new TypeToken<AssembleEntity[]>() {
                                    }.getType();
                                    AssembleEntity[] arrayData = (AssembleEntity[]) JsonUtil.fromJson(listArray.toString(), type1);

                                    if (arrayData != null && arrayData.length > 0) {
                                        for (AssembleEntity assembleEntity : arrayData) {
                                            String assembleSurplus = assembleEntity.getGoods_assemble_surplus_number();
                                            // Only groups with a positive surplus count are kept:
                                            // an empty value or 0 is dropped, 2 is kept. A
                                            // non-numeric value throws, and the catch skips the
                                            // visibility update and notify.
                                            if (!StringUtil2.isEmpty(assembleSurplus) && Integer.parseInt(assembleSurplus) > 0) {
                                                assembleList.add(assembleEntity);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // The section shows only when at least one open group remains.
                        if (assembleList.size() > 0) {
                            assembleLayout.setVisibility(View.VISIBLE);
                        } else {
                            assembleLayout.setVisibility(View.GONE);
                        }

                        assembleAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        // 解析失败时不处理
                    }
                }
            });
        }
    }

    /**
     * 加载购物车数量
     */
    private void loadCartNumber() {
        // Sums goods_num over every cart row of every merchant; rows with 2 and 3 give 5. Rows
        // with an empty count add nothing.
        cartModel.getCartList(new Bundle(), (result, tag, jsonObject, extra) -> {
            int cartNumber = 0;
            if (result == 1 && jsonObject != null) {
                try {
                    if (jsonObject.has("cart_list")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("cart_list");
                        Type type1 = new TypeToken<ArrayList<MerchantEntity>>() {
                        }.getType();
                        ArrayList<MerchantEntity> cartList = (ArrayList<MerchantEntity>) JsonUtil.fromJson(jsonArray.toString(), type1);
                        if (cartList != null && !cartList.isEmpty()) {
                            for (MerchantEntity merchantEntity : cartList) {
                                ArrayList<CartEntity> carts = merchantEntity.getData();
                                if (carts != null && !carts.isEmpty()) {
                                    for (CartEntity cartEntity : carts) {
                                        String goodsNum = cartEntity.getGoods_num();
                                        // A non-numeric count throws; the catch logs it and the
                                        // sum so far is kept.
                                        cartNumber = !StringUtil2.isEmpty(goodsNum) ? Integer.parseInt(goodsNum) + cartNumber : cartNumber;
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtil.log("MALL-LOG", "异常->" + e.getMessage());
                }
            }
            // The stored value is what CartNumHandler later broadcasts to the main page; a failed
            // request stores and shows 0.
            PrefsUtil.putInt(context, "cart_number", cartNumber);
            cartNumText.setText(String.valueOf(cartNumber));
        });
    }

    /**
     * 显示商品评价
     *
     * @param comments
     */
    private void showComments(List<CommentEntity> comments) {
        // Rebuilds the comment rows from scratch on each bind.
        commentLayout.removeAllViews();
        int size = comments.size();
        for (int i = 0; i < size; i++) {
            // Each row is inflated without attaching and bound through CommentAdapter's view
            // holder, so rows look like the adapter's items.
            View commentView = LayoutInflater.from(this).inflate(R.layout.adapter_comment_item, commentLayout, false);
            CommentAdapter.CommentViewHolder holder = new CommentAdapter.CommentViewHolder(commentView);
            holder.bind(comments.get(i));
            ((LinearLayout.LayoutParams) commentView.getLayoutParams()).bottomMargin = 0;
            // The bottom margin is zeroed on the row's own params, so the view needs a new layout
            // pass.
            commentView.requestLayout();
            // 最后一条不显示分隔线
            if (i == comments.size() - 1) {
                holder.getLine().setVisibility(View.GONE);
            }
            commentLayout.addView(commentView);
        }
    }

    /**
     * 加载客服地址
     *
     * @param openPage 加载成功后是否打开客服页面
     */
    private void loadCustomerService(final boolean openPage) {
        // Sends a fixed parameter a with value 1.
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("a", "1");
        RetrofitClient.getInstance(context).getKeFu(parameter, new KeFuCallback<KeFuEntity>() {
            @Override
            public void onSuccess(KeFuEntity entity) {
                // The URL is kept only when the answer has a non-null d object.
                if (entity != null && entity.getD() != null) {
                    LogUtil.log("MALL-LOG", "客服url->" + entity.getD().getUrl());
                    kefuUrl = entity.getD().getUrl();
                    // With openPage true the web page opens at once; openCustomerService uses this
                    // when a tap comes before the prefetch has returned.
                    if (openPage) {
                        Intent intent = new Intent(context, WebActivity.class);
                        intent.putExtra("url", kefuUrl);
                        intent.putExtra("useCache", false);
                        intent.putExtra("title", "客服");
                        context.startActivity(intent);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // On failure kefuUrl stays as it was, so the next tap fetches again.
                Log.i("MALL-LOG", "客服接口失败");
            }

            @Override
            public void onComplete(KeFuEntity entity) {
                Log.i("MALL-LOG", "完成");
            }
        });
    }

    /**
     * 加载广告
     */
    private void loadBanner() {
        Map<String, String> parameter = new HashMap<>();
        // Asks for the ad slot named goods_details.
        parameter.put("adv_type", "goods_details");
        advModel.getBannerList(parameter, new BaseMallCallback() {
            @Override
            public void response(int type, Object result, JSONObject jsonResult, Object extra) {
                try {
                    if (type == 1 && jsonResult != null && jsonResult.has("adv_list")) {
                        JSONArray jsonArray = jsonResult.getJSONArray("adv_list");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            Type type1 = new TypeToken<ArrayList<AdvEntity>>() {
                            }.getType();
                            adv_list = (ArrayList<AdvEntity>) JsonUtil.fromJson(jsonArray.toString(), type1);
                            if (adv_list != null && !adv_list.isEmpty()) {
                                banner.setVisibility(View.VISIBLE);
                                bannerLayout.setVisibility(View.VISIBLE);
                                for (AdvEntity advEntity : adv_list) {
                                    // Each image URL is passed through resizeImageUrl with the
                                    // 750w argument before the banner gets the list.
                                    advEntity.setAdv_image(StringUtil2.resizeImageUrl(advEntity.getAdv_image(), "750w"));
                                }
                                banner.setOnBannerListener(new com.youth.banner.listener.OnBannerListener() {
                                    @Override
                                    public void OnBannerClick(int position) {
                                        // 防止重复点击
                                        if (banner != null) {
                                            // Clicks are disabled for 500 ms after each tap.
                                            banner.setEnabled(false);
                                            banner.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    banner.setEnabled(true);
                                                }
                                            }, 500);
                                        }
                                        // position indexes adv_list directly, which works because
                                        // the banner is given that same list in setImages below.
                                        String advUrl = adv_list.get(position).getAdv_url();
                                        String advOperation = adv_list.get(position).getAdv_operation();
                                        String advActivity = adv_list.get(position).getAdv_activity();
                                        String advName = adv_list.get(position).getAdv_name();
                                        AdvJumpHelper.INSTANCE.jump(context, advOperation, advUrl, advActivity, advName, null, true);
                                    }
                                });
                                banner.setImages(adv_list);
                                banner.start();
                            }
                        }
                    }
                } catch (Exception e) {
                    // 解析失败时按已有数据显示
                } finally {
                    // Visibility always follows adv_list: an empty answer hides the banner, and a
                    // failure keeps ads from an earlier success showing.
                    if (adv_list != null && !adv_list.isEmpty()) {
                        bannerLayout.setVisibility(View.VISIBLE);
                        banner.setVisibility(View.VISIBLE);
                    } else {
                        bannerLayout.setVisibility(View.GONE);
                        banner.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * 显示试穿尺码
     *
     * @param sizes
     */
    private void showTrySizes(ArrayList<NameValueEntity> sizes) {
        // One inflated name and value row per entry, replacing the previous rows.
        trySizeLayout.removeAllViews();
        for (NameValueEntity nameValueEntity : sizes) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_goods_detail_try_size, trySizeLayout, false);
            TextView nameText = (TextView) itemView.findViewById(R.id.tvName);
            TextView valueText = (TextView) itemView.findViewById(R.id.tvValue);
            nameText.setText(nameValueEntity.getName());
            valueText.setText(nameValueEntity.getValue());
            trySizeLayout.addView(itemView);
        }
    }

    /**
     * 显示商品标签
     *
     * @param tags
     */
    private void showGoodsTags(ArrayList<String> tags) {
        // One tag view per string, replacing the previous tags.
        flagFlexLayout.removeAllViews();
        for (String tag : tags) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_goods_detail_tag, flagFlexLayout, false);
            ((TextView) itemView.findViewById(R.id.textView)).setText(tag);
            flagFlexLayout.addView(itemView);
        }
    }

    /**
     * 生成商品详情属性列表
     *
     * @param attrMap
     */
    private void buildDetailTags(TreeMap<String, TreeMap<String, String>> attrMap) {
        // Each inner map holds a name entry and value entries, read in sorted key order. After
        // each entry a tag is added when both name and a value are set and the value is not the
        // literal meaning unlimited; for example name Color with value Red adds Color：Red.
        detailTags.clear();
        Iterator<TreeMap<String, String>> iterator = attrMap.values().iterator();
        while (iterator.hasNext()) {
            String value = null;
            String name = null;
            for (Map.Entry<String, String> entry : iterator.next().entrySet()) {
                if (TextUtils.equals(entry.getKey(), "name")) {
                    name = entry.getValue();
                } else {
                    value = entry.getValue();
                }
                // The check runs inside the entry loop, so the outcome depends on whether the name
                // key sorts before the value keys.
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value) && !TextUtils.equals(value, "不限")) {
                    detailTags.add(name + "：" + value);
                }
            }
        }
        goodsDetailAdapter.notifyDataSetChanged();
    }

    /**
     * 加载本店铺推荐
     */
    private void loadStoreRecommend() {
        // Reads goods_commonid from goodsDetail; it is only called from bindGoodsDetail after that
        // method has checked the detail and its goods info.
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("goods_commonid", goodsDetail.getGoods_info().getGoods_commonid());
        goodsModel.getGoodsRecommend(parameter, (result, tag, jsonObject, extra) -> {
            try {
                String method = ((Bundle) extra).getString("method");
                // Only an answer tagged getGoodsRecommend updates the row: a non-empty list
                // replaces the adapter data, an empty one hides the section, and a failed request
                // leaves it as it was.
                if (result == 1 && TextUtils.equals(method, "getGoodsRecommend") && jsonObject != null
                        && jsonObject.get("list") != null) {
                    ArrayList<GoodsEntity> list = gson.fromJson(jsonObject.get("list").toString(),
                            new TypeToken<ArrayList<GoodsEntity>>() {
                            }.getType());
                    if (list != null && !list.isEmpty()) {
                        storeRecommendLayout.setVisibility(View.VISIBLE);
                        stallRecommendAdapter.setNewData(list);
                    } else {
                        storeRecommendLayout.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 加载相似推荐
     */
    private void loadSameRecommend() {
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("goods_commonid", goodsDetail.getGoods_info().getGoods_commonid());
        // Same handling as loadStoreRecommend, but for the similar-goods grid and the
        // getSameRecommend answer.
        goodsModel.getSameRecommend(parameter, (result, tag, jsonObject, extra) -> {
            try {
                String method = ((Bundle) extra).getString("method");
                if (result == 1 && TextUtils.equals(method, "getSameRecommend") && jsonObject != null
                        && jsonObject.get("list") != null) {
                    ArrayList<GoodsEntity> list = gson.fromJson(jsonObject.get("list").toString(),
                            new TypeToken<ArrayList<GoodsEntity>>() {
                            }.getType());
                    if (list != null && !list.isEmpty()) {
                        recommendLayout.setVisibility(View.VISIBLE);
                        recommendAdapter.setNewData(list);
                    } else {
                        recommendLayout.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 绑定商品详情数据
     *
     * @param data
     * @param isLocal 是否为本地数据
     */
    private void bindGoodsDetail(GoodsDetailEntity data, boolean isLocal) {
        try {
            // The detail is replaced first so every later read in this method, and the spec dialog
            // update, see the new entity.
            this.goodsDetail = data;

            // 更新规格弹窗中的商品详情数据
            if (specDialog != null && specDialog.isShowing()) {
                // An open spec dialog is updated in place with the current buy mode; this covers a
                // goods id switched from inside the dialog.
                specDialog.updateGoodsDetail(data, buyMode);
            }

            if (this.goodsDetail != null && this.goodsDetail.getGoods_info() != null) {

                //看了又看商品
                if (data != null && data.getGoods_groups_suit() != null && !data.getGoods_groups_suit().isEmpty()) {
                    // Glide loads the first suit image; a second image is shown only when the list
                    // has more than one entry.
                    matchLayout.setVisibility(View.VISIBLE);
                    com.bumptech.glide.Glide.with(this).load(((GoodsEntity) data.getGoods_groups_suit().get(0)).getGoods_image()).into(matchImage1);
                    if (data.getGoods_groups_suit().size() > 1) {
                        matchImage2.setVisibility(View.VISIBLE);
                        com.bumptech.glide.Glide.with(this).load(((GoodsEntity) data.getGoods_groups_suit().get(1)).getGoods_image()).into(matchImage2);
                    } else {
                        matchImage2.setVisibility(View.GONE);
                    }
                } else {
                    matchLayout.setVisibility(View.GONE);
                }

                // Try-on sizes show only when the fitting report has entries.
                if (data.getGoods_info().getFitting_report() != null && !data.getGoods_info().getFitting_report().isEmpty()) {
                    sizeLayout.setVisibility(View.VISIBLE);
                    showTrySizes(data.getGoods_info().getFitting_report());
                } else {
                    sizeLayout.setVisibility(View.GONE);
                }

                // Tags are redrawn only when the new list is non-empty.
                if (data.getGoods_info().getGoods_tag() != null && !data.getGoods_info().getGoods_tag().isEmpty()) {
                    showGoodsTags(data.getGoods_info().getGoods_tag());
                }

                // The attribute section shows only when goods_attr has entries; buildDetailTags
                // then refills the shared tag list.
                if (data.getGoods_info().getGoods_attr() != null && !data.getGoods_info().getGoods_attr().isEmpty()) {
                    goodsDetailRel.setVisibility(View.VISIBLE);
                    buildDetailTags(data.getGoods_info().getGoods_attr());
                } else {
                    goodsDetailRel.setVisibility(View.GONE);
                }

                // If promotionType is empty or hide, a network bind copies the server's type into
                // it and a local bind leaves it. Otherwise the entity's type is set from the
                // intent's promotion_type extra.
                if (StringUtil2.isEmpty(promotionType) || "hide".equals(promotionType)) {
                    if (!isLocal) {
                        promotionType = this.goodsDetail.getGoods_info().getPromotion_type();
                    }
                } else {
                    this.goodsDetail.getGoods_info().setPromotion_type(getIntent().getStringExtra("promotion_type"));
                }

                // 库存
                if (!isLocal) {
                    // Network binds only; an empty storage value shows as 0.
                    String storage = this.goodsDetail.getGoods_info().getGoods_storage_all();
                    if (StringUtil2.isEmpty(storage)) {
                        storage = "0";
                    }
                    storageLayout.setVisibility(View.VISIBLE);
                    storageText.setText(storage);
                }

                // 商品详情
                String goodsDetailBody = this.goodsDetail.getGoods_info().getMobile_body();
                // ## 商品详情无数据处理
                if (!StringUtil2.isEmpty(goodsDetailBody)) {
                    noDetailText.setVisibility(View.GONE);
                    detailWebView.setVisibility(View.VISIBLE);

                    // Protocol-relative image sources are made explicit http, because the WebView
                    // is loaded with a null base URL and could not resolve them.
                    goodsDetailBody = goodsDetailBody.replaceAll("src=\"//", "src=\"http://");

                    // For bodies from the image host, every .jpg gets the size suffix, but only
                    // when no .jpg! is present yet, so a body already carrying suffixes is left
                    // alone.
                    if (goodsDetailBody.indexOf("res.mall.shop.example") != -1) {
                        if (goodsDetailBody.indexOf(".jpg!") == -1) {
                            goodsDetailBody = goodsDetailBody.replaceAll(".jpg", ".jpg!j600w");
                        }
                    }

                    // The body is wrapped in the app's HTML head and foot and loaded as UTF-8
                    // text/html.
                    String goods_body = AppConfig.DETAIL_HTML_HEAD + goodsDetailBody + AppConfig.DETAIL_HTML_FOOT;
                    detailWebView.loadDataWithBaseURL(null, goods_body, "text/html", "utf-8", null);
                } else {
                    noDetailText.setVisibility(View.VISIBLE);
                    detailWebView.setVisibility(View.GONE);
                }

                // 商品主图
                String imagePath = this.goodsDetail.getGoods_image();
                if (!StringUtil2.isEmpty(imagePath)) {
                    // Every image in the comma-separated list gets the size suffix.
                    String[] imageArray = imagePath.split(",");
                    imageUrls.clear();
                    for (int i = 0; i < imageArray.length; i++) {
                        imageUrls.add(imageArray[i] + "!j600w");
                    }
                    // A cover passed by the intent is moved or put at the front. With images a, b,
                    // c and cover b the pager order becomes b, a, c, and goods_image gets the
                    // cover placed before the original comma-joined list.
                    if (!StringUtil2.isEmpty(goodsImageUrl)) {
                        String tempImageUrl = goodsImageUrl + "!j600w";
                        if (imageUrls.contains(tempImageUrl)) {
                            if (imageUrls.indexOf(tempImageUrl) != 0) {
                                imageUrls.remove(tempImageUrl);
                                imageUrls.add(0, tempImageUrl);
                                String tempString = joinImageUrls(imageArray);
                                // 封面图放在首位
                                data.setGoods_image(goodsImageUrl + "," + tempString);
                            }
                        } else {
                            // A cover not among the images is inserted first and also placed
                            // before the goods_image string.
                            imageUrls.add(0, tempImageUrl);
                            String tempString = joinImageUrls(imageArray);
                            data.setGoods_image(goodsImageUrl + "," + tempString);
                        }
                    }

                    // ## 此处根据视频进行调整
                    final GoodsInfoEntity goodsInfo = this.goodsDetail.getGoods_info();
                    // ## 滚动按钮加载
                    pageIndexText.setText(String.format("1/%s", imageUrls.size()));
                    // The label starts at page 1 of the image count; the video entry is not
                    // counted.
                    pageIndexText.setVisibility(View.VISIBLE);

                    // 标记上新时间
                    if (!TextUtils.isEmpty(goodsInfo.getNew_time_cn())) {
                        newTimeText.setText(goodsInfo.getNew_time_cn());
                        newTimeText.setVisibility(View.VISIBLE);
                    } else {
                        newTimeText.setVisibility(View.GONE);
                    }

                    // ## 滚动视图数据加载
                    imageEntities.clear();
                    for (String imageUrl : imageUrls) {
                        ImageEntity imageEntity = new ImageEntity();
                        imageEntity.setViewModel(0);
                        imageEntity.setUrl(imageUrl);
                        imageEntities.add(imageEntity);
                    }

                    // ## 插入视频播放数据
                    if (!StringUtil2.isEmpty(goodsInfo.getGoods_video_url()) && !imageUrls.isEmpty()) {
                        // 添加视频播放
                        playerImage.setVisibility(View.VISIBLE);
                        // Video present: the video tag turns red and the page tag plain, since
                        // page 0 is the video.
                        videoTagText.setVisibility(View.VISIBLE);
                        setVideoTagStyle(1);
                        setPageTagStyle(0);

                        // The video entry reuses the first image as its poster and goes to index
                        // 0, so pager position n shows image number n.
                        ImageEntity imageEntity = new ImageEntity();
                        imageEntity.setViewModel(1);
                        imageEntity.setUrl(imageUrls.get(0));
                        imageEntity.setVedioUrl(goodsInfo.getGoods_video_url());
                        imageEntities.add(0, imageEntity);
                    }

                    // Both single-image views are passed to the adapter along with the click
                    // listener for the big-picture view.
                    bannerAdapter = new ImageBannerAdapter(context, imageEntities, new BannerPreviewListener(), bannerImage, playerImage);
                    imagePager.setAdapter(bannerAdapter);
                    // 缓存5个页面，避免来回切换时视频页面被重新加载
                    imagePager.setOffscreenPageLimit(5);

                    // Labels: with a video, position 0 reads 1/N and position k reads k/N, so with
                    // 4 images position 3 reads 3/4. Without a video position k reads (k+1)/N.
                    imagePager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                        @Override
                        public void onPageSelected(int position) {
                            // ##　视频处理
                            if (!StringUtil2.isEmpty(goodsInfo.getGoods_video_url())) {
                                videoTagText.setVisibility(View.VISIBLE);
                                // 0 : 视频 其他：图片
                                if (position != 0) {
                                    setVideoTagStyle(0);
                                    setPageTagStyle(1);
                                    // 切换到图片时停止视频播放
                                    bannerAdapter.stopVideo();
                                } else {
                                    setVideoTagStyle(1);
                                    setPageTagStyle(0);
                                }
                                // position 1 = 第一张图片
                                // position 0 = 视频
                                if (position < 1) {
                                    // Clamping to 1 makes the video page share the first image's
                                    // label.
                                    position = 1;
                                }

                                // Uses imageUrls' size, which excludes the video entry.
                                pageIndexText.setText(String.format("%s/%s", position, imageUrls.size()));
                            } else {
                                videoTagText.setVisibility(View.GONE);
                                setVideoTagStyle(0);
                                setPageTagStyle(1);
                                // No video: positions are zero-based, hence the +1.
                                pageIndexText.setText(String.format("%s/%s", (position + 1), imageUrls.size()));
                            }
                        }
                    });
                    bannerAdapter.notifyDataSetChanged();
                } else {
                    // Without an image list, goods_image becomes just the intent cover, if there
                    // is one.
                    if (!StringUtil2.isEmpty(goodsImageUrl)) {
                        data.setGoods_image(goodsImageUrl);
                    }
                }

                // 预加载封面图
                if (!StringUtil2.isEmpty(goodsImageUrl)) {
                    // Pre-fetches the cover through a Target whose callbacks do nothing with the
                    // result.
                    String tempImageUrl = goodsImageUrl + "!j600w";
                    Picasso.with(context).load(tempImageUrl).into(new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                        }
                    });
                }

                // 卖家信息
                StoreInfoEntity storeInfo = this.goodsDetail.getStore_info();

                // Without store_info the store card, the five-piece progress and the badges all
                // keep their previous state.
                if (storeInfo != null) {
                    String storeId = storeInfo.getStore_id();

                    // Five-piece progress shows only for items not in group-buy mode whose
                    // if_five_goods is 1. An assemble_num of 3 shows 3 pieces and a bar at 3 of 5;
                    // a non-numeric value throws to the method's catch and skips everything after
                    // it.
                    boolean isSingleBuy = data.getGoods_info().getIs_assemble() == 1;
                    if (!isSingleBuy && TextUtils.equals(data.getIf_five_goods(), "1")) {

                        String assembleProgress = data.getGoods_info().getAssemble_num();
                        int assembleProgress2 = 0;
                        if (!StringUtil2.isEmpty(assembleProgress)) {
                            assembleProgress2 = Integer.parseInt(assembleProgress);
                        }

                        assembleNumText.setText(assembleProgress2 + "件");

                        fiveAssembleLayout.setVisibility(View.VISIBLE);
                        assembleProgressBar.setMaxProgress(5);
                        assembleProgressBar.setCurrentProgress(assembleProgress2);
                    } else {
                        fiveAssembleLayout.setVisibility(View.GONE);
                    }

                    // 头像
                    if (!StringUtil2.isEmpty(storeInfo.getAvatar())) {
                        // Avatars load with the size suffix; without one the icon is set to a
                        // transparent drawable so an old avatar does not remain.
                        Picasso.with(context).load(storeInfo.getAvatar() + "!j600w").into(merchantIcon);
                    } else {
                        merchantIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.transparent));
                    }

                    String storeName = !StringUtil2.isEmpty(storeInfo.getStore_name()) ? storeInfo.getStore_name() : "";
                    // Empty name, count and address show as empty text; an empty store score shows
                    // as 5.0.
                    String storeScore = !StringUtil2.isEmpty(storeInfo.getGoods_score()) ? storeInfo.getGoods_score() : "5.0";
                    String goodsCount = !StringUtil2.isEmpty(storeInfo.getGoods_count()) ? storeInfo.getGoods_count() : "";
                    // Each credit shows 5.0 when its credit object is missing, but 0.0 when the
                    // object exists with an empty credit value.
                    String goodsCredit = storeInfo.getStore_credit() != null && storeInfo.getStore_credit().getStore_desccredit() != null ? StringUtil2.emptyToDefault(storeInfo.getStore_credit().getStore_desccredit().getCredit(), "0.0") : "5.0";
                    String serviceCredit = storeInfo.getStore_credit() != null && storeInfo.getStore_credit().getStore_servicecredit() != null ? StringUtil2.emptyToDefault(storeInfo.getStore_credit().getStore_servicecredit().getCredit(), "0.0") : "5.0";
                    String expressCredit = storeInfo.getStore_credit() != null && storeInfo.getStore_credit().getStore_deliverycredit() != null ? StringUtil2.emptyToDefault(storeInfo.getStore_credit().getStore_deliverycredit().getCredit(), "0.0") : "5.0";
                    String address = !StringUtil2.isEmpty(storeInfo.getShop_address()) ? storeInfo.getShop_address() : "";

                    merchantNameText.setText(storeName);
                    averageScoreText.setText(storeScore);
                    merchantGoodsNumText.setText("商品：" + goodsCount + "件");
                    goodsScoreText.setText("宝贝描述：" + goodsCredit);
                    merchantScoreText.setText("卖家服务：" + serviceCredit);
                    expressScoreText.setText("物流服务：" + expressCredit);
                    merchantAddressText.setText(address);

                    // An empty advantage text hides its row without touching the three badges.
                    String advantage = storeInfo.getShop_advantage();
                    if (TextUtils.isEmpty(advantage)) {
                        advantageLayout.setVisibility(View.GONE);
                    } else {
                        // Badge visibility is decided separately for each of the three keywords.
                        if (advantage.contains("出货")) {
                            deliverImage.setVisibility(View.VISIBLE);
                        } else {
                            deliverImage.setVisibility(View.GONE);
                        }

                        if (advantage.contains("好卖")) {
                            sellImage.setVisibility(View.VISIBLE);
                        } else {
                            sellImage.setVisibility(View.GONE);
                        }

                        if (advantage.contains("质量")) {
                            qualityImage.setVisibility(View.VISIBLE);
                        } else {
                            qualityImage.setVisibility(View.GONE);
                        }

                        advantageText.setText(advantage);
                        advantageLayout.setVisibility(View.VISIBLE);
                    }

                    String insufficient = storeInfo.getShop_disadvantage();
                    if (TextUtils.isEmpty(insufficient)) {
                        insufficientLayout.setVisibility(View.GONE);
                    } else {
                        insufficientText.setText(insufficient);
                        insufficientLayout.setVisibility(View.VISIBLE);
                    }

                    // The whole evaluation block hides only when both texts are empty.
                    if (TextUtils.isEmpty(advantage) && TextUtils.isEmpty(insufficient)) {
                        storeEvaluateLayout.setVisibility(View.GONE);
                    } else {
                        storeEvaluateLayout.setVisibility(View.VISIBLE);
                    }

                    // Entries beyond the third are ignored; only the first entry is null-checked
                    // before use.
                    if (storeInfo.getScore() != null && !storeInfo.getScore().isEmpty()) {
                        if (storeInfo.getScore().get(0) != null) {
                            if (!TextUtils.isEmpty(storeInfo.getScore().get(0).getName())) {
                                scoreName1.setText(storeInfo.getScore().get(0).getName());
                            }
                            if (!TextUtils.isEmpty(storeInfo.getScore().get(0).getValue())) {
                                scoreCheck1.setText(storeInfo.getScore().get(0).getValue());
                            }
                            // A check is set when is_up equals 0.
                            scoreCheck1.setChecked(storeInfo.getScore().get(0).is_up() == 0);
                        }

                        if (storeInfo.getScore().size() >= 2) {
                            if (!TextUtils.isEmpty(storeInfo.getScore().get(1).getName())) {
                                scoreName2.setText(storeInfo.getScore().get(1).getName());
                            }
                            if (!TextUtils.isEmpty(storeInfo.getScore().get(1).getValue())) {
                                scoreCheck2.setText(storeInfo.getScore().get(1).getValue());
                            }
                            scoreCheck2.setChecked(storeInfo.getScore().get(1).is_up() == 0);
                        }

                        if (storeInfo.getScore().size() >= 3) {
                            if (!TextUtils.isEmpty(storeInfo.getScore().get(2).getName())) {
                                scoreName3.setText(storeInfo.getScore().get(2).getName());
                            }
                            if (!TextUtils.isEmpty(storeInfo.getScore().get(2).getValue())) {
                                scoreCheck3.setText(storeInfo.getScore().get(2).getValue());
                            }
                            scoreCheck3.setChecked(storeInfo.getScore().get(2).is_up() == 0);
                        }
                    }

                    // The star image is hidden for an empty URL and loaded with Glide otherwise.
                    if (TextUtils.isEmpty(storeInfo.getShop_star_image())) {
                        starStallImage.setVisibility(View.GONE);
                    } else {
                        com.bumptech.glide.Glide.with(this).load(storeInfo.getShop_star_image()).into(starStallImage);
                        starStallImage.setVisibility(View.VISIBLE);
                    }
                }

                // 商品详情
                GoodsInfoEntity goodsInfoEntity = this.goodsDetail.getGoods_info();
                // Runs after promotionType was settled above, because bindGoodsInfo and
                // bindPromotionPrice pick the price layout from that field.
                bindGoodsInfo(goodsInfoEntity);

                // Both recommendation rows are requested again on every bind, local or network.
                loadStoreRecommend();
                loadSameRecommend();

                // 商品评价
                List<CommentEntity> comments = this.goodsDetail.getGoods_evaluate();
                // With no comments the old rows stay in commentLayout; only the empty-state text
                // is shown.
                if (comments != null && comments.size() > 0) {
                    showComments(comments);
                    noneCommentText.setVisibility(View.GONE);
                } else {
                    noneCommentText.setVisibility(View.VISIBLE);
                }

                // isGroupBuy is recomputed from promotionType on each bind: xianshi or groupbuy
                // set it, assemble does not.
                boolean isXianshi = "xianshi".equals(promotionType);
                boolean isGroupBuy2 = "groupbuy".equals(promotionType);
                isGroupBuy = false;
                if (isXianshi || isGroupBuy2) {
                    isGroupBuy = true;
                }

                // Reset first so a previous bind's value never carries over.
                hasPindou = false;
                // ## 通过拼逗数量判断是否开启拼逗
                String pindouNum = this.goodsDetail.getPindou_number();
                // The plain cached entry blanks pindou_number, so the red tag waits for the
                // network answer; a value of 5 puts 5 into the tag text.
                if (!StringUtil2.isEmpty(this.goodsDetail.getPindou_number())) {
                    int pindouNum2 = Integer.parseInt(pindouNum);
                    hasPindou = pindouNum2 > 0;
                }

                // The flag row hides only when neither tag applies; otherwise each tag is shown on
                // its own condition.
                if (!isGroupBuy && !hasPindou) {
                    flagLayout.setVisibility(View.GONE);
                } else {
                    if (hasPindou) {
                        int pindouNum2 = Integer.parseInt(pindouNum);
                        flagRedText.setText("收货送" + pindouNum2 + "一手币");
                        flagRedText.setVisibility(View.VISIBLE);
                    } else {
                        flagRedText.setVisibility(View.GONE);
                    }

                    if (isGroupBuy) {
                        flagYellowText.setVisibility(View.VISIBLE);
                    } else {
                        flagYellowText.setVisibility(View.GONE);
                    }

                    flagLayout.setVisibility(View.VISIBLE);
                }

                // 规格布局
                bindSpecLayout(isLocal);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Section tops for tab scrolling are read after every bind, even one that threw.
        stallTop = merchantLayout.getTop();
        locationTop = goodsDetailLayout.getTop();
    }

    /**
     * 拼接图片
     *
     * @param imageArray
     * @return
     */
    private String joinImageUrls(String[] imageArray) {
        // Joins with commas and no trailing comma: a, b, c gives a,b,c, and a null or empty array
        // gives an empty string.
        StringBuilder stringBuilder = new StringBuilder();
        if (imageArray != null && imageArray.length > 0) {
            for (int i = 0; i < imageArray.length; i++) {
                if (i != imageArray.length - 1) {
                    stringBuilder.append(imageArray[i]).append(",");
                } else {
                    stringBuilder.append(imageArray[i]);
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * 拼团弹窗
     *
     * @param assembleEntity 拼团实体
     * @param buyerEntities  开团人列表
     */
    private void showAssembleDialog(final AssembleEntity assembleEntity, List<BuyerEntity> buyerEntities) {
        // Does nothing for an empty buyer list; startAssemble always passes at least the creator.
        if (buyerEntities != null && !buyerEntities.isEmpty()) {
            // 显示标题
            fightGroupTitleText.setText(assembleEntity.getBuyer_name() + "的拼团");
            // 提示
            String hint = "仅剩" + assembleEntity.getGoods_assemble_surplus_number() + "个名额，";
            // An empty surplus time counts as 0 before it is formatted as a duration.
            long surplusTime = !StringUtil2.isEmpty(assembleEntity.getSurplus_time()) ? Long.parseLong(assembleEntity.getSurplus_time()) : 0;
            String time = TimeFormatter.formatDuration(surplusTime) + "后结束";
            fightGroupHintText.setText(hint + time);
            // 拼团按钮
            fightGroupButton.setOnClickListener(new FightGroupClickListener(assembleEntity));
            // ## 根据人数动态控制样式
            int horizontalSpace = 0;
            int verticalSpace = 0;
            int popHeight = 0;
            int columnWidth = 0;
            int numColumns = 0;
            // 不超过3人时一行显示3列，否则每行5列
            if (buyerEntities.size() <= 3) {
                horizontalSpace = ScreenUtil.dp2px(context, 24.5f);
                verticalSpace = ScreenUtil.dp2px(context, 24.5f);
                popHeight = ScreenUtil.dp2px(context, 236f);
                columnWidth = ScreenUtil.dp2px(context, 214.5f);
                numColumns = 3;
            } else {
                horizontalSpace = ScreenUtil.dp2px(context, 11.5f);
                verticalSpace = ScreenUtil.dp2px(context, 11.5f);
                // Rows of five: 7 buyers give ceil(7 / 5) = 2 rows and a 269dp panel, 5 give one
                // row and 220dp, and 11 or more give 322dp.
                int lineCount = (int) Math.ceil(buyerEntities.size() / 5d);
                if (lineCount == 1) {
                    popHeight = ScreenUtil.dp2px(context, 220f);
                    columnWidth = ScreenUtil.dp2px(context, 254.5f);
                    numColumns = 5;
                } else if (lineCount == 2) {
                    popHeight = ScreenUtil.dp2px(context, 269f);
                    columnWidth = ScreenUtil.dp2px(context, 254.5f);
                    numColumns = 5;
                } else {
                    popHeight = ScreenUtil.dp2px(context, 322f);
                    columnWidth = ScreenUtil.dp2px(context, 254.5f);
                    numColumns = 5;
                }
            }
            // 设置布局高度
            RelativeLayout.LayoutParams paramsDialogParams = (RelativeLayout.LayoutParams) fightGroupDialogView.getLayoutParams();
            // The height is written on the existing params, so requestLayout is needed for it to
            // apply.
            paramsDialogParams.height = popHeight;
            fightGroupDialogView.requestLayout();
            // 设置布局宽度
            LinearLayout.LayoutParams paramsGridParams = (LinearLayout.LayoutParams) fightGroupGrid.getLayoutParams();
            // The grid width is set on its params for the chosen layout.
            paramsGridParams.width = columnWidth;
            fightGroupGrid.getLayoutParams();
            fightGroupGrid.setHorizontalSpacing(horizontalSpace);
            fightGroupGrid.setVerticalSpacing(verticalSpace);
            fightGroupGrid.setNumColumns(numColumns);
            // 设置适配器
            BuyerAdapter buyerAdapter = new BuyerAdapter(context, buyerEntities);
            // A new adapter is built for each dialog opening.
            fightGroupGrid.setAdapter(buyerAdapter);
            buyerAdapter.notifyDataSetChanged();
            // Shown only after grid and hint are filled.
            fightGroupDialog.show();
        }
    }

    /**
     * 检查购买限制
     *
     * @param buyNum         购买数量
     * @param assembleEntity 拼团实体
     * @param isAssemble     是否拼团
     * @return 其他情况(返回true)
     */
    private boolean checkBuyLimit(int buyNum, AssembleEntity assembleEntity, boolean isAssemble) {
        // Returns false when no detail with goods info is bound, so no purchase starts before data
        // exists. Purchases that are not group purchases pass every check.
        if (goodsDetail != null && goodsDetail.getGoods_info() != null) {
            // 拼团购买限制
            if (isAssemble) {
                if (assembleEntity != null) {
                    // 本次拼团剩余数量
                    String assembleSurplusNum = assembleEntity.getGoods_assemble_surplus_number();
                    // Mode 0 caps the quantity at the group's open places: 3 places allow 3 and
                    // reject 4. Any other mode only needs at least one place left. An empty
                    // surplus counts as 0.
                    int assembleSurplusNum2 = 0;
                    if (!StringUtil2.isEmpty(assembleSurplusNum)) {
                        assembleSurplusNum2 = Integer.parseInt(assembleSurplusNum);
                    }
                    // 值为0时，购买数量不能大于剩余数量
                    if ("0".equals(assembleEntity.getGoods_assemble_mode())) {
                        if (buyNum > assembleSurplusNum2) {
                            ViewUtils.Companion.toast(context, "您的购买已超过本次拼团上限");
                            return false;
                        }
                    } else {
                        // 其他模式下，剩余数量必须大于0
                        if (assembleSurplusNum2 <= 0) {
                            ViewUtils.Companion.toast(context, "您的购买已超过本次拼团上限");
                            return false;
                        }
                    }

                    // 商品拼团购买限制
                    String assembleNum = goodsDetail.getGoods_info().getGoods_assemble_number_limit();
                    if (!StringUtil2.isEmpty(assembleNum)) {
                        // The goods' own group limit applies with a chosen group too; a limit of 2
                        // rejects 3, and an empty limit means no cap.
                        int assembleNum2 = Integer.parseInt(assembleNum);
                        if (buyNum > assembleNum2) {
                            ViewUtils.Companion.toast(context, "您的购买已超过本次拼团上限");
                            return false;
                        }
                    }
                } else {
                    // 商品拼团购买限制
                    String assembleNum = goodsDetail.getGoods_info().getGoods_assemble_number_limit();
                    // Starting a new group has no group entity, so only the goods' own limit
                    // applies.
                    if (!StringUtil2.isEmpty(assembleNum)) {
                        int assembleNum2 = Integer.parseInt(assembleNum);
                        if (buyNum > assembleNum2) {
                            ViewUtils.Companion.toast(context, "您的购买已超过本次拼团上限");
                            return false;
                        }
                    }
                }
            }

            // 其他情况
            return true;
        }

        // Reached only when no detail is bound.
        return false;
    }

    /**
     * 提交购买
     *
     * @param goodsInfo      规格信息
     * @param isAssemble     是否拼团
     * @param buyNum         购买数量
     * @param assembleEntity 拼团实体
     * @param orderId        订单id
     */
    private boolean submitPurchase(LinkedHashMap<String, GoodsSpecEntity> goodsInfo, boolean isAssemble, int buyNum, AssembleEntity assembleEntity, String orderId) {
        // 限购验证
        if (checkBuyLimit(buyNum, assembleEntity, isAssemble)) {
            // The quantity is stored on the detail first and read back below; a stored value of 0
            // or less becomes 1.
            goodsDetail.setBuy_Num(buyNum);
            // 封装购物车实体
            ArrayList<CartEntity> carts = new ArrayList<>();
            CartEntity cart = new CartEntity();

            GoodsInfoEntity goodsInfo2 = goodsDetail.getGoods_info();

            cart.setCart_id(goodsInfo2.getGoods_id());
            cart.setGoods_name(goodsInfo2.getGoods_name());
            int buyNum2 = goodsDetail.getBuy_Num();
            // The corrected quantity goes into the cart entity sent to the order page.
            buyNum = buyNum2 <= 0 ? 1 : buyNum2;
            cart.setGoods_num("" + buyNum);

            // 拼团
            if (isAssemble) {
                // Group purchases use the assemble price and carry the group entity, so the order
                // page knows which group is joined.
                cart.setGoods_price(goodsInfo2.getGoods_assemble_price());
                cart.setAssembleEntity(assembleEntity);
            } else {
                cart.setGoods_price(goodsInfo2.getGoods_price());
            }

            cart.setGoods_storage(goodsDetail.getGoods_info().getGoods_storage());
            cart.setGoods_image(goodsDetail.getGoods_image());
            carts.add(cart);


            // 【拼团购买】跳转到结算订单
            if (isAssemble) {
                // Group purchases go straight to order submission with ifcart 0, adding the
                // group's order id when there is one, plus the goods' group limit.
                Intent intent = new Intent(this, SubmitOrderActivity.class);
                intent.putExtra("isAddCart", false);
                intent.putExtra("carts", carts);
                intent.putExtra("ifcart", "0");
                intent.putExtra("isFightGroup", isAssemble);
                if (!StringUtil2.isEmpty(orderId)) {
                    intent.putExtra("order_id", orderId);
                }
                intent.putExtra("goods_assemble_number_limit", goodsDetail.getGoods_info().getGoods_assemble_number_limit());
                startActivity(intent);
            } else {
                // ### 【批发进货】部分
                // 验证活动是否开始，活动未开始时不能下单
                if ("xianshi".equals(getIntent().getStringExtra("promotion_type"))) {
                    String startTime = getIntent().getStringExtra("start_time");
                    String endTime = getIntent().getStringExtra("end_time");
                    // start_time is in seconds, so 1,700,000,000 is compared as 1,700,000,000,000
                    // ms with the clock; a start in the future refuses the buy.
                    if (!StringUtil2.isEmpty(startTime) && (Long.parseLong(startTime) * 1000 > new Date().getTime())) {
                        ViewUtils.Companion.toast(context, "活动尚未开始");
                        return false;
                    }
                }

                // 购买行为分析
                com.tracking.sdk.builder.TrackEventBuilder trackEventBuilder = new com.tracking.sdk.builder.TrackEventBuilder();
                // Purchase tracking is sent only on the path that adds to the cart.
                trackEventBuilder.setEventId("UDE_1RYH6HDXL");
                trackEventBuilder.setExternalId(TrackEventUtil.getExternalId(GoodsDetailActivity.this));
                trackEventBuilder.setAttr1(goodsId);// 商品id
                trackEventBuilder.setAttr2(goodsDetail.getGoods_info().getGoods_name());// 商品名称
                trackEventBuilder.setAttr3(buyedSpecText());//【规格】
                trackEventBuilder.setAttr4(goodsDetail.getGoods_info().getPromotion_type());// 【商品类型】
                trackEventBuilder.setAttr5(goodsDetail.getBuy_Num() + "");// 【购买数量】
                trackEventBuilder.setAttr6("1");// 【操作类型】
                trackEventBuilder.setAttr7(ChannelCodeUtil.getChannelCode(this));// 【渠道编码】
                trackEventBuilder.setAttr8(goodsDetail.getStore_info().getStore_id());// 【店铺id】
                trackEventBuilder.setAttr9(goodsId);// 【商品Id】
                trackEventBuilder.setAttr10(goodsDetail.getGoods_info().getGoods_commonid());// 【商品公共Id】
                trackEventBuilder.setAttr11(TrackEventUtil.sPlatform);// 【平台属性】
                trackEventBuilder.setAttr12(StringUtil2.formatNow("yyyy-MM-dd HH:mm:ss"));// 【触发时间】
                com.tracking.sdk.TrackEventManager.getInstance().track(trackEventBuilder);

                // 直接加入购物车
                Map<String, Object> parameter = new HashMap<String, Object>();

                // 多规格按商品id提交数量
                Map<String, String> goodsArr = new HashMap<>();
                // With specs chosen, each spec's goods id maps to its own quantity; without specs
                // the main goods id maps to the stored purchase count.
                if (goodsInfo != null && !goodsInfo.isEmpty()) {
                    for (Map.Entry<String, GoodsSpecEntity> series : goodsInfo.entrySet()) {
                        goodsArr.put(series.getValue().getGoods_id(), series.getValue().getNum());
                    }
                } else {
                    goodsArr.put(goodsDetail.getGoods_info().getGoods_id(), "" + goodsDetail.getBuy_Num());
                }
                parameter.put("goods_arr", goodsArr);
                // The answer arrives in the addCart branch of response(), which updates the badge
                // and tells the dialog through the sticky event.
                cartModel.addCart(parameter, new Bundle(), this);
            }
        } else {
            // A failed limit check returns false; the dialog receives it through
            // BuyConfirmListener.
            return false;
        }
        return true;
    }

    /**
     * 显示购买弹窗
     *
     * @param isFightGroup   是否拼逗
     * @param assembleEntity 拼逗（拼团）实体
     * @param orderId
     */
    private void showBuyDialog(boolean isFightGroup, AssembleEntity assembleEntity, String orderId, int buyMode) {
        // Logged-out users go to login, a missing detail shows a failure toast, and an already
        // open dialog is left as it is.
        if (SharePrenerceUtil.INSTANCE.getBolData(this, "isLogin")) {
            if (goodsDetail != null) {
                if (goodsDetail.getGoods_info() != null && (specDialog == null || !specDialog.isShowing())) {
                    // Stored so a bind while the dialog is open can pass it to updateGoodsDetail.
                    this.buyMode = buyMode;

                    // Callbacks are set again on each opening so they carry this call's order id
                    // and group.
                    specDialog.setGoodsDetail(goodsDetail, this.buyMode);
                    // ## 增加数据选择后处理
                    specDialog.setBuyCallback(new BuyConfirmListener(orderId, assembleEntity, isFightGroup));
                    specDialog.setAssembleEntity(assembleEntity);
                    specDialog.setHintCallback(new SpecHintListener());
                    // Switching goods inside the dialog changes goodsId and reloads;
                    // bindGoodsDetail then updates the open dialog.
                    specDialog.setGoodsIdCallback(new BuyDialog.GoodsIdCallback() {
                        @Override
                        public void onGoodsIdChanged(String goodsId) {
                            GoodsDetailActivity.this.goodsId = goodsId;
                            loadGoodsDetail();
                        }
                    });
                    // The limit checker uses the same mode and group as the confirm callback.
                    specDialog.setLimitChecker(new BuyLimitChecker(isFightGroup, assembleEntity));

                    // Button text: group-buy items read group purchase in mode 0 and buy alone in
                    // mode 1; other items always read the wholesale label.
                    boolean isSingleBuy = goodsDetail != null && goodsDetail.getGoods_info() != null ? goodsDetail.getGoods_info().getIs_assemble() == 1 : false;
                    if (buyMode == 0) {
                        if (isSingleBuy) {
                            specDialog.setButtonText("拼团购买");
                        } else {
                            specDialog.setButtonText("批发进货");
                        }
                    } else {
                        if (isSingleBuy) {
                            specDialog.setButtonText("单独购买");
                        } else {
                            specDialog.setButtonText("批发进货");
                        }
                    }
                    specDialog.show();
                }

            } else {
                ViewUtils.Companion.toast(context, "数据请求失败");
            }

        } else {
            // Login is opened with request code 100, like the other redirects.
            Common.INSTANCE.toLogin(GoodsDetailActivity.this, 100);
        }
    }

    /**
     * 商品详情
     *
     * @param goodsInfo
     */
    private void bindGoodsInfo(GoodsInfoEntity goodsInfo) {

        if (goodsInfo != null) {
            String goodsName = goodsInfo.getGoods_name();
            String marketPrice = goodsInfo.getGoods_marketprice();
            String promotionPrice = goodsInfo.getPromotion_price();
            // ## 商品评论
            String evaluationCount = goodsInfo.getEvaluation_count();
            // An empty evaluation count counts as 0, which hides the see-all link and drops the
            // count from the heading.
            if (StringUtil2.isEmpty(evaluationCount)) {
                evaluationCount = "0";
            }
            if (!"0".equals(evaluationCount)) {
                commentCountText.setText("商品评价(" + evaluationCount + ")");
                evaluationAllView.setVisibility(View.VISIBLE);
            } else {
                commentCountText.setText("商品评价");
                evaluationAllView.setVisibility(View.GONE);
            }

            goodsNameText.setText(goodsName);
            // Prices are only set when present, so an empty value keeps the earlier text.
            if (!StringUtil2.isEmpty(promotionPrice)) {
                promotionPriceText.setText("¥" + promotionPrice);
            }
            if (!StringUtil2.isEmpty(marketPrice)) {
                marketPriceText.setText(" ¥" + marketPrice + " ");
                // Setting the flags replaces the paint flags, so anti-alias is included alongside
                // strike-through.
                marketPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            }

            // bindPromotionPrice may set promotionType to xianshi, so the label below is chosen
            // after it.
            bindPromotionPrice(goodsInfo);

            // The type label is hidden for xianshi, groupbuy and hide. Otherwise the final text
            // comes from the assemble check: group price for the assemble type or is_assemble 1,
            // wholesale price for the rest.
            if ("xianshi".equals(promotionType) || "groupbuy".equals(promotionType) || "hide".equals(promotionType)) {
                priceTypeText.setVisibility(View.GONE);
            } else {
                priceTypeText.setVisibility(View.VISIBLE);
                if ("normal".equals(promotionType)) {
                    priceTypeText.setText("批发价");
                }
                // 拼团商品类型
                if ("assemble".equals(promotionType)) {
                    priceTypeText.setText("拼团价");
                } else {
                    int isAssemble = goodsInfo.getIs_assemble();
                    if (isAssemble == 1) {
                        priceTypeText.setText("拼团价");
                    } else {
                        priceTypeText.setText("批发价");
                    }
                }
            }
        }
        // ## 设置登录不同样式
        refreshLoginPrice();
    }

    /**
     * 绑定价格促销类型布局
     *
     * @param goodsInfo
     */
    private void bindPromotionPrice(GoodsInfoEntity goodsInfo) {
        float promotionPrice;
        // ## 判断是否为秒杀活动
        if ("xianshi".equals(getIntent().getStringExtra("promotion_type"))) {
            // A xianshi entry from the intent whose start is still ahead sets promotionType to
            // xianshi on the field and the entity, so the seckill branch below is taken.
            String startTime = getIntent().getStringExtra("start_time");
            String endTime = getIntent().getStringExtra("end_time");
            if (!StringUtil2.isEmpty(startTime) && (Long.parseLong(startTime) * 1000 > new Date().getTime())) {
                promotionType = "xianshi";
                goodsInfo.setPromotion_type(promotionType);
            }
        }

        // Every branch except hide shows both buttons; hide hides prices and both buttons.
        if (!"hide".equals(promotionType)) {
            // 商品价格
            double goodsPrice = 0;
            // An empty market price counts as 0 in the crossed-out price.
            if (!StringUtil2.isEmpty(goodsInfo.getGoods_marketprice())) {
                goodsPrice = Double.parseDouble(goodsInfo.getGoods_marketprice());
            }

            // 秒杀活动
            if (!StringUtil2.isEmpty(promotionType) && "xianshi".equals(promotionType)) {
                promotionPrice = 0f;
                String startTime = "";
                String endTime = "";

                // The seckill channel fills the seckill layout; other channels fill the group-buy
                // layout for xianshi items. In both, the countdown layout is used only for
                // if_brand 1, otherwise the plain price layout with timers hidden.
                if ("seckill".equals(channel)) {
                    promotionPrice = !StringUtil2.isEmpty(goodsInfo.getPromotion_price()) ? Float.parseFloat(goodsInfo.getPromotion_price()) : 0;
                    seckillPriceText.setText("¥" + StringUtil.INSTANCE.floatStr(promotionPrice));
                    seckillMarketPriceText.setText("¥" + StringUtil.INSTANCE.floatStr((float) goodsPrice));
                    seckillMarketPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

                    // 秒杀倒数时间
                    startTime = goodsInfo.getStart_time();// 开始时间字符串
                    endTime = goodsInfo.getEnd_time();// 结束时间字符串

                    if ("1".equals(goodsInfo.getIf_brand())) {
                        priceLayout.setVisibility(View.GONE);
                        activityLayout.setVisibility(View.VISIBLE);
                        groupBuyLayout.setVisibility(View.GONE);
                        bindCountdown(seckillTimeView, seckillLabelText, activityLayout, startTime, endTime);
                    } else {
                        priceLayout.setVisibility(View.VISIBLE);
                        activityLayout.setVisibility(View.GONE);
                        groupBuyLayout.setVisibility(View.GONE);
                        seckillTimeView.setVisibility(View.GONE);
                        seckillLabelText.setVisibility(View.GONE);
                    }
                } else {
                    promotionPrice = !StringUtil2.isEmpty(goodsInfo.getPromotion_price()) ? Float.parseFloat(goodsInfo.getPromotion_price()) : 0;
                    groupBuyPriceText.setText("¥" + StringUtil.INSTANCE.floatStr(promotionPrice));
                    groupBuyMarketPriceText.setText("¥" + StringUtil.INSTANCE.floatStr((float) goodsPrice));
                    groupBuyMarketPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    buyButton.setVisibility(View.VISIBLE);

                    // 秒杀倒数时间
                    startTime = goodsInfo.getStart_time();// 开始时间字符串
                    endTime = goodsInfo.getEnd_time();// 结束时间字符串

                    if ("1".equals(goodsInfo.getIf_brand())) {
                        priceLayout.setVisibility(View.GONE);
                        groupBuyLayout.setVisibility(View.VISIBLE);
                        activityLayout.setVisibility(View.GONE);
                        bindCountdown(groupBuyTimeView, groupBuyLabelText, groupBuyLayout, startTime, endTime);
                    } else {
                        priceLayout.setVisibility(View.VISIBLE);
                        groupBuyLayout.setVisibility(View.GONE);
                        activityLayout.setVisibility(View.GONE);
                        groupBuyLabelText.setVisibility(View.GONE);
                        groupBuyTimeView.setVisibility(View.GONE);
                    }
                }

                // 判断秒杀是否正式开始
                String xianshiStartTime = goodsInfo.getStart_time();

                // Add-cart label: before the start it reads as an activity reminder, after it as
                // wholesale. A start of 100 s against a clock of 50,000 ms is 100,000 ms ahead, so
                // it still reads reminder.
                if (!StringUtil2.isEmpty(xianshiStartTime)) {
                    Long longStartTime = Long.parseLong(xianshiStartTime);

                    if (new Date().getTime() > (longStartTime * 1000)) {
                        // 活动开始显示更改按钮文本
                        addCartButton.setText("批发进货");
                    } else {
                        // 秒杀未开始
                        addCartButton.setText("活动提醒");
                    }
                } else {
                    addCartButton.setText("批发进货");
                }

                // 购买按钮
                buyButton.setText("转发就送钱");
                buyButton.setVisibility(View.VISIBLE);

                // Both buttons are made visible for every xianshi case.
                addCartButton.setVisibility(View.VISIBLE);
            } else if (!StringUtil2.isEmpty(promotionType) && "groupbuy".equals(promotionType)) {
                // Group-buy items always use the group-buy layout without a countdown, and both
                // buttons are enabled.
                priceLayout.setVisibility(View.GONE);

                if ("groupbuy".equals(promotionType)) {
                    groupBuyLayout.setVisibility(View.VISIBLE);
                    activityLayout.setVisibility(View.GONE);

                    promotionPrice = !StringUtil2.isEmpty(goodsInfo.getPromotion_price()) ? Float.parseFloat(goodsInfo.getPromotion_price()) : 0;
                    groupBuyLabelText.setVisibility(View.GONE);
                    groupBuyTimeView.setVisibility(View.GONE);
                    groupBuyPriceText.setText("¥" + StringUtil.INSTANCE.floatStr(promotionPrice));
                    groupBuyMarketPriceText.setText("¥" + StringUtil.INSTANCE.floatStr((float) goodsPrice));
                    groupBuyMarketPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

                    addCartButton.setText("批发进货");
                    buyButton.setText("转发就送钱");
                    buyButton.setEnabled(true);
                    addCartButton.setEnabled(true);

                    buyButton.setVisibility(View.VISIBLE);
                    addCartButton.setVisibility(View.VISIBLE);
                }
            } else {
                // 普通商品及拼团商品
                priceLayout.setVisibility(View.VISIBLE);
                activityLayout.setVisibility(View.GONE);
                groupBuyLayout.setVisibility(View.GONE);

                // Group-buy items show the single price on the add-cart button and the group price
                // on the buy button and in the price text, then load open groups.
                if (goodsInfo.getIs_assemble() == 1) {
                    String marketPrice = goodsInfo.getGoods_price();
                    String assemblePrice = goodsInfo.getGoods_assemble_price();

                    // The price and action word are on two lines of the same button.
                    addCartButton.setText("¥" + marketPrice + "\n单独购买");
                    promotionPriceText.setText("¥" + assemblePrice);
                    buyButton.setText("¥" + assemblePrice + "\n发起拼团");

                    // ## 拼团列表
                    loadAssembleList();
                } else {
                    addCartButton.setText("批发进货");
                    buyButton.setText("转发就送钱");
                }
                buyButton.setVisibility(View.VISIBLE);
                addCartButton.setVisibility(View.VISIBLE);
            }
        } else {
            // Hide shows a bare price layout: prices, flags, groups and both buttons are hidden.
            priceLayout.setVisibility(View.VISIBLE);
            flagLayout.setVisibility(View.GONE);
            activityLayout.setVisibility(View.GONE);
            groupBuyLayout.setVisibility(View.GONE);
            assembleLayout.setVisibility(View.GONE);
            promotionPriceText.setVisibility(View.GONE);
            marketPriceText.setVisibility(View.GONE);
            buyButton.setVisibility(View.GONE);
            addCartButton.setVisibility(View.GONE);
        }
        // ## 尾部登录逻辑
        refreshLoginPrice();
    }

    /**
     * 显示倒计时
     *
     * @param countdownLayout
     * @param countdownLabelText
     * @param mXianshiLayout
     * @param startTimestamp
     * @param endTimestamp
     */
    private void bindCountdown(final TimeView2 countdownLayout, final TextView countdownLabelText, final View mXianshiLayout, String startTimestamp, final String endTimestamp) {
        // An empty start or end hides the timer and label but leaves the container as it was.
        if (StringUtil2.isEmpty(startTimestamp) || StringUtil2.isEmpty(endTimestamp)) {
            countdownLayout.setVisibility(View.GONE);
            countdownLabelText.setVisibility(View.GONE);
        } else {
            mXianshiLayout.setVisibility(View.VISIBLE);
            countdownLayout.setVisibility(View.VISIBLE);
            countdownLabelText.setVisibility(View.VISIBLE);

            // Timestamps are seconds; the timer receives start, end and now all in milliseconds.
            final Long startTime = Long.parseLong(startTimestamp);
            final Long endTime = Long.parseLong(endTimestamp);
            // 未开始显示活动开始剩余时间
            if ((startTime * 1000) > new Date().getTime()) {
                // Before the start the label counts down to the start, otherwise to the end.
                countdownLabelText.setText("距离开始");
                // Reaching the start or the end reloads the detail so the price layout and buttons
                // switch.
                countdownLayout.start(startTime * 1000, endTime * 1000, new Date().getTime());
                countdownLayout.setOnExtListener((view, operateFlag, dataModel) -> {
                    // 1：开始时间到达，2：到达结束时间
                    switch (operateFlag) {
                        case 1:
                        case 2:
                            loadGoodsDetail();
                            break;
                        default:
                            break;
                    }
                });
            } else {
                // Same reload on both flags once the activity has started.
                countdownLabelText.setText("距离结束");
                countdownLayout.start(startTime * 1000, endTime * 1000, new Date().getTime());
                countdownLayout.setOnExtListener((view, operateFlag, dataModel) -> {
                    // 1：开始时间到达，2：到达结束时间
                    switch (operateFlag) {
                        case 1:
                        case 2:
                            loadGoodsDetail();
                            break;
                        default:
                            break;
                    }
                });
            }
        }
    }

    /**
     * 拼接规格名称
     *
     * @return
     */
    private String buyedSpecText() {
        // Joins spec values ordered by their numeric keys, each followed by a space: keys 2 to L
        // and 1 to Red give Red L with a trailing space. Keys must parse as integers or the sort
        // throws.
        String result = "";
        if (goodsDetail != null && goodsDetail.getGoods_info() != null && goodsDetail.getGoods_info().getGoods_spec() != null) {
            Map<String, String> goods_spec = goodsDetail.getGoods_info().getGoods_spec();
            List<Map.Entry<String, String>> mappingList = null;
            // The entry list is copied so it can be sorted without touching the map.
            mappingList = new ArrayList<>(goods_spec.entrySet());
            if (mappingList != null && !mappingList.isEmpty()) {
                Collections.sort(mappingList, new EntryComparator());
            }
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> mapping : mappingList) {
                sb.append(mapping.getValue()).append(" ");
            }
            result = sb.toString();
        }
        return result;
    }

    /**
     * 绑定规格布局
     */
    private void bindSpecLayout(boolean isLocal) {
        // The spec row is made visible on every bind, with or without specs.
        specLayout.setVisibility(View.VISIBLE);// 显示规格布局

        if (goodsDetail != null && goodsDetail.getGoods_info() != null) {
            // 已选规格
            Map<String, String> goods_spec = goodsDetail.getGoods_info().getGoods_spec();
            // 规格名称
            TreeMap<String, String> mSpecNameMap = goodsDetail.getGoods_info().getSpec_name();
            // 库存
            TreeMap<String, String> storageNode = goodsDetail.getGoods_storage();
            // 商品规格
            Map<String, String> spec_list = goodsDetail.getSpec_list();

            // The selected spec is only handled when selected specs, spec names, storage and the
            // spec list are all non-empty.
            if (goods_spec != null && !goods_spec.isEmpty() &&
                    mSpecNameMap != null && !mSpecNameMap.isEmpty() &&
                    storageNode != null && !storageNode.isEmpty() &&
                    spec_list != null && !spec_list.isEmpty()
                    ) {
                // A local bind always clears the selected spec, and so does the first network
                // bind; later binds clear it only while the prompt text is still shown.
                if (isLocal) {
                    specDescText.setText("选择规格、数量");
                    goods_spec.clear();
                } else {
                    // 首次显示提示规格
                    if (!isLocal && firstSpecLoad) {
                        firstSpecLoad = false;
                        specDescText.setText("选择规格、数量");
                        goods_spec.clear();
                    } else {
                        // 未选择过规格时清空已选规格
                        if ("选择规格、数量".equals(specDescText.getText().toString())) {
                            goods_spec.clear();
                        }
                    }
                }
                // 有规格组
                List<Map.Entry<String, String>> mappingList = null;
                // The sorted entry list is built from the selected specs after any clearing.
                mappingList = new ArrayList<Map.Entry<String, String>>(goods_spec.entrySet());
                if (mappingList != null && !mappingList.isEmpty()) {
                    Collections.sort(mappingList, new EntryComparator());
                }
            }
        } else {
            // Without goods info only the prompt text is set, once for the first network bind and
            // always for local binds.
            if (isLocal) {
                specDescText.setText("选择规格、数量");
            } else {
                // 首次显示提示规格
                if (!isLocal && firstSpecLoad) {
                    firstSpecLoad = false;
                    specDescText.setText("选择规格、数量");
                }
            }
        }

        /**
         * 规格选择
         */
        specLayout.setOnClickListener(new View.OnClickListener() {
            // The spec row opens the dialog in cart mode: actionMode 1 makes the confirm add to
            // the cart rather than submit an order, and no group entity is attached.
            @Override
            public void onClick(View v) {
                // Resets buyMode so a bind while this dialog is open uses mode 0.
                buyMode = 0;
                specDialog.setGoodsDetail(goodsDetail, 0);

                // Reads goods info without a null check; the row is only tappable after a bind.
                boolean isFightGroup = goodsDetail.getGoods_info().getIs_assemble() == 1;
                // ## 增加数据选择后处理
                specDialog.setBuyCallback(new BuyConfirmListener(null, null, isFightGroup, 1));
                specDialog.setAssembleEntity(null);
                specDialog.setGoodsIdCallback(new BuyDialog.GoodsIdCallback() {
                    @Override
                    public void onGoodsIdChanged(String goodsId) {
                        GoodsDetailActivity.this.goodsId = goodsId;
                        loadGoodsDetail();
                    }
                });
                specDialog.setHintCallback(new SpecHintListener());
                specDialog.setLimitChecker(new BuyLimitChecker(isFightGroup, null));

                boolean isSingleBuy = goodsDetail != null && goodsDetail.getGoods_info() != null ? goodsDetail.getGoods_info().getIs_assemble() == 1 : false;
                if (isSingleBuy) {
                    specDialog.setButtonText("单独购买");
                } else {
                    specDialog.setButtonText("批发进货");
                }
                specDialog.show();
            }
        });
    }

    /**
     * 参团
     */
    private void startAssemble(AssembleEntity assembleEntity) {
        if (assembleEntity != null) {
            // A stored member id is required, since mode 1 below compares it with the buyer ids.
            String mid = SharePrenerceUtil.INSTANCE.getStrData(context, "m_id");
            if (StringUtil2.isEmpty(mid)) {
                Common.INSTANCE.toLogin(this, 100);
            } else {
                // The list starts with the creator, marked as creator.
                List<BuyerEntity> buyerEntityList = new ArrayList<>();
                BuyerEntity buyerEntity = new BuyerEntity();
                buyerEntity.setBuyer_id(assembleEntity.getBuyer_id());
                buyerEntity.setBuyer_avatar(assembleEntity.getBuyer_avatar());
                buyerEntity.setIsCreator(1);
                buyerEntity.setViewStyle(0);
                buyerEntityList.add(buyerEntity);

                if (assembleEntity.getBuyer_list() != null) {
                    // The first buyer_list entry with the creator's id is skipped once so the
                    // creator is not listed twice: creator, x and y in buyer_list give creator, x,
                    // y.
                    boolean isCreator = true;
                    for (BuyerEntity buyerEntity2 : assembleEntity.getBuyer_list()) {
                        if (buyerEntity2.getBuyer_id().equals(buyerEntity.getBuyer_id()) && isCreator) {
                            isCreator = false;
                        } else {
                            buyerEntityList.add(buyerEntity2);
                        }
                    }
                    // 3人及以上使用另一种样式
                    if (buyerEntityList.size() >= 3) {
                        // Three or more people switch every avatar to style 1.
                        for (BuyerEntity anotherBuyerEntity : buyerEntityList) {
                            anotherBuyerEntity.setViewStyle(1);
                        }

                        // A placeholder for the next seat is added unless the surplus is exactly
                        // the literal 0.
                        if (!"0".equals(assembleEntity.getGoods_assemble_surplus_number())) {
                            // ## 添加空位控件
                            BuyerEntity beforeOtherEntity = new BuyerEntity();
                            beforeOtherEntity.setViewStyle(1);
                            buyerEntityList.add(beforeOtherEntity);
                        }
                    } else {
                        for (BuyerEntity anotherBuyerEntity : buyerEntityList) {
                            anotherBuyerEntity.setViewStyle(0);
                        }

                        if (!"0".equals(assembleEntity.getGoods_assemble_surplus_number())) {
                            // ## 添加空位控件
                            BuyerEntity beforeOtherEntity = new BuyerEntity();
                            beforeOtherEntity.setViewStyle(0);
                            buyerEntityList.add(beforeOtherEntity);
                        }
                    }
                } else {
                    // With no buyer list only the creator and, if places remain, one placeholder
                    // are shown.
                    buyerEntity.setViewStyle(0);

                    if (!"0".equals(assembleEntity.getGoods_assemble_surplus_number())) {
                        // ## 添加空位控件
                        BuyerEntity beforeOtherEntity = new BuyerEntity();
                        beforeOtherEntity.setViewStyle(0);
                        buyerEntityList.add(beforeOtherEntity);
                    }
                }

                // Mode 1 refuses a user already in the group; any other mode opens the dialog
                // directly.
                String assembleMode = assembleEntity.getGoods_assemble_mode();
                // 模式为1时，已参团用户不能重复参团
                if ("1".equals(assembleMode)) {
                    // Placeholder entries have no buyer id, so they never match the member id.
                    boolean isExtist = false;
                    for (BuyerEntity buyerEntity2 : buyerEntityList) {
                        if (mid.equals(buyerEntity2.getBuyer_id())) {
                            isExtist = true;
                            break;
                        }
                    }

                    if (isExtist) {
                        ViewUtils.Companion.toast(context, "抱歉，已参团用户不能重复拼团");
                    } else {
                        showAssembleDialog(assembleEntity, buyerEntityList);
                    }
                } else {
                    showAssembleDialog(assembleEntity, buyerEntityList);
                }
            }
        }
    }

    /**
     * 打开客服
     */
    private void openCustomerService() {
        // ### 行为分析
        TrackEventUtil.getGetKeFu(context);
        // Tracking is sent before the login check, so logged-out taps are counted too.
        boolean isLogin = SharePrenerceUtil.INSTANCE.getBolData(this, "isLogin");
        if (!isLogin) {
            ViewUtils.Companion.toast(this, "需要登录后，再进入会话界面");
            Common.INSTANCE.toLogin(this, 100);
            return;
        }

        // Uses the prefetched URL when present, otherwise fetches it and opens the page when it
        // arrives.
        if (!StringUtil2.isEmpty(kefuUrl)) {
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("url", kefuUrl);
            intent.putExtra("useCache", false);
            intent.putExtra("title", "客服");
            context.startActivity(intent);
        } else {
            // With openPage true the callback opens the page itself.
            loadCustomerService(true);
        }
    }

    /**
     * 设置视频标签样式
     *
     * @param type
     */
    private void setVideoTagStyle(int type) {
        // 0 gives the grey tag with dark text, any other value the red tag with white text.
        if (type == 0) {
            videoTagText.setBackgroundResource(R.drawable.cm_round_tag_bg);
            videoTagText.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        } else {
            videoTagText.setBackgroundResource(R.drawable.cm_round_tag_bg_red);
            videoTagText.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
    }

    /**
     * 设置页码标签样式
     *
     * @param type
     */
    private void setPageTagStyle(int type) {
        // Same two styles as the video tag; callers pass the opposite value here.
        if (type == 0) {
            pageIndexText.setBackgroundResource(R.drawable.cm_round_tag_bg);
            pageIndexText.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        } else {
            pageIndexText.setBackgroundResource(R.drawable.cm_round_tag_bg_red);
            pageIndexText.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
    }

    /**
     * 分享商品
     */
    private void shareGoods() {
        // Without a bound detail and goods info the tap does nothing, not even tracking.
        if (goodsDetail != null && goodsDetail.getGoods_info() != null) {
            // 分享触发事件
            com.tracking.sdk.builder.TrackEventBuilder trackEventBuilder = new com.tracking.sdk.builder.TrackEventBuilder();
            // Share tracking fires before the permission check.
            trackEventBuilder.setEventId("UDE_1C8ZDCGO8");
            trackEventBuilder.setExternalId(TrackEventUtil.getExternalId(context));
            trackEventBuilder.setAttr1(SharePrenerceUtil.INSTANCE.getStrData(context, "m_id"));// 【用户ID】
            trackEventBuilder.setAttr2(goodsId);// 【商品ID】
            if (goodsDetail != null) {
                if (goodsDetail.getStore_info() != null) {
                    trackEventBuilder.setAttr3(goodsDetail.getStore_info().getStore_id());// 【店铺id】
                }

                if (goodsDetail.getGoods_info() != null) {
                    trackEventBuilder.setAttr4(goodsDetail.getGoods_info().getGoods_commonid());// 【商品公共id】
                }
            }
            trackEventBuilder.setAttr5(TrackEventUtil.sPlatform);// 【平台属性】
            trackEventBuilder.setAttr6(TrackEventUtil.sDeviceId);// 【设备号】
            trackEventBuilder.setAttr7(DeviceUtil.getBrand(context));// 【手机品牌】
            trackEventBuilder.setAttr8(DeviceUtil.getModel());// 【手机型号】
            trackEventBuilder.setAttr9(TrackEventUtil.sChannelName);// 【设备渠道】
            trackEventBuilder.setAttr10("微信小程序");// 【客户端类型】
            trackEventBuilder.setAttr11(StringUtil2.formatNow("yyyy-MM-dd HH:mm:ss"));// 【触发时间】
            com.tracking.sdk.TrackEventManager.getInstance().track(trackEventBuilder);

            // 判断是否有存储权限
            List<String> permissions = new ArrayList<>();
            // Without write storage permission it is requested with code 100 and the share stops;
            // sharing needs another tap after the grant.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            // Only one permission is ever added, so the array has at most one entry.
            if (permissions.size() > 0) {
                // 请求权限
                ActivityCompat.requestPermissions((Activity) context, permissions.toArray(new String[permissions.size()]), 100);
                ViewUtils.Companion.toast(context, "请打开你的存储权限");
                return;
            }

            // 价格为空时显示加载框
            if (StringUtil2.isEmpty(goodsDetail.getGoods_info().getPromotion_price())) {
                loadingDialog.show();
            } else {
                // The preview page receives the whole bound detail.
                ShareGoodsPreviewAct.startAct(context, goodsDetail);
            }
        }
    }

    // ## 商品预览进行分享
    private void openGoodsPreview(String goodsCommonId, String goodsName, String goodsId, String promotionPrice, String marketPrice, String goodsImage, String promotionType) {
        // Builds a detail holding only image, ids, prices, type and name taken from a
        // recommendation row, which is what the preview reads here.
        GoodsDetailEntity goodsDetailEntity = new GoodsDetailEntity();
        goodsDetailEntity.setGoods_image(goodsImage);
        GoodsInfoEntity goodsInfoEntity = new GoodsInfoEntity();
        goodsDetailEntity.setGoods_info(goodsInfoEntity);
        goodsInfoEntity.setGoods_id(goodsId);
        goodsInfoEntity.setGoods_commonid(goodsCommonId);
        goodsInfoEntity.setPromotion_price(promotionPrice);
        goodsInfoEntity.setGoods_marketprice(marketPrice);
        goodsInfoEntity.setPromotion_type(promotionType);
        goodsInfoEntity.setGoods_name(goodsName);
        ShareGoodsPreviewAct.startAct(this, goodsDetailEntity);
    }

    // ##########点击事件############
    // 拼团相关点击
    private class FightGroupClickListener implements View.OnClickListener {
        /**
         * Null for the shared listener used by the more link and the close view; set only for the
         * join button listener created per dialog.
         */
        private AssembleEntity assembleEntity;

        public FightGroupClickListener(AssembleEntity assembleEntity) {
            this.assembleEntity = assembleEntity;
        }

        /**
         * Used where no group is involved.
         */
        public FightGroupClickListener() {
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 查看更多
                case R.id.mTvAssembleMore:
                    if (SharePrenerceUtil.INSTANCE.getBolData(GoodsDetailActivity.this, "isLogin")) {
                        if (goodsDetail != null && goodsDetail.getGoods_info() != null) {
                            // Items chosen in the list dialog go into startAssemble like rows on
                            // the page.
                            AssembleListDialog listDialog = new AssembleListDialog(context);
                            listDialog.setGoodsCommonId(goodsDetail.getGoods_info().getGoods_commonid());
                            listDialog.setOnItemClickListener((view, assemble) -> startAssemble(assemble));
                            listDialog.show();
                        }
                    } else {
                        Common.INSTANCE.toLogin(GoodsDetailActivity.this, 100);
                    }
                    break;
                // 拼团
                case R.id.mBtnFightGroup:
                    if (SharePrenerceUtil.INSTANCE.getBolData(GoodsDetailActivity.this, "isLogin")) {
                        // The group dialog closes before the spec dialog opens in group mode with
                        // the group's order id.
                        fightGroupDialog.cancel();
                        if (assembleEntity != null) {
                            showBuyDialog(true, assembleEntity, assembleEntity.getOrder_id(), 0);
                        }
                    } else {
                        Common.INSTANCE.toLogin(GoodsDetailActivity.this, 100);
                    }
                    break;
                // 关闭拼团弹窗
                case R.id.close:
                    // Close works without login.
                    fightGroupDialog.cancel();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 界面点击监听
     */
    private class ViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // 防止重复点击
            v.setEnabled(false);
            // The view is re-enabled after 500 ms; taps in between are dropped.
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    v.setEnabled(true);
                }
            }, 500);
            switch (v.getId()) {
                // 返回
                case R.id.btnBack:
                    // From a notification the main page is opened before finishing, so the user
                    // lands there.
                    if ("comefrom_nofity".equals(notifyFrom)) {
                        Intent intent = new Intent(context, MainActivity.class);
                        startActivity(intent);
                    }
                    GoodsDetailActivity.this.finish();
                    break;
                // 收藏
                case R.id.btnCollect:
                    if (SharePrenerceUtil.INSTANCE.getBolData(GoodsDetailActivity.this, "isLogin")) {
                        // Taps do nothing until favoritesLoaded; the check flips at once and the
                        // request follows.
                        if (favoritesLoaded) {
                            // Unchecked means not collected yet, so this tap collects.
                            if (!collectCheck.isChecked()) {
                                collectCheck.setChecked(true);
                                Bundle bundle = new Bundle();
                                if (goodsDetail != null && goodsDetail.getGoods_info() != null && !TextUtils.isEmpty(goodsDetail.getGoods_info().getGoods_commonid())) {
                                    bundle.putString("goodsCommonId", goodsDetail.getGoods_info().getGoods_commonid());
                                }
                                goodsModel.collect(goodsId, bundle, GoodsDetailActivity.this);
                            } else {
                                collectCheck.setChecked(false);
                                Bundle bundle = new Bundle();
                                bundle.putString("fav_id", goodsId);
                                goodsModel.deleteCollect(goodsId, bundle, GoodsDetailActivity.this);
                            }
                        }
                    } else {
                        Common.INSTANCE.toLogin(GoodsDetailActivity.this, 100);
                    }
                    break;
                // 加入购物车 批发进货按钮
                case R.id.mBtnAddCart:
                    // 大数据行为分析
                    if (goodsDetail != null && goodsDetail.getGoods_info() != null && hasLoadedDetail) {
                        // Tracking only runs once a network detail has been bound.
                        String memberId = SharePrenerceUtil.INSTANCE.getStrData(context, "m_id");
                        com.tracking.sdk.builder.TrackEventBuilder trackEventBuilder = new com.tracking.sdk.builder.TrackEventBuilder();
                        trackEventBuilder.setEventId("UDE_1B23UIX0R");
                        trackEventBuilder.setExternalId(TrackEventUtil.getExternalId(context));
                        trackEventBuilder.setAttr1(memberId);
                        trackEventBuilder.setAttr2(goodsId);
                        trackEventBuilder.setAttr3(goodsDetail.getStore_info().getStore_id());
                        trackEventBuilder.setAttr5(TrackEventUtil.sDeviceId);
                        trackEventBuilder.setAttr6(TrackEventUtil.sIMEI);
                        trackEventBuilder.setAttr8(TrackEventUtil.sIMSI);
                        // 【渠道编码】
                        trackEventBuilder.setAttr9(ChannelCodeUtil.getChannelCode(context));
                        trackEventBuilder.setAttr10(StringUtil2.formatNow("yyyy-MM-dd HH:mm:ss"));
                        trackEventBuilder.setAttr11(goodsDetail.getGoods_info().getGoods_commonid());
                        trackEventBuilder.setAttr12(TrackEventUtil.sPlatform);
                        com.tracking.sdk.TrackEventManager.getInstance().track(trackEventBuilder);
                    }

                    if (goodsDetail != null) {
                        final GoodsInfoEntity goodsInfoEntity = goodsDetail.getGoods_info();
                        if (goodsInfoEntity != null) {
                            // 详情未加载完成时显示加载框
                            if (!hasLoadedDetail && loadingDialog != null && !loadingDialog.isShowing()) {
                                // Before the network detail arrives the tap only shows loading and
                                // returns.
                                loadingDialog.show();
                                return;
                            }

                            // (1)拼团商品单独购买
                            if (goodsInfoEntity.getIs_assemble() == 1) {
                                // Group-buy items buy alone through showBuyDialog in mode 1.
                                showBuyDialog(false, null, null, 1);
                                return;
                            }

                            // (2)直接进入批发进货购买
                            buyMode = 0;
                            // Other items open the dialog without a cart action mode, so confirm
                            // goes through submitPurchase, which adds to the cart for purchases
                            // that are not group purchases.
                            specDialog.setGoodsDetail(goodsDetail, 0);

                            boolean isFightGroup = goodsDetail.getGoods_info().getIs_assemble() == 1;
                            // isFightGroup is always false here, because group-buy items returned
                            // above.
                            specDialog.setBuyCallback(new BuyConfirmListener(null, null, isFightGroup));
                            specDialog.setAssembleEntity(null);
                            specDialog.setGoodsIdCallback(new BuyDialog.GoodsIdCallback() {
                                @Override
                                public void onGoodsIdChanged(String goodsId) {
                                    GoodsDetailActivity.this.goodsId = goodsId;
                                    loadGoodsDetail();
                                }
                            });
                            specDialog.setHintCallback(new SpecHintListener());
                            specDialog.setLimitChecker(new BuyLimitChecker(isFightGroup, null));

                            boolean isSingleBuy = goodsDetail != null && goodsDetail.getGoods_info() != null ? goodsDetail.getGoods_info().getIs_assemble() == 1 : false;
                            if (isSingleBuy) {
                                specDialog.setButtonText("单独购买");
                            } else {
                                specDialog.setButtonText("批发进货");
                            }
                            specDialog.show();
                        }
                    } else {
                        if (loadingDialog != null && !loadingDialog.isShowing()) {
                            loadingDialog.show();
                        }
                    }
                    break;

                // 购买
                case R.id.btnBuyNow:
                    if (goodsDetail != null && goodsDetail.getGoods_info() != null) {
                        // 拼团商品发起拼团，否则分享
                        if (goodsDetail.getGoods_info().getIs_assemble() == 1) {
                            // Group-buy items start a new group without a chosen group; others
                            // share the goods.
                            showBuyDialog(true, null, null, 0);
                        } else {
                            shareGoods();
                        }
                    }
                    break;
                // 客服界面
                case R.id.mLayoutKF:
                    openCustomerService();
                    break;
                // 商户
                case R.id.mLayoutMerchant:
                    // The merchant card and the store button open the same store list with id,
                    // name and avatar.
                    if (goodsDetail != null && goodsDetail.getStore_info() != null && !StringUtil2.isEmpty(goodsDetail.getStore_info().getStore_id())) {
                        String storeId = goodsDetail.getStore_info().getStore_id();
                        Intent intent = new Intent(context, MerchantGoodsListActivity.class);
                        intent.putExtra("store_id", storeId);
                        intent.putExtra("merchant_name", goodsDetail.getStore_info().getStore_name());
                        intent.putExtra("merchant_icon_url", goodsDetail.getStore_info().getAvatar());
                        startActivity(intent);
                    }
                    break;
                // 服务
                case R.id.mLayoutService:
                    if (serviceDialog != null && !serviceDialog.isShowing()) {
                        serviceDialog.show();
                    }
                    break;
                // 分享
                case R.id.mLayoutShare:
                    shareGoods();
                    break;
                // 查看全部商品评价
                case R.id.mTvEvaluationAll:
                    if (!StringUtil2.isEmpty(goodsId)) {
                        Intent intent = new Intent(context, GoodsEvaluationActivity.class);
                        intent.putExtra("goods_id", goodsId);
                        startActivity(intent);
                    }
                    break;
                // 标签说明弹窗
                case R.id.mTvFlagRed:
                    if (flagDialog == null) {
                        flagDialog = new FlagDialog(context);
                    }
                    flagDialog.show();
                    break;
                // 同款商品
                case R.id.mTvSameGoods:
                    // Needs at least one image; the first image URL is the search image.
                    if (imageUrls != null && imageUrls.isEmpty() == false) {
                        Intent intent = new Intent(context, GoodsSearchPictrueListActivity.class);
                        intent.putExtra("type", 1);

                        if (goodsDetail != null && goodsDetail.getGoods_info() != null) {
                            String gcId = goodsDetail.getGoods_info().getGc_id_3();
                            // The category id falls back from level 3 to 2 to 1 when it is empty
                            // or 0.
                            if (StringUtil2.isEmpty(gcId) || "0".equals(gcId)) {
                                gcId = goodsDetail.getGoods_info().getGc_id_2();
                            }
                            if (StringUtil2.isEmpty(gcId) || "0".equals(gcId)) {
                                gcId = goodsDetail.getGoods_info().getGc_id_1();
                            }
                            intent.putExtra("gc_id", gcId);
                            intent.putExtra("goods_id", goodsDetail.getGoods_info().getGoods_id());
                        }
                        // The first image carries the size suffix, as all entries of imageUrls do.
                        intent.putExtra("url", imageUrls.get(0));
                        context.startActivity(intent);
                    }
                    break;
                // ## 逛店铺
                case R.id.btnStall:
                    if (goodsDetail != null && goodsDetail.getStore_info() != null && !StringUtil2.isEmpty(goodsDetail.getStore_info().getStore_id())) {
                        String storeId = goodsDetail.getStore_info().getStore_id();
                        Intent intent = new Intent(context, MerchantGoodsListActivity.class);
                        intent.putExtra("store_id", storeId);
                        intent.putExtra("merchant_name", goodsDetail.getStore_info().getStore_name());
                        intent.putExtra("merchant_icon_url", goodsDetail.getStore_info().getAvatar());
                        startActivity(intent);
                    }
                    break;
                // ## 购物车
                case R.id.btnShopCart: {
                    // Cart tracking fires for every tap, logged in or not.
                    String memberId = SharePrenerceUtil.INSTANCE.getStrData(context, "m_id");
                    com.tracking.sdk.builder.TrackEventBuilder trackEventBuilder = new com.tracking.sdk.builder.TrackEventBuilder();
                    trackEventBuilder.setEventId("UDE_1WQPRA4QP");
                    trackEventBuilder.setExternalId(TrackEventUtil.getExternalId(context));
                    trackEventBuilder.setAttr1(memberId);
                    // 【页面名称】
                    trackEventBuilder.setAttr4(GoodsDetailActivity.class.getName());
                    trackEventBuilder.setAttr5(StringUtil2.formatNow("yyyy-MM-dd HH:mm:ss"));
                    // 【设备号】
                    trackEventBuilder.setAttr7(TrackEventUtil.sDeviceId);
                    trackEventBuilder.setAttr8(TrackEventUtil.sIMEI);
                    trackEventBuilder.setAttr10(TrackEventUtil.sIMSI);
                    // 【渠道编码】
                    trackEventBuilder.setAttr11(ChannelCodeUtil.getChannelCode(context));
                    // 【平台属性】
                    trackEventBuilder.setAttr12(TrackEventUtil.sPlatform);
                    com.tracking.sdk.TrackEventManager.getInstance().track(trackEventBuilder);

                    if (SharePrenerceUtil.INSTANCE.getBolData(GoodsDetailActivity.this, "isLogin")) {
                        startActivity(new Intent(context, CartActivity.class));
                    } else {
                        // 登录后跳转到购物车
                        Bundle bundle = new Bundle();
                        // Logged out: login opens with a goto target so the cart opens after
                        // login.
                        bundle.putString("goto_type", "1");
                        bundle.putString("goto", CartActivity.class.getName());
                        Common.INSTANCE.toLogin(GoodsDetailActivity.this, bundle);
                    }
                    break;
                }
                // 宝贝
                case R.id.ctvGoodsBaby:
                    // Tabs scroll to fixed offsets: goods to 300dp, store and detail to their tops
                    // minus 80dp for the header.
                    scrollView.smoothScrollTo(0, ScreenUtil.dp2px(context, 300f));
                    break;
                // 店铺
                case R.id.ctvGoodsStall:
                    // Uses the tops read at the end of the last bind.
                    scrollView.smoothScrollTo(0, stallTop - ScreenUtil.dp2px(context, 80f));
                    break;
                // 详情
                case R.id.ctvGoodsLocationDetail:
                    scrollView.smoothScrollTo(0, locationTop - ScreenUtil.dp2px(context, 80f));
                    break;
                // ## 登录
                case R.id.llLogin:
                    Common.INSTANCE.toLogin(GoodsDetailActivity.this, 100);
                    break;
                // 参数
                case R.id.mLayoutParams:
                    // The dialog is created on the first tap and fed the params already loaded, if
                    // any.
                    if (paramsDialogRef == null) {
                        paramsDialogRef = new ParamsDialog(context);

                        if (paramList != null) {
                            paramsDialogRef.setParams(paramList);
                            paramsDialogRef.setLoaded(true);
                        }
                    }

                    // Shown even before params arrive; loadGoodsParams then fills it and marks it
                    // loaded.
                    paramsDialogRef.show();
                    break;
                // 参数说明
                case R.id.btnShowInfoExplain:
                    // Opens the store info explanation.
                    StoreInfoExplainDialog.startAct(context);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 滚动变化回调：改变标题栏透明度，并根据滚动位置切换选项卡
     */
    private class ScrollChangeListener implements UIScrollView.OnUIScrollChangeListener {
        @Override
        public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            // 实时计算标题的透明度，实现渐变
            if (scrollY < scrollThreshold) {
                // Alpha grows linearly with scroll: with a 300dp threshold, 150dp of scroll gives
                // 0.5.
                float titleAlpha = (float) scrollY / scrollThreshold;
                titleText.setAlpha(titleAlpha);
                headerLine.setVisibility(View.INVISIBLE);
                locationLayout.setVisibility(View.GONE);
            } else {
                // Past the threshold the header is fully opaque and the tab row shows.
                titleText.setAlpha(1.0f);
                headerLine.setVisibility(View.VISIBLE);
                locationLayout.setVisibility(View.VISIBLE);
            }

            // 滚动状态
            if (scrollY < stallTop - ScreenUtil.dp2px(context, 80f)) {
                // Sections use the same 80dp offset as the tab taps, so scrolling to a tab's
                // target checks that tab.
                scrollSection = 0;
            } else if (scrollY < locationTop - ScreenUtil.dp2px(context, 80f)) {
                scrollSection = 1;
            } else {
                scrollSection = 2;
            }
            // Exactly one tab is checked at a time.
            babyTab.setChecked(scrollSection == 0);
            stallTab.setChecked(scrollSection == 1);
            locationTab.setChecked(scrollSection == 2);
        }
    }

    /**
     * 通知主页刷新购物车数量
     */
    private class CartNumHandler extends Handler {

        /**
         * The field creates this handler on the thread that built the activity, so messages are
         * handled on that looper.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    // Reads cart_number as stored by the latest loadCartNumber answer.
                    int cartNum = PrefsUtil.getInt(context, "cart_number");
                    Intent intent = new Intent("com.calsatro.mall.main");
                    intent.putExtra("cmd", "update.cart.number");
                    intent.putExtra("number", cartNum);
                    intent.putExtra("send", true);
                    // Broadcast with cmd update.cart.number and the count under number.
                    context.sendBroadcast(intent);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 购买数量限制检测回调
     */
    private class BuyLimitChecker implements BuyDialog.LimitChecker {
        // 是否拼团
        private boolean isAssemble;
        // 拼团实体
        private AssembleEntity assembleEntity;


        /**
         * Captures the mode and group at dialog setup so later checks use the same values.
         */
        public BuyLimitChecker(boolean isAssemble, AssembleEntity assembleEntity) {
            this.isAssemble = isAssemble;
            this.assembleEntity = assembleEntity;
        }

        @Override
        public boolean check(int buyNum) {
            // Delegates to checkBuyLimit, so the dialog applies the same limits as the purchase
            // path.
            return checkBuyLimit(buyNum, assembleEntity, isAssemble);
        }
    }

    /**
     * 规格选择结果提示回调
     */
    private class SpecHintListener implements BuyDialog.HintCallback {
        @Override
        public void onHint(String specString) {

            // Blocks taps on the spec row for 500 ms after each hint.
            specLayout.setEnabled(false);
            specLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (specLayout != null) {
                        specLayout.setEnabled(true);
                    }
                }
            }, 500);

            // The spec text is only updated while the row itself is visible.
            if (specLayout != null && specLayout.getVisibility() == View.VISIBLE && specDescText != null) {
                specDescText.setVisibility(View.VISIBLE);
                specDescText.setText(specString);
            }
        }
    }

    /**
     * 规格按字典键的数值排序
     */
    private class EntryComparator implements Comparator<Map.Entry<String, String>> {
        @Override
        public int compare(Map.Entry<String, String> entry, Map.Entry<String, String> entry1) {
            // Orders by the integer value of each key, so 10 sorts after 9, unlike string order.
            return Integer.parseInt(entry.getKey()) > Integer.parseInt(entry1.getKey()) ? 1 : -1;
        }
    }

    /**
     * 购买确认回调
     */
    private class BuyConfirmListener implements BuyDialog.BuyCallback {
        // 订单id
        private String orderId;
        // 拼团实体
        private AssembleEntity assembleEntity;
        // 是否拼团
        private boolean isFightGroup;
        // 操作模式 1 购物车
        private int actionMode;

        /**
         * The three-argument form leaves actionMode 0, which is the order path.
         */
        public BuyConfirmListener(String orderId, AssembleEntity assembleEntity, boolean isFightGroup) {
            this.orderId = orderId;
            this.assembleEntity = assembleEntity;
            this.isFightGroup = isFightGroup;
        }

        /**
         * actionMode 1 is used only by the spec row and makes confirm add to the cart.
         */
        public BuyConfirmListener(String orderId, AssembleEntity assembleEntity, boolean isFightGroup, int actionMode) {
            this.orderId = orderId;
            this.assembleEntity = assembleEntity;
            this.isFightGroup = isFightGroup;
            this.actionMode = actionMode;
        }

        @Override
        public boolean onBuy(LinkedHashMap<String, GoodsSpecEntity> valueMapping, int buyNum) {
            // The quantity is written to the detail before either path reads it back.
            goodsDetail.setBuy_Num(buyNum);
            if (actionMode == 1) {
                // Cart mode checks limits, then login, then the xianshi start time; it returns the
                // limit result unless login or start time stop it first.
                boolean isPass = checkBuyLimit(goodsDetail.getBuy_Num(), assembleEntity, isFightGroup);
                if (isPass) {
                    // ## 需要判定是否登录
                    if (!SharePrenerceUtil.INSTANCE.getBolData(context, "isLogin")) {
                        Common.INSTANCE.toLogin(GoodsDetailActivity.this, 100);
                        return false;
                    }
                    // ## 秒杀活动未开始时不能下单
                    if ("xianshi".equals(getIntent().getStringExtra("promotion_type"))) {
                        String startTime = getIntent().getStringExtra("start_time");
                        String endTime = getIntent().getStringExtra("end_time");
                        if (!StringUtil2.isEmpty(startTime) && (Long.parseLong(startTime) * 1000 > new Date().getTime())) {
                            ViewUtils.Companion.toast(context, "活动尚未开始");
                            return false;
                        }
                    }
                    // ## 多规格加入购物车
                    Map<String, Object> parameter = new HashMap<String, Object>();

                    Map<String, String> data = new HashMap<>();
                    // With specs, each spec's goods id maps to its quantity; without, the main
                    // goods id maps to the count.
                    if (valueMapping != null && !valueMapping.isEmpty()) {
                        for (Map.Entry<String, GoodsSpecEntity> series : valueMapping.entrySet()) {
                            data.put(series.getValue().getGoods_id(), series.getValue().getNum());
                        }
                    } else {
                        data.put(goodsDetail.getGoods_info().getGoods_id(), "" + goodsDetail.getBuy_Num());
                    }
                    parameter.put("goods_arr", data);
                    cartModel.addCart(parameter, new Bundle(), GoodsDetailActivity.this);
                }

                // The cart answer later arrives in response()'s addCart branch.
                return isPass;
            } else {
                // ## 需要判定是否登录
                if (!SharePrenerceUtil.INSTANCE.getBolData(context, "isLogin")) {
                    Common.INSTANCE.toLogin(GoodsDetailActivity.this, 100);
                    return false;
                }
                // ## 秒杀活动未开始时不能下单
                if ("xianshi".equals(getIntent().getStringExtra("promotion_type"))) {
                    // Order mode repeats the login and start checks, then submitPurchase chooses
                    // between order page and cart.
                    String startTime = getIntent().getStringExtra("start_time");
                    String endTime = getIntent().getStringExtra("end_time");
                    if (!StringUtil2.isEmpty(startTime) && (Long.parseLong(startTime) * 1000 > new Date().getTime())) {
                        ViewUtils.Companion.toast(context, "活动尚未开始");
                        return false;
                    }
                }

                // ## 商品订单验证，直接跳转至下单页面
                return submitPurchase(valueMapping, isFightGroup, goodsDetail.getBuy_Num(), assembleEntity, orderId);
            }
        }
    }

    /**
     * 拼团列表点击回调
     */
    private class AssembleItemClickListener implements AssembleAdapter.ClickListener {
        @Override
        public void onClick(View v, int position, AssembleEntity assemble) {
            // Logged-out taps go to login; others open the join dialog through startAssemble.
            if (SharePrenerceUtil.INSTANCE.getBolData(GoodsDetailActivity.this, "isLogin")) {
                startAssemble(assemble);
            } else {
                Common.INSTANCE.toLogin(GoodsDetailActivity.this, 100);
            }
        }
    }

    /**
     * 图片点击查看大图回调
     */
    private class BannerPreviewListener implements ImageBannerAdapter.ClickListener {
        @Override
        public void onClick(int position) {
            // Without a bound detail the tap does nothing.
            if (goodsDetail != null && goodsDetail.getGoods_info() != null) {
                // 有视频时第一页为视频，图片位置需减一
                if (!StringUtil2.isEmpty(goodsDetail.getGoods_info().getGoods_video_url())) {
                    // With a video, pager position 2 opens image index 1, and position 0, the
                    // video, opens image 0.
                    position--;
                    if (position < 0) {
                        position = 0;
                    }
                }

                // The big-picture page gets the image-only list, which matches the adjusted index.
                Intent intent = new Intent(context, GoodsDetailBigPictureActivity.class);
                intent.putExtra("position", position);
                // A copy of imageUrls is sent.
                ArrayList<String> imageUrlList = new ArrayList<>();
                for (String goodsImage : imageUrls) {
                    imageUrlList.add(goodsImage);
                }

                intent.putExtra("image_urls", imageUrlList);
                startActivity(intent);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The video player takes back first (leaving full screen); otherwise back finishes the
            // page. Coming from a notification, the main page is opened first.
            if (Jzvd.backPress()) {
                return true;
            }
            if ("comefrom_nofity".equals(notifyFrom)) {
                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);
            }
            this.finish();
            return true;
        }
        // Other keys are not consumed.
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back presses that reach onBackPressed follow the same video-first rule.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Resets all video players so playback stops while the page is hidden.
        Jzvd.resetAllVideos();
    }

    /**
     * 新人引导
     */
    public void showGuideDialog() {
        // The guide dialog is sized to the full screen metrics.
        DisplayMetrics metrics = ScreenUtil.getDisplayMetrics(this);
        final int[] location = new int[2];

        // Reads the buy button's position on screen.
        buyButton.getLocationOnScreen(location);

        View guideView = View.inflate(context, R.layout.dialog_guide_new_user_3, null);
        final CommonDialog guideDialog = new CommonDialog(context, guideView);
        guideDialog.width = metrics.widthPixels;
        guideDialog.height = metrics.heightPixels;
        guideDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Dismissing by cancel also marks the guide as seen.
                SharePrenerceUtil.INSTANCE.saveBolData(context, "isGuide", true);
            }
        });
        // 领取后进入登录页面
        guideView.findViewById(R.id.mIvReceive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideDialog.cancel();

                SharePrenerceUtil.INSTANCE.saveBolData(context, "isGuide", true);
                // Sets source 200 before opening phone login with request code 100.
                TaobaoerApplication.Companion.getInstance().setSource("200");
                Intent intent = new Intent(context, InputPhoneActivity.class);
                intent.putExtra("loginType", "authCodeLogin");
                intent.putExtra("isBackToLogin", true);
                // The login page opens for a result, which onActivityResult passes on to the share
                // helper.
                startActivityForResult(intent, 100);
            }
        });
        // 关闭对话框
        guideView.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing marks the guide as seen, so it does not show again.
                guideDialog.cancel();
                SharePrenerceUtil.INSTANCE.saveBolData(context, "isGuide", true);
            }
        });

        // Shown at the end of initView when the guide condition holds.
        guideDialog.show();
    }

    /**
     * Sticky delivery on the main thread, so the addCart event posted after a cart add reaches the
     * dialog.
     */
    @Subscribe(
            // 是否接收历史事件消息
            sticky = true,
            // 在主线程执行方法
            threadMode = ThreadMode.MainThread)
    public void onEvent(GoodsDetailEvent event) {
        // Only addCart is handled; other event names are ignored.
        String result = event.getEvent();
        switch (result) {
            // 加入购物车
            case "addCart":
                // Tells the spec dialog the cart add succeeded.
                if (specDialog != null) {
                    specDialog.onCartAdded();
                }
                break;
            default:
                break;
        }
    }
}
