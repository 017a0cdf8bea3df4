package app.log;

import app.adapter2.TaggedDelegate;
import app.bridge.CallbackAdapter;
import app.buffer.LogBuffer;
import app.cache.BitmapCache;
import app.core.ActionRouter;
import app.core.DeferredErrorResponse;
import app.core.MessageDispatcher;
import app.decode.DecodeListener;
import app.decode.RewindableStream;
import app.decor.DecorViewWrapper;
import app.fetch.CachePolicy;
import app.fetch.FetchCallback;
import app.fetch.FetchGenerator;
import app.gsonutil.GsonHelper;
import app.keys.SourceKey;
import app.lifecycle.LifecycleWrapper;
import app.lifecycle.ManagerCleanupListener;
import app.listener.DismissListener;
import app.loader.LoadRequest;
import app.reflect.AccessChecks;
import app.reflect.FailingCallback;
import app.reflect.MenuCallback;
import app.sdk.SdkGlobals;
import app.ui.common.CommonUtils;
import app.util.ErrorCapturingStream;
import app.util.Threads;
import app.view.ImageWatcherHelper;
import app.widget.DelegateHolder;
import app.window.EdgeToEdgeHelper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.f0_2;

import com.byazt.activity.ActivityCloser;
import com.byazt.callback.HideCallback;
import com.byazt.notify.HideNotifier;
import com.google.gson.reflect.TypeToken;
import com.ss.android.downloadlib.activity.TTDelegateActivity;
import com.xiaomi.push.service.F0;
import com.xiaomi.push.service.I0_2;
import com.galderix.kit.bean.User;
import com.galderix.kit.ui.setting.AccountSecurityActivity;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.ResponseCallback;
import com.galderix.kit.utils.UserManager;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ConcurrentNavigableMap;

/**
 * Each constructor sets kind and gives target and delegate their own meaning. Every method casts
 * them to the types its role expects, so calling it on an instance built by another constructor
 * throws ClassCastException.
 */
public final class SdkLogger implements com.bumptech.glide.load.data.d_2, HideCallback, ResponseCallback, DecodeListener {
 // set after the logger is created so that the first log call writes the SDK header
 public static boolean initialized = false;
 public static SdkLogger instance;
 public final int kind;
 public Object target;
 public Object delegate;

 /**
  * The failure is reported only while the generator's pending load is this same request, compared
  * by identity. Results from a superseded load are dropped.
  */
 @Override
 public void a(Exception e) {FetchGenerator generator = (FetchGenerator) this.delegate;
                                 LoadRequest request = (LoadRequest) this.target;
                                 LoadRequest pending = generator.pendingLoad;
     if (pending != null && pending == request) {
       FetchGenerator current = (FetchGenerator) this.delegate;
       LoadRequest currentRequest = (LoadRequest) this.target;
       FetchCallback callback = current.callback;
       callback.onFetchFailed(current.cacheKey, e, currentRequest.fetcher, currentRequest.fetcher.getDataSource());
     }
 }
 public SdkLogger() {
  this.kind = 10;
  this.target=new SparseIntArray();
  this.delegate=new SparseIntArray();
 }
 /**
  * Same identity check as a(). Non-null data whose source the cache policy accepts is parked in
  * pendingData and rescheduled. Anything else, including null, goes straight to onFetchReady.
  */
 @Override
 public void c(@Nullable Object o) {FetchGenerator generator = (FetchGenerator) this.delegate;LoadRequest request =(LoadRequest)this.target;
  LoadRequest pending = generator.pendingLoad;
     if (pending != null && pending == request) {
         FetchGenerator current = (FetchGenerator) this.delegate;
    LoadRequest currentRequest =(LoadRequest)this.target;
    CachePolicy policy = current.helper.cachePolicy;
     if (o != null && policy.isDataCacheable(currentRequest.fetcher.getDataSource())) {
      current.pendingData = o;
            current.callback.reschedule(2);
     } else {
         FetchCallback callback = current.callback;
          SourceKey WorkerId = currentRequest.sourceKey;
          com.bumptech.glide.load.data.e_2 WorkerName = currentRequest.fetcher;
            callback.onFetchReady(WorkerId, o, WorkerName, WorkerName.getDataSource(), current.cacheKey);
     }
     }
 }

 /*
  * 日志脱敏处理
  * */
 public static String maskSensitive(String message) {
  // Null and empty input return an empty string, never null. A message mentioning any listed key
  // is replaced whole, so its other text is lost as well.
  if (TextUtils.isEmpty(message)) {
   return "";
  }
  if (message != null && (message.contains("access_token")
    || message.contains("pay_token")
    || message.contains("pfkey")
    || message.contains("expires_in")
    || message.contains("openid")
    || message.contains("proxy_code")
    || message.contains("proxy_expires_in"))) {
   return "xxxxxx";
  }
  return message;
 }

 @Nullable
 public static String getInstantiationError(Class<?> c) {
  int modifiers = c.getModifiers();
  if (Modifier.isInterface(modifiers)) {
   return "Interfaces can't be instantiated! Register an InstanceCreator"
     + " or a TypeAdapter for this type. Interface name: " + c.getName();
  }
  if (Modifier.isAbstract(modifiers)) {
   return "Abstract classes can't be instantiated! Register an InstanceCreator"
     + " or a TypeAdapter for this type. Class name: " + c.getName();
  }
  return null;
 }

 // Rethrows a checked exception without declaring it.
 @SuppressWarnings("unchecked")
 private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
  // The cast to T is erased, so the throwable leaves unchanged even when it is checked. The return
  // type lets callers write "throw sneakyThrow(t)".
  throw (T) throwable;
 }

 /**
  * Priorities are single bits: d 1, v 2, i 4, w 8, e 16. The value 32 is used only for the SDK
  * header line.
  */
 public static final void v(String cls, String msg) {
  SdkLogger.getInstance().log(2, cls, msg, null);
 }

 /**
  * initLogger runs before initialized is set. The first log call after creation therefore still
  * sees the file tracer and writes the header.
  */
 public static SdkLogger getInstance() {
  if (instance == null) {
   synchronized (SdkLogger.class) {
    if (instance == null) {
     instance = new SdkLogger(0);
     instance.initLogger();
     initialized = true;
    }
   }
  }
  return instance;
 }

 /**
  * Counts complete groups only. Total 5 with groupSize 2 gives 2, total 4 gives 2, total 0 gives
  * 0, and groupSize 1 with total 3 gives 3.
  */
 public static int countGroups(int total, int groupSize) {
  int current = 0;
  int groups = 0;
  for (int index = 0; index < total; index++) {
   if (++current == groupSize) {
    groups++;
    current = 0;
   } else if (current > groupSize) {
    groups++;
    current = 1;
   }
  }
  return current + 1 > groupSize ? groups + 1 : groups;
 }

 public static final void i(String cls, String msg) {
  SdkLogger.getInstance().log(4, cls, msg, null);
 }

 /**
  * If no instance exists yet, getInstance creates one first and starts its tracer thread. The
  * tracer is flushed before it is closed, then its thread quits. The next getInstance builds a
  * fresh logger.
  */
 public static void release() {
  synchronized (SdkLogger.class) {
   SdkLogger logger = getInstance();
   if (logger.delegate != null) {
    FanItemListener fileTracer = (FanItemListener) logger.delegate;
    fileTracer.flush();
    FanItemListener fileTracer2 = (FanItemListener) logger.delegate;
    fileTracer2.close();
    fileTracer2.thread.quit();
    logger.delegate = null;
   }
   if (instance != null) {
    instance = null;
   }
  }
 }

 public static final void d(String cls, String msg) {
  SdkLogger.getInstance().log(1, cls, msg, null);
 }

 public static final void w(String cls, String msg) {
  SdkLogger.getInstance().log(8, cls, msg, null);
 }

 public static final void e(String cls, String msg) {
  SdkLogger.getInstance().log(16, cls, msg, null);
 }

 public static final void e(String cls, String msg, Throwable tr) {
  SdkLogger.getInstance().log(16, cls, msg, tr);
 }

 public SdkLogger(TTDelegateActivity activity, String downloadId) {
  this.kind = 6;
  this.delegate = downloadId;
  this.target = new WeakReference(activity);
 }

 /**
  * The header is written once, at priority 32. If the header text is empty the flag stays set and
  * is checked again on the next call. With no file tracer this returns before the message itself
  * is logged anywhere.
  */
 public void log(int priority, String tag, String msg, Throwable tr) {
  if (initialized) {
   String buildDate = SdkGlobals.getLogHeader();
   if (!TextUtils.isEmpty(buildDate)) {
    String buildTime = I0_2.o(buildDate, " SDK_VERSION:3.5.18.lite");
    if (this.delegate == null) {
     return;
    }
    DefaultLogger.instance.publish(32, Thread.currentThread(), System.currentTimeMillis(), "openSDK_LOG", buildTime, null);
    ((FanItemListener) this.delegate).publish(32, Thread.currentThread(), System.currentTimeMillis(), "openSDK_LOG", buildTime, null);
    initialized = false;
   }
  }

  // Masking happens before any sink sees the message.
  String maskedMsg = maskSensitive(msg);
  DefaultLogger mainLogger = DefaultLogger.instance;
  mainLogger.publish(priority, Thread.currentThread(), System.currentTimeMillis(), tag, maskedMsg, tr);
  // levels 4 | 8 | 16 | 32 also go to the file tracer
  if (priority == (priority & 0x3c)) {
   FanItemListener customLogger = (FanItemListener) this.delegate;
   // Returning here also skips the target logger below.
   if (customLogger == null) {
    return;
   }
   customLogger.publish(priority, Thread.currentThread(), System.currentTimeMillis(), tag, maskedMsg, tr);
  }
  // Exceptions from this logger go to logcat so they never reach the caller. Instances built with
  // SdkLogger(int) have a null target and skip this step.
  if (this.target != null) {
   try {
    AbstractLogger abstractLogger = (AbstractLogger) this.target;
    String sensitiveMsg = maskSensitive(msg);
    abstractLogger.publish(priority, Thread.currentThread(), System.currentTimeMillis(), tag, sensitiveMsg, tr);
   } catch (Exception e) {
    Log.e(tag, "Exception", e);
   }
  }
 }

 /**
  * A msg field that is absent or of the excluded element type leaves msg empty, and an empty toast
  * is shown on failure codes. On 200 the user gets a new token built from its id and is saved
  * before the account view refreshes. A target of "wx" selects one toast text; any other value
  * selects the other.
  */
 @Override
 public void onResponse(@NonNull String response) {
  CommonUtils.dismissLoading();
  AccountSecurityActivity activity = (AccountSecurityActivity) this.delegate;
  com.google.gson.i jsonObject = (com.google.gson.i) activity.gson.e(response, com.google.gson.i.class);
  int code = jsonObject.o("code").f();
  String msg = "";
  if (jsonObject.a.containsKey("msg")) {
  com.google.gson.f_2 jsonElement = jsonObject.o("msg");
  if (!(jsonElement instanceof com.google.gson.h_2)) {
  msg = jsonObject.o("msg").k();
  }
  }

  if (code == 200) {
  com.google.gson.i data = jsonObject.p("data");
  User user = (User) activity.gson.c(data, User.class);
  user.setU_token(AppUtils.makeToken(String.valueOf(user.getId())));
  new UserManager(activity).saveUser(user);
  activity.refreshAccountInfo();
  Activity activity2 = activity;
  String string = "wx".equals(target) ? "已解除微信绑定" : "已解除QQ绑定";
  AppUtils.showToast(activity2, string);
  } else {
  AppUtils.showToast(activity, msg);
  }
 }

 @Override
 public void onFailure(IOException e) {
  LogUtils.logError(e.getMessage(), "AccountSecurityActivity");
  CommonUtils.dismissLoading();
  AppUtils.showToast((AccountSecurityActivity) this.delegate, "网络异常,解绑失败");
 }

 public void clear() {
  ((SparseIntArray) this.target).clear();
 }

 @Override
 public void onHide() {HideNotifier.notifyHidden((String) this.delegate);
  ActivityCloser.close((Activity) ((WeakReference) this.target).get());
 }

 /**
  * Target maps each lifecycle to its request manager for getRequestManager.
  */
 public SdkLogger(CommonUtils commonUtils) {
 this(9);

  this.target = new HashMap();
  this.delegate = commonUtils;
 }

 @Override
 public void onHideWithMessage(String err) {HideNotifier.notifyHiddenWithMessage((String) this.delegate,err);
  ActivityCloser.close((Activity) ((WeakReference) this.target).get());
 }

 public SdkLogger(@NonNull Context context) {
  this.kind = 3;
  this.target = context;
  this.delegate = new DismissListener(6);
 }

 @Override
 public void onDecoded(BitmapCache action, Bitmap loadedBitmap) {
  try {
  ErrorCapturingStream request = (ErrorCapturingStream) this.delegate;
  IOException error = request.exception;
  if (error != null) {
  if (loadedBitmap != null) {
  action.put(loadedBitmap);
  }
  throw error;
  }
  } catch (Throwable th) {throw sneakyThrow(th);
  }
 }

 @Override
 public void onBoundsDecoded() {
  RewindableStream stream = (RewindableStream) this.target;
  synchronized (stream) {
   // widen the mark limit to the whole buffer
   stream.markLimit = stream.buffer.length;
  }
 }

 public void applyEdgeToEdge(Window window) {
  // Edge-to-edge defaults to on from API 29. The insets listener is attached only when it is on;
  // otherwise null is passed.
  SharedPreferences preferences = ((Context) this.target).getSharedPreferences("window_preferences", 0);
  int sdkInt = Build.VERSION.SDK_INT;
  EdgeToEdgeHelper.apply(window, preferences.getBoolean("edge_to_edge_enabled", sdkInt >= 29), null);
ImageWatcherHelper.setInsetsListener(window.getDecorView(),((Context) this.target).getSharedPreferences("window_preferences", 0).getBoolean("edge_to_edge_enabled", sdkInt >= 29) ? (DismissListener) this.delegate : null);
 }

 /**
  * The handler exists only if the thread started and has a looper. The tracer is published to
  * delegate last, after its buffers and thread are in place.
  */
 public void initLogger() {
  FanItemListener instance = new FanItemListener();

  LogBufferConfig criteria = new LogBufferConfig();
  criteria.bufferSize = LogConstants.defaultBufferSize;

  instance.closed = false;
  instance.config = criteria;
  instance.bufferA = new LogBuffer(1);
  instance.bufferB = new LogBuffer(1);

   instance.activeBuffer = instance.bufferA;
   instance.standbyBuffer = instance.bufferB;
  instance.charBuffer = new char[criteria.bufferSize];

   // HandlerThread priority 10 is the background thread priority.
   HandlerThread hThd = (instance.thread = new HandlerThread("OpenSDK.Client.File.Tracer", 10));
   hThd.start();
   if (hThd.isAlive() && hThd.getLooper() != null) {
    Looper looper = hThd.getLooper();
    instance.handler = new Handler(looper, instance);
   }
   this.delegate=instance;}

 /**
  * Leaves target and delegate null. getInstance relies on this, so log skips the target logger.
  */
 public SdkLogger(int kind) {
  this.kind = kind;
 }

 @NonNull
 @Override
 public String toString() {
  // Only kind 1 stores a Map in target.
  switch (this.kind) {
   case 1:
    return ((Map) this.target).toString();
   default:
    return super.toString();
  }
 }

 @NonNull
 public com.bumptech.glide.m_2 getRequestManager(@NonNull Context context, @NonNull com.bumptech.glide.b_2 glide, @NonNull androidx.lifecycle.n_2 lifecycle, @NonNull f0_2 childFragmentManager, boolean isParentVisible) {
  Threads.assertMainThread();
  Threads.assertMainThread();
  HashMap managers = (HashMap) this.target;
  com.bumptech.glide.m_2 Manager = (com.bumptech.glide.m_2) managers.get(lifecycle);
  if (Manager == null) {LifecycleWrapper lifecycleWrapper = new LifecycleWrapper(lifecycle);
   F0 f2 = new F0(this,childFragmentManager);
   com.bumptech.glide.m_2 Manager2 = new com.bumptech.glide.m_2(glide, lifecycleWrapper, f2, context);
   managers.put(lifecycle, Manager2);
   lifecycleWrapper.addListener(new ManagerCleanupListener(this,lifecycle));if (isParentVisible) {Manager2.k();}
   return Manager2;}return Manager;
 }

 @NonNull
 public MenuCallback createAdapter(TypeToken<?> type) {
  Type obj = type.getType();
  Class<?> type1 = type.getRawType();
  Map map = (Map) target;

  if (map.get(obj) != null) {throw new ClassCastException();}
  if (map.get(type1) != null) {throw new ClassCastException();}
  MenuCallback enumCreator;
  if (EnumSet.class.isAssignableFrom(type1)) {
   enumCreator = new ActionRouter(obj,5);
  } else if (type1 == EnumMap.class) {
   enumCreator = new CallbackAdapter(obj,5);
  } else {
   enumCreator = null;
  }
  if (enumCreator != null) {
   return enumCreator;
  }
  AccessChecks.checkFilters((List) this.delegate);
  MenuCallback instanceCreator = null;
  if (!Modifier.isAbstract(type1.getModifiers())) {
   Constructor<?> declaredConstructor = null;
   try {
    // A null parameter array is treated as empty, so this looks up the no-argument constructor.
    declaredConstructor = type1.getDeclaredConstructor((Class<?>[]) null);
   } catch (NoSuchMethodException ex) {
    // no no-argument constructor
   }
   if (declaredConstructor != null) {
    String errorMessage;
    try {
     // If access cannot be granted, a creator that reports the message is returned instead of
     // throwing here.
     declaredConstructor.setAccessible(true);
     errorMessage = null;
    } catch (Exception e) {errorMessage = "Failed making constructor '" + GsonHelper.describe(declaredConstructor) + "' accessible; either increase its visibility"
            + " or write a custom InstanceCreator or TypeAdapter for its declaring type: " + e.getMessage();
    }
    if (errorMessage != null) {instanceCreator = new FailingCallback(errorMessage);}
    else {instanceCreator = new TaggedDelegate(declaredConstructor,5);}
   }
  }
  if (instanceCreator != null) {return instanceCreator;}

  MenuCallback defaultCreator;
  if (Collection.class.isAssignableFrom(type1)) {
   if (SortedSet.class.isAssignableFrom(type1))
   {defaultCreator = new F0(6);}

   else if (Set.class.isAssignableFrom(type1))
   {defaultCreator = new CommonUtils(6);}

   else if (Queue.class.isAssignableFrom(type1))
   {defaultCreator = new DecorViewWrapper(6);}

   else{
    defaultCreator = new MessageDispatcher(7);
   }
  } else if (Map.class.isAssignableFrom(type1)) {
   if (ConcurrentNavigableMap.class.isAssignableFrom(type1)) {
    defaultCreator = new F0(7);
   }

   else if (ConcurrentMap.class.isAssignableFrom(type1))
   {
    defaultCreator = new CommonUtils(7);}

   else if (SortedMap.class.isAssignableFrom(type1))
   {defaultCreator = new DecorViewWrapper(7);}

   else if (obj instanceof ParameterizedType && !String.class.isAssignableFrom(TypeToken.get(((ParameterizedType) obj).getActualTypeArguments()[0]).getRawType())) {
   defaultCreator = new MessageDispatcher(8);}

   else { defaultCreator = new F0(8);}

  } else {defaultCreator = null;}
  if (defaultCreator != null) {return defaultCreator;}
  String instantiationError = getInstantiationError(type1);
  if (instantiationError != null) {
   DeferredErrorResponse errorResponse = new DeferredErrorResponse();
   errorResponse.message = instantiationError;
   return errorResponse;
  }
  return new DelegateHolder(type1,5);
 }

 /**
  * Argument order is target, then delegate.
  */
 public SdkLogger(Object obj, Object obj2, int i) {
  this.kind = i;
  this.target = obj;
  this.delegate = obj2;
 }

 /**
  * Argument order is delegate, then target, the reverse of the three-argument constructor.
  */
 public SdkLogger(int i, Object obj, Object obj2, boolean z) {
  this.kind = i;
  this.delegate = obj;
  this.target = obj2;
 }
}
