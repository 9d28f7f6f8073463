/*
 * Hosts the Unity player view, passes lifecycle, input, memory and configuration events to it, and
 * tells the C# side about each lifecycle step through UnityInteractHelper.JavaCallCSharp. On
 * creation it runs the privacy agreement flow, lays an overlay holding the splash image and two ad
 * containers over the game, and listens for local broadcasts about WeChat login, splash close and
 * logout. initSdk starts an OAID request plus a 1500 ms fallback, and whichever finishes first
 * sets up reporting, ads, X5, crash reporting, customer service, cached tracker events and finally
 * initControll, which fetches a remote config and enables SDKs flag by flag. Static methods show,
 * hide and remove a feed ad and a banner in the overlay containers, sharing static flags that keep
 * late ad callbacks from putting a removed ad back. When the config's ck_flag is set, each touch
 * gesture is summarised and sent to the tracker.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.shuzilm.core.Main;
import cn.tongdun.android.shell.FMAgent;
import cn.tongdun.android.shell.TDOption;
import cn.tongdun.android.shell.inter.FMCallback;

import com.BaseApplication;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.CustomSplash;
import com.android.UnityInteractHelper;
import com.android.ad.AdManager;
import com.android.appconfig.AppConfigManager;
import com.android.utils.ADTracker;
import com.android.utils.APKUpdateUtils;
import com.android.utils.ActivityManagerUtils;
import com.android.utils.ConfigHelper;
import com.android.utils.HandlePrivacyUtils;
import com.android.utils.LogOut;
import com.android.utils.MSGUtils;
import com.android.utils.MultiProcessBoxTracker;
import com.android.utils.OAIDUtils;
import com.android.utils.ReportUtils;
import com.android.utils.RetrofitUtils;
import com.android.utils.SensorBdEventUtil;
import com.android.utils.TTSafeSDKUtils;
import com.android.utils.ThreadPriorityFactory;
import com.android.utils.Utils;
import com.android.utils.YSDKUtils;
import com.android.utils.permission.PhonePermissionUtils;
import com.appbox.baseutils.ContextUtils;
import com.appbox.baseutils.ChannelUtils;
import com.appbox.baseutils.GlobalConfig;
import com.appbox.baseutils.SpUtils;
import com.appbox.baseutils.StringUtils;
import com.g.is.AConfig;
import com.gyf.immersionbar.ImmersionBar;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.meiqia.core.callback.OnInitCallback;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.qq.e.ads.dfa.GDTAppDialogClickListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;
import com.tencent.ysdk.api.YSDKApi;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity passes itself as the lifecycle listener when it builds the UnityPlayer, so the
 * player reports unload and quit back through the two callbacks below.
 */
public class UnityPlayerActivity extends Activity implements IUnityPlayerLifecycleEvents {

	/**
	 * Created in onCreate, and only when the activity is the task root. Most lifecycle and input
	 * overrides below call it without a null check.
	 */
	protected UnityPlayer mUnityPlayer;
	public static final String TAG = "unity_activity";

	/**
	 * Set when the user picks a dislike reason on the ad shown by showAdImg2, and not reset in
	 * this class. Once set, showAdImg() reloads a new ad at mTop instead of just making the
	 * container visible again.
	 */
	private static boolean isSelected = false;
	/**
	 * Static handles to the overlay's ad containers, filled by initAdView, so the static ad
	 * methods can reach them without an activity instance; those methods need initAdView to have
	 * run first.
	 */
	private static RelativeLayout express_container_img;
	private static RelativeLayout express_container_banner;
	/**
	 * Top margin last passed to showAdImg2, reused when showAdImg() reloads after a dislike.
	 */
	private static int mTop = 0;
	/**
	 * True once the feed ad is removed or hidden. Ad callbacks that arrive afterwards check it and
	 * skip rendering, and each show call resets it to false before it requests an ad.
	 */
	private static Boolean isRemoveImgAd = false;
	/**
	 * Same role as isRemoveImgAd, for the banner container: a banner that loads while this is true
	 * is not added.
	 */
	private static Boolean isRemoveBanner = false;
	/**
	 * Set by onNewIntent when the intent's "action" extra is "start_home"; nothing in this class
	 * clears it.
	 */
	public static boolean isNotificationClick = false;
	/**
	 * Static guard for initTD, so the TD SDK is set up at most once per process even across
	 * activity instances.
	 */
	public static boolean isInit = false;
	/**
	 * Holds the value last delivered by the TD callback in initTD; empty until that callback
	 * fires.
	 */
	public static String black_box = "";
	/**
	 * Set at the start of initSM, before the SDK call, so it is true even when Main.init throws.
	 */
	public static boolean isSMInit = false;

	/**
	 * Written by enterPage and read by leavePage to work out how long the page stayed in front.
	 */
	protected long startTime = 0;

	/**
	 * Starts at 52 and is replaced in onAttachedToWindow with the system status_bar_height
	 * dimension in pixels, or 0 when that resource is not found.
	 */
	public static int statusBarHeight = 52;
	public static boolean hasNotchInScreen;

	/**
	 * Time of the last back press that showed the exit toast; onBack compares the next press
	 * against it with a 1500 ms window.
	 */
	long lastClickBackTime = 0;

	@Override protected void onCreate (Bundle savedInstanceState)
	{
		// Android accepts requestWindowFeature only before any content view is set, so this stays
		// ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LogOut.debug(TAG, "onCreate before");
		super.onCreate(savedInstanceState);

		// A second instance started on top of an existing task finishes before mUnityPlayer is
		// created, which leaves the running game in front.
		if (!isTaskRoot()) {
			finish();
			return;
		}

		// The helper gets this activity before anything below can trigger a C# callback or SDK
		// start through it.
		UnityInteractHelper.setContext(this);

		// The "unity" extra goes through the overridable hook and is written back into the intent
		// before the UnityPlayer is built, so the player sees the adjusted value.
		String command_line = updateUnityCommandLineArguments (getIntent().getStringExtra("unity"));
		getIntent().putExtra("unity", command_line);

		mUnityPlayer = new UnityPlayer(this, this);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();

		// onAgreeAndEnter is the path where the user accepts now: it starts the other SDKs and
		// calls enterPage, so page timing restarts at the moment of consent. onAgreeAlready only
		// notifies C#, and a refusal finishes the activity.
		HandlePrivacyUtils.handleUserAgreement(this, new HandlePrivacyUtils.OnPrivacyListener() {
			@Override
			public void onAgreeAndEnter() {
				UnityInteractHelper.JavaCallCSharp("onAgreeAndEnter", "");
				UnityInteractHelper.initOtherSDK();
				enterPage();
			}

			@Override
			public void onAgreeAlready() {
				UnityInteractHelper.JavaCallCSharp("onAgreeAlready", "");
			}

			@Override
			public void onRefuseAndExist() {
				UnityInteractHelper.JavaCallCSharp("onRefuseAndExist", "");
				UnityPlayerActivity.this.finish();
			}

			@Override
			public void onClickPrivacy() {
				UnityInteractHelper.JavaCallCSharp("onClickPrivacy", "");
			}

			@Override
			public void onClickUserRule() {
				UnityInteractHelper.JavaCallCSharp("onClickUserRule", "");
			}
		});

		LogOut.debug(TAG, "onCreate after");
		// The overlay is added with addContentView, so it has to come after
		// setContentView(mUnityPlayer); that puts it above the game view.
		initAdView();
		initImmersionBar();
		// The receiver registered here is unregistered in onDestroy on the same task-root path.
		registerWXReceicer();

		// After 800 ms it checks isAdInit, which is static and so survives from an earlier
		// instance in the same process. If ads were already set up, the config is fetched again
		// with type 1 and the OAID config is refreshed, because initSdk would skip all of that
		// once isAdInit is true.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(isAdInit){
					// This Handler is built inside a main-thread runnable, so it also posts to the
					// main thread; the update check runs 10 s later and is skipped while
					// notifications are turned off.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							LogOut.debug(TAG, PhonePermissionUtils.checkNotifySetting(BaseApplication.getContext()) + "");
							if(!PhonePermissionUtils.checkNotifySetting(BaseApplication.getContext())){
								return;
							}
							APKUpdateUtils.instance().checkUpdate(UnityPlayerActivity.this, GlobalConfig.getInstance().getAppId());
						}
					}, 10 * 1000);
					initControll(1);
					OAIDUtils.instance().requestQAIDConf(false, null);
				}
			}
		}, 800);
	}

	private WXReceicer wxReceicer;

	/**
	 * Registered with LocalBroadcastManager, so only broadcasts sent inside this app through the
	 * same manager reach it.
	 */
	private void registerWXReceicer() {
		wxReceicer = new WXReceicer();
		IntentFilter filter = new IntentFilter();
		filter.addAction("wx_login");
		filter.addAction("splash_ad_close");
		filter.addAction("logout");
		LocalBroadcastManager.getInstance(this).registerReceiver(wxReceicer,filter);
	}

	/**
	 * Three actions: "wx_login" forwards a non-empty "code" extra to C# as onGetWechatCode; an
	 * empty or missing code is dropped. "splash_ad_close" sends onSplashAdFinish. "logout"
	 * finishes the activity and then ends the whole process with System.exit(0).
	 */
	private class WXReceicer extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if("wx_login".equals(intent.getAction())){
				String code= intent.getStringExtra("code");
				if(StringUtils.isNotEmpty(code)){
					runOnUiThread(new Runnable() {
						@Override public void run ()
						{
							LogOut.debug(TAG, ">>>onReceive");
							System.out.println("WXTest >>>>onReceive");
							UnityInteractHelper.JavaCallCSharp("onGetWechatCode", code);
						}
					});
				}
			}else if("splash_ad_close".equals(intent.getAction())){
				runOnUiThread(new Runnable() {
					@Override public void run ()
					{
						System.out.println("WXTest >>>>splash_ad_close  ");
						UnityInteractHelper.JavaCallCSharp("onSplashAdFinish", "");
					}
				});
			}else if("logout".equals(intent.getAction())){
				UnityPlayerActivity.this.finish();
				System.exit(0);
			}
		}
	}

	/**
	 * The layout is inflated without a parent and then added full screen over the Unity view. If
	 * CustomSplash has already finished, the splash image is hidden so it does not cover the game;
	 * either way the splash view is handed to CustomSplash.
	 */
	private void initAdView() {
		LayoutInflater inflater = LayoutInflater.from( this);
		View layout = inflater.inflate(R.layout.layout_game, null);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		super.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		LogOut.debug(TAG, "CustomSplash.Instance().isFinish=" + CustomSplash.Instance().isFinish);
		if (CustomSplash.Instance().isFinish) {
			findViewById(R.id.img_splash).setVisibility(View.INVISIBLE);
		}
		LogOut.debug(TAG, "mUnityPlayer requestFocus");

		// These static fields keep the containers after this method returns; every static ad
		// method below reads them.
		express_container_img = layout.findViewById(R.id.express_container_img);
		express_container_banner = layout.findViewById(R.id.express_container_banner);
		CustomSplash.Instance().onCreate(layout.findViewById(R.id.img_splash));
	}

	public void initImmersionBar() {
		ImmersionBar.with(this).init();
	}

	/**
	 * Static: it is set once the OAID chain has started the ad SDK. initSdk does nothing while it
	 * is true, and onCreate's delayed check uses it to refetch the config instead.
	 */
	public static boolean isAdInit = false;
	/**
	 * Per instance. Whichever of the initSdk listener or oaidRunnable sets it first makes the
	 * other one the one that does nothing.
	 */
	private boolean isOaidInit = false;

	// Quit Unity
	@Override protected void onDestroy ()
	{
		super.onDestroy();

		// Must match the isTaskRoot check in onCreate, since only the task root created the player
		// and registered the receiver. The player is destroyed last, once the game heard of it.
		if (!isTaskRoot()) {
			return;
		}

		// Drops the delayed MSG report that initControll may have posted when dir_flag was on, so
		// it cannot fire after the activity is gone.
		if (reportHandler!=null) {
			reportHandler.removeCallbacksAndMessages(null);
		}

		LocalBroadcastManager.getInstance(this).unregisterReceiver(wxReceicer);

		// onDestroy runs on the UI thread, and runOnUiThread runs its task at once when called
		// from that thread, so onAppDestory reaches C# before destroy() below.
		runOnUiThread(new Runnable() {
			@Override public void run ()
			{
				UnityInteractHelper.JavaCallCSharp("onAppDestory", "");
			}
		});
		mUnityPlayer.destroy();
	}

	@Override public void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Both values are read here instead of in onCreate because getRootWindowInsets returns
		// null until the decor view is attached to a window.
		hasNotchInScreen = hasNotchInScreen();
		statusBarHeight = getStatusBarHeight();
	}

	// 是否有刘海
	public boolean hasNotchInScreen() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			DisplayCutout displayCutout = getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
			return displayCutout != null;
		} else {
			String manufacturer = Build.MANUFACTURER;
			if (StringUtils.isEmpty(manufacturer)) return false;
			if (manufacturer.equalsIgnoreCase("HUAWEI")) {
				//华为的刘海屏手机不适用通用方法
				return Utils.hasNotchHw(this);
			} else if (manufacturer.equalsIgnoreCase("xiaomi")) {
				return Utils.hasNotchXiaoMi(this);
			} else if (manufacturer.equalsIgnoreCase("oppo")) {
				return Utils.hasNotchOPPO(this);
			} else if (manufacturer.equalsIgnoreCase("vivo")) {
				return Utils.hasNotchVIVO(this);
			} else {
				return false;
			}
		}
	}
	/**
	 * 获取状态栏高度
	 */
	public int getStatusBarHeight() {
		int statusBarHeight = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusBarHeight = getResources().getDimensionPixelSize(resourceId);
		}
		return statusBarHeight;
	}

	@Override
	public void onUnityPlayerUnloaded() {
		moveTaskToBack(true);
	}

	@Override
	public void onUnityPlayerQuitted() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (YSDKUtils.isInit) {
			YSDKApi.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent makes later getIntent calls return this intent rather than the one that
		// started the activity; the player is also told about it.
		setIntent(intent);
		mUnityPlayer.newIntent(intent);
		String action = intent.getStringExtra("action");
		if("start_home".equals(action)) {
			isNotificationClick = true;
			// Counts notification taps per day. Example: the first tap on day 100 finds the stored
			// date -1, so 100 - (-1) = 101 is nonzero; day 100 is stored, count becomes 1, "1" is
			// reported and 2 is saved. A second tap that day reads 2, reports "2" and saves 3. The
			// first tap on day 101 starts again at 1.
			int notificationCount = SpUtils.getInt("key_notification_count", 1);
			int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
			if (today - SpUtils.getInt("key_last_update_date", -1) != 0) {
				SpUtils.putInt("key_last_update_date", today);
				notificationCount = 1;
			}
			HashMap<String, String> hashMap = new HashMap();
			hashMap.put("count", notificationCount + "");
			MultiProcessBoxTracker.onEvent("u_click_notification", hashMap);
			SpUtils.putInt("key_notification_count", ++notificationCount);
		}
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets a non-activity Context start it; the "action" extra is read by
	 * onNewIntent when an instance is already running.
	 */
	public static void startMainActivity(Context context, String action) {
		Intent intent = new Intent(context, UnityPlayerActivity.class);
		intent.putExtra("action",action);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override protected void onStart()
	{
		super.onStart();
		mUnityPlayer.resume();

		// Tells the player it has focus right at start, without waiting for the window's own focus
		// event.
		onWindowFocusChanged(true);

		runOnUiThread(new Runnable() {
			@Override public void run ()
			{
				UnityInteractHelper.JavaCallCSharp("onAppStart", "");
			}
		});
	}

	@Override protected void onRestart()
	{
		super.onRestart();
		runOnUiThread(new Runnable() {
			@Override public void run ()
			{
				UnityInteractHelper.JavaCallCSharp("onAppRestart", "");
			}
		});
	}

	@Override protected void onStop()
	{
		super.onStop();

		runOnUiThread(new Runnable() {
			@Override public void run ()
			{
				UnityInteractHelper.JavaCallCSharp("onAppStop", "");
			}
		});
	}

	@Override public void onBackPressed()
	{
		super.onBackPressed();
		runOnUiThread(new Runnable() {
			@Override public void run ()
			{
				UnityInteractHelper.JavaCallCSharp("onBackPressed", "");
			}
		});
	}

	@Override protected void onPause()
	{
		super.onPause();
		// The player is paused first, then page time is closed out, C# is notified, the YSDK timer
		// stops and the sensor listener is dropped.
		mUnityPlayer.pause();

		leavePage();
		runOnUiThread(new Runnable() {
			@Override public void run ()
			{
				UnityInteractHelper.JavaCallCSharp("onAppPause", "");
			}
		});

		if (YSDKUtils.isInit) {
			YSDKUtils.stopTimer();
		}

		if (sensorInstance != null) {
			sensorInstance.unRegisterListener(true);
		}
	}

	/**
	 * Duration is the time since the last enterPage. Example: enterPage at 10000 ms and a pause at
	 * 25500 ms report "15500" for pageId.
	 */
	private void leavePage() {
		long stayDuration = System.currentTimeMillis() - startTime;
		HashMap<String, String> map = new HashMap<>();
		map.put("duration", String.valueOf(stayDuration));
		ReportUtils.onPagePause(pageId, map);
		ADTracker.setLeaveDuration(pageId, stayDuration);
	}

    // Resume Unity
	@Override protected void onResume()
	{
		super.onResume();
		mUnityPlayer.resume();
		// enterPage resets startTime, so the next leavePage measures only this stretch in front.
		enterPage();

		runOnUiThread(new Runnable() {
			@Override public void run ()
			{
				UnityInteractHelper.JavaCallCSharp("onAppResume", "");
			}
		});

		if (YSDKUtils.isInit) {
			YSDKUtils.startTimer();
		}

		// The first resume never registers the sensor listener. From the second resume on, a
		// sensor that initControll created with tly_flag is registered again after onPause removed
		// it.
		if (sensorInstance != null && !isFirstInitSensor) {
			sensorInstance.registerListener();
		}

		if (isFirstInitSensor) {
			isFirstInitSensor = false;
		}
	}

	private void enterPage() {
		startTime = System.currentTimeMillis();
		HashMap<String, String> map = new HashMap<>();
		ReportUtils.onPageResume( pageId, map);
		ADTracker.enterPage(pageId);
	}

	/**
	 * Set only by initControll when the config's tly_flag is on; it stays null otherwise, and
	 * onPause and onResume skip it then.
	 */
	private SensorBdEventUtil sensorInstance;
	private boolean isFirstInitSensor = true;

	/**
	 * bdMap holds the fields for one gesture, and the two lists collect raw MOVE coordinates; all
	 * three are cleared after each ACTION_UP report.
	 */
	private HashMap<String, String> bdMap = new HashMap<>();
	private List<Integer> moveListX = new ArrayList<>();
	private List<Integer> moveListY = new ArrayList<>();

	// 按下、移动、抬起的坐标及触摸设备信息上报
	@Override public boolean dispatchTouchEvent(MotionEvent event)
	{
		// Collects data only when the remote config is loaded and ck_flag is on. DOWN stores the
		// start point, MOVE appends points, and UP adds the end point, time and device details,
		// sends "u_on_touch" and clears everything. getAction is not masked, so pointer-down and
		// pointer-up events of secondary fingers match none of the branches. super is always
		// called, so Unity still gets every event.
		if (ConfigHelper.configEntity != null && ConfigHelper.configEntity.ck_flag) {
			int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				int x = (int) event.getRawX();
				int y = (int) event.getRawY();
				bdMap.put("adx", Integer.toString(x));
				bdMap.put("ady", Integer.toString(y));
			} else if (action == MotionEvent.ACTION_UP) {
				// The lists go through fastjson into JSON array strings, for example moves at x
				// 120 then 125 give "[120,125]"; with no moves it is "[]".
				bdMap.put("amx", JSONArray.parseArray(JSON.toJSONString(moveListX)).toString());
				bdMap.put("amy", JSONArray.parseArray(JSON.toJSONString(moveListY)).toString());
				int x = (int) event.getRawX();
				int y = (int) event.getRawY();
				bdMap.put("aux", Integer.toString(x));
				bdMap.put("auy", Integer.toString(y));
				bdMap.put("timestamp", "" + System.currentTimeMillis());
				// The per-pointer values are read at the pointer index of this action.
				int actionIndex = event.getActionIndex();
				bdMap.put("touch_deviceId", "" + event.getDeviceId());
				bdMap.put("touch_source", "" + event.getSource());
				bdMap.put("touch_size", "" + event.getSize());
				bdMap.put("touch_pressure", "" + event.getPressure());
				bdMap.put("touch_orientation", "" + event.getOrientation());
				try {
					bdMap.put("tool_type", "" + event.getToolType(actionIndex));
					bdMap.put("major", "" + event.getTouchMajor(actionIndex));
					bdMap.put("minor", "" + event.getTouchMinor(actionIndex));
					InputDevice device = event.getDevice();
					if (device == null) {
						bdMap.put("inputdevice_id", "NULL");
					} else {
						// Device identity is packed as name;id;descriptor;vendorId;productId, and
						// the sources and keyboard type as two numbers joined by ";".
						bdMap.put("inputdevice_id", String.format("%s;%d;%s;%d;%d", device.getName(), device.getId(),
								device.getDescriptor(), device.getVendorId(), device.getProductId()));
						bdMap.put("inputdevice_info", String.format("%d;%d", device.getSources(), device.getKeyboardType()));
						KeyCharacterMap keyCharacterMap = device.getKeyCharacterMap();
						if (keyCharacterMap == null) {
							bdMap.put("key_character_info", "NULL");
						} else {
							bdMap.put("key_character_info", String.format("%d;%d;%d", keyCharacterMap.getKeyboardType(),
									keyCharacterMap.getModifierBehavior(), keyCharacterMap.describeContents()));
						}
						InputDevice.MotionRange touchMajorRange = device.getMotionRange(MotionEvent.AXIS_TOUCH_MAJOR);
						InputDevice.MotionRange touchMinorRange = device.getMotionRange(MotionEvent.AXIS_TOUCH_MINOR);
						InputDevice.MotionRange sizeRange = device.getMotionRange(MotionEvent.AXIS_SIZE);
						InputDevice.MotionRange pressureRange = device.getMotionRange(MotionEvent.AXIS_PRESSURE);
						InputDevice.MotionRange orientationRange = device.getMotionRange(MotionEvent.AXIS_ORIENTATION);
						// 取不到的范围用 -6 表示
						float touchMajorMin = touchMajorRange == null ? -6.0F : touchMajorRange.getMin();
						float touchMajorMax = touchMajorRange == null ? -6.0F : touchMajorRange.getMax();
						float touchMinorMin = touchMinorRange == null ? -6.0F : touchMinorRange.getMin();
						float touchMinorMax = touchMinorRange == null ? -6.0F : touchMinorRange.getMax();
						float sizeMin = sizeRange == null ? -6.0F : sizeRange.getMin();
						float sizeMax = sizeRange == null ? -6.0F : sizeRange.getMax();
						float pressureMin = pressureRange == null ? -6.0F : pressureRange.getMin();
						float pressureMax = pressureRange == null ? -6.0F : pressureRange.getMax();
						float orientationMin = orientationRange == null ? -6.0F : orientationRange.getMin();
						float orientationMax = orientationRange != null ? orientationRange.getMax() : -6.0F;
						// The ten range bounds are written with two decimals in a fixed order; a
						// missing range shows as -6.00 for both its min and max.
						bdMap.put("axis_info", String.format("%.2f;%.2f;%.2f;%.2f;%.2f;%.2f;%.2f;%.2f;%.2f;%.2f",
								touchMajorMin, touchMajorMax, touchMinorMin, touchMinorMax, sizeMin, sizeMax,
								pressureMin, pressureMax, orientationMin, orientationMax));
					}
				} catch (Exception e) {
					bdMap.put("inputdevice_id", "Error");
				}
				MultiProcessBoxTracker.onEvent("u_on_touch", bdMap);
				// Clearing here means a gesture whose UP is never seen carries its points into the
				// next gesture's report.
				moveListX.clear();
				moveListY.clear();
				bdMap.clear();
			} else if (action == MotionEvent.ACTION_MOVE) {
				int x = (int) event.getRawX();
				int y = (int) event.getRawY();
				moveListX.add(x);
				moveListY.add(y);
			}
		}
		return super.dispatchTouchEvent(event);
	}

	@Override public void onLowMemory()
	{
		super.onLowMemory();
		mUnityPlayer.lowMemory();
	}

	@Override public void onTrimMemory(int level)
	{
		super.onTrimMemory(level);
		// Of the trim levels, only TRIM_MEMORY_RUNNING_CRITICAL is passed to the player as a
		// low-memory signal.
		if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
			mUnityPlayer.lowMemory();
		}
	}

	@Override public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);

        mUnityPlayer.windowFocusChanged(hasFocus);
	}

	@Override public boolean dispatchKeyEvent(KeyEvent event)
    {
		// ACTION_MULTIPLE events go straight to the player and skip the back-key handling and
		// normal dispatch below.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);

		// Only the first DOWN of a back press is handled, so holding the key does not repeat the
		// dialog or toast. The event still goes on to super, which reaches onKeyDown and so the
		// player as well.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
			if (UnityInteractHelper.isShowGdtDialog==1) {
				showOpenOrInstallAppDialog();
			} else {
				onBack();
			}

		}


        return super.dispatchKeyEvent(event);
    }

	/**
	 * Logs the show attempt and asks the GDT SDK for its open-or-install dialog. A return of 0
	 * falls back to the double-press exit in onBack. Any button type other than 1 sends the user
	 * to the home screen; if that launch fails, the activity finishes and the process exits.
	 */
	public void showOpenOrInstallAppDialog() {

		MultiProcessBoxTracker.onEvent("install_app_dialog_gdt_show",null);
		int show = GDTAdSdk.getGDTAdManger().showOpenOrInstallAppDialog(new GDTAppDialogClickListener(){
			@Override
			public void onButtonClick (int type) {
				Map<String, String> maps = new HashMap<>();
				maps.put("buttonType", String.valueOf(type));
				MultiProcessBoxTracker.onEvent("gdt_on_button_click", maps);
				if (type != 1) {
					try {
						// 回到系统主屏幕
						Intent intent = new Intent();
						intent.addCategory(Intent.CATEGORY_HOME);
						intent.setAction(Intent.ACTION_MAIN);
						startActivity(intent);
					} catch (Exception e) {
						finish();
						System.exit(0);
					}
				}
			}
		});
		if(show==0){
			onBack();
		}
	}




	/**
	 * Two presses within 1500 ms leave the game. Example: the first press at t=0 shows the toast
	 * and stores 0; a press at t=1200 gives 1200 <= 1500, so C# gets onBackPressed and the home
	 * screen opens. A press at t=2000 would show the toast again. The activity is not finished
	 * unless opening home fails.
	 */
	public void onBack() {
		if (System.currentTimeMillis() - lastClickBackTime <= 1500) {
			runOnUiThread(new Runnable() {
				@Override public void run ()
				{
					UnityInteractHelper.JavaCallCSharp("onBackPressed", "");
				}
			});
			try {
				// 回到系统主屏幕
				Intent intent = new Intent();
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setAction(Intent.ACTION_MAIN);
				startActivity(intent);
			} catch (Exception e) {
				finish();
				System.exit(0);
			}
		} else {
			Toast.makeText(this,"再按一次退出",Toast.LENGTH_SHORT).show();
			lastClickBackTime = System.currentTimeMillis();
		}

	}

    /**
     * Generic motion, key up/down and touch events all go to the player, and its result is
     * returned as the handled flag.
     */
    @Override public boolean onGenericMotionEvent(MotionEvent ev)
    {
        return mUnityPlayer.injectEvent(ev);
    }

	@Override public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    return mUnityPlayer.injectEvent(event);
	}

	@Override public boolean onTouchEvent(MotionEvent event)
	{
	    return mUnityPlayer.injectEvent(event);
	}

	/**
	 * After a dislike, this reloads a new ad at the saved top margin. Otherwise it only makes the
	 * container visible, without loading, and sets isRemoveImgAd so a load still pending from an
	 * earlier call will not render.
	 */
	public static void showAdImg() {

		if (isSelected) {
			showAdImg2(mTop);
		} else {
			isRemoveImgAd = true;
			if (express_container_img != null) {
				express_container_img.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Places the container full width with 50 px side margins at the given top and requests a
	 * native ad. When one arrives the container is cleared, and the ad is rendered and added
	 * unless a remove or hide came in meanwhile. A dislike marks isSelected and clears the
	 * container; a load error also clears it.
	 */
	public static void showAdImg2(int top) {
		mTop = top;
		LogOut.debug(TAG, ">>>>>>> showAdImg ");
		isRemoveImgAd = false;
		// No null check here, so this and the other sized show methods need initAdView to have
		// run.
		express_container_img.setVisibility(View.VISIBLE);
		MultiProcessBoxTracker.onEvent("b_ad_feed_load", null);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(50, top, 50, 0);// 规定外边框的位置
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.addRule(RelativeLayout.RIGHT_OF);
		express_container_img.setLayoutParams(layoutParams);
		AdManager.getInstance().showNativeAd(new AdManager.OnImgAdListener() {
			@Override public void onAdShow(UnionFeedAd ad) {
				LogOut.debug(TAG, ">>>>>>> unionFeedAd " + ad);
				if (ad != null) {
					express_container_img.removeAllViews();
					if (ad.getView() != null) {
						if (!isRemoveImgAd) {
							ad.render();
							ad.setDislikeCallback(new UnionFeedAd.DislikeCallback() {
								@Override public void onSelected(int position, String value, boolean enforce) {
									// 用户选择不喜欢原因后，移除广告展示
									isSelected = true;
									LogOut.debug(TAG, ">>>>>>> onSelected ");
									express_container_img.setVisibility(View.INVISIBLE);
									removeAdImg();
								}

								@Override public void onCancel() {

								}

								@Override public void onRefuse() {

								}

								@Override
								public void onShow() {

								}
							});
							express_container_img.addView(ad.getView());
							express_container_img.setBackgroundResource(R.color.colorWhite);
						}
					}
					MultiProcessBoxTracker.onEvent("b_ad_feed", null);
				}
			}

			@Override public void onError() {
				MultiProcessBoxTracker.onEvent("b_ad_feed_error", null);
				removeAdImg();
			}
		});
	}

	/**
	 * Clears the ad views and background but leaves visibility as it is; the flag stops any later
	 * callback from adding a new ad.
	 */
	public static void removeAdImg() {
		isRemoveImgAd = true;
		if (express_container_img != null) {
			express_container_img.removeAllViews();
			express_container_img.setBackgroundResource(R.color.transparent);
		}
	}

	/**
	 * The container takes the given width and margins and is centred horizontally when both side
	 * margins are 0. The requested ad size is the given width and height. A dislike here only
	 * hides the container and does not set isSelected, so showAdImg() will not reload afterwards.
	 */
	public static void showAdImg(int vertical_left, int vertical_top, int vertical_right, int vertical_bottom, int vertical_width, int vertical_height) {
		LogOut.debug(TAG, ">>>>>>> showAdImg ");
		isRemoveImgAd = false;
		express_container_img.setVisibility(View.VISIBLE);
		MultiProcessBoxTracker.onEvent("b_ad_feed_load", null);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(vertical_width, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(vertical_left, vertical_top, vertical_right, vertical_bottom);// 规定外边框的位置

		//左右边距都为0时水平居中
		if(vertical_left == 0 && vertical_right == 0) {
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		}

		express_container_img.setLayoutParams(layoutParams);
		AdManager.getInstance().showNativeAd(vertical_width, vertical_height, new AdManager.OnImgAdListener() {
			@Override public void onAdShow(UnionFeedAd ad) {
				LogOut.debug(TAG, ">>>>>>> unionFeedAd " + ad);
				if (ad != null) {
					express_container_img.removeAllViews();
					if (ad.getView() != null) {
						if (!isRemoveImgAd) {
							ad.render();
							ad.setDislikeCallback(new UnionFeedAd.DislikeCallback() {
								@Override public void onSelected(int position, String value, boolean enforce) {
									// 用户选择不喜欢原因后，移除广告展示
									express_container_img.setVisibility(View.INVISIBLE);
								}

								@Override public void onCancel() {

								}

								@Override public void onRefuse() {

								}

								@Override
								public void onShow() {

								}
							});
							express_container_img.addView(ad.getView());
							express_container_img.setBackgroundResource(R.color.colorWhite);
						}
					}
					MultiProcessBoxTracker.onEvent("b_ad_feed", null);
				}
			}

			@Override public void onError() {
				MultiProcessBoxTracker.onEvent("b_ad_feed_error", null);
				removeAdImg();
			}
		});
	}


	/**
	 * Hides the container with GONE but keeps its views, so showAdImg() can show the same ad
	 * again; the flag blocks a pending render.
	 */
	public static void hideAdImg() {
		isRemoveImgAd = true;
		if (express_container_img != null) {
			express_container_img.setVisibility(View.GONE);
		}

	}

	/**
	 * Copies the banner container's current layout params, applies the given margins and sets them
	 * back as RelativeLayout params. The container becomes visible only when a banner arrives and
	 * no remove or hide happened in between. A dislike clears and hides it, and any exception from
	 * the request is swallowed.
	 */
	public static void showBannerAd(int banner_left, int banner_top, int banner_right, int banner_bottom, int banner_width, int banner_height) {
		System.out.println("cccyy >>>>>>showBannerAd >>> ");

		isRemoveBanner = false;

		MultiProcessBoxTracker.onEvent("b_ad_banner_load", null);
		ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(express_container_banner.getLayoutParams());
		marginLayoutParams.setMargins(banner_left, banner_top, banner_right, banner_bottom);// 规定外边框的位置
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(marginLayoutParams);

		express_container_banner.setLayoutParams(layoutParams);


		try {
			AdManager.getInstance().showBannerViewAd(banner_width, banner_height, new AdManager.OnBannerAdListener() {
				@Override public void onAdShow(UnionBannerAd unionBannerAd) {
					System.out.println("cccyy >>>>>>showBannerAd unionBannerAd1 " + unionBannerAd);

					if (unionBannerAd != null) {
						express_container_banner.removeAllViews();
						if (unionBannerAd.getView() != null) {
							if (!isRemoveBanner) {
								unionBannerAd.render();
								unionBannerAd.setDislikeCallback(new UnionBannerAd.DislikeCallback() {
									@Override public void onShow() {

									}

									@Override public void onSelected(int position, String value, boolean enforce) {
										// 用户选择不喜欢原因后，移除广告展示
										express_container_banner.removeAllViews();
										express_container_banner.setVisibility(View.GONE);
									}

									@Override public void onCancel() {

									}
								});

								express_container_banner.addView(unionBannerAd.getView());
								express_container_banner.setBackgroundResource(R.color.colorWhite);
								express_container_banner.setVisibility(View.VISIBLE);
							}
						}
						MultiProcessBoxTracker.onEvent("b_ad_banner", null);
					}
				}

				@Override public void onError() {
					MultiProcessBoxTracker.onEvent("b_ad_banner_error", null);
				}
			});
		} catch (Exception e) {
		}

	}

	/**
	 * Unlike hideBannerAd, this also drops the banner views and background, so showBannerAd() has
	 * nothing left to show.
	 */
	public static void removeBannerAd() {
		isRemoveBanner = true;
		if (express_container_banner != null) {
			express_container_banner.removeAllViews();
			express_container_banner.setBackgroundResource(R.color.transparent);
			express_container_banner.setVisibility(View.GONE);
		}
	}

	public static void hideBannerAd() {
		isRemoveBanner = true;

		if (express_container_banner != null) {
			express_container_banner.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the container with whatever banner it already holds and sets isRemoveBanner, so a
	 * banner still loading from an earlier call is not added.
	 */
	public static void showBannerAd() {
		isRemoveBanner = true;
		if (express_container_banner != null) {
			System.out.println("cccyy >>>>>>showBannerAd >>>express_container_banner getChildCount " + express_container_banner.getChildCount());
			express_container_banner.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns the "unity" extra unchanged; subclasses can override it to adjust the player's
	 * command line before onCreate builds the player.
	 */
	protected String updateUnityCommandLineArguments (String cmdLine)
	{
		return cmdLine;
	}

	/**
	 * Starts the X5 web engine with the application context; the callbacks only log when its view
	 * and core have finished loading.
	 */
	private void initX5shell() {
		LogOut.debug(TAG, "initX5shell--------------start");
		QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

			@Override public void onViewInitFinished(boolean arg0) {
				LogOut.debug(TAG, "X5 WebKit onViewInitFinished" + arg0);
			}

			@Override public void onCoreInitFinished() {
				LogOut.debug(TAG, "X5 WebKit onCoreInitFinished");
			}
		};
		QbSdk.initX5Environment(getApplicationContext(), cb);
		LogOut.debug(TAG, "initX5shell--------------end");
	}

	/**
	 * Skipped while the "is_first_enter" preference is true, which is also the default when it is
	 * unset. The device id and channel are set if they can be read, and failures are ignored. The
	 * crash callback adds the current activity and X5 crash details. The caller's flag, true when
	 * the process name matches a fixed name, decides whether this process uploads.
	 */
	private void initBugLy(boolean isPUserProcess) {

		if(SpUtils.getBoolean("is_first_enter", true)){
			return;
		}

		LogOut.debug(TAG, "appboxapplication initBugLy--------------start");
		CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(getApplicationContext());
		try {
			String imei_and_oaid = AConfig.getDeviceID();
			LogOut.debug(TAG, "initBugLy:" + imei_and_oaid);
			userStrategy.setDeviceID(imei_and_oaid);
		} catch (Exception e) {
			LogOut.debug(TAG, "initBugLy exception");
		}

		try {
			userStrategy.setAppChannel(ChannelUtils.getChannel(getApplicationContext()));
		} catch (Exception e) {
		}

		userStrategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
			@Override
			public Map<String, String> onCrashHandleStart(
					int crashType, String errorType, String errorMessage, String errorStack) {
				LinkedHashMap<String, String> map = new LinkedHashMap<>() ;
				if(ActivityManagerUtils.getInstance().getCurrentActivity() != null){
					map.put("crash_activity",ActivityManagerUtils.getInstance().getCurrentActivity().getComponentName()+"");
				}
				try{
					map.put("x5crashInfo", WebView.getCrashExtraMessage(BaseApplication.getContext()));
				}catch (Exception ex){

				}

				return map;
			}
		});

		userStrategy.setUploadProcess(isPUserProcess);

		CrashReport.initCrashReport(getApplicationContext(), AppConfigManager.getInstance().getBuglyAppID(), false, userStrategy);
		LogOut.debug(TAG, "appboxapplication initBugLy--------------end");

	}

	/**
	 * Gated by the same "is_first_enter" preference as initBugLy; init success or failure is only
	 * logged.
	 */
	private void initMQ(){
		if(SpUtils.getBoolean("is_first_enter", true)){
			return;
		}
		MQConfig.init(BaseApplication.getContext(),  AppConfigManager.getInstance().getMQAppKey(), new OnInitCallback() {
			@Override
			public void onSuccess(String clientId) {
				LogOut.debug(TAG,"onSuccess clientId："+clientId);
			}

			@Override
			public void onFailure(int code, String message) {
				LogOut.debug(TAG,"onFailure code："+code+"：：："+"message："+message);
			}
		});
	}

	/**
	 * On a background thread, replays events cached as a JSON array under "key_tracker_cache".
	 * Each entry's "event_name" is sent with its "params" map, or an empty map when params are
	 * missing. The cache is then emptied, even when it was already empty.
	 */
	private void setTracker() {
		Thread thread = ThreadPriorityFactory.newThread("tracker_cache",new Runnable() {
			@Override public void run ()
			{
				String saveString = SpUtils.getString("key_tracker_cache", "");
				if (!TextUtils.isEmpty(saveString)) {

					JSONArray jsonArray = JSONArray.parseArray(saveString);
					for (int i = 0; i < jsonArray.size(); i++) {
						JSONObject jsonObject = JSON.parseObject(jsonArray.getString(i));
						if (jsonObject != null) {
							String eventName = jsonObject.getString("event_name");
							Map<String, String> param = JSONObject.parseObject(jsonObject.getString("params"), Map.class);
							if (param == null) {
								param = new HashMap();
							}
							LogOut.debug(TAG, "saveString: " + eventName + "  " + param.toString());
							MultiProcessBoxTracker.onEvent(eventName, param);
						}
					}
				}
				SpUtils.putString("key_tracker_cache", "");
			}
		});
		thread.start();
	}

	private void initSM() {
		try {


			// Set before Main.init and the two throttling settings; an exception is printed and
			// not rethrown.
			isSMInit  = true;
			LogOut.debug(TAG,"initSM onSuccess");
			//初始化接口
			Main.init(ContextUtils.getContext(), AppConfigManager.getInstance().getSMKEY());
			//设置包名节流
			Main.setConfig("pkglist", "1");
			//设置上传频率节流
			Main.setConfig("cdlmt", "1");

		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	/**
	 * Runs at most once per process because of the static isInit, and only while td_flag is true;
	 * the caller sets td_flag first. The builder turns off several collectors, and the callback
	 * stores the returned value in black_box and reports it as "u_get_td_id".
	 */
	private void initTD() {
		if (!isInit && td_flag) {
			TDOption option = new FMAgent.Builder().disableInstallPackageList()
					.disableDebugger()
					.disableGPS()
					.disableRunningTasks()
					.disableSensor()
					.disableReadPhone()
					.production(true)
					.appName(ChannelUtils.getChannel(getApplicationContext()))
					.callback(new FMCallback() {
						@Override
						public void onEvent(String black_box) {
							LogOut.debug(TAG,"initTD" + black_box);
							UnityPlayerActivity.black_box = black_box;
							Map<String, String> map = new HashMap<>();
							map.put("td_id", black_box);
							MultiProcessBoxTracker.onEvent("u_get_td_id", map);
						}
					}).build();
			LogOut.debug(TAG,"initTD onSuccess");
			FMAgent.init(UnityPlayerActivity.this, option);
			isInit = true;
		}
	}

	/**
	 * Written by initControll before it calls initTD: true on a config error, otherwise the
	 * config's td_flag.
	 */
	private boolean td_flag;

	/**
	 * type only appears in the log (1 from onCreate, 2 and 3 from the two OAID chains). If the
	 * config fetch fails, SM, TD and the safe SDK are all started. On success each SDK starts only
	 * when its flag is set.
	 */
	private void initControll(int type) {
		LogOut.debug(TAG,"initControll start:" + type);
		ConfigHelper.getConfigEntity(this, new ConfigHelper.ConfigCallback() {
			@Override public void onError(Exception e) {
				LogOut.debug(TAG,"initControll onError:" + e.getMessage());
				HashMap<String, String> map = new HashMap<>();
				map.put("error", e.getMessage());
				MultiProcessBoxTracker.onEvent("get_config_error", map);
				initSM();
				td_flag = true;
				initTD();
				TTSafeSDKUtils.initSafeSDK(UnityPlayerActivity.this, GlobalConfig.getInstance().getAppId());
			}

			@Override public void onSuccess(ConfigHelper.ConfigEntity configEntity) {
				LogOut.debug("initControll onSuccess");
				HashMap map = new HashMap();
				map.put("location_flag", configEntity.location_flag + "");
				map.put("sm_flag", configEntity.sm_flag + "");
				map.put("td_flag", configEntity.td_flag + "");
				MultiProcessBoxTracker.onEvent("get_config_success", map);
				LogOut.debug(TAG,"initControll onSuccess ysdk_flag:" + configEntity.ysdk_flag + " " + "configEntity.hs_flag:" + configEntity.hs_flag + " configEntity.tly_flag:" + configEntity.tly_flag);

				if (configEntity.ysdk_flag) {
					YSDKUtils.init();
				}
				if (configEntity.sm_flag) {
					initSM();
				}

				td_flag = configEntity.td_flag;
				if (configEntity.td_flag) {
					initTD();
				}
				if (configEntity.hs_flag) {
					TTSafeSDKUtils.initSafeSDK(UnityPlayerActivity.this, GlobalConfig.getInstance().getAppId());
				}
				if (configEntity.tly_flag) {
					sensorInstance = SensorBdEventUtil.instance();
					sensorInstance.initSensor(UnityPlayerActivity.this);
					sensorInstance.registerListener();
				}
				if (configEntity.dir_flag) {
					// Math.random()*10000 lies in [0, 10000), so the cast gives 0 to 9999 and the
					// delay is 5000 to 14999 ms; 0.42 gives 4200 + 5000 = 9200 ms before the
					// report thread starts.
					int time = (int) (Math.random() * 10000) + 5000;
					reportHandler.postDelayed(new Runnable() {
						@Override public void run() {
							Thread thread = ThreadPriorityFactory.newThread("report",new Runnable() {
								@Override public void run() {
									MSGUtils.startMSGReport(UnityPlayerActivity.this);
								}
							});
							thread.start();
						}
					}, time);
				}
			}
		});
	}

	/**
	 * Built during field setup on the thread that creates the activity, which is the main thread;
	 * it carries only the delayed MSG report, which onDestroy clears.
	 */
	private Handler reportHandler = new Handler();
	/**
	 * Bound to the main looper explicitly; it carries onCreate's 800 ms check and oaidRunnable,
	 * which the initSdk listener removes by reference.
	 */
	public Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * This fallback fires 1500 ms after initSdk if the OAID request has not answered. It then does
	 * the same start-up chain as the listener in initSdk. That listener removes this runnable, sets
	 * isOaidInit and returns early once it is true, so only one of the two chains runs.
	 */
	private Runnable oaidRunnable = () -> {
		OAIDUtils.instance().loadOAID(new OAIDUtils.LoadOAIDListener() {
			@Override public void onLoad() {
				ReportUtils.init();
				runOnUiThread(new Runnable() {
					@Override public void run () {
						UnityInteractHelper.JavaCallCSharp("onGetOAID","");
					}
				});

				isOaidInit = true;

				AdManager.getInstance().init();
				System.out.println("AppActivity>>> initAd ");
				initX5shell();
				isAdInit = true;
				new Handler().postDelayed(new Runnable() {
					@Override public void run() {
						LogOut.debug(TAG, PhonePermissionUtils.checkNotifySetting(BaseApplication.getContext()) + "");
						if (!PhonePermissionUtils.checkNotifySetting(BaseApplication.getContext())) {
							return;
						}
						APKUpdateUtils.instance().checkUpdate(UnityPlayerActivity.this, GlobalConfig.getInstance().getAppId());
					}
				}, 10000);
				// The flag is true only when this process's name equals a fixed name, so crash
				// reports upload from that process alone.
				initBugLy(TextUtils.equals(BaseApplication.processName, "com.hklqm.blocktogether"));
				initMQ();
				setTracker();
				// Type 3 marks this fallback chain in the config log; the listener chain in
				// initSdk uses 2.
				initControll(3);
			}
		});
	};

	public String pageId = "UnityPlayerActivity";

	public static final int PHONESTATUS_PERMISSION_REQUEST_CODE = 4113;
	/**
	 * Does nothing once isAdInit is true, so after the first success in a process later calls
	 * return at once. Otherwise it sets up Retrofit, requests the OAID config with a listener that
	 * runs the start-up chain, and posts oaidRunnable as the 1500 ms fallback.
	 */
	public void initSdk() {
		LogOut.debug(TAG,"initSdk isAdInit：" + isAdInit + " isOaidInit：" + isOaidInit);
		if (!isAdInit) {
			RetrofitUtils.init(BaseApplication.instance);

			OAIDUtils.instance().requestQAIDConf(true, new OAIDUtils.LoadOAIDListener() {
				@Override public void onLoad() {
					// Guards against running the start-up chain a second time when the fallback
					// runnable has already done it.
					if(isOaidInit){
						return;
					}
					isOaidInit = true;

					ReportUtils.init();
					// Removing the fallback here stops it from starting the same chain again when
					// the OAID answer beats the 1500 ms timer.
					handler.removeCallbacks(oaidRunnable);
					runOnUiThread(() -> UnityInteractHelper.JavaCallCSharp("onGetOAID",""));
					AdManager.getInstance().init();
					System.out.println("AppActivity>>> initAd ");
					initX5shell();
					isAdInit = true;
					new Handler().postDelayed(new Runnable() {
						@Override public void run() {
							LogOut.debug(TAG, PhonePermissionUtils.checkNotifySetting(BaseApplication.getContext()) + "");
							if (!PhonePermissionUtils.checkNotifySetting(BaseApplication.getContext())) {
								return;
							}
							APKUpdateUtils.instance().checkUpdate(UnityPlayerActivity.this, GlobalConfig.getInstance().getAppId());
						}
					}, 10000);
					initBugLy(TextUtils.equals(BaseApplication.processName, "com.hklqm.blocktogether"));
					initMQ();
					setTracker();
					initControll(2);
				}
			});

			// Posted after the request is sent; the listener removes it if the answer comes first,
			// otherwise it fires and runs the same chain.
			handler.postDelayed(oaidRunnable, 1500);
		}
	}
}
