// Moved out of src/main/java/app/log/SdkLogger.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 3-56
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
// --- first-commit lines 65-81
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
// --- first-commit lines 358-381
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
// --- first-commit lines 390-413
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

// --- first-commit lines 424-452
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
// --- first-commit lines 458-570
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

// --- first-commit lines 572-581
  * Argument order is target, then delegate.
  */
 public SdkLogger(Object obj, Object obj2, int i) {
  this.kind = i;
  this.target = obj;
  this.delegate = obj2;
 }

 /**
  * Argument order is delegate, then target, the reverse of the three-argument constructor.
