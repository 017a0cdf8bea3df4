/*
 * Coordinates GNSS processing tasks kept in algoMap by integer type, of which types 0 to 3 are
 * handled here, and feeds each one the latest epochs, location, timing and sensor data held in
 * this object's fields. startRgm and stopRgm register or release the signal collector, the
 * ephemeris listener and the native solver. runAlgorithms does nothing until startRgm has produced
 * a native init result of 1 on SDK 26 or later and the session status is 1. Each runAlgorithms
 * call serves at most one task: type 3 when its detector and timing checks pass, otherwise the
 * first present of types 0, 2 and 1, with results returned through that task's callback. sendTask
 * forwards work to the engine under the read lock, and removeAlgo tears down per-type listeners
 * and stops the solver once no tasks remain.
 */
package app.quadevik;

import app.ai.AppHost;
import app.background.BackgroundTask;
import app.bridge.CallbackAdapter;
import app.core.ActionRouter;
import app.core.WidgetCallbackHolder;
import app.counter.RequestCounter;
import app.counter.SyncLock;
import app.device.DeviceConfig;
import app.devicestate.SensorDataProvider;
import app.env.BuildInfo;
import app.ephemeris.EphemerisManager;
import app.gnssalgo.AlgoConfig;
import app.gnssalgo.AlgoTask;
import app.gnssalgo.FixProcessor;
import app.gnssalgo.GnssListener;
import app.gnssalgo.JsBridgeRequest;
import app.gnssalgo.RtkState;
import app.gnssctl.GnssController;
import app.logging.ViewFinder;
import app.provider.ProviderHolder;
import app.rtk.GnssEpoch;
import app.rtk.SolveResult;
import app.rtk.SolveUtil;
import app.satellite.SatelliteObs;
import app.stats.AppConfig2;
import app.tunnel.MotionSensor;
import app.tunnel.SensorCallback;
import app.tunnel.SensorData;
import app.ui.common.AppUtils;
import app.util.AppHelper;

import com.amap.location.support.bean.gnss.AmapGnssClock;
import com.amap.location.support.bean.location.AmapLocation;
import com.amap.location.support.security.gnssrtk.RtkSolM;
import com.autonavi.jni.location.security.NativeCore;
import com.xiaomi.push.service.V_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class GnssAlgoManager {
   /**
    * Static, so all instances share one flag; startRgm and stopRgm only do their work on a change
    * of state, so a second startRgm from any instance registers nothing again.
    */
   public static boolean started;
   public AppHost rtkEngine;
   public DeviceConfig deviceConfig;
   public ResultCallback sessionState;
   public AmapLocation lastLocation;
   public long fixTime;
   /**
    * sensorTime and eventTime are each compared with the latest epoch's tickTime in the type 3
    * path and must lie within 1200 of it.
    */
   public long sensorTime;
   public AmapLocation referenceLocation;
   public List satelliteList;
   public long eventTime;
   public long eventTickTime;
   public FixProcessor fixProcessor;
   public RtkState rtkState;
   public AppUtils fixCalculator;
   public JsBridgeRequest threeDmaState;
   public MotionSensor motionSensor;
   public Detector gnssData;
   /**
    * Holds the value of rtkNativeInit from startRgm (0 when that call throws) and is reset to 0 by
    * stopRgm; runAlgorithms proceeds only when it equals 1.
    */
   public int rtkInitResult;
   public int lastStatus;
   /**
    * Cleared by removeAlgo(1) after the rtkCallback is taken off the engine.
    */
   public boolean listening;
   /**
    * init does nothing while this is true; volatile so a value written on another thread is seen
    * here.
    */
   public volatile boolean initialized = false;
   /**
    * Its read lock is held while rtkEngine is read and used in sendTask, so a holder of the write
    * lock cannot act on the engine during a send.
    */
   public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
   /**
    * Copied into the type 2 and type 1 tasks on each run.
    */
   public boolean paused = false;
   /**
    * Passed to tasks by reference; its last element is treated as the latest epoch by every path
    * in runAlgorithms.
    */
   public final CopyOnWriteArrayList epochs = new CopyOnWriteArrayList();
   /**
    * Maps a task type to its AlgoTask; runAlgorithms returns at once while it is empty, and
    * removeAlgo stops the solver when it becomes empty.
    */
   public final HashMap algoMap = new HashMap();
   /**
    * Removed from the engine's callbacks when type 1 is removed.
    */
   public final BackgroundTask rtkCallback = new BackgroundTask(this, 5);
   /**
    * Registered with the GNSS service by startRgm and unregistered by stopRgm, both only on SDK 26
    * or later.
    */
   public final SignalCollector eventListener = new SignalCollector(this, 0);
   /**
    * Unregistered from the GNSS service when type 3 is removed.
    */
   public final SatelliteListener threeDmaListener = new SatelliteListener(this, 0);

   public final void init() {
      // Build mode 12 skips initialisation altogether.
      if (BuildInfo.mode != 12) {
         if (!this.initialized) {
            if (BuildInfo.mode == 8) {
               ViewFinder.debug("gnssalgo", "init");
            }

            // The setup work runs on a new named thread, so init returns before it completes.
            com.bumptech.glide.c_2.h.newThread("GnssAlgoManager", 10, new WidgetCallbackHolder(this, 3)).start();
         }

      }
   }

   /**
    * Hands a message with what, arg and the task to the engine; the third message argument is
    * always 0.
    */
   public final void sendTask(int what, int arg, AlgoTask task) {
      ReentrantReadWriteLock readWriteLock = this.lock;
      readWriteLock.readLock().lock();

      try {
         AppHost engine = this.rtkEngine;
         // With no engine the task is dropped without any error or retry.
         if (engine != null) {
            engine.sendMessageWithArgs(what, arg, 0, task);
         }
      } finally {
         readWriteLock.readLock().unlock();
      }

   }

   public final void removeAlgo(int type) {
      // The int is boxed to an Integer key, matching the boxed keys that runAlgorithms looks up.
      this.algoMap.remove(type);
      ViewFinder.info("gnssalgo", "remove gnss algo type is : " + type);
      if (type == 3) {
         ((GnssController)com.bumptech.glide.c_2.i.getGnssService()).unregisterSatelliteListener(this.threeDmaListener);
      }

      // An empty map stops the solver unless either AlgoConfig flag asks for it to stay running.
      if (this.algoMap.size() == 0 && !AlgoConfig.persistentRgm && !AlgoConfig.externalRgm) {
         this.stopRgm();
      }

      if (type == 1) {
         AppHost engine = this.rtkEngine;
         if (engine != null) {
            engine.removeCallbacks2(this.rtkCallback);
            this.listening = false;
         }
      }

   }

   /**
    * Sets up signal collection, ephemeris listening and the native solver once, then marks the
    * shared started flag.
    */
   public final void startRgm() {
      if (!started) {
         if (BuildInfo.sdkInt() >= 26) {
            ((GnssController)com.bumptech.glide.c_2.i.getGnssService()).registerSignalCollector(this.eventListener, this.deviceConfig);
         }

         ResultCallback callback = this.sessionState;
         // The registered flag on the session callback keeps the ephemeris listener from being
         // added twice across start and stop cycles, since stopRgm leaves it set.
         if (!callback.registered) {
            EphemerisManager.getInstance().register((GnssListener)callback.listener, (DeviceConfig)callback.config);
            callback.registered = true;
         }

         com.bumptech.glide.c_2.j.getClass();
         int initResult;
         try {
            // A throw from the native call is logged and treated as result 0, which keeps
            // runAlgorithms idle.
            initResult = NativeCore.rtkNativeInit();
         } catch (Throwable error) {
            ViewFinder.error("a", error);
            initResult = 0;
         }

         this.rtkInitResult = initResult;
         ViewFinder.info("gnssalgo", "rgm start");
      }

      // Set even when native init failed, so a later startRgm will not retry until stopRgm runs.
      started = true;
   }

   /**
    * Reverses startRgm for the signal collector and native solver and clears the init result; the
    * ephemeris registration is left in place.
    */
   public final void stopRgm() {
      if (started) {
         if (BuildInfo.sdkInt() >= 26) {
            ((GnssController)com.bumptech.glide.c_2.i.getGnssService()).unregisterSignalCollector(this.eventListener);
         }

         com.bumptech.glide.c_2.j.getClass();

         try {
            NativeCore.rtkNativeUnInit();
         } catch (Throwable error) {
            ViewFinder.error("a", error);
         }

         this.rtkInitResult = 0;
         ViewFinder.info("gnssalgo", "rgm stop");
      }

      started = false;
   }

   /**
    * Called repeatedly; each call picks one task, fills it from the shared fields, runs its
    * processing and reports through its callback.
    */
   public final void runAlgorithms() {
      // All three conditions must hold; otherwise the call does nothing.
      if (started && BuildInfo.sdkInt() >= 26 && this.rtkInitResult == 1) {
         if (this.algoMap.size() == 0) {
            return;
         }

         if (this.sessionState.status != 1) {
            return;
         }

         // The type 3 path is tried first, and any failed precondition here falls through to the
         // type 0, 2 and 1 chain below.
         if (this.algoMap.containsKey(3)) {
            Detector detector = this.gnssData;
            if (detector != null && detector.enabled && detector.modelReady) {
               CopyOnWriteArrayList epochList = this.epochs;
               GnssEpoch lastEpoch;
               if (epochList != null && epochList.size() != 0) {
                  lastEpoch = (GnssEpoch)epochList.get(epochList.size() - 1);
               } else {
                  lastEpoch = null;
               }

               if (lastEpoch != null) {
                  long tickTime = lastEpoch.tickTime;
                  // Example: a latest tickTime of 10000 with sensorTime 9000 and eventTime 11100
                  // passes (1000 and 1100 are within 1200), while sensorTime 8700 (gap 1300) sends
                  // control to the other types.
                  if (Math.abs(tickTime - this.sensorTime) <= 1200L && Math.abs(tickTime - this.eventTime) <= 1200L) {
                     // Once the timing check passes, control ends at the return after this block,
                     // so no other type runs on this call even when the task is null.
                     AlgoTask task = (AlgoTask)this.algoMap.get(3);
                     if (task != null) {
                        task.epochs = this.epochs;
                        task.location = this.lastLocation;
                        task.fixTime = this.fixTime;
                        task.sensorTime = this.sensorTime;
                        task.referenceLocation = this.referenceLocation;
                        FanItemListener scene = (FanItemListener)this.gnssData.restrictor.sceneInfo;
                        // The label is the scene's name, or an empty string when there is no
                        // scene.
                        task.label = scene != null ? scene.name : "";
                        task.satelliteList = this.satelliteList;
                        task.eventTime = this.eventTime;
                        task.eventTickTime = this.eventTickTime;
                        // The request object is created once and kept, so its last result and
                        // request time persist between calls.
                        if (this.threeDmaState == null) {
                           this.threeDmaState = new JsBridgeRequest(0, false);
                        }

                        JsBridgeRequest request = this.threeDmaState;
                        request.getClass();
                        int syncState = SyncLock.state;
                        synchronized(SyncLock.class) {
                        }

                        if (BuildInfo.mode == 8) {
                           ViewFinder.debug("gnss3dma", "gnssAlgo3DMA");
                        }

                        if (BuildInfo.sdkInt() < 26) {
                           return;
                        }

                        com.bumptech.glide.c_2.m.getClass();
                        long now = System.currentTimeMillis();
                        // skip if a result was delivered less than 900 ms ago
                        if (request.lastResult != null && now - request.lastRequestTime < 900L) {
                           if (BuildInfo.mode == 8) {
                              ViewFinder.debug("gnss3dma", "return1");
                           }
                           return;
                        }

                        // The time is stamped before the attempt, so any attempt that gets past
                        // the 900 ms check starts a new window, even one that later fails.
                        request.lastRequestTime = now;

                        try {
                           CopyOnWriteArrayList taskEpochs = task.epochs;
                           if (taskEpochs == null || taskEpochs.size() <= 0) {
                              if (BuildInfo.mode == 8) {
                                 ViewFinder.debug("gnss3dma", "return2");
                              }
                              return;
                           }

                           // The counter is bumped for each attempted solve, before knowing
                           // whether it yields anything.
                           RequestCounter.increment("request_3dma_count");
                           SolveResult result = SolveUtil.solve3dma(request.lastRequestTime, taskEpochs, task.satelliteList, task.eventTime, task.location, task.sensorTime);
                           if (result == null) {
                              if (BuildInfo.mode == 8) {
                                 ViewFinder.debug("gnss3dma", "return3");
                              }
                              return;
                           }

                           int[] errorCodes = result.errorCodes;
                           // The reported event folds both error codes into one number: codes {-2,
                           // 3} give 3 + 2*10 + 100900 = 100923.
                           AppConfig2.reportEvent(Math.abs(errorCodes[1]) + Math.abs(errorCodes[0]) * 10 + 100900);
                           if (BuildInfo.mode == 8) {
                              ViewFinder.debug("gnss3dma", "RtkErrorCode:" + Arrays.toString(result.errorCodes));
                           }

                           // A negative first error code marks the solve as failed.
                           boolean failed = result.errorCodes[0] < 0;
                           int feedbackMode = AlgoConfig.feedbackMode;
                           // Feedback is sent when feedbackMode is non-zero or the solve failed;
                           // its last argument is true for mode 2 or a failure, so mode 1 with a
                           // success passes false.
                           if (feedbackMode != 0 || failed) {
                              AppHelper.sendGnssFeedback(now, result, task, feedbackMode == 2 || failed);
                           }

                           // A solve can return error codes but no result map; that case is still
                           // reported and fed back above but not delivered.
                           if (result.result == null) {
                              if (BuildInfo.mode == 8) {
                                 ViewFinder.debug("gnss3dma", "return4");
                              }
                              return;
                           }

                           CallbackAdapter callback = task.callback;
                           if (callback == null) {
                              if (BuildInfo.mode == 8) {
                                 ViewFinder.debug("gnss3dma", "callback == null");
                              }
                              return;
                           }

                           RequestCounter.increment("3dma_soft_count");
                           if (BuildInfo.mode == 8) {
                              // Debug builds add the latest epoch's unix and tick times to the
                              // result map.
                              result.result.put("eventUnixTime", ((GnssEpoch)task.epochs.get(task.epochs.size() - 1)).unixTime);
                              result.result.put("eventTickTime", ((GnssEpoch)task.epochs.get(task.epochs.size() - 1)).tickTime);
                           }

                           // Marks the delivered map as coming from type 3.
                           result.result.put("softGnssType", 3);
                           synchronized(SyncLock.class) {
                           }

                           if (BuildInfo.mode == 8) {
                              ViewFinder.debug("gnss3dma", "onGnssAlogComplete:" + result.result);
                           }

                           // Status -1 is used for this path's delivery; the map is then kept as
                           // lastResult, which turns on the 900 ms throttle for later calls.
                           callback.onResult(-1, result.result);
                           request.lastResult = result.result;
                        } catch (Exception error) {
                           ViewFinder.error("gnss3dma", error);
                        }
                     }

                     return;
                  }
               }
            }
         }

         // Type 0 has priority over types 2 and 1, which are reached only through the else-if
         // chain.
         if (this.algoMap.containsKey(0)) {
            AlgoTask task = (AlgoTask)this.algoMap.get(0);
            if (task != null) {
               task.epochs = this.epochs;
               task.location = this.lastLocation;
               task.fixTime = this.fixTime;
               task.sensorTime = this.sensorTime;
               task.referenceLocation = this.referenceLocation;
               MotionSensor sensor = this.motionSensor;
               sensor.getClass();
               // Each run takes every pending motion sample, so each task receives only samples
               // gathered since the previous drain.
               ArrayList samples = new ArrayList();
               if (sensor.enabled) {
                  ReentrantReadWriteLock sensorLock = (ReentrantReadWriteLock)sensor.lock;
                  sensorLock.writeLock().lock();
                  ArrayList pending = sensor.samples;

                  // Copy and clear happen under a single write-lock hold, so no other holder of
                  // the lock sees the list between the two steps.
                  try {
                     samples.addAll(pending);
                     pending.clear();
                  } finally {
                     sensorLock.writeLock().unlock();
                  }
               }

               task.sensorSamples = samples;
               // The state is built on the first type 0 run and then reused, keeping its counters,
               // last result and occlusion flag across calls.
               if (this.rtkState == null) {
                  RtkState newState = new RtkState();
                  newState.sceneType = 0;
                  newState.occluded = false;
                  newState.lastPosition = new double[2];
                  newState.solution = new double[6];
                  newState.errorCodes = new int[2];
                  SensorData sensorData = new SensorData();
                  sensorData.lastSample = null;
                  sensorData.lastTime = 0L;
                  newState.sensorData = sensorData;
                  this.rtkState = newState;
                  MotionSensor motion = this.motionSensor;
                  motion.getClass();
                  // With model type 1 the provider is asked for sensor 15; if absent an event with
                  // the text "no grv" is reported, otherwise the motion thread is started unless
                  // it already has both thread and handler.
                  if (AlgoConfig.modelType == 1) {
                     ((ProviderHolder)com.bumptech.glide.c_2.i.getSensorService()).getClass();
                     if (SensorDataProvider.INSTANCE.getSensor(15) == null) {
                        AppConfig2.reportEventData(100225, "no grv".getBytes());
                     } else {
                        ViewFinder.info("gnssalgo", "模型加载类型:" + AlgoConfig.modelType);
                        if (motion.thread == null || motion.handler == null) {
                           Thread thread = com.bumptech.glide.c_2.h.newThread("GameRotationVectorSensor", 10, new ActionRouter(motion, 4));
                           motion.thread = thread;
                           thread.start();
                        }
                     }
                  }
               }

               MotionSensor motion = this.motionSensor;
               // When the motion sensor is enabled, a callback is posted to its handler on every
               // type 0 run.
               if (motion.enabled) {
                  ((AppHost)motion.handler).post2(new SensorCallback(motion, 0));
               }

               RtkState state = this.rtkState;
               state.getClass();
               CallbackAdapter callback;
               int status;
               // Below SDK 26 the task is answered with status 0 without any processing.
               if (BuildInfo.sdkInt() < 26) {
                  callback = task.callback;
                  status = 0;
               } else {
                  com.bumptech.glide.c_2.m.getClass();
                  long now = System.currentTimeMillis();
                  AmapLocation location = task.location;
                  // With no location, or now minus its d field above 10000, the task gets status
                  // 4.
                  if (location == null || now - location.d > 10000L) {
                     callback = task.callback;
                     status = 4;
                  } else {
                     // Throttle: with intervalMs 1000 a call less than 900 ms after the previous
                     // run reports status 0 without solving; only calls that pass update
                     // lastRunTime.
                     if (!(now - state.lastRunTime < AlgoConfig.intervalMs * 0.9)) {
                        state.lastRunTime = now;

                        try {
                           CopyOnWriteArrayList taskEpochs = task.epochs;
                           if (taskEpochs != null && taskEpochs.size() > 0) {
                              GnssEpoch epoch = (GnssEpoch)taskEpochs.get(taskEpochs.size() - 1);
                              CallbackAdapter resultCallback;
                              int resultStatus;
                              // Every exit from this labelled block reports the chosen status
                              // through resultCallback at its end; valid and below-limit invalid
                              // classifications instead report and return inside it.
                              evaluate: {
                                 if (epoch != null) {
                                    List observations = epoch.observations;
                                    AmapGnssClock clock = epoch.clock;
                                    // Solution and error-code arrays are reset each run so stale
                                    // values do not carry over when no solve replaces them.
                                    state.solution = new double[6];
                                    state.errorCodes = new int[2];
                                    double[] solveParams = new double[]{30.0D};
                                    RtkSolM solution = new RtkSolM();
                                    int satelliteCount = epoch.observations.size();
                                    int classification;
                                    int solveCode;
                                    // Model type 1 builds a 32-value feature vector; the other
                                    // branches classify directly from the solve or from signal
                                    // strengths.
                                    if (AlgoConfig.modelType == 1) {
                                       state.features = new double[32];
                                       // When that value exceeds 31, the model type is switched to
                                       // 2 for later runs, the size is reported, and this run
                                       // returns status 0.
                                       if (com.bumptech.glide.c_2.c > 31) {
                                          AlgoConfig.modelType = 2;
                                          AppConfig2.reportEventData(100225, ("modle size error:" + com.bumptech.glide.c_2.c).getBytes());
                                          resultCallback = task.callback;
                                          resultStatus = 0;
                                          break evaluate;
                                       }

                                       int offset;
                                       // Switch 0 fills features 0 to 5: a flag for solve code 1,
                                       // the used-satellite share (8 of 10 gives 0.8) and the
                                       // first four solution values.
                                       if (AlgoConfig.featureSwitches[0] == 1) {
                                          SolveResult solveResult = SolveUtil.solve(0, now, epoch, null, null, 0, solveParams);
                                          int[] codes = solveResult.errorCodes;
                                          solveCode = codes[0];
                                          state.solution = SolveUtil.lastSolution;
                                          state.errorCodes = codes;
                                          solution = SolveUtil.lastSol;
                                          // Solve codes -2 and -3 end the run with status 0, and
                                          // -9 ends it with status 3, before any classification.
                                          if (solveCode == -2 || solveCode == -3) {
                                             resultCallback = task.callback;
                                             resultStatus = 0;
                                             break evaluate;
                                          }

                                          if (solveCode == -9) {
                                             resultCallback = task.callback;
                                             resultStatus = 3;
                                             break evaluate;
                                          }

                                          if (solveCode == 1) {
                                             state.features[0] = 1.0D;
                                          } else {
                                             state.features[0] = 0.0D;
                                          }

                                          state.features[1] = solveResult.usedCount * 1.0D / observations.size();
                                          System.arraycopy(state.solution, 0, state.features, 2, 4);
                                          offset = 6;
                                       } else {
                                          offset = 0;
                                          // Without switch 0, the solve code is recorded as -1 and
                                          // later features start at index 0.
                                          solveCode = -1;
                                       }

                                       if (AlgoConfig.featureSwitches[1] == 1) {
                                          // Seven signal values come from comparing current
                                          // observations with the task's previous ones; with every
                                          // switch on the offsets run 6, 13, 30, and the final two
                                          // fill indexes 30 and 31.
                                          System.arraycopy(ViewFinder.signalFeatures(observations, task.previousObservations), 0, state.features, offset, 7);
                                          offset += 7;
                                       }

                                       if (AlgoConfig.featureSwitches[2] == 1) {
                                          System.arraycopy(android.support.v4.media.session.a_2.i(observations, clock, state.sceneType, location, state.lastPosition), 0, state.features, offset, 17);
                                          offset += 17;
                                       }

                                       // The two motion features are added only when feature 0
                                       // equals 1, which needs switch 0 and a solve code of 1.
                                       if (AlgoConfig.featureSwitches[3] == 1 && state.features[0] == 1.0D) {
                                          System.arraycopy(state.sensorData.computeFeatures(solution, state.lastRunTime, task.sensorSamples), 0, state.features, offset, 2);
                                       }

                                       double[] features = state.features;
                                       // default decision tree used when no model has been loaded
                                       if (com.bumptech.glide.c_2.a == null) {
                                          // Parallel arrays indexed by node; a child index of -1
                                          // and a feature index of -2 appear together on the same
                                          // nodes.
                                          int[] leftNodes = new int[]{1, 2, 3, -1, 5, -1, -1, -1, 9, 10, -1, 12, -1, -1, 15, 16, -1, -1, 19, -1, -1};
                                          int[] rightNodes = new int[]{8, 7, 4, -1, 6, -1, -1, -1, 14, 11, -1, 13, -1, -1, 18, 17, -1, -1, 20, -1, -1};
                                          double[] splitValues = new double[]{49.255014419555664D, 9.5D, 19.73576831817627D, -2.0D, 22.13767147064209D, -2.0D, -2.0D, -2.0D, 18.5D, 3882.3555908203125D, -2.0D, 433681.859375D, -2.0D, -2.0D, 18766.16162109375D, 108.20772552490234D, -2.0D, -2.0D, -149840.5625D, -2.0D, -2.0D};
                                          int[] splitFeatures = new int[]{3, 0, 3, -2, 3, -2, -2, -2, 0, 3, -2, 3, -2, -2, 3, 3, -2, -2, 1, -2, -2};
                                          int[] nodeClasses = new int[]{0, 0, 0, 0, 1, 1, 0, 0, 0, 1, 1, 0, 0, 1, 0, 0, 0, 1, 0, 1, 0};
                                          com.bumptech.glide.c_2.a = new V_2(leftNodes, rightNodes, splitValues, splitFeatures, nodeClasses, 1);
                                          // Created only when none is loaded, so a model set
                                          // elsewhere is kept across runs.
                                          com.bumptech.glide.c_2.b = "default";
                                       }

                                       classification = com.bumptech.glide.c_2.a.b(features, 0);
                                    } else if (task.mode == 0) {
                                       int[] codes = SolveUtil.solve(0, now, epoch, null, null, 0, solveParams).errorCodes;
                                       solveCode = codes[0];
                                       double[] lastSolution = SolveUtil.lastSolution;
                                       state.solution = lastSolution;
                                       state.errorCodes = codes;
                                       if (solveCode == -2 || solveCode == -3) {
                                          resultCallback = task.callback;
                                          resultStatus = 0;
                                          break evaluate;
                                       }

                                       if (solveCode == -9) {
                                          resultCallback = task.callback;
                                          resultStatus = 3;
                                          break evaluate;
                                       }

                                       if (solveCode == 1) {
                                          double first = lastSolution[0];
                                          double second = lastSolution[1];
                                          double fourth = lastSolution[3];
                                          // Only the first, second and fourth solution values are
                                          // tested; for example first 5.0 with fourth 21.0 meets
                                          // the first clause and gives 1.
                                          classification = fourth <= 22.14D && first <= 9.5D && fourth > 19.74D
                                                  || fourth > 49.26D && first <= 18.5D && fourth <= 3882.36D
                                                  || fourth > 433681.86D && first <= 18.5D
                                                  || fourth > 108.21D && first > 18.5D && fourth <= 18766.16D
                                                  || first > 18.5D && fourth > 18766.16D && second <= -149840.56D
                                                  ? 1 : 0;
                                       } else {
                                          // Any other solve code is treated as an invalid
                                          // classification.
                                          classification = -1;
                                       }
                                    } else {
                                       // Other task modes classify by the share of weak signals
                                       // among observations; below SDK 26 the result is always 0.
                                       if (BuildInfo.sdkInt() >= 26) {
                                          Iterator iterator = observations.iterator();
                                          int weakCount = 0;
                                          int strongCount = 0;

                                          while(iterator.hasNext()) {
                                             SatelliteObs obs = (SatelliteObs)iterator.next();
                                             double snr = obs.snr;
                                             // Observations whose snr equals Double.MAX_VALUE are
                                             // left out of both counts.
                                             if (snr != Double.MAX_VALUE) {
                                                // A signal is strong when snr - 0.75*elevation + 30
                                                // >= 0: snr 20 at elevation 60 gives 5 (strong), snr
                                                // 10 gives -5 (weak).
                                                if (obs.elevation * -0.75D + snr + 30.0D >= 0.0D) {
                                                   strongCount++;
                                                   continue;
                                                }

                                                weakCount++;
                                             }
                                          }

                                          int total = strongCount + weakCount;
                                          if (total == 0) {
                                             classification = -1;
                                          } else if (weakCount * 1.0D / total >= 0.3D) {
                                             classification = 1;
                                          } else {
                                             classification = 0;
                                          }
                                       } else {
                                          classification = 0;
                                       }

                                       solveCode = -1;
                                    }

                                    int reportStatus;
                                    if (classification == 0 || classification == 1) {
                                       // A change of classification restarts the run of identical
                                       // results.
                                       if (classification != state.lastResult) {
                                          state.sameCount = 0;
                                       }

                                       // the state only flips after enough identical results in a row
                                       if (++state.sameCount == (state.occluded ? AlgoConfig.exitThreshold : AlgoConfig.enterThreshold)) {
                                          boolean occluded = classification != 0;
                                          state.occluded = occluded;
                                          // Status 2 reports entering the occluded state, 1
                                          // reports leaving it, and 0 means no change.
                                          reportStatus = occluded ? 2 : 1;
                                       } else {
                                          reportStatus = 0;
                                       }

                                       state.lastResult = classification;
                                       // Any valid result clears the invalid streak.
                                       state.invalidCount = 0;
                                       task.callback.onResult(reportStatus, null);
                                       state.record(classification, satelliteCount, solveCode, observations, clock, location, task.fixTime, task.sensorTime, task.referenceLocation, task.mode, task.label, task.sensorSamples);
                                       return;
                                    }

                                    // Invalid results report 0 until the streak reaches
                                    // maxInvalidCount; from then on each further invalid result
                                    // reports 3 and is not recorded, until a valid one resets the
                                    // count.
                                    if (++state.invalidCount < AlgoConfig.maxInvalidCount) {
                                       reportStatus = 0;
                                       task.callback.onResult(reportStatus, null);
                                       state.record(classification, satelliteCount, solveCode, observations, clock, location, task.fixTime, task.sensorTime, task.referenceLocation, task.mode, task.label, task.sensorSamples);
                                       return;
                                    }

                                    resultCallback = task.callback;
                                    resultStatus = 3;
                                 } else {
                                    // A null latest epoch answers status 0.
                                    resultCallback = task.callback;
                                    resultStatus = 0;
                                 }
                              }

                              resultCallback.onResult(resultStatus, null);
                           }
                           return;
                        } catch (Exception error) {
                           // Exceptions during solving or classification are logged and the task
                           // gets no callback on this run.
                           ViewFinder.error("gnssalgo", error);
                           return;
                        }
                     }

                     // Reached when the interval throttle skipped the run.
                     callback = task.callback;
                     status = 0;
                  }
               }

               callback.onResult(status, null);
            }
         } else if (this.algoMap.containsKey(2)) {
            AlgoTask task = (AlgoTask)this.algoMap.get(2);
            if (task != null) {
               task.epochs = this.epochs;
               task.location = this.lastLocation;
               task.paused = this.paused;
               // The fix time is copied to the task and kept locally for the staleness check
               // below.
               long taskFixTime = task.fixTime = this.fixTime;
               task.sensorTime = this.sensorTime;
               if (this.fixCalculator == null) {
                  this.fixCalculator = new AppUtils(1);
               }

               // A fix time of 0 skips the staleness check; otherwise a fix more than 1200 old
               // removes type 2 entirely, which can also stop the solver if the map becomes empty.
               if (taskFixTime != 0L) {
                  com.bumptech.glide.c_2.m.getClass();
                  if (System.currentTimeMillis() - this.fixTime > 1200L) {
                     this.removeAlgo(2);
                     return;
                  }
               }

               CopyOnWriteArrayList epochList = this.epochs;
               GnssEpoch lastEpoch;
               if (epochList != null && epochList.size() != 0) {
                  lastEpoch = (GnssEpoch)epochList.get(epochList.size() - 1);
               } else {
                  lastEpoch = null;
               }

               // The task is processed only when the latest epoch's unix time is within 500 of the
               // fix time, for example 1000 against 1400.
               if (lastEpoch != null && Math.abs(lastEpoch.unixTime - this.fixTime) < 500L) {
                  this.fixCalculator.getClass();
                  AppUtils.processTask(task);
               }
            }
         } else if (this.algoMap.containsKey(1)) {
            AlgoTask task = (AlgoTask)this.algoMap.get(1);
            if (task != null) {
               task.epochs = this.epochs;
               task.location = this.lastLocation;
               task.referenceLocation = this.referenceLocation;
               task.fixTime = this.fixTime;
               task.sensorTime = this.sensorTime;
               task.paused = this.paused;
               // The processor is created once with count 0 and inactive, then reused so its state
               // carries across runs.
               if (this.fixProcessor == null) {
                  FixProcessor processor = new FixProcessor();
                  processor.active = false;
                  processor.count = 0;
                  this.fixProcessor = processor;
               }

               this.fixProcessor.process(task);
            }
         }
      }
   }
}
