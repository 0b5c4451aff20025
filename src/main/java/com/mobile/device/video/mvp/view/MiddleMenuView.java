package com.mobile.device.video.mvp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.StringSignature;
import com.mobile.common.macro.AppMacro;
import com.mobile.common.macro.Enum.DevType;
import com.mobile.common.util.DensityUtil;
import com.mobile.common.util.L;
import com.mobile.common.util.LanguageUtil;
import com.mobile.common.util.LocalSettingSaveUtils;
import com.mobile.common.util.ScreenUtils;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.CloudAccount;
import com.mobile.common.vo.Host;
import com.mobile.common.widget.pullextend.PullExtendLayout;
import com.mobile.device.video.mvp.VideoPlayContract;
import com.mobile.init.InitApplication;
import com.mobile.mainframe.main.AreaUtils;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.business.LogonController;
import com.urmet.neius.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements the adapter delegate so that rows in the host list call back into onMoveDown and
 * onClickPlayAll.
 */
public class MiddleMenuView extends LinearLayout implements HostListAdapter.HostListAdapterDelegate {
    private RelativeLayout hostShowRL;
    /**
     * Set by ChannelViewTouchLinister on every touch of a channel view. Its tag is read as the
     * Channel once the scroll view's detector confirms a tap or long press.
     */
    private View channelClickView; // 查看选中的是哪个通道
    /**
     * Fed by ShowCutViewTouchLinister. It decides taps, long presses and vertical drags over the
     * channel scroll view.
     */
    private GestureDetector doubleTouchGD;
    /**
     * Fed by the channel views. Its only job is to raise isClickChannel when a press is shown on a
     * channel.
     */
    private GestureDetector doubleTouchGDChannel;

    private TextView hostNameEdtTxt, txtCutNowPage, txtCutAllPage, txtLastPage, txtNextPage, txtCutNowPageHor, txtCutAllPageHor;
    private ListView listView;
    private RelativeLayout middleViewRL, rlPullView, rlPullViewHor;
    private ImageView playBackImg, pullImg, disConnectAndReconnectAllImg, partScreenImg, turnPreviousImg, turnNextImg, noDevicesImg;
    private TextView noDevicesTetLineOne, noDevicesTetLineTwo, noDevicesTetLineThree;
    private LinearLayout partScreenLL, disConnectAndReconnectAllLL, noDevicesLl, llLeftCut, llRightCut, llLeftCutHor, llRightCutHor;
    private LinearLayout videoMiddleChannelListLl;
    private ScrollView videoMiddleChannelListScrol;
    private VideoPlayContract.Views.MiddleMenuDelegate delegate;
    private LinearLayout RinghtLl;
    private LinearLayout SelectHostRel;
    /**
     * Holds one horizontal row per channelBtnCol channels, with divider views in between. Every
     * full rebuild empties it and refills it.
     */
    private LinearLayout channelListLV = null;
    private HostListAdapter hostListAdapter;
    private PullExtendLayout pullExtendLayout;
    private Host host;
    /**
     * Host whose channels were last fully rebuilt in thumbnail style. showChannelListAndImg
     * compares it with host to choose between a quick refresh and a full rebuild.
     */
    Host beforeHost = null;
    /**
     * In thumbnail style the value is the channel-name TextView. In number and name styles it is
     * the TextView button itself. Each full rebuild clears the map and refills it.
     */
    private Map<Integer, View> channelViewMap = new ConcurrentHashMap<>(); // key为channel的iNum,值为channelBtn
    /**
     * Thumbnail ImageView per channel iNum, filled only in thumbnail style. A full rebuild
     * replaces entries key by key rather than clearing the map.
     */
    private Map<Integer, View> channelImageMap = new ConcurrentHashMap<>();
    /**
     * Overlay LinearLayout per channel iNum in thumbnail style. Its background shows the pressed
     * border or stays translucent.
     */
    private Map<Integer, View> channelBordeMap = new ConcurrentHashMap<>();
    /**
     * Button sizes, margins and column count are recomputed by each show method for the current
     * orientation. scrollY is the channel scroll view's offset recorded at the last touch.
     * pullImagAlpha is the last computed fade value.
     */
    private int channelBtnW, channelBtnH, channelBtnWH, channelBtnCol, channelBtnMarginLL, channelBtnMarginLM, channelBtnMarginT, channelBtnTextSize = 20, scrollY, pullImagAlpha;
    int height;
    /**
     * Raised from outside through setUpdate. The next global layout pass then rebuilds the channel
     * layout once and lowers the flag.
     */
    private boolean isUpdate = false;
    /**
     * Orientation used for the last thumbnail-style check. A change forces a full rebuild.
     */
    private boolean beforeIsHorizontal;
    /**
     * Set in initViews to the pixel sizes of 43dp and 70dp.
     */
    float innerX = 0;
    float innerY = 0;
    /**
     * Drives the switches in showChannelList, setAllChannelStatus and setChannelViewState. Any
     * value other than 0, 1 or 2 builds and updates nothing.
     */
    public int channelStyle = 2;// 0 通道只显示数字  1 通道显示名称  2 通道显示图片
    /**
     * Once setCutView or handler message 2 has fixed the pull image alpha, this flag makes pending
     * fade runnables do nothing. Each touch clears it again.
     */
    private boolean isAlreadySetPullImgAlpha = false;
    /**
     * Raised by onShowPress on a channel and consumed by the next confirmed tap or long press.
     * Taps that did not start on a channel are therefore ignored.
     */
    private boolean isClickChannel = false;
    /**
     * Mirrors the last accepted value of setPullImgAndPullState. onScroll and onFling return early
     * when it is false.
     */
    private boolean isCanPull = false;
    /**
     * Raised by reSetShowChannelNameBymodify so that the next setChannelViewState reloads the host
     * once before marking channels.
     */
    public boolean isModifyChannelName;
    /**
     * Style used by the previous showChannelList call. It starts at -1, so the first thumbnail
     * build always counts as a style change.
     */
    public int lastChannelStyle = -1;
    private Handler handler;
    /**
     * Value that channel status and host online state are compared against to mean online.
     */
    private final static int IS_ONLINE = 1;

    /**
     * A Glide target whose callbacks do nothing beyond the superclass.
     */
    SimpleTarget<GlideDrawable> simpleTarget = new SimpleTarget<GlideDrawable>() {
        @Override
        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {

        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            super.onLoadFailed(e, errorDrawable);
        }
    };

    /**
     * Kept for inflating, dimension conversion, Glide loads and screen size queries.
     */
    private Context context;

    /**
     * The order of steps matters. The layout must be inflated before initViews can find its
     * children. initViews must run before addListener and resetShowChannelName use those views.
     * The handler is created last and handed to pullExtendLayout so that it can post pull-distance
     * messages.
     */
    public MiddleMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // An inflation failure is only printed, and construction continues.
        try {
            inflater.inflate(R.layout.include_videoplay_middlemenu_view, this);
        } catch (Exception e) {
            e.printStackTrace();

        }
        // Screen density, kept in the scale field.
        scale = getResources().getDisplayMetrics().density;
        // Runs after each layout pass, when middleViewRL has a real width. The number and name
        // styles size their buttons from that width, so rebuilding here after setUpdate(true) uses
        // the final size.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isUpdate) {
                    updateChannelLayout();
                    isUpdate = false;
                }
            }
        });
        initViews();
        addListener();
        resetShowChannelName();
        handler = new MyHandler();
        if (pullExtendLayout != null) {
            pullExtendLayout.setHandler(handler);
        }
    }

    //通道界面底部手势滑动时返回传进来间距Y返回透明的Alpha
    public int getImgAlpha(int a) {
        if (a > 50) {
            pullImagAlpha = 0;
        }
        if (a < 10) {
            pullImagAlpha = 250;
        }
        if (10 < a && a < 50) {
            pullImagAlpha = 250 - a * 5;
        }
        return pullImagAlpha;
    }

    //重新设置通道显示方式
    public void resetShowChannelName() {
        // Reads the stored style and rebuilds. updateChannelLayout does nothing while no host is
        // selected.
        channelStyle = LocalSettingSaveUtils.getChannelStyle(getContext());
        updateChannelLayout();
    }

    /**
     * Reloads the current host by id from LogonController so that renamed channel captions are
     * shown. If the host is no longer found, host becomes null and nothing is redrawn. The flag
     * makes the next setChannelViewState reload the host as well.
     */
    public void reSetShowChannelNameBymodify() {
        isModifyChannelName = true;
        if (host != null) {
            host = LogonController.getInstance().getHostById(host.getStrId());
            if (host == null) {
                return;
            }
            showChannelList(host.getChannels());
        }
    }

    /**
     * Same reload and redraw as after a rename, without raising isModifyChannelName.
     */
    public void updateHost() {
        if (host != null) {
            host = LogonController.getInstance().getHostById(host.getStrId());
            if (host == null) {
                return;
            }
            showChannelList(host.getChannels());
        }
    }

    /**
     * 各个View的初始化
     */
    protected void initViews() {
        // Looks up every child of the inflated layout. The methods that follow assume these
        // lookups succeeded.
        middleViewRL = (RelativeLayout) findViewById(R.id.ll_videoplay_middlemenu); // 整个View
        hostShowRL = (RelativeLayout) findViewById(R.id.ll_video_hostlist);
        doubleTouchGD = new GestureDetector(context, new OnGestureListener());
        doubleTouchGDChannel = new GestureDetector(context, new OnGestureChannelListener());
        listView = (ListView) findViewById(R.id.ltv_select_hostlist);
        RinghtLl = (LinearLayout) findViewById(R.id.linearlayout_videoplay_middlemenu_right);
        hostNameEdtTxt = (TextView) findViewById(R.id.et_video_selecthost);
        playBackImg = (ImageView) findViewById(R.id.img_video_remoteplay);
        turnPreviousImg = (ImageView) findViewById(R.id.img_video_turn_previous);
        turnNextImg = (ImageView) findViewById(R.id.img_video_turn_next);
        channelListLV = (LinearLayout) findViewById(R.id.ll_video_channellist);
        SelectHostRel = (LinearLayout) findViewById(R.id.relativeLayout_videoplay_select_host);
        innerX = DensityUtil.dip2px(context, 43);
        innerY = DensityUtil.dip2px(context, 70);
        // Must be assigned before setPullImgAndPullState below, because that call asks
        // pullExtendLayout whether the cut view is open.
        pullExtendLayout = (PullExtendLayout) findViewById(R.id.pull_extend);
        videoMiddleChannelListLl = (LinearLayout) findViewById(R.id.ll_video_moddle_channellist);
        videoMiddleChannelListScrol = (ScrollView) findViewById(R.id.ll_video_scrollView);
        txtCutNowPage = (TextView) findViewById(R.id.txt_videoplay_cut_now_page);
        txtCutAllPage = (TextView) findViewById(R.id.txt_videoplay_cut_all_page);
        txtCutNowPageHor = (TextView)findViewById(R.id.txt_videoplay_cut_now_page_hor);
        txtCutAllPageHor = (TextView)findViewById(R.id.txt_videoplay_cut_all_page_hor);
        noDevicesLl = (LinearLayout) findViewById(R.id.ll_video_nodevices);
        noDevicesImg = (ImageView) findViewById(R.id.img_video_nodevices);
        noDevicesTetLineOne = (TextView) findViewById(R.id.txt_video_nodevices_lineone);
        noDevicesTetLineTwo = (TextView) findViewById(R.id.txt_video_nodevices_linetwo);
        noDevicesTetLineThree = (TextView)findViewById(R.id.txt_video_nodevices_linethree);
        partScreenLL = (LinearLayout) findViewById(R.id.ll_view_part_screen);
        partScreenImg = (ImageView) findViewById(R.id.img_part_screen);
        disConnectAndReconnectAllLL = (LinearLayout) findViewById(R.id.ll_disconnect_all_and_reconnect);
        disConnectAndReconnectAllImg = (ImageView) findViewById(R.id.img_video_disconnect_all);
        // The pull image starts hidden. It is shown only when a channel status pass finds more
        // than one channel with at least one online.
        pullImg = (ImageView) findViewById(R.id.img_pull_down);
        pullImg.setVisibility(GONE);
        rlPullView = (RelativeLayout) findViewById(R.id.rl_show_cut_view);
        rlPullViewHor = (RelativeLayout) findViewById(R.id.rl_show_cut_view_hor);
        llLeftCut = (LinearLayout) findViewById(R.id.ll_videoplay_cut_left_by_device);
        llRightCut = (LinearLayout) findViewById(R.id.ll_videoplay_cut_right_by_device);
        llLeftCutHor = (LinearLayout) findViewById(R.id.ll_videoplay_cut_left_by_device_hor);
        llRightCutHor = (LinearLayout) findViewById(R.id.ll_videoplay_cut_right_by_device_hor);
        txtLastPage = (TextView) findViewById(R.id.txt_videoplay_cut_left_by_device);
        txtNextPage = (TextView) findViewById(R.id.txt_videoplay_cut_right_by_device);
        setPullImgAndPullState(false);
        // The previous and next page labels are visible only when AreaUtils reports the CN region.
        if (AreaUtils.isCN()) {
            setTurnPageView(true);
        } else {
            setTurnPageView(false);
        }
    }

    public void setTurnPageView(boolean is) {
        if (is) {
            txtLastPage.setVisibility(VISIBLE);
            txtNextPage.setVisibility(VISIBLE);
        } else {
            txtLastPage.setVisibility(GONE);
            txtNextPage.setVisibility(GONE);
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    protected void addListener() {
        hostNameEdtTxt.setOnClickListener(new OnClickEvent());
        playBackImg.setOnClickListener(new OnClickEvent());
        turnPreviousImg.setOnClickListener(new OnClickEvent());
        turnNextImg.setOnClickListener(new OnClickEvent());
        partScreenLL.setOnClickListener(new OnClickEvent());
        disConnectAndReconnectAllLL.setOnClickListener(new OnClickEvent());
        videoMiddleChannelListScrol.setOnTouchListener(new ShowCutViewTouchLinister());
        llLeftCut.setOnClickListener(new OnClickEvent());
        llRightCut.setOnClickListener(new OnClickEvent());
        llLeftCutHor.setOnClickListener(new OnClickEvent());
        llRightCutHor.setOnClickListener(new OnClickEvent());
    }

    /**
     * Swaps the right-hand arrow drawable on the host name to show whether the host list is open.
     * setBounds is required because setCompoundDrawables uses the drawable's existing bounds. When
     * LanguageUtil.isNeedTurn is true, the relative variant places the drawable at the end side
     * instead.
     */
    public void setHostIsShowView(boolean isShow) {
        Drawable drawable = null;
        if (!isShow) {
            drawable = getResources().getDrawable(R.drawable.video_btn_searchchannel_normal);
        } else {
            drawable = getResources().getDrawable(R.drawable.video_btn_searchchannel_is_show);
        }

        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        if (LanguageUtil.isNeedTurn(getContext())) {
            hostNameEdtTxt.setCompoundDrawablesRelative(null, null, drawable, null);
        } else {
            hostNameEdtTxt.setCompoundDrawables(null, null, drawable, null);
        }
    }

    /**
     * A null list clears the selection and hides pulling. With an adapter already attached, the
     * list is only refreshed and shown. Otherwise the adapter is created, a 12dp footer is added
     * once, and this view becomes its delegate. An empty list still opens the panel but clears the
     * selected host and channels.
     */
    public void initHostData(List<Host> list) {
        if (list == null) {
            L.e("hosts == null");
            hostNameEdtTxt.setText(InitApplication.getInstance().getResources().getString(R.string.filemanage_select_device_please));
            // 使pullExtendLayout隐藏
            setPullImgAndPullState(false);
            channelListLV.removeAllViews();
            host = null;
            return;
        }

        if (listView.getAdapter() != null) {
            hostListAdapter.upDataView(list);
            hostShowRL.setVisibility(View.VISIBLE);
            setHostIsShowView(true);
            hostShowRL.bringToFront();
            return;
        }
        hostShowRL.setVisibility(View.VISIBLE);
        setHostIsShowView(true);
        hostShowRL.bringToFront();
        hostListAdapter = new HostListAdapter(context, list);
        listView.setAdapter(hostListAdapter);
        // The footer count check keeps repeated calls from stacking footers.
        if (listView.getFooterViewsCount() == 0) {
            RelativeLayout rl = new RelativeLayout(context);
            rl.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 12f)));
            listView.addFooterView(rl);
            listView.setFooterDividersEnabled(false);
        }
        hostListAdapter.setDelegate(this);
        if (list.size() <= 0) {
            hostNameEdtTxt.setText(InitApplication.getInstance().getResources().getString(R.string.filemanage_select_device_please));
            setPullImgAndPullState(false);
            channelListLV.removeAllViews();
            host = null;
        }
    }

    /**
     * Fills both the portrait and horizontal page labels. For example, nowPage 2 and allPage 5
     * give the now-prefix followed by "2", and "/5" followed by the page suffix.
     */
    public void updateCutVideoPlayPop(int nowPage, int allPage) {
        txtCutNowPage.setText(context.getString(R.string.videoplay_cut_device_now) + nowPage);
        txtCutAllPage.setText("/" + allPage + context.getString(R.string.videoplay_cut_device_page));
        txtCutNowPageHor.setText(context.getString(R.string.videoplay_cut_device_now)+ nowPage);
        txtCutAllPageHor.setText("/" + allPage + context.getString(R.string.videoplay_cut_device_page));
    }

    public boolean isShowCutVideoView() {
        return pullExtendLayout.isShowCutVideoView();
    }

    /**
     * true opens the extend view and makes the pull image fully transparent. false closes it and
     * sets alpha to 250. Either way the alpha is locked so that a queued fade from the handler
     * cannot overwrite it.
     */
    public void setCutView(boolean is) {
        if (is) {
            pullExtendLayout.doPullRefreshing(true, 0);
            pullImg.setImageAlpha(0);
        } else {
            pullExtendLayout.closeExtendHeadAndFooter();
            pullImg.setImageAlpha(250);
        }
        isAlreadySetPullImgAlpha = true;
    }

    //根据状态切换断开所有/重连所有按钮的图片
    public void setDisConnectAndReconnectImg(boolean isContains) {
        if (isContains) {
            disConnectAndReconnectAllImg.setImageResource(R.drawable.img_disconnect_all);
        } else {
            disConnectAndReconnectAllImg.setImageResource(R.drawable.img_reconnect_all);
        }
    }

    //根据分屏的数量改变分屏按钮的图片
    public void setSplitScreenViewImg(int mode) {
        switch (mode) {
            case 1:
                partScreenImg.setImageResource(R.drawable.video_img_one_split_screen);
                break;
            case 4:
                partScreenImg.setImageResource(R.drawable.video_img_four_split_screen);
                break;
            case 9:
                partScreenImg.setImageResource(R.drawable.video_img_nine_split_screen);
                break;
            case 16:
                partScreenImg.setImageResource(R.drawable.video_img_sixteen_split_screen);
                break;
            default:
                partScreenImg.setImageResource(R.drawable.video_img_one_split_screen);
                break;
        }
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }

    /**
     * Refreshes the host caption and channels from the stored host. It does nothing while no host
     * is selected.
     */
    public void updateChannelLayout() {
        if (host != null) {
            hostNameEdtTxt.setText(host.getStrCaption());
            showChannelList(host.getChannels()); // 刷新显示列表
        }
    }

    /**
     * Clears the selection. host becomes null, the caption shows the select-device prompt, pulling
     * is disabled and all channel views are removed.
     */
    public void clearHostChannelTextInfo() {
        host = null;
        hostNameEdtTxt.setText(InitApplication.getInstance().getResources().getString(R.string.filemanage_select_device_please));
        // 使pullExtendLayout隐藏
        setPullImgAndPullState(false);
        // 删除channelListLV下列出的信息
        channelListLV.removeAllViews();
    }

    /**
     * Makes connectHost current, redraws its channels and then notifies the delegate. The delegate
     * is called without a null check, so setDelegate must have run first.
     */
    public void onClickHostItem(Host connectHost, int[] channelNum, boolean isOfflineDownload) {
        if (connectHost == null) {
            L.e("host == null");
            return;
        }
        this.host = connectHost;
        //选择设备+选择通道
        hostNameEdtTxt.setText(connectHost.getStrCaption());
        showChannelList(connectHost.getChannels());
        delegate.onClickHostItem(connectHost, isOfflineDownload);
    }

    /**
     * Same as onClickHostItem but does not notify the delegate. Used when the host data changed
     * rather than the user's choice.
     */
    public void refreshHost(Host connectHost) {
        if (connectHost == null) {
            L.e("host == null");
            return;
        }
        this.host = connectHost;
        hostNameEdtTxt.setText(connectHost.getStrCaption());
        showChannelList(connectHost.getChannels());
    }

    public void dissHostList() {
        hostShowRL.setVisibility(View.GONE);
        setHostIsShowView(false);
    }

    /**
     * Only one of the two page-switch bars is visible at a time, chosen by orientation.
     */
    public void resetPullViewHor(boolean isHor) {
        if (isHor) {
            rlPullView.setVisibility(GONE);
            rlPullViewHor.setVisibility(VISIBLE);
        } else {
            rlPullView.setVisibility(VISIBLE);
            rlPullViewHor.setVisibility(GONE);
        }
    }

    /**
     * Returns false when no host is selected. Otherwise it returns the result of showChannelList,
     * which is false for a null channel list or an unknown style.
     */
    public boolean resetChannelList() {
        // 显示右侧的设备通道
        if (host == null) {
            L.e("host == null");
            return false;
        }
        return showChannelList(host.getChannels());
    }

    /**
     * A request to enable pulling is dropped while the cut view is already expanded, and isCanPull
     * keeps its old value. A request to disable is always applied, turning off both the image and
     * the extend layout's touch interception.
     */
    public void setPullImgAndPullState(boolean state) {//是否显示拉动条

        // 切换视图已展开时不再重复开启下拉
        if (isShowCutVideoView() && state) {
            return;
        }
        isCanPull = state;
        if (state) {
            pullImg.setVisibility(View.VISIBLE);
            pullExtendLayout.setInterceptTouchEventEnabled(true);
        } else {
            pullImg.setVisibility(View.GONE);
            pullExtendLayout.setInterceptTouchEventEnabled(false);
        }
    }

    float scale;

    /**
     * 根据不同通道样式显示通道列表
     * @param channelList
     * @return
     */
    private boolean showChannelList(List<Channel> channelList) {
        boolean flag = false;
        switch (channelStyle) {
            case 0:
                flag = showChannelListWithoutChannelName(channelList);
                break;
            case 1:
                flag = showChannelListAndChannelName(channelList);
                break;
            case 2:
                flag = showChannelListAndImg(channelList);
                break;
        }
        lastChannelStyle = channelStyle;
        setAllChannelStatus(channelList);
        return flag;
    }

    /**
     * 根据设备的所有通道信息创建通道Btn,并放回View的缓存中
     *
     * @param list
     */
    @SuppressLint("ClickableViewAccessibility")
    private boolean showChannelListAndChannelName(List<Channel> list) {
        if (list == null) {
            L.e("list == null");
            return false;
        }
        Map<Integer, View> tempMap = new ConcurrentHashMap<>();
        for (Integer key : channelViewMap.keySet()) { // 先将之前的channelMap缓存下来（在后面重新绘制的时候，会将真正的channelMap覆盖）
            tempMap.put(key, channelViewMap.get(key));
        }
        channelViewMap.clear();
        channelListLV.removeAllViews();
        // W为channelbtn的宽度,H为channelbtn的高度
        int channelViewW = middleViewRL.getWidth();
        // 横屏的竖着现实
        if (ScreenUtils.getScreenWidth(context) > ScreenUtils .getScreenHeight(context)) {
            channelBtnW = channelViewW;
            channelBtnCol = 1;
        } else {
            channelBtnW = channelViewW / 2;
            channelBtnCol = 2;
        }
        channelBtnH = channelBtnW / 4;
        channelBtnMarginLL = 10;
        channelBtnMarginLM = 10;
        channelBtnMarginT = 10;
        channelBtnTextSize = 10;
        LinearLayout ll = null;
        for (int i = 0; i < list.size(); i++) {
            Channel channel = list.get(i);
            if (channel == null) {
                L.e("channel == null)");
            } else {
            // 如果是第一行，就创造一个新的ll
            if (i % channelBtnCol == 0) {
                ll = new LinearLayout(context);
                ll.setOrientation(LinearLayout.HORIZONTAL);
                channelListLV.addView(ll);
            }
            // 根据channel创建channelBtn
            TextView oldView = (TextView) tempMap.get(i);
            Channel oldChannel = null;
            if (oldView != null) {
                oldChannel = (Channel) oldView.getTag();
            }

            TextView channelBtn = new TextView(context);
            channelBtn.setBackgroundDrawable(null);
            // Compares object identity. An equal but freshly loaded Channel gets the status colour
            // instead.
            if (oldChannel == channel) {
                channelBtn.setTextColor(oldView.getTextColors());
            } else {
                if (channel.getStatus() == IS_ONLINE) {
                    channelBtn.setTextColor(getResources().getColor(R.color.videoplay_more_txt));
                } else {
                    channelBtn.setTextColor(Color.parseColor("#bcbcbc"));
                }
            }
            channelBtn.setText(channel.getStrCaption());
            channelBtn.setTextSize(16);
            channelBtn.setMinEms(6);
            channelBtn.setId(channel.getiNum());
            channelBtn.setTag(channel);
            channelBtn.setGravity(Gravity.CENTER_VERTICAL);
            channelBtn.setPadding(30, 0, 30, 0);
            channelBtn.setOnTouchListener(new ChannelViewTouchLinister());
            // A one-pixel divider 60 px narrower than the view, with 30 px margins on each side.
            // It is added only before each row.
            LayoutParams vp1 = new LayoutParams(channelViewW - 60, 1);
            View v = new View(context);
            v.setBackgroundColor(Color.parseColor("#dddddd"));
            v.setLayoutParams(vp1);
            // 添加第一行的大分割线
            if (i % channelBtnCol == 0) {
                vp1.setMarginStart(30);
                vp1.setMarginEnd(30);
                channelListLV.addView(v);
            }

            LinearLayout llChannelItem = new LinearLayout(context);
            llChannelItem.setOrientation(HORIZONTAL);
            LayoutParams vpChannel = new LayoutParams(channelBtnW, channelBtnH);
            vpChannel.width = channelBtnW;
            vpChannel.height = channelBtnH;
            if (i % channelBtnCol == 0) {
                vpChannel.setMargins(0, channelBtnMarginT, 0, 10);
            } else {
                vpChannel.setMargins(0, channelBtnMarginT, 0, 10);
            }

            View vv = new View(context);
            LayoutParams vs = new LayoutParams(1, channelBtnH);
            vv.setBackgroundColor(Color.parseColor("#dddddd"));
            vs.setMargins(0, 10, 0, 10);
            vv.setLayoutParams(vs);

            // 将channelbtn添加至LinearLayout，不管是否已经存在重复的（因为前面删除了channellistLV下的所有对象）
            llChannelItem.addView(channelBtn, vpChannel);

            // A vertical separator follows every item except the last one in the list.
            if ( list.size() >= 1 && i < list.size() - 1) {
                llChannelItem.addView(vv);
            }
                ll.addView(llChannelItem);
                channelViewMap.put(channel.getiNum(), channelBtn);
            }

        }
        return true;
    }

    /**
     * A full rebuild is needed when the map size differs from the list size, when any non-null
     * channel has no view, or when a channel's trimmed caption no longer matches its view's text.
     * Changes in orientation or style also force a rebuild. If none of these apply and the host is
     * the same as last time, only images and colours are refreshed.
     */
    public boolean showChannelListAndImg(List<Channel> list) {
        if (list == null) {
            L.e("list == null");
            return false;
        }
        Map<Integer, View> tempMap = new ConcurrentHashMap<>();
        for (Integer key : channelViewMap.keySet()) {
            tempMap.put(key, channelViewMap.get(key));
        }
        boolean isHorizontal = false;
        if (ScreenUtils.getScreenWidth(context) > ScreenUtils .getScreenHeight(context)) {
            isHorizontal = true;
        }
        Map<Integer, View> tempBordeMap = new ConcurrentHashMap<>();
        for (Integer key : channelBordeMap.keySet()) {
            tempBordeMap.put(key, channelBordeMap.get(key));
        }
        boolean isStatusChanger = true;
        if (channelViewMap.size() == list.size()) {
            isStatusChanger = false;
            for (Channel channel : list) {
                if (channel == null) {
                    continue;
                }
                if (!channelViewMap.containsKey(channel.getiNum())) {
                    isStatusChanger = true;
                    break;
                }

                TextView channelBtn = (TextView) channelViewMap.get(channel.getiNum());
                String caption = channelBtn.getText().toString().trim();
                // The caption is compared with the text already shown, so a renamed channel forces
                // a full rebuild.
                if (!(channelViewMap.containsKey(channel.getiNum()) && channel.getStrCaption().equals(caption))) {
                    isStatusChanger = true;
                    break;
                }
            }
        }
        if (beforeIsHorizontal != isHorizontal) { //之前横竖屏状态不一样
            isStatusChanger = true;
        }
        beforeIsHorizontal = isHorizontal;
        if (lastChannelStyle != channelStyle) {//通道显示样式改变
            isStatusChanger = true;
        }
        // 同一设备且通道列表未变化时，只刷新通道图片和状态
        if (beforeHost != null && beforeHost.getStrId().equals(host.getStrId()) && !isStatusChanger) {
            for (int i = 0; i < list.size(); i++) {
                Channel channel = list.get(i);
                if (channel == null) {
                    L.e("channel == null)");
                } else {
                    ImageView imageView = (ImageView) channelImageMap.get(channel.getiNum());
                    TextView titleView = (TextView) channelViewMap.get(channel.getiNum());
                    // A channel counts as online if its own status is online, or if its host is
                    // online and is not a network video server.
                    boolean isHostOnline = host.getIsOnline() == IS_ONLINE;
                    boolean isNVS = host.getiDevTypeId() == DevType.NetVideoServer.getValue();
                    if (channel.getStatus() == IS_ONLINE || (isHostOnline && !isNVS)) { // 如果channel在线
                        // Builds the thumbnail path as
                        // CHANNEL_IMAGE_PATH/<hostId>/<hostId>-<iNum>-thumbnail.jpg. For example,
                        // host id "abc" and channel 3 give .../abc/abc-3-thumbnail.jpg.
                        String imagPath = AppMacro.CHANNEL_IMAGE_PATH + "/" + host.getStrId() + "/" + host.getStrId() + "-" + channel.getiNum() + "-thumbnail.jpg";
                        if (imageView != null) {
                            // A signature made from the current time gives every load a new cache
                            // key, so Glide reads the file again instead of reusing an older copy.
                            // Using the current drawable as placeholder keeps the old picture
                            // visible while loading.
                            Glide.with(context).load(imagPath).dontAnimate().skipMemoryCache(false).placeholder(imageView.getDrawable()).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.img_channel_default).signature(new StringSignature("" + System.currentTimeMillis())).into(imageView);
                        }
                        if (titleView != null) {
                            titleView.setTextColor(Color.parseColor("#525252"));
                        }
                    } else {
                        if (imageView != null) {
                            imageView.setImageResource(R.mipmap.img_channel_offline);
                        }
                    }
                }
            }
        } else {

            if (host == null) {
                L.e("list == null");
                return false;
            }
            // Full rebuild. The border and name maps are cleared, and beforeHost is recorded so
            // that the next call with the same host can take the quick path.
            channelBordeMap.clear();
            channelViewMap.clear();
            beforeHost = host;
            channelListLV.removeAllViews();

            // W为channelbtn的宽度,H为channelbtn的高度
            int channelViewW = ScreenUtils.getScreenWidth(context);
            // 横屏的竖着现实
            if (isHorizontal) {
                channelBtnW = channelViewW / 6;
                channelBtnCol = 2;
            } else {
                channelBtnW = channelViewW / 3;
                channelBtnCol = 3;
            }
            //H为channelbtn高度h=w*9/16 由于字体占两行 高度+150
            channelBtnH = (int) (channelBtnW * 0.5625) + 150;
            channelBtnMarginT = 10;
            channelBtnMarginLM = 0;
            channelBtnTextSize = 13;
            LinearLayout ll = null;
            for (int i = 0; i < list.size(); i++) {
                Channel channel = list.get(i);
                if (channel == null) {
                    L.e("channel == null)");
                } else {
                    // 如果是第一行，就创造一个新的linearlayout
                    if (i % channelBtnCol == 0) {
                        ll = new LinearLayout(context);
                        ll.setOrientation(LinearLayout.HORIZONTAL);
                        channelListLV.addView(ll);
                    }
                    // 根据channel创建channelBtn
                    LayoutParams vp = new LayoutParams(channelBtnW, LayoutParams.WRAP_CONTENT);
                    vp.width = channelBtnW;
                    vp.height = LayoutParams.WRAP_CONTENT;
                    vp.topMargin = channelBtnMarginT;
                    vp.bottomMargin = channelBtnMarginLM;

                    LinearLayout llChannelItem = new LinearLayout(context);
                    llChannelItem.setLayoutParams(vp);
                    llChannelItem.setOrientation(LinearLayout.VERTICAL);

                    RelativeLayout rlChannel = new RelativeLayout(context);
                    // The image box is 16 px narrower than the item and centred. Its height keeps
                    // a 16:9 ratio based on the item width.
                    LayoutParams vpChannel = new LayoutParams(channelBtnW - 16, (int) (channelBtnW * 0.5625));
                    vpChannel.width = channelBtnW - 16;
                    vpChannel.height = (int) (channelBtnW * 0.5625);
                    vpChannel.gravity = Gravity.CENTER_HORIZONTAL;
                    rlChannel.setLayoutParams(vpChannel);

                    ImageView channelBtn = new ImageView(context);
                    LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    channelBtn.setLayoutParams(p);
                    channelBtn.setScaleType(ImageView.ScaleType.FIT_XY);
                    String imagPath = "";
                    if (channel.getStatus() == IS_ONLINE) {
                        imagPath = AppMacro.CHANNEL_IMAGE_PATH + "/" + host.getStrId() + "/" + host.getStrId() + "-" + channel.getiNum() + "-thumbnail.jpg";
                        Glide.with(context).load(imagPath).dontAnimate().placeholder(channelBtn.getDrawable()).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.img_channel_default).signature(new StringSignature("" + System.currentTimeMillis())).into(channelBtn);
                    } else {
                        channelBtn.setImageResource(R.mipmap.img_channel_offline);
                    }
                    // true means a thumbnail load was started because the channel was online, and
                    // false means the offline image was set. setAllChannelStatusAndImg reads this
                    // tag to avoid reloading a thumbnail that is already loading.
                    channelBtn.setTag(R.id.channel_id, !TextUtils.isEmpty(imagPath));
                    rlChannel.addView(channelBtn);

                    LinearLayout channelBorde = new LinearLayout(context);
                    channelBorde.setLayoutParams(p);
                    // A pressed border survives the rebuild only if the old overlay at this
                    // position is tagged with the same Channel instance.
                    LinearLayout tempLL = (LinearLayout) tempBordeMap.get(i);
                    Channel tempChannel = null;
                    if (tempLL != null) {
                        tempChannel = (Channel) tempLL.getTag();
                    }
                    if (tempChannel != null && tempChannel == channel) {
                        channelBorde.setBackground(tempLL.getBackground());
                    } else {
                        channelBorde.setBackgroundResource(R.color.translucent);
                    }
                    channelBorde.setTag(channel);
                    rlChannel.addView(channelBorde);
                    llChannelItem.addView(rlChannel);

                    TextView channelName = new TextView(context);
                    TextView tempView = (TextView) tempMap.get(i);
                    Channel tempVChannel = null;
                    if (tempView != null) {
                        tempVChannel = (Channel) tempView.getTag();
                    }
                    if (tempVChannel != null && tempVChannel == channel) {
                        channelName.setTextColor(tempView.getTextColors());
                    } else {
                        if (channel.getStatus() == IS_ONLINE) {
                            channelName.setTextColor(Color.parseColor("#525252"));
                        } else {
                            channelName.setTextColor(Color.parseColor("#cccccc"));
                        }
                    }

                    LayoutParams vpChannelName = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    vpChannelName.topMargin = DensityUtil.dip2px(context, 4);
                    vpChannelName.bottomMargin = DensityUtil.dip2px(context, 5);
                    vpChannelName.leftMargin = DensityUtil.dip2px(context, 5);
                    vpChannelName.rightMargin = DensityUtil.dip2px(context, 5);
                    channelName.setLayoutParams(vpChannelName);
                    channelName.setEllipsize(TextUtils.TruncateAt.END);
                    // Two fixed lines with an ellipsis at the end, so long names do not change the
                    // item height.
                    channelName.setLines(2);
                    channelName.setText(channel.getStrCaption());
                    channelName.setTextSize(channelBtnTextSize);
                    channelName.setTag(channel);

                    llChannelItem.addView(channelName);
                    LayoutParams splitlLayoutParams = new LayoutParams(channelViewW, 1);
                    View splitlView = new View(context);
                    splitlView.setBackgroundColor(Color.parseColor("#dddddd"));
                    splitlView.setLayoutParams(splitlLayoutParams);

                    // 添加第一行的大分割线
                    if (i % channelBtnCol == 0) {
                        channelListLV.addView(splitlView);
                    }
                    ll.addView(llChannelItem);

                    // The whole item carries the Channel tag and the touch listener, so a touch on
                    // the image or the name selects the channel.
                    llChannelItem.setTag(channel);
                    llChannelItem.setOnTouchListener(new ChannelViewTouchLinister());
                    channelViewMap.put(channel.getiNum(), channelName);
                    channelImageMap.put(channel.getiNum(), channelBtn);
                    channelBordeMap.put(channel.getiNum(), channelBorde);
                }
            }
        }
        return true;
    }

    /**
     * 根据设备的所有通道信息创建通道Btn,并放回View的缓存中
     *
     * @param list
     */
    @SuppressLint("ClickableViewAccessibility")
    private boolean showChannelListWithoutChannelName(List<Channel> list) {
        if (list == null) {
            L.e("list == null");
            return false;
        }
        Map<Integer, View> tempMap = new HashMap<Integer, View>();
        for (Integer key : channelViewMap.keySet()) { // 先将之前的channelMap缓存下来（在后面重新绘制的时候，会将真正的channelMap覆盖）
            tempMap.put(key, channelViewMap.get(key));
        }

        channelViewMap.clear();
        channelListLV.removeAllViews();

        // W为channelbtn的宽度,H为channelbtn的高度
        int channelViewW = middleViewRL.getWidth();

        // 横屏的竖着现实
        if (ScreenUtils.getScreenWidth(context) > ScreenUtils
                .getScreenHeight(context)) {

            // Landscape uses 3 columns, with size w/5, leading margin w/8, gap 3w/40 and top
            // margin w/20. For example, w = 800 gives 160, 100, 60 and 40, and the row fills
            // 100+160+60+160+60+160 = 700 px.
            channelBtnWH = channelViewW / 5;
            channelBtnMarginLL = channelViewW / 8;
            channelBtnMarginLM = channelViewW * 3 / 40;
            channelBtnMarginT = channelViewW / 20;
            channelBtnTextSize = 12;
            channelBtnCol = 3;

        } else {

            // Portrait uses 5 columns of 4w/30 with six equal gaps. For example, w = 900 gives
            // buttons of 120 and gaps of (900-600)/6 = 50, so 6*50 + 5*120 = 900 fills the width
            // exactly.
            channelBtnCol = 5;
            channelBtnWH = channelViewW * 4 / 30;
            channelBtnMarginLL = (channelViewW - channelBtnWH * 5) / 6;
            channelBtnMarginLM = (channelViewW - channelBtnWH * 5) / 6;
            channelBtnMarginT = channelViewW / 50;
            channelBtnTextSize = 12;
        }

        LinearLayout ll = null;

        for (int i = 0; i < list.size(); i++) {
            Channel channel = list.get(i);
            if (channel == null) {
                L.e("channel == null)");
                // A null channel is skipped, but the loop index still advances, so the row
                // grouping counts it.
                continue;
            }

            if (i % channelBtnCol == 0) { // 如果是一行的第一个，就创造一个新的linearlayout
                ll = new LinearLayout(context);
                ll.setOrientation(LinearLayout.HORIZONTAL);
                channelListLV.addView(ll);
            }

            // 根据channel创建channelBtn
            View oldView = tempMap.get(i);
            Channel oldChannel = null;
            if (oldView != null) {
                oldChannel = (Channel) oldView.getTag();
            }
            TextView channelBtn = new TextView(context);
            // Keeps the old background, such as the pressed drawable, when the same Channel
            // instance sits at this position. Otherwise it falls back to the normal background.
            if (oldChannel == channel) {
                if (oldView.getBackground() == null) {
                    channelBtn.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.video_btn_channelitem_normal));
                } else {
                    channelBtn.setBackgroundDrawable(oldView.getBackground());
                }
            } else {
                channelBtn.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.video_btn_channelitem_normal));
            }

            channelBtn.setText(String.valueOf(channel.getiNum() + 1));
            channelBtn.setTextColor(getResources().getColor(
                    R.color.videoplay_more_txt));
            channelBtn.setTextSize(channelBtnTextSize);
            channelBtn.setMinEms(6);
            channelBtn.setId(channel.getiNum());
            channelBtn.setTag(channel);
            channelBtn.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
            channelBtn.setPaddingRelative(10, 10, 10, 10);
            channelBtn.setOnTouchListener(new ChannelViewTouchLinister());

            LayoutParams vp = new LayoutParams(channelBtnWH, channelBtnWH);
            vp.width = channelBtnWH;
            vp.height = channelBtnWH;
            if (i % channelBtnCol == 0) {
                vp.setMarginStart(channelBtnMarginLL);
                vp.setMargins(0, channelBtnMarginT, 0, 0);
            } else {
                vp.setMarginStart(channelBtnMarginLM);
                vp.setMargins(0, channelBtnMarginT, 0, 0);
            }
            // 将channelbtn添加至LinearLayout，不管是否已经存在重复的（因为前面删除了channellistLV下的所有对象）
            ll.addView(channelBtn, vp);
            // 添加进channelViewMap中去
            channelViewMap.put(channel.getiNum(), channelBtn);
        }
        return true;
    }

    /**
     * 设置所有通道的状态，是否在线
     */
    public void setAllChannelStatus(List<Channel> list) {
        switch (channelStyle) {
            case 0:
                setAllChannelStatusWithoutName(list);
                break;
            case 1:
                setAllChannelStatusAndName(list);
                break;
            case 2:
                setAllChannelStatusAndImg(list);
                break;
        }
    }

    // 根据channellist里的状态，来对其进行分别处理
    public void setAllChannelStatusWithoutName(List<Channel> list) {
        if (list == null || list.size() == 0) {
            L.e("channelList == null || channelList.size() == 0");
            return;
        }
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            Channel channel = list.get(i);
            if (channel == null) {
                L.e("channel == null");
                continue;
            }
            TextView channelBtn = (TextView) channelViewMap.get(channel.getiNum()); // 获得该序号的channel按钮
            if (channelBtn == null) {
                L.e("channelBtn == null");
                continue;
            }
            if (channel.getStatus() == IS_ONLINE) {// 在线
                channelBtn.setTextColor(getResources().getColor(
                        R.color.videoplay_more_txt));
                channel.setClickEnable(true);
                count++;
            } else { // 离线
                channelBtn.setTextColor(getResources().getColor(R.color.gray));
                channelBtn.setBackgroundDrawable(
                        getResources()
                                .getDrawable(
                                        R.drawable.video_btn_channelitem_normal)
                );
                channel.setClickEnable(false);
            }
        }

        // Pulling is offered only when there is more than one channel and at least one is online.
        // For example, 4 channels that are all offline give count 0, so the pull image is hidden.
        if (list.size() == 1 || count < 1) {
            // 只有通道0一个通道，就隐藏PUll
            setPullImgAndPullState(false);// 通道数量修改造成图片下拉按钮的位置改变，重新设置才能重新计算位置
        } else {
            setPullImgAndPullState(true);// 通道数量修改造成图片下拉按钮的位置改变，重新设置才能重新计算位置
        }

    }

    public void setAllChannelStatusAndName(List<Channel> list) {
        if (list == null || list.size() == 0) {
            L.e("channelList == null || channelList.size() == 0");
            return;
        }
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            Channel channel = list.get(i);
            if (channel == null) {
                L.e("channel == null");
                continue;
            }
            TextView channelBtn = (TextView) channelViewMap.get(channel.getiNum()); // 获得该序号的channel按钮
            if (channelBtn == null) {
                L.e("channelBtn == null");
                continue;
            }
            if (channel.getStatus() == IS_ONLINE) {// 在线
                // Setting the view's own colours again keeps whatever colour it has, including
                // pressed green, instead of resetting it.
                channelBtn.setTextColor(channelBtn.getTextColors());
                channel.setClickEnable(true);
                count++;
            } else { // 离线
                channelBtn.setTextColor(Color.parseColor("#bcbcbc"));
                channel.setClickEnable(false);
            }
        }

        if (list.size() == 1 || count < 1) {
            // 只有通道0一个通道，就隐藏PUll
            setPullImgAndPullState(false);// 通道数量修改造成图片下拉按钮的位置改变，重新设置才能重新计算位置
        } else {
            setPullImgAndPullState(true);// 通道数量修改造成图片下拉按钮的位置改变，重新设置才能重新计算位置
        }

    }

    /**
     * Channels with a negative status are skipped and keep their current look. The online rule is
     * the same as in the quick refresh: the channel itself is online, or the host is online and is
     * not a network video server.
     */
    public void setAllChannelStatusAndImg(List<Channel> list) {
        if (list == null || list.size() == 0) {
            L.e("channelList == null || channelList.size() == 0");
            return;
        }
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            Channel channel = list.get(i);
            if (channel == null) {
                L.e("channel == null");
                continue;
            }
            TextView channelText = (TextView) channelViewMap.get(channel.getiNum());
            ImageView channelImg = (ImageView) channelImageMap.get(channel.getiNum());
            if (channelImg != null) {
                channelImg.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            if (channelText == null) {
                L.e("channelText == null");
                continue;
            }
            if (channelImg == null) {
                L.e("channelImg == null");
                continue;
            }
            if (channel.getStatus() < 0) {
                continue;
            }
            boolean isHostOnline = host.getIsOnline() == IS_ONLINE;
            boolean isNVS = host.getiDevTypeId() == DevType.NetVideoServer.getValue();
            if (channel.getStatus() == IS_ONLINE || (isHostOnline && !isNVS)) { // 在线
                // The tag is the Boolean set during the thumbnail build or cleared by
                // setChannelViewStateAndImg. A reload starts only when no thumbnail load is
                // recorded as already started.
                boolean isCache = (boolean) channelImg.getTag(R.id.channel_id);
                if (!isCache) {
                    String imagPath = AppMacro.CHANNEL_IMAGE_PATH + "/" + host.getStrId() + "/" + host.getStrId() + "-" + channel.getiNum() + "-thumbnail.jpg";
                    Glide.with(context).load(imagPath).dontAnimate().skipMemoryCache(false).placeholder(channelImg.getDrawable()).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.img_channel_default).signature(new StringSignature("" + System.currentTimeMillis())).into(channelImg);
                }
                channelText.setTextColor(channelText.getTextColors());
                channel.setClickEnable(true);
                count++;
            } else { // 离线
                channelImg.setImageResource(R.mipmap.img_channel_offline);
                channelText.setTextColor(Color.parseColor("#cccccc"));
                channel.setClickEnable(false);
            }
        }

        // Besides the single-channel and all-offline cases, hosts of type IpCamera never offer
        // pulling.
        if (list.size() == 1 || count < 1 || (host != null && host.getiDevTypeId() == DevType.IpCamera.getValue())) { // ipc或者只有一个通道
            setPullImgAndPullState(false);// 通道数量修改造成图片下拉按钮的位置改变，重新设置才能重新计算位置
        } else {
            setPullImgAndPullState(true);// 通道数量修改造成图片下拉按钮的位置改变，重新设置才能重新计算位置
        }

    }


    /**
     * 根据通道的序号和状态来设置相应的通道按钮状态
     *
     * @param connectHost
     * @param channel
     * @param press
     */
    public void setChannelViewState(Host connectHost, Channel channel, boolean press) {
        // After a rename, the host is reloaded once here so that later lookups use the updated
        // channel data. The flag is then lowered.
        if (isModifyChannelName) {
            if (this.host != null) {
                this.host = LogonController.getInstance().getHostById(this.host.getStrId());
            }
            isModifyChannelName = false;
        }
        switch (channelStyle) {
            case 0:
                setChannelViewStateWithoutName(connectHost, channel, press);
                break;
            case 1:
                setChannelViewStateAndName(connectHost, channel, press);
                break;
            case 2:
                setChannelViewStateAndImg(connectHost, channel, press);
                break;
        }
    }

    /**
     * Marks one channel as pressed or released. It ignores channels of other hosts and any channel
     * whose views are not in the maps. A press draws the border, brings it to the front and turns
     * the name green.
     */
    public void setChannelViewStateAndImg(Host connectHost, Channel channel, boolean press) {
        if (channel == null) {
            L.e("channel == null");
            return;
        }
        int channelNum = channel.getiNum();

        if (host == null) {
            L.e("host == null");
            return;
        }
        if (connectHost == null) {
            return;
        }
        if (!connectHost.getStrId().equals(host.getStrId())) { // 不同的主机，就return
            return;
        }

        TextView channelText = (TextView) channelViewMap.get(channelNum);
        ImageView channelImg = (ImageView) channelImageMap.get(channelNum);
        if (channelImg != null) {
            channelImg.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        LinearLayout channelBorde = (LinearLayout) channelBordeMap.get(channelNum);

        if (channelText == null) {
            L.e("channelText == null");
            return;
        }
        if (channelImg == null) {
            L.e("channelImg == null");
            return;
        }
        if (channelBorde == null) {
            L.e("channelBorde == null");
            return;
        }

        if (press) { // 绿色
            channelBorde.setBackgroundResource(R.drawable.channel_border);
            channelBorde.bringToFront();
            channelText.setTextColor(Color.parseColor("#41d228"));
        } else { // 白色
            // On release, an offline channel shows the offline image and has its load tag cleared.
            // The next status pass then reloads the thumbnail once the channel is online again.
            channelBorde.setBackgroundResource(R.color.translucent);
            boolean isHostOnline = host.getIsOnline() == IS_ONLINE;
            boolean isNVS = host.getiDevTypeId() == DevType.NetVideoServer.getValue();
            if (channel.getStatus() == IS_ONLINE || (isHostOnline && !isNVS)) { // 在线
                channelText.setTextColor(Color.parseColor("#525252"));
            } else { // 离线
                channelImg.setTag(R.id.channel_id, false);
                channelImg.setImageResource(R.mipmap.img_channel_offline);
                channelText.setTextColor(Color.parseColor("#cccccc"));
            }
        }
    }

    /**
     * Reloads one channel's thumbnail after a new image is available. This applies only to the
     * current host and only in thumbnail style. Unlike the other loads, no error image is given,
     * so a failed load leaves the placeholder.
     */
    public void updateImage(Host imghost, Channel imgChannel) {
        if (imghost == null || imgChannel == null || host == null) {
            L.e("connectHost == null || channel == null || host == null");
            return;
        }
        if (!imghost.getStrId().equals(host.getStrId())) {
            return;
        }
        ImageView imageView = (ImageView) channelImageMap.get(imgChannel.getiNum());
        if (imageView != null) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            if (channelStyle == 2) {
                String imagePath = AppMacro.CHANNEL_IMAGE_PATH + "/" + host.getStrId() + "/" + host.getStrId() + "-" + imgChannel.getiNum() + "-thumbnail.jpg";
                Glide.with(context).load(imagePath).dontAnimate().placeholder(imageView.getDrawable()).skipMemoryCache(false).signature(new StringSignature("" + System.currentTimeMillis())).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
            }
        }
    }

    /**
     * Name style: a pressed channel turns green. A released channel returns to the online or
     * offline colour.
     */
    public void setChannelViewStateAndName(Host connectHost, Channel channel, boolean press) {
        if (channel == null) {
            L.e("channel == null");
            return;
        }
        int channelNum = channel.getiNum();
        View channelView = channelViewMap.get(channelNum);
        if (channelView == null) {
            L.e("channelView == null");
            return;
        }

        if (host == null) {
            L.e("host == null");
            return;
        }
        if (connectHost == null) {
            return;
        }
        if (!connectHost.getStrId().equals(host.getStrId())) { // 不同的主机，就return
            return;
        }

        TextView channelBtn = (TextView) channelViewMap.get(channelNum);
        if (channelBtn == null) {
            L.e("channelBtn == null");
            return;
        }

        if (press) { // 绿色
            channelBtn.setTextColor(Color.parseColor("#41d228"));
        } else { // 白色
            if (channel.getStatus() == IS_ONLINE) { // 在线
                channelBtn.setTextColor(getResources().getColor(R.color.videoplay_more_txt));
            } else { // 离线
                channelBtn.setTextColor(Color.parseColor("#bcbcbc"));
            }
        }
    }

    /**
     * 根据通道的序号和状态来设置相应的通道按钮状态
     *
     * @param connectHost
     * @param channel
     * @param press
     */
    public void setChannelViewStateWithoutName(Host connectHost, Channel channel, boolean press) {
        if (channel == null) {
            L.e("channel == null");
            return;
        }
        int channelNum = channel.getiNum();
        View channelView = channelViewMap.get(channelNum);
        if (channelView == null) {
            L.e("channelView == null");
            return;
        }

        if (host == null) {
            L.e("host == null");
            return;
        }
        if (connectHost == null) {
            return;
        }
        if (!connectHost.getStrId().equals(host.getStrId())) { // 不同的主机，就return
            return;
        }

        if (press) { // 绿色
            channelView.setBackgroundDrawable(getResources()
                    .getDrawable(
                            R.drawable.video_btn_channelitem_press));
        } else { // 白色
            channelView.setBackgroundDrawable(getResources()
                    .getDrawable(
                            R.drawable.video_btn_channelitem_normal));
        }
    }

    /**
     * With no hosts, the no-device panel is shown. In portrait the image is visible and opens the
     * QR action. In landscape the image is invisible and not clickable, and the second text line
     * is hidden. With hosts, all three listeners are removed and the panel is hidden.
     */
    public void checkDeviceIsExsist(List<Host> hosts) {
        if (hosts == null || hosts.size() == 0) {
            noDevicesTetLineOne.setOnClickListener(new OnClickEvent());
            noDevicesTetLineTwo.setOnClickListener(new OnClickEvent());
            middleViewRL.setBackgroundColor(getResources().getColor(R.color.videoplay_nodevices_bg));
            //横竖屏无设备处理
            boolean isPortrait = ScreenUtils.getScreenWidth(context) < ScreenUtils.getScreenHeight(context);
            if (isPortrait) {
                noDevicesImg.setOnClickListener(new OnClickEvent());
                noDevicesLl.setVisibility(View.VISIBLE);
                noDevicesImg.setVisibility(View.VISIBLE);
                noDevicesTetLineTwo.setVisibility(VISIBLE);
                noDevicesTetLineThree.setVisibility(GONE);
            } else {
                noDevicesImg.setOnClickListener(null);
                noDevicesLl.setVisibility(View.VISIBLE);
                noDevicesImg.setVisibility(INVISIBLE);
                noDevicesTetLineTwo.setVisibility(GONE);
            }
        } else {
            noDevicesImg.setOnClickListener(null);
            noDevicesTetLineOne.setOnClickListener(null);
            noDevicesTetLineTwo.setOnClickListener(null);
            middleViewRL.setBackgroundColor(getResources().getColor(R.color.white));
            noDevicesLl.setVisibility(View.GONE);
        }
    }

    /**
     * Portrait no-device layout: image and second line shown, third line hidden.
     */
    public void showNoDeviceLl(boolean is) {
        if (is) {
            noDevicesLl.setVisibility(View.VISIBLE);
            noDevicesImg.setVisibility(View.VISIBLE);
            noDevicesImg.setOnClickListener(new OnClickEvent());
            noDevicesTetLineTwo.setVisibility(VISIBLE);
            noDevicesTetLineThree.setVisibility(GONE);
        } else {
            noDevicesLl.setVisibility(GONE);
            noDevicesTetLineThree.setVisibility(GONE);
        }
    }

    /**
     * Landscape variant: only the third line is shown, and the main no-device panel stays hidden.
     */
    public void showHorNoDeviceLl(boolean is) {
        if (is) {
            noDevicesTetLineThree.setVisibility(VISIBLE);
            noDevicesLl.setVisibility(GONE);
        } else {
            noDevicesLl.setVisibility(GONE);
            noDevicesTetLineThree.setVisibility(GONE);
        }
    }

    public void setDelegate(VideoPlayContract.Views.MiddleMenuDelegate delegate) {
        this.delegate = delegate;
    }

    public Host getHost() {
        return host;
    }

    /**
     * Called by the adapter when a host row is chosen. The list is closed, and the host's cloud
     * account is looked up by product id so that its enabled channels can be passed on.
     */
    @Override
    public void onMoveDown(Host host) {
        this.host = host;
        dissHostList();
        // 获取设备的云账号信息
        CloudAccount ca = BusinessController.getInstance().getHostCloudInfo(host.getStrProductId());
        if (ca == null) {
            onClickHostItem(host, null, false);
        } else {
            onClickHostItem(host, ca.getChannelsEnable(), false);
        }

    }

    /**
     * Selects the host as a normal choice would, then asks the delegate to play it with the flag
     * set to true.
     */
    @Override
    public void onClickPlayAll(Host host) {
        onMoveDown(host);
        if (delegate != null) {
            delegate.onMoveUpHostName(host, true);
        }
    }

    //设备列表展开时刷新列表
    public void updateList(List<Host> hosts) {
        if (hostListAdapter == null || hostShowRL.getVisibility() == View.GONE) {
            return;
        }
        hostListAdapter.upDataView(hosts);
    }

    public int getSpliteViewWidth() {
        if (partScreenLL != null) {
            return partScreenLL.getWidth();
        }
        return 0;
    }


    //横屏时隐藏右侧按钮
    public void setQRandPBViewState() {
        if (ScreenUtils.getScreenWidth(context) > ScreenUtils
                .getScreenHeight(context)) {
            RinghtLl.setVisibility(GONE);
        } else {
            RinghtLl.setVisibility(VISIBLE);
        }
    }

    /**
     * Places both the channel list and the host drop-down below the host selector, filling the
     * parent. With isHeight true, both keep 55dp at the bottom, the list through a margin and the
     * drop-down through padding.
     */
    public void setChannelListLayoutMargin(boolean isHeight) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoMiddleChannelListLl.getLayoutParams();
        if (params == null) {
            params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        } else {
            params.width = LayoutParams.MATCH_PARENT;
            params.height = LayoutParams.MATCH_PARENT;
        }
        params.addRule(RelativeLayout.BELOW, R.id.relativeLayout_videoplay_select_host);

        RelativeLayout.LayoutParams paramsHostList = (RelativeLayout.LayoutParams) hostShowRL
                .getLayoutParams();
        if (paramsHostList == null) {
            paramsHostList = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
            );
        } else {
            paramsHostList.width = LayoutParams.MATCH_PARENT;
            paramsHostList.height = LayoutParams.MATCH_PARENT;
        }
        // 查询下拉列表
        paramsHostList.addRule(RelativeLayout.BELOW,
                R.id.relativeLayout_videoplay_select_host);
        // 需要时底部预留55dp
        if (isHeight) {
            params.setMargins(0, 0, 0, DensityUtil.dip2px(context, 55));
            hostShowRL.setPadding(0, 0, 0, DensityUtil.dip2px(context, 55));
        } else {
            params.setMargins(0, 0, 0, 0);
            hostShowRL.setPadding(0, 0, 0, 0);
        }
        videoMiddleChannelListLl.setLayoutParams(params);
        hostShowRL.setLayoutParams(paramsHostList);
    }

    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                pullImagAlpha = getImgAlpha(msg.arg1);
                // The alpha is applied through a post, and only if nothing has locked the alpha in
                // the meantime.
                pullImg.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAlreadySetPullImgAlpha) {
                            return;
                        }
                        pullImg.setImageAlpha(pullImagAlpha);
                    }
                });
            }
            if (msg.what == 2) {
                pullImg.setImageAlpha(250);
                isAlreadySetPullImgAlpha = true;
            }
        }
    }

    /**
     * Each touch on the scroll view unlocks the alpha and records the scroll offset that the
     * gesture logic uses to decide whether the list is at its top. When the detector does not
     * consume the event, interception is turned off so that the ScrollView can scroll normally.
     */
    public class ShowCutViewTouchLinister implements OnTouchListener {

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            isAlreadySetPullImgAlpha = false;
            scrollY = v.getScrollY();
            if (doubleTouchGD.onTouchEvent(event)) {
                return true;
            } else {
                pullExtendLayout.setInterceptTouchEventEnabled(false);
                return false;
            }
        }

    }

    /**
     * Taps and long presses act on channelClickView, which ChannelViewTouchLinister sets when the
     * same touch reaches a channel view. isClickChannel tells whether the touch began on a
     * channel.
     */
    public class OnGestureListener extends
            GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (!isClickChannel) {
                return false;
            }
            isClickChannel = false;

            if (host == null) {
                L.e("host == null");
                return true;
            }

            if (delegate != null) {
                Channel channel = (Channel) channelClickView.getTag();
                if (channel.isClickEnable()) {
                    delegate.onClickItemsChannelName(host, channel);
                }
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Any long press closes the cut view first, even one that did not start on a channel.
            super.onLongPress(e);
            setCutView(false);
            if (!isClickChannel) {
                return;
            }
            isClickChannel = false;

            Channel c = (Channel) channelClickView.getTag();
            if (delegate != null) {
                delegate.longPressChannelBtn(host, c);
            }
        }


        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!isCanPull) {
                return false;
            }
            if (e2 == null) {
                L.e("e2 == null");
                return false;
            }
            if (e1 == null) {
                L.e("e1 == null");
                return false;
            }
            float yMove1 = e1.getY();
            float yMove2 = e2.getY();
            if (yMove1 - yMove2 > 10) {//向上滑动
                setCutView(false);
                if (scrollY == 0 && isShowCutVideoView()) {

                    pullExtendLayout.setInterceptTouchEventEnabled(true);
                    return true;
                } else {

                    pullExtendLayout.setInterceptTouchEventEnabled(false);
                    return false;
                }
            } else if (yMove2 - yMove1 > 10) {//向下滑动
                if (scrollY == 0) {
                    pullExtendLayout.setInterceptTouchEventEnabled(true);
                    return true;
                } else {
                    pullExtendLayout.setInterceptTouchEventEnabled(false);
                    return false;
                }
            } else {
                return false;
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (!isCanPull) {
                return false;
            }
            if (e2 == null) {
                L.e("e2 == null");
                return false;
            }
            if (e1 == null) {
                L.e("e1 == null ");
                return false;
            }
            float yMove1 = e1.getY();
            float yMove2 = e2.getY();
            if (yMove1 - yMove2 > 10) {//向上滑动
                setCutView(false);
                if (scrollY == 0 && isShowCutVideoView()) {
                    pullExtendLayout.setInterceptTouchEventEnabled(true);
                    return true;
                } else {
                    pullExtendLayout.setInterceptTouchEventEnabled(false);
                    return false;
                }
            } else if (yMove2 - yMove1 > 10) {//向下滑动
                if (scrollY == 0) {

                    pullExtendLayout.setInterceptTouchEventEnabled(true);
                    return true;
                } else {
                    pullExtendLayout.setInterceptTouchEventEnabled(false);
                    return false;
                }
            } else {
                return false;
            }
        }

    }

    /**
     * Records which channel view was touched and passes the event to the channel detector. The
     * result returned to the view is that detector's result.
     */
    public class ChannelViewTouchLinister implements OnTouchListener {

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            isAlreadySetPullImgAlpha = false;
            channelClickView = v;
            if (doubleTouchGDChannel.onTouchEvent(event)) {
                return true;
            }

            return false;
        }

    }
    /**
     * onShowPress fires only after a touch has rested on a channel briefly, so only a real press,
     * not a fast scroll, marks the touch as a channel click.
     */
    public class OnGestureChannelListener extends
            GestureDetector.SimpleOnGestureListener {

        @Override
        public void onShowPress(MotionEvent e) {
            super.onShowPress(e);
            isClickChannel = true;
        }


    }
    /**
     * Shared click handler that dispatches on the clicked view's id. Most cases check delegate for
     * null before calling it.
     */
    private class OnClickEvent implements OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.img_video_turn_next:
                    if (delegate != null) {
                        // 1是下一屏，0是上一屏
                        delegate.onClickLeftRightScreen(host, 1);
                    }
                    break;
                case R.id.img_video_turn_previous:
                    if (delegate != null) {
                        // 1是下一屏，0是上一屏
                        delegate.onClickLeftRightScreen(host, 0);
                    }
                    break;
                case R.id.et_video_selecthost:
                    if (hostShowRL.getVisibility() == View.GONE) {// 展开.
                        if (delegate != null) {
                            delegate.onClickHostNameEdit();
                        }
                    } else {
                        dissHostList();
                        if (delegate != null) {
                            delegate.onClickSameHost();
                        }
                    }
                    break;

                case R.id.img_video_nodevices:
                case R.id.txt_video_nodevices_lineone:
                case R.id.txt_video_nodevices_linetwo:
                    if (delegate != null) {
                        delegate.onClickQrCode();
                    }
                    break;
                case R.id.img_video_remoteplay:
                    if (delegate != null) {
                        delegate.onClickRemotePlay();
                    }
                    break;

                case R.id.ll_disconnect_all_and_reconnect:
                    if (delegate != null) {
                        delegate.onClickDisConnectAndReconnectAll();
                    }
                    break;
                case R.id.ll_view_part_screen:
                    if (delegate != null && videoMiddleChannelListLl != null) {
                        delegate.onClickViewSplitScreen(SelectHostRel,
                                videoMiddleChannelListLl.getHeight());
                    }
                    break;
                // The left containers call onClickCutRight and the right containers call
                // onClickCutLeft. These two cases call the delegate without a null check, so it
                // must be set before these views are clicked.
                case R.id.ll_videoplay_cut_left_by_device:
                case R.id.ll_videoplay_cut_left_by_device_hor:
                    delegate.onClickCutRight();
                    break;
                case R.id.ll_videoplay_cut_right_by_device:
                case R.id.ll_videoplay_cut_right_by_device_hor:
                    delegate.onClickCutLeft();
                    break;
            }
        }
    }

}
