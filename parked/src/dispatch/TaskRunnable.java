// Moved out of src/main/java/dispatch/TaskRunnable.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 3-56
import app.core.BindConnection;
import app.core.BindSession;
import app.core.ActionCallback;
import app.core.ActionQueue;
import app.core.AudioFormat;
import app.core.DebounceTask;
import app.core.DeferredErrorResponse;
import app.core.DeviceAppUtils;
import app.core.DisconnectStatsHelper;
import app.core.DisconnectStatsHelper2;
import app.core.FileUtils;
import app.core.FollowTimeStore;
import app.core.ImageFormatListAdapter;
import app.core.ImageViewRef;
import app.core.PayloadCrypto;
import app.core.PendingAction;
import app.core.PushHelper;
import app.core.ReportData;
import app.core.StatusProvider;
import app.core.WidgetCallbackHolder;
import app.ai.AppHost;
import app.ai.LoadTask;
import app.ai.PushTask;
import app.adapter2.TaggedDelegate;
import app.bind.BindCallback;
import app.build.BuildInfo;
import app.color.ColorUtils;
import app.download.FileCache;
import app.download.Request;
import app.download.Response;
import app.exec.RequestRunner;
import app.function.ValueConsumer;
import app.io.StreamUtils;
import app.quadevik.Detector;
import app.quadevik.LocationFence;
import app.log.SdkLogger;
import app.pushlog.Logger2;
import app.record.EventRecord;
import app.record.PerfRecord;
import app.report.ReportConfig;
import app.stats.ConfigProvider;
import app.stats.ReportTask;
import app.upload.Flusher;
import app.util.ReadCallback;
import app.util.RecordKeys;
import app.view.ViewFinder;
import location.core.LocationService;
import location.gps.GpsLocationRequester;
import location.sensor.SensorHub;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
// --- first-commit lines 64-90
import com.alipay.sdk.util.H5PayResultModel;
import com.amap.location.support.bean.location.AmapLocation;
import com.autonavi.jni.location.security.NativeCore;
import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.crashreport.crash.anr.TraceFileHelper;
import com.tencent.bugly.proguard.ai;
import com.tencent.bugly.proguard.al;
import com.tencent.bugly.proguard.aq;
import com.tencent.bugly.proguard.ay;
import com.xiaomi.push.service.Q_2;
import com.xiaomi.push.service.S0_2;
import com.xiaomi.push.service.V_2;
import com.xiaomi.push.service.XMPushService;
import com.xiaomi.push.service.receivers.NetworkStatusReceiver;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
// --- first-commit lines 126-620
			case 0: {
				RecreationLifecycleCallbacks callbacks = (RecreationLifecycleCallbacks)this.argument;
				callbacks.currentToken = this.target;
				break;
			}
			case 1: {
				Application application = (Application)this.target;
				RecreationLifecycleCallbacks callbacks = (RecreationLifecycleCallbacks)this.argument;
				application.unregisterActivityLifecycleCallbacks(callbacks);
				break;
			}
			case 2: {
				try {
					Method method = ConfigCallback.performStopWithReason;
					Object token = this.argument;
					Object activityThread = this.target;
					if(method != null) {
						// Uses the variant that takes a reason string when it was found, otherwise
						// the three-argument one.
						method.invoke(activityThread, token, false, "AppCompat recreation");
					} else {
						ConfigCallback.performStop.invoke(activityThread, token, false);
					}
				} catch (RuntimeException e) {
					// only a plain "Unable to stop" failure is passed on
					if(e.getClass() == RuntimeException.class && e.getMessage() != null && e.getMessage().startsWith("Unable to stop")) {
						// Only an exact RuntimeException with this message escapes. Subclasses and
						// other messages are dropped silently.
						throw e;
					}
				} catch (Throwable e) {
					// Every other throwable is logged and the task still completes normally.
					Log.e("ActivityRecreator", "Exception while invoking performStopActivity", e);
				}
				break;
			}
			case 3: {
				if(BuildInfo.debugLevel == 8) {
					ViewFinder.debug("GnssAlgo3DMADetector", "feedLocation, adcode:".concat(BuildInfo.getAdcode()));
				}

				if(((Detector)this.target).fenceLoader != null) {
					if(BuildInfo.debugLevel == 8) {
						ViewFinder.debug("GnssAlgo3DMADetector", "mFenceLoader.onLocationChanged(location)");
					}

					((Detector)this.target).fenceLoader.onLocationChanged((AmapLocation)this.argument);
				}

				if(((Detector)this.target).loaded) {
					AmapLocation location = (AmapLocation)this.argument;
					// A null location has already gone to fenceLoader above but skips the region
					// check.
					if(location != null) {
						int region = ((Detector)this.target).restrictor.checkRegion(location.f, location.g);
						// Regions 2 and 3 enable the detector only while ReportConfig.status is 2.
						// Otherwise an enabled detector is torn down and its failCount cleared.
						if((region == 2 || region == 3) && ReportConfig.status == 2) {
							Detector detector = (Detector)this.target;
							LocationFence fence = (LocationFence)detector.restrictor.fence;
							detector.enabled = true;
							if(!((Detector)this.target).modelReady && fence != null) {
								if(BuildInfo.debugLevel == 8) {
									StringBuilder message = new StringBuilder();
									message.append("mModelDownLoader.loadFile");
									message.append(fence.md5Id);
									ViewFinder.debug("GnssAlgo3DMADetector", message.toString());
								}

								FileCache modelLoader = ((Detector)this.target).modelLoader;
								String md5Id = fence.md5Id;
								// cacheStore is read and posted to under the loader's monitor, so
								// both happen in one step.
								synchronized(modelLoader) {
									AppHost cacheStore = modelLoader.cacheStore;
									if(cacheStore != null) {
										cacheStore.post2(new LoadTask(modelLoader, md5Id, "m.zip", 3));
									}
								}
							}
						} else if(((Detector)this.target).enabled) {
							if(BuildInfo.debugLevel == 8) {
								ViewFinder.debug("GnssAlgo3DMADetector", "destroy3DMA");
							}

							// The native model is destroyed only if it was marked ready, and
							// modelReady is cleared even when destroy3DMA throws.
							if(((Detector)this.target).modelReady) {
								com.bumptech.glide.c_2.j.getClass();

								try {
									NativeCore.destroy3DMA();
								} catch (Throwable e) {
									ViewFinder.error("a", e);
								}

								((Detector)this.target).modelReady = false;
							}

							Detector detector = (Detector)this.target;
							detector.failCount = 0;
							detector.enabled = false;
						}
					}
				}
				break;
			}
			case 4: {
				ConfigProvider provider = (ConfigProvider)this.target;
				FollowTimeStore eventStore = provider.eventStore;
				if(eventStore != null) {
					EventRecord record = (EventRecord)this.argument;
					if(eventStore.records != null) {
						String key = String.valueOf(record.type);
						ArrayList list = (ArrayList)eventStore.records.get(key);
						if(list == null) {
							list = new ArrayList();
						}

						list.add(record);
						// Put back every time so a newly created list is stored. For an existing
						// list this is a no-op.
						eventStore.records.put(key, list);
					}

					// From 10 stored events on, they are flushed at once and job "100888" is
					// cancelled. Below that, an upload is scheduled after uploadDelay. This runs
					// even when records is null and nothing was added.
					if(provider.eventCount() >= 10) {
						provider.flushEvents();
						AudioFormat.getInstance(provider.context).cancelJob("100888");
					} else {
						ReportTask task = new ReportTask(provider, 0);
						int delay = ConfigProvider.uploadDelay;
						AudioFormat.getInstance(provider.context).schedule(task, delay);
					}
				}
				break;
			}
			case 5: {
				ConfigProvider provider = (ConfigProvider)this.target;
				ImageFormatListAdapter perfStore = provider.perfStore;
				if(perfStore != null) {
					PerfRecord record = (PerfRecord)this.argument;
					if(perfStore.records != null) {
						StringBuilder keyBuilder = new StringBuilder();
						keyBuilder.append(String.valueOf(record.type));
						keyBuilder.append("#");
						keyBuilder.append(record.name);
						String groupKey = keyBuilder.toString();
						String recordKey = RecordKeys.keyOf(record);
						HashMap map = (HashMap)perfStore.records.get(groupKey);
						if(map == null) {
							map = new HashMap();
						}

						// merge with an earlier record under the same key
						PerfRecord previous = (PerfRecord)map.get(recordKey);
						// Records with the same key are summed into the new object, which then
						// replaces the old one. For example, previous value 5 and count 2 plus new
						// value 3 and count 1 store value 8 and count 3.
						if(previous != null) {
							record.value += previous.value;
							record.count += previous.count;
						}

						map.put(recordKey, record);
						perfStore.records.put(groupKey, map);
					}

					// Same threshold as events: 10 records flush now and cancel job "100889".
					if(provider.perfCount() >= 10) {
						provider.flushPerf();
						AudioFormat.getInstance(provider.context).cancelJob("100889");
					} else {
						ReportTask task = new ReportTask(provider, 1);
						int delay = ConfigProvider.uploadDelay;
						AudioFormat.getInstance(provider.context).schedule(task, delay);
					}
				}
				break;
			}
			case 6: {
				V_2 batcher = (V_2)this.target;
				((ArrayList)batcher.c).add((ReportData)this.argument);
				// The repeating task is scheduled only once. After that, d is non-null and later
				// items are only appended. The first run comes 1000 ms after the first item, then
				// every 1000 ms.
				if(batcher.d == null) {
					ScheduledThreadPoolExecutor executor = (ScheduledThreadPoolExecutor)batcher.b;
					TimeUnit unit = TimeUnit.MILLISECONDS;
					batcher.d = executor.scheduleAtFixedRate((PushTask)batcher.e, 1000L, 1000L, unit);
				}
				break;
			}
			case 7: {
				ActionQueue queue = (ActionQueue)this.target;
				PendingAction action = (PendingAction)this.argument;
				queue.enqueue(action);
				break;
			}
			case 8:
				this.handleServiceConnected();
				break;
			case 9:
				this.initServiceSession();
				break;
			case 10:
				try {
					Object module = this.target;
					if(module != null) {
						((Flusher)module).flush();
					}

					// Timestamps are written only for the two store types below. A null or other
					// target records nothing.
					Logger2.info("begin read and send perf / event");
					Object sentModule = this.target;
					if(sentModule instanceof FollowTimeStore) {
						ActionCallback.getInstance((Context)this.argument).putLong("event_last_upload_time", System.currentTimeMillis());
					} else if(sentModule instanceof ImageFormatListAdapter) {
						ActionCallback.getInstance((Context)this.argument).putLong("perf_last_upload_time", System.currentTimeMillis());
					}
				} catch (Exception e) {
					Logger2.error(e);
				}
				break;
			case 11: {
				// The flag is set before any work, and calls made while it is set only log a
				// warning and return.
				if(!DisconnectStatsHelper.initialized) {
					DisconnectStatsHelper.initialized = true;
					XMPushService service = (XMPushService)this.argument;
					File dataFile = new File(service.getFilesDir(), "tiny_data.data");
					if(!dataFile.exists()) {
						Logger2.warn("TinyData no ready file to get data.");
						DisconnectStatsHelper.initialized = false;
					} else {
						File tempDir = new File(service.getFilesDir() + "/tdReadTemp");
						if(!tempDir.exists()) {
							tempDir.mkdirs();
						}

						byte[] key = Q_2.s(service);
						FileLock lock = null;
						BufferedInputStream stream = null;
						RandomAccessFile lockFile = null;

						// move the data file aside while holding the shared lock
						try {
							File lockPath = new File(service.getFilesDir(), "tiny_data.lock");
							FileUtils.ensureFile(lockPath);
							lockFile = new RandomAccessFile(lockPath, "rw");
							lock = lockFile.getChannel().lock();
							// The move happens while holding tiny_data.lock, the same file the
							// default branch locks before it writes, so no write lands mid-rename.
							// The moved copy is then read without the lock.
							dataFile.renameTo(new File(service.getFilesDir() + "/tdReadTemp/tiny_data.data"));
						} catch (Exception e) {
							Logger2.error(e);
						} finally {
							if(lock != null && lock.isValid()) {
								try {
									lock.release();
								} catch (IOException e) {
									Logger2.error(e);
								}
							}

							FileUtils.closeQuietly(lockFile);
						}

						File readFile = new File(service.getFilesDir() + "/tdReadTemp/tiny_data.data");
						if(!readFile.exists()) {
							Logger2.warn("TinyData no ready file to get data.");
							DisconnectStatsHelper.initialized = false;
						} else {
							ArrayList items = new ArrayList();
							byte[] lengthBuffer = new byte[4];

							// each entry is a 4-byte length followed by an encrypted payload
							try {
								stream = new BufferedInputStream(new FileInputStream(readFile));
								int itemCount = 0;
								int totalSize = 0;

								// The loop ends on end of file, a short length read, a length
								// outside range or a short payload read. All of these fall through
								// to the final upload and delete, so entries after a damaged one
								// are discarded. A failed decrypt skips only that entry.
								while(true) {
									int read = stream.read(lengthBuffer);
									S0_2 pushTarget = (S0_2)this.target;
									if(read != -1) {
										if(read != 4) {
											Logger2.verbose("TinyData read from cache file failed cause lengthBuffer error. size:" + read);
										} else {
											int length = DisconnectStatsHelper2.bytesToInt(lengthBuffer);
											// Entry lengths must be 1 to 30720 bytes. Anything
											// else ends the read.
											if(length >= 1 && length <= 30720) {
												byte[] payload = new byte[length];
												int payloadRead = stream.read(payload);
												if(payloadRead == length) {
													byte[] decrypted = PayloadCrypto.decrypt(key, payload);
													if(decrypted != null && decrypted.length != 0) {
														ReportData item = new ReportData();
														PushHelper.deserialize(item, decrypted);
														String itemSize = String.valueOf(decrypted.length);
														if(item.extra == null) {
															item.extra = new HashMap<>();
														}

														item.extra.put("item_size", itemSize);
														items.add(item);
														itemCount++;
														totalSize += decrypted.length;
														// upload in batches
														if(itemCount < 8 && totalSize < 30720) {
															continue;
														}

														// Reached once 8 items or 30720 decrypted bytes have
														// built up. For example, three 12000-byte items
														// total 36000 and upload on the third, and eight
														// 100-byte items upload on the eighth.
														DisconnectStatsHelper2.uploadTinyDataItems(service, pushTarget, items);
														items.clear();
														itemCount = 0;
														totalSize = 0;
														continue;
													}

													Logger2.verbose("TinyData read from cache file failed cause decrypt fail");
													continue;
												}

												Logger2.verbose("TinyData read from cache file failed cause buffer size not equal length. size:"
														+ payloadRead + "__length:" + length);
											} else {
												Logger2.verbose("TinyData read from cache file failed cause lengthBuffer < 1 || too big. length:"
														+ length);
											}
										}
									}

									// This uploads whatever is left, possibly an empty list, then
									// deletes the temp copy so the same entries are not read
									// twice.
									DisconnectStatsHelper2.uploadTinyDataItems(service, pushTarget, items);
									if(readFile.exists() && !readFile.delete()) {
										Logger2.warn("TinyData delete reading temp file failed");
									}
									break;
								}
							} catch (Exception e) {
								Logger2.error(e);
							} finally {
								FileUtils.closeQuietly(stream);
							}

							// These resets run only on the path where the moved file existed.
							DebounceTask.running = false;
							SharedPreferences.Editor editor = service.getSharedPreferences("mipush_extra", 4).edit();
							// Stored in seconds, not milliseconds. Mode 4 is
							// Context.MODE_MULTI_PROCESS.
							editor.putLong("last_tiny_data_upload_timestamp", System.currentTimeMillis() / 1000L);
							editor.commit();
							DisconnectStatsHelper.initialized = false;
						}
					}
				} else {
					Logger2.warn("TinyData extractTinyData is running");
				}
				break;
			}
			case 12: {
				Context context = (Context)((ImageViewRef)this.target).context;
				SharedPreferences.Editor editor = context.getSharedPreferences("mipush", 4).edit();
				editor.putString("td_key", (String)this.argument);
				editor.commit();
				break;
			}
			case 13: {
				Request request = (Request) this.target;
				ReadCallback callback = (ReadCallback) this.argument;
				ByteArrayInputStream stream = null;
				// Result codes: 1 success with body, 4 no response, 5 no stream, 6 status of 400
				// or more, 7 any throwable. The body stays empty unless the code is 1.
				int code;
				String body = "";

				try {
					// Cleared so the request is not answered from the cache.
					request.useCache = false;
					Response response = com.bumptech.glide.c_2.t().get(request);
					if(response == null) {
						code = 4;
					} else if(response.statusCode >= 400) {
						code = 6;
					} else {
						stream = response.stream;
						if(stream == null) {
							code = 5;
						} else {
							body = StreamUtils.readString(stream);
							code = 1;
						}
					}
				} catch (Throwable e) {
					code = 7;
				} finally {
					StreamUtils.closeQuietly(stream);
				}

				// Runs after the stream is closed, for every outcome.
				callback.onResult(code, body);
				break;
			}
			case 14: {
				NetworkStatusReceiver receiver = (NetworkStatusReceiver) this.target;
				Context context = (Context) this.argument;
				NetworkStatusReceiver.a(receiver, context);
				break;
			}
			case 15: {
				ColorUtils callback = (ColorUtils) ((WidgetCallbackHolder) this.argument).callback;
				if(callback != null) {
					Typeface typeface = (Typeface) this.target;
					callback.applyTypeface(typeface);
				}
				break;
			}
			case 16: {
				ValueConsumer consumer = (ValueConsumer) this.argument;
				consumer.accept(this.target);
				break;
			}
			case 17: {
				Request request = (Request) this.target;
				TaggedDelegate delegate = (TaggedDelegate) this.argument;
				ByteArrayInputStream stream = null;
				// Same codes and flow as task 13, delivered to the delegate instead of a callback.
				int code;
				String body = "";

				try {
					request.useCache = false;
					Response response = com.bumptech.glide.c_2.t().get(request);
					if(response == null) {
						code = 4;
					} else if(response.statusCode >= 400) {
						code = 6;
					} else {
						stream = response.stream;
						if(stream == null) {
							code = 5;
						} else {
							body = StreamUtils.readString(stream);
							code = 1;
						}
					}
				} catch (Throwable e) {
					code = 7;
				} finally {
					StreamUtils.closeQuietly(stream);
				}

				delegate.handleMessage(code, body);
				break;
			}
			case 18: {
				GpsLocationRequester requester = ((LocationService)this.target).locator.engine.gpsRequester;
				if(requester != null) {
					requester.locTracker = (com.loc.q) this.argument;
				}
				break;
			}
			case 19: {
				LocationService service = (LocationService)this.target;
				service.locator.getClass();
				SensorHub.instance.gyroSink = (com.loc.r_2) this.argument;
				break;
			}
			case 20: {
				LoadTask task = (LoadTask) this.target;
				WebView webView = (WebView) task.view;
				H5PayResultModel result = (H5PayResultModel) this.argument;
				webView.loadUrl(result.getReturnUrl());
				break;
			}
			case 21: {
				BindCallback callback = (BindCallback) this.target;
				String message = (String) this.argument;
				callback.handle(message);
				break;
			}
// --- first-commit lines 635-652
			case 23: {
				RequestRunner runner = (RequestRunner)this.target;
				// The policy stays on this thread after the request. Any later network access on
				// it ends the process.
				if(runner.strictMode) {
					StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDeath().build());
				}

				// A throwing request is logged only when ERROR logging is enabled for the tag, and
				// never rethrown.
				try {
					((Runnable)this.argument).run();
				} catch (Throwable e) {
					runner.owner.getClass();
					if(Log.isLoggable("GlideExecutor", 6)) {
						Log.e("GlideExecutor", "Request threw uncaught throwable", e);
					}
				}
// --- first-commit lines 654-755
			}
			case 24: {
				((Runnable)this.argument).run();
				// The runnable runs outside this monitor. Only the following call holds it.
				synchronized(ai.a((ai) this.target)) {
					ai.b((ai) this.target);
				}
				break;
			}
			case 25:
				try {
					al.a(aq.b().getClass(), "Register broadcast receiver of Bugly.");
					aq lockOwner = (aq) this.argument;
					// Registration happens under the monitor of the argument object.
					synchronized(lockOwner) {
						aq.b((aq) this.target).registerReceiver(aq.b(), aq.a((aq) this.target),
								"com.tencent.bugly.BuglyBroadcastReceiver.permission", null);
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
				break;
			case 26:
				handleAnrTrace();
				break;
			case 27:
				com.tencent.bugly.proguard.s_2.b((Context) this.argument, (BuglyStrategy) this.target);
				return;
			case 28: {
				com.xiaomi.push.service.A_2 handler = (com.xiaomi.push.service.A_2)this.target;
				XMPushService service = (XMPushService)this.argument;
				handler.d(service);
				break;
			}
			default: {
				// FileLock.lock() waits for other processes. Within one JVM a second overlapping
				// lock throws OverlappingFileLockException instead, so this monitor lines up
				// threads of this process before they reach the file lock.
				synchronized(Q_2.e) {
					FileLock lock = null;
					RandomAccessFile lockFile = null;

					try {
						File lockPath = new File(((Context)this.argument).getFilesDir(), "tiny_data.lock");
						FileUtils.ensureFile(lockPath);
						lockFile = new RandomAccessFile(lockPath, "rw");
						lock = lockFile.getChannel().lock();
						Q_2.y((Context)this.argument, (ReportData)this.target);
					} catch (Exception e) {
						Logger2.error(e);
					} finally {
						if(lock != null && lock.isValid()) {
							try {
								lock.release();
							} catch (IOException e) {
								Logger2.error(e);
							}
						}

						FileUtils.closeQuietly(lockFile);
					}
				}

				return;
			}
		}

	}

	/**
	 * Stores the binder result, then always unbinds, sets state 2 and wakes threads waiting on the
	 * session lock, whether or not the query threw.
	 */
	private void handleServiceConnected() {
		try {
			((BindSession)((BindConnection)this.target).session).result = DeviceAppUtils.getOaid((IBinder) this.argument);
			BindSession session = (BindSession)((BindConnection)this.target).session;
			DeviceAppUtils.limitOaidTracking((IBinder) this.argument);
			session.getClass();
		} catch (Exception e) {
			// the connection is released below in every case
		} finally {
			// The session is read again here so cleanup does not depend on how far the try block
			// got.
			BindSession session = (BindSession) ((BindConnection)this.target).session;
			BindConnection connection = (BindConnection)session.connection;

			try {
				session.context.unbindService(connection);
			} catch (Exception e) {
				;
			}

			((BindSession)((BindConnection)this.target).session).state = 2;
			Object lock = ((BindSession)((BindConnection)this.target).session).lock;
			synchronized(lock) {
				try {
					((BindSession)((BindConnection)this.target).session).lock.notifyAll();
				} catch (Exception e) {
					;
				}

// --- first-commit lines 759-837

	/**
	 * Same cleanup contract as handleServiceConnected, with the result built from the package name
	 * and signature.
	 */
	private void initServiceSession() {
		try {
			String packageName = ((BindSession)((BindConnection)this.target).session).context.getPackageName();
			BindSession session = (BindSession)((BindConnection)this.target).session;
			String signature = BindSession.buildSignature(session);
			StatusProvider provider = ((BindConnection)this.target).session;
			DeferredErrorResponse response = new DeferredErrorResponse();
			response.message = null;
			response.message = DisconnectStatsHelper2.getOuidFromBinder((IBinder) this.argument, packageName, signature);
			((BindSession)((BindConnection)this.target).session).result = response;
		} catch (Exception e) {
			// the connection is released below in every case
		} finally {
			BindSession session = (BindSession)((BindConnection)this.target).session;
			BindConnection connection = (BindConnection)session.connection;

			try {
				session.context.unbindService(connection);
			} catch (Exception e) {
				;
			}

			((BindSession)((BindConnection)this.target).session).state = 2;
			Object lock = ((BindSession)((BindConnection)this.target).session).lock;
			synchronized(lock) {
				try {
					((BindSession)((BindConnection)this.target).session).lock.notifyAll();
				} catch (Exception e) {
					;
				}

			}
		}
	}

	/**
	 * Does nothing unless monitor.a(true) returns true. When the trace gives no dump time, the
	 * current time is used instead.
	 */
	private void handleAnrTrace() {
		ay monitor = ((com.tencent.bugly.proguard.F_2)this.target).b;
		String tracePath = (String)this.argument;
		if(monitor.a(true)) {
			try {
				al.c("read trace first dump for create time!");
				TraceFileHelper.a_2 dumpInfo = TraceFileHelper.readFirstDumpInfo(tracePath, false);
				long dumpTime;
				if(dumpInfo != null) {
					dumpTime = dumpInfo.c;
				} else {
					dumpTime = -1L;
				}

				if(dumpTime == -1L) {
					al.d("trace dump fail could not get time!");
					dumpTime = System.currentTimeMillis();
				}

				// When this returns true, the trace path is not passed on.
				if(monitor.a(dumpTime)) {
					return;
				}

				monitor.a(dumpTime, tracePath);
			} catch (Throwable e) {
				if(!al.a(e)) {
					e.printStackTrace();
				}

				al.e("handle anr error %s", e.getClass().toString());
			}
		}
	}
}
