/*
 * Shows one web page inside this screen. onCreate checks the required views, sets the optional
 * title and loads the "url" extra, or about:blank when it is missing. The page is hosted in an
 * AgentWeb whose WebView sits in a white frame with a thin progress bar, and that frame is added
 * to the layout's container. The WebView is held by the lifeCycle adapter, and onPause, onResume
 * and onDestroy all reach it through that adapter. onActivityResult hands file-picker results for
 * request 596 to whichever pending chooser exists. onKeyDown offers the back key to a handler that
 * is built on first use.
 */
package com.galderix.kit.ui;

import app.animation.AnimationUpdateDispatcher;
import app.animation.AnimatorEventDispatcher;
import views.ViewFinder;
import app.bridge.CallbackAdapter;
import androidx.collection.ArrayMap;
import app.ai.ReferenceCleanerTask;
import app.ai.RequestBuilder;
import app.core.DispatchAdapter;
import core.LzwEncoder;
import core.UploadCallback;
import core.UploadThread;
import decor.DecorViewWrapper;
import dispatch.TaskRunnable;
import app.filechooser.FileChooser;
import app.log.SdkLogger;
import androidx.core.content.ContextCompat;
import settings.DefaultWebSettings;
import com.galderix.kit.utils.AppUtils;
import web.AgentWeb;
import web.ChooserHolder;
import web.ChooserState;
import web.DialogTexts;
import app.widget.ProgressBarView;
import web.WebConfig;
import web.WebViewMode;
import app.webbridge.WebBridgeHandler;

import com.galderix.kit.base.BaseActivity;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Objects;

public class WebViewActivity extends BaseActivity {
   public static final int INITIAL_ZERO;
   /**
    * Holds the root, back button, title view and container found in onCreate. It stays unset if
    * onCreate throws for a missing view.
    */
   public ReferenceCleanerTask binding;
   /**
    * Set only at the very end of onCreate and cleared in onDestroy. Every other callback checks it
    * for null first, so it does nothing before setup finishes or after teardown.
    */
   public AgentWeb agentWeb;

   static {
      INITIAL_ZERO = 0;
   }

   /**
    * Depth-first search that returns the first WebView in child order, or null if the tree has
    * none. For example, container → frame → WebView is found on the second level of recursion
    * because the frame is a ViewGroup. A WebView that comes earlier in child order wins over one
    * nested deeper.
    */
   public static WebView findWebView(ViewGroup group) {
      for (int index = 0; index < group.getChildCount(); index++) {
         View child = group.getChildAt(index);
         if (child instanceof WebView) {
            return (WebView) child;
         }

         if (child instanceof ViewGroup) {
            WebView found = findWebView((ViewGroup) child);
            if (found != null) {
               return found;
            }
         }
      }

      return null;
   }

   /**
    * Delivers a file-picker result to the pending chooser. The chrome client's chooser is taken
    * first, and the JS interface's chooser is used only when that one is absent. Whichever is used
    * is set to null before delivery, so one result reaches one callback once.
    */
   @Override
   public final void onActivityResult(int requestCode, int resultCode, Intent data) {
      AgentWeb agentWeb = this.agentWeb;
      if (agentWeb != null) {
         ChooserHolder chromeClient = agentWeb.chromeClient;
         FileChooser fileChooser;
         if (chromeClient != null) {
            Log.i("Info", "offer:" + chromeClient.fileChooser);
            fileChooser = chromeClient.fileChooser;
            // Clearing the slot here means a later result cannot reach this chooser's callback a
            // second time.
            chromeClient.fileChooser = null;
         } else {
            fileChooser = null;
         }

         // This falls back to a chooser opened through the JS interface. It only runs when the
         // chrome client had none pending.
         if (fileChooser == null) {
            ChooserState jsInterface = agentWeb.jsInterface;
            fileChooser = jsInterface.fileChooser;
            jsInterface.fileChooser = null;
         }

         Log.i("Info", "file upload:" + fileChooser);
         if (fileChooser != null) {
            Log.i("Info", com.xiaomi.push.service.I0_2.u(requestCode, resultCode, "request:", "  result:", "  data:")
                  .append(data).toString());
            // Only request code 596 is treated as a file pick. Any other code skips delivery and
            // only reaches super below.
            if (596 == requestCode) {
               ValueCallback valueCallback = (ValueCallback) fileChooser.valueCallback;
               UploadCallback uploadCallback = fileChooser.uploadCallback;
               boolean hasMultiple = fileChooser.hasMultiple;
               // 0 is Activity.RESULT_CANCELED. In multiple mode the upload callback gets null,
               // and otherwise the value callback gets null, so the page's pending picker is
               // released either way.
               if (resultCode == 0) {
                  if (hasMultiple) {
                     uploadCallback.onUploadResult(null);
                  } else if (valueCallback != null) {
                     valueCallback.onReceiveValue(null);
                  }
               } else if (resultCode == -1) {
                  // In bigRequest mode the value callback receives Uris directly. At most one Uri
                  // comes from the data string, and an empty array is passed instead of null when
                  // nothing was picked.
                  if (fileChooser.bigRequest) {
                     Uri[] results = null;
                     if (data != null) {
                        String dataString = data.getDataString();
                        if (!TextUtils.isEmpty(dataString)) {
                           results = new Uri[]{Uri.parse(dataString)};
                        }
                     }

                     if (valueCallback != null) {
                        valueCallback.onReceiveValue(results == null ? new Uri[0] : results);
                     }
                  } else if (hasMultiple) {
                     Uri[] uris;
                     String dataString;
                     if (data != null && !TextUtils.isEmpty(dataString = data.getDataString())) {
                        uris = new Uri[]{Uri.parse(dataString)};
                     } else {
                        uris = null;
                     }

                     if (uris != null && uris.length != 0) {
                        Activity activity = fileChooser.activity;
                        String[] paths;
                        // With no activity on the chooser there is nothing to query content
                        // providers with, so paths stays null and the upload callback gets null
                        // below.
                        if (activity != null && uris.length != 0) {
                           paths = new String[uris.length];
                           // Resolve each picked Uri to a local file path
                           for (int index = 0; index < uris.length; index++) {
                              Uri uri = uris[index];
                              String path = null;
                              if (uri != null) {
                                 // Document Uris are resolved by the provider authority. For
                                 // external storage an id such as "primary:DCIM/a.jpg" splits into
                                 // "primary" and "DCIM/a.jpg" and gives the external storage
                                 // directory plus "/DCIM/a.jpg". Ids for volumes other than
                                 // primary leave the path null.
                                 if (DocumentsContract.isDocumentUri(activity, uri)) {
                                    if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                                       String[] split = DocumentsContract.getDocumentId(uri).split(":");
                                       if ("primary".equalsIgnoreCase(split[0])) {
                                          path = Environment.getExternalStorageDirectory() + "/" + split[1];
                                       }
                                    } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                                       // For a download the document id is read as a number and
                                       // appended to the public downloads Uri before the data
                                       // column is queried. An id that is not a number throws
                                       // NumberFormatException, which is caught so the path is
                                       // left null.
                                       String documentId = DocumentsContract.getDocumentId(uri);
                                       try {
                                          path = FileChooser.getDataColumn(activity,
                                                ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                                                      Long.valueOf(documentId)), null, null);
                                       } catch (NumberFormatException e) {
                                          path = null;
                                       }
                                    } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                                       // A media id such as "image:42" gives type "image" and row
                                       // id "42". The matching MediaStore table is then queried
                                       // with _id=?. A type other than image, video or audio
                                       // passes a null table Uri.
                                       String[] split = DocumentsContract.getDocumentId(uri).split(":");
                                       String type = split[0];
                                       path = FileChooser.getDataColumn(activity,
                                             "image".equals(type)
                                                   ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                                                   : "video".equals(type)
                                                   ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                                                   : "audio".equals(type)
                                                   ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : null,
                                             "_id=?", new String[]{split[1]});
                                    }
                                 } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                                    // For this photos authority the last path segment is used as
                                    // the path without any query. Other content Uris are resolved
                                    // through the data column.
                                    if ("com.google.android.apps.photos.content".equals(uri.getAuthority())) {
                                       path = uri.getLastPathSegment();
                                    } else {
                                       path = FileChooser.getDataColumn(activity, uri, null, null);
                                    }
                                 } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                                    // A file Uri already names a local path, so its path is used
                                    // as it is.
                                    path = uri.getPath();
                                 }
                              }

                              // A Uri that resolves to nothing leaves null in its slot, so the
                              // array keeps the same length and order as uris.
                              paths[index] = path;
                           }
                        } else {
                           paths = null;
                        }

                        // paths has the same non-zero length as uris, so this branch runs whenever
                        // an activity was present. The thread delivers its result through the same
                        // uploadCallback.
                        if (paths != null && paths.length != 0) {
                           UploadThread uploadThread = new UploadThread();
                           uploadThread.callback = uploadCallback;
                           uploadThread.paths = paths;
                           uploadThread.start();
                        } else {
                           uploadCallback.onUploadResult(null);
                        }
                     } else {
                        uploadCallback.onUploadResult(null);
                     }
                  } else {
                     Objects.toString(data == null ? null : data.getData());
                  }
               }
            }
         }
      }

      // Always called, including after a chooser result was handled, so the base activity also
      // sees every result.
      super.onActivityResult(requestCode, resultCode, data);
   }

   @Override
   public final void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      View view = this.getLayoutInflater().inflate(2131558485, null, false);
      // missingId always holds the id of the view being checked. When a lookup returns null the
      // nested ifs fall through to the throw at the end, which names that id.
      int missingId = 2131361904;
      if ((RelativeLayout) ViewFinder.find(2131361904, view) != null) {
         missingId = 2131362716;
         ImageView backButton = (ImageView) ViewFinder.find(2131362716, view);
         if (backButton != null) {
            RelativeLayout root = (RelativeLayout) view;
            missingId = 2131363173;
            if ((LinearLayout) ViewFinder.find(2131363173, view) != null) {
               missingId = 2131363510;
               TextView titleView = (TextView) ViewFinder.find(2131363510, view);
               if (titleView != null) {
                  missingId = 2131363894;
                  LinearLayout container = (LinearLayout) ViewFinder.find(2131363894, view);
                  if (container != null) {
                     this.binding = new ReferenceCleanerTask(root, backButton, titleView, container);
                     // The status bar is set up before setContentView installs the binding's root
                     // as the content view.
                     AppUtils.setupStatusBar(this);
                     this.setContentView((RelativeLayout) this.binding.root);
                     ((ImageView) this.binding.backButton).setOnClickListener(new ActionClickListener(this, 10));
                     String title = this.getIntent().getStringExtra("title");
                     // An empty or absent title leaves the layout's own text in place.
                     if (title != null && !title.isEmpty()) {
                        ((TextView) this.binding.titleView).setText(title);
                     }

                     String url = this.getIntent().getStringExtra("url");
                     // A missing or empty url falls back to about:blank, so loadUrl below always
                     // gets a non-empty string.
                     if (url == null || url.isEmpty()) {
                        url = "about:blank";
                     }

                     ViewGroup webContainer = (LinearLayout) this.binding.container;
                     DecorViewWrapper viewWrapper = new DecorViewWrapper(11);
                     LzwEncoder chromeHandler = new LzwEncoder(13, false);
                     LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
                     int indicatorColor = ContextCompat.getColor(this, 2131100470);
                     // The chrome handler's delegate is an AvatarSaveCallback bound to this
                     // activity.
                     chromeHandler.delegate = new AvatarSaveCallback(this);
                     AgentWeb agentWeb = new AgentWeb();
                     // javaObjects is the map that the ChooserState is later registered into under
                     // the key "agentWeb".
                     ArrayMap<String, Object> javaObjects = agentWeb.javaObjects = new ArrayMap<>();
                     agentWeb.downloadConfig = null;
                     agentWeb.settings = null;
                     agentWeb.jsInterface = null;
                     Looper mainLooper = Looper.getMainLooper();
                     new Handler(mainLooper);
                     agentWeb.listener = null;
                     agentWeb.defaultInterceptor = null;
                     agentWeb.initialized = false;
                     agentWeb.interceptor = null;
                     agentWeb.activity = this;
                     // webConfig places the page in the layout's container with the progress
                     // indicator turned on and the colour taken from a resource. Its webView
                     // starts as null.
                     WebConfig webConfig = new WebConfig();
                     webConfig.activity = this;
                     webConfig.parent = webContainer;
                     webConfig.showIndicator = true;
                     webConfig.indicatorColor = indicatorColor;
                     webConfig.webView = null;
                     agentWeb.webCreator = webConfig;
                     agentWeb.webClient = null;
                     agentWeb.eventHandler = null;
                     agentWeb.chromeHandler = chromeHandler;
                     agentWeb.viewWrapper = viewWrapper;
                     Context context = webConfig.activity;
                     FrameLayout frame = new FrameLayout(context);
                     // -1 is opaque white as an ARGB int, so the frame shows white behind the
                     // page.
                     frame.setBackgroundColor(-1);
                     WebView webView = webConfig.webView;
                     // webView was set to null just above, so this always creates a new WebView
                     // and sets mode 1. Mode 3 would apply only to a WebView supplied beforehand.
                     if (webView != null) {
                        WebViewMode.mode = 3;
                     } else {
                        Activity creatorActivity = webConfig.activity;
                        webView = new WebView(creatorActivity);
                        WebViewMode.mode = 1;
                     }

                     webConfig.webView = webView;
                     frame.addView(webView, new FrameLayout.LayoutParams(-1, -1));
                     // The bar starts at zero progress and spans the screen width in pixels. Its
                     // paint begins with a fixed green, and setColor below replaces it with
                     // indicatorColor unless that colour is -1.
                     if (webConfig.showIndicator) {
                        ProgressBarView progressView = new ProgressBarView(context, null, 0);
                        progressView.targetWidth = 0;
                        progressView.currentProgress = 0.0F;
                        progressView.state = 0;
                        progressView.targetProgress = 0.0F;
                        progressView.updateListener = new AnimationUpdateDispatcher(progressView, 5);
                        progressView.animatorListener = new AnimatorEventDispatcher(progressView, 2);
                        progressView.paint = new Paint();
                        progressView.color = Color.parseColor("#1aad19");
                        progressView.paint.setAntiAlias(true);
                        progressView.paint.setColor(progressView.color);
                        progressView.paint.setDither(true);
                        progressView.paint.setStrokeCap(Paint.Cap.SQUARE);
                        progressView.targetWidth = context.getResources().getDisplayMetrics().widthPixels;
                        // 2dp progress bar height
                        int height = (int) (2.0F * progressView.getContext().getResources().getDisplayMetrics().density + 0.5F);
                        FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(-1, height);
                        int color = webConfig.indicatorColor;
                        if (color != -1) {
                           progressView.setColor(color);
                        }

                        // 48 is Gravity.TOP, so the bar overlays the top edge of the page rather
                        // than pushing it down.
                        progressParams.gravity = 48;
                        webConfig.progressView = progressView;
                        frame.addView(progressView, progressParams);
                     }

                     webConfig.layout = frame;
                     // The frame, not the bare WebView, is what goes into the container, so
                     // findWebView below has to search one level deeper.
                     webContainer.addView(frame, layoutParams);
                     WebView createdWebView = webConfig.webView;
                     // urlLoader pairs the WebView with a main-thread Handler. The handler lets
                     // the url load be posted from a background thread at the end of onCreate.
                     SdkLogger urlLoader = new SdkLogger(4);
                     urlLoader.handler = null;
                     urlLoader.webView = createdWebView;
                     Looper loaderLooper = Looper.getMainLooper();
                     urlLoader.handler = new Handler(loaderLooper);
                     WebView lifeCycleWebView = webConfig.webView;
                     // The lifecycle adapter's target is the WebView that onPause, onResume and
                     // onDestroy later cast back and act on.
                     DispatchAdapter lifeCycle = new DispatchAdapter(12, false);
                     lifeCycle.target = lifeCycleWebView;
                     agentWeb.lifeCycle = lifeCycle;
                     agentWeb.initialized = true;
                     // downloadConfig was set to null above, so these download dialog texts are
                     // always installed as the message config.
                     if (agentWeb.downloadConfig == null) {
                        CallbackAdapter messageConfig = new CallbackAdapter(13, false);
                        DialogTexts texts = new DialogTexts();
                        texts.taskExists = "该任务已经存在 ， 请勿重复点击下载!";
                        texts.tips = "提示";
                        texts.mobileDataWarning = "您正在使用手机流量 ， 继续下载该文件吗?";
                        texts.download = "下载";
                        texts.cancel = "取消";
                        texts.downloadFailed = "下载失败 ， 出错了 ！";
                        texts.progress = "当前进度:%s";
                        texts.newNotification = "您有一条新通知";
                        texts.fileDownload = "文件下载";
                        texts.clickToOpen = "点击打开";
                        messageConfig.texts = texts;
                        agentWeb.messageConfig = messageConfig;
                     }

                     // The ChooserState is stored both as jsInterface and in javaObjects.
                     // onActivityResult reads its fileChooser when the chrome client has none
                     // pending.
                     ChooserState jsInterface = new ChooserState();
                     jsInterface.agentWeb = agentWeb;
                     jsInterface.activity = this;
                     agentWeb.jsInterface = jsInterface;
                     javaObjects.put("agentWeb", jsInterface);
                     Objects.toString(chromeHandler);
                     if (WebViewMode.mode == 2) {
                        WebView modeWebView = webConfig.webView;
                        if (modeWebView != null) {
                           throw new ClassCastException();
                        }

                        if (modeWebView != null) {
                           throw new ClassCastException();
                        }
                     }

                     // settings was set to null above, so DefaultWebSettings is always installed
                     // before setup runs.
                     if (agentWeb.settings == null) {
                        agentWeb.settings = new DefaultWebSettings(11);
                     }

                     agentWeb.setup(null);
                     WebBridgeHandler readyHandler = new WebBridgeHandler();
                     readyHandler.ready = false;
                     readyHandler.agentWeb = agentWeb;
                     // initWebView is called a second time only if the first call left ready
                     // false.
                     readyHandler.initWebView();
                     if (!readyHandler.ready) {
                        readyHandler.initWebView();
                     }

                     // loadUrl runs directly on the main thread. From any other thread the same
                     // load is posted through urlLoader's main-thread handler.
                     if (Looper.myLooper() == Looper.getMainLooper()) {
                        ((WebView) urlLoader.webView).loadUrl(url);
                     } else {
                        ((Handler) urlLoader.handler).post(new TaskRunnable(22, urlLoader, url, false));
                     }

                     // The field is set only after setup is complete, so the lifecycle callbacks
                     // see null, and skip their work, until this point.
                     this.agentWeb = agentWeb;
                     WebView foundWebView = findWebView(webContainer);
                     if (foundWebView != null) {
                        // The download listener goes on the WebView found inside the container,
                        // which is the one created above.
                        foundWebView.setDownloadListener(new WebDownloadListener(this));
                     }

                     return;
                  }
               }
            }
         }
      }

      // Reached only when one of the five required views is missing. The message gives the
      // resource name of the first id whose lookup failed.
      throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
   }

   @Override
   public final void onDestroy() {
      AgentWeb agentWeb = this.agentWeb;
      if (agentWeb != null) {
         WebView webView = (WebView) ((DispatchAdapter) agentWeb.lifeCycle).target;
         if (webView != null && Looper.myLooper() == Looper.getMainLooper()) {
            webView.loadUrl("about:blank");
            webView.stopLoading();
            if (webView.getHandler() != null) {
               webView.getHandler().removeCallbacksAndMessages(null);
            }

            webView.removeAllViews();
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
               parent.removeView(webView);
            }

            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.setTag(null);
            webView.clearHistory();
            webView.destroy();
         }

         // The field is cleared even when teardown was skipped, so later callbacks treat the page
         // as gone.
         this.agentWeb = null;
      }

      super.onDestroy();
   }

   @Override
   public final boolean onKeyDown(int keyCode, KeyEvent event) {
      AgentWeb agentWeb = this.agentWeb;
      if (agentWeb != null) {
         if (agentWeb.eventHandler == null) {
            WebView webView = agentWeb.webCreator.webView;
            RequestBuilder interceptor = agentWeb.eventInterceptor;
            if (interceptor == null) {
               interceptor = agentWeb.defaultInterceptor;
               if (interceptor != null) {
                  agentWeb.eventInterceptor = interceptor;
               }
            }

            com.xiaomi.push.service.g0_2 handler = new com.xiaomi.push.service.g0_2(3);
            Objects.toString(interceptor);
            handler.b = webView;
            handler.c = interceptor;
            agentWeb.eventHandler = handler;
         }

         com.xiaomi.push.service.g0_2 eventHandler = (com.xiaomi.push.service.g0_2) agentWeb.eventHandler;
         boolean handled;
         // 4 is KeyEvent.KEYCODE_BACK. Only the back key is offered to the handler, and every
         // other key goes straight to super.
         if (keyCode == 4) {
            handled = eventHandler.k();
         } else {
            handled = false;
         }

         // A handled back press is consumed here. Otherwise super runs, and by default it finishes
         // the activity.
         if (handled) {
            return true;
         }
      }

      return super.onKeyDown(keyCode, event);
   }

   @Override
   public final void onPause() {
      AgentWeb agentWeb = this.agentWeb;
      if (agentWeb != null) {
         WebView webView = (WebView) ((DispatchAdapter) agentWeb.lifeCycle).target;
         if (webView != null) {
            // pauseTimers pauses timers for every WebView in the process, not just this one. It is
            // undone by resumeTimers in onResume.
            webView.pauseTimers();
            webView.onPause();
         }
      }

      super.onPause();
   }

   @Override
   public final void onResume() {
      // super runs first here, the reverse of onPause, and the WebView is resumed before its
      // timers, mirroring the pause order.
      super.onResume();
      AgentWeb agentWeb = this.agentWeb;
      if (agentWeb != null) {
         WebView webView = (WebView) ((DispatchAdapter) agentWeb.lifeCycle).target;
         if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
         }
      }

   }
}
