// Moved out of src/main/java/app/ai/AppHost.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 2-13

import app.core.MessageDispatcher;
import app.core.WidgetCallbackHolder;
import app.callback.MessageListener;
import app.download.Request;
import app.download.Response;
import app.download.ResponseListener;
import app.location.NetLocationEngine;
import app.location2.LocationRequest;
import app.location2.LocationResponseMapper;
import app.tunnel.TreeModel;
import app.webbridge.WebBridgeHandler;
// --- first-commit lines 19-51

import app.view.ActionListener;
import app.view.ImageWatcherHelper;
import app.view.ViewTransitions;

import app.config.DeviceConfig;
import app.config.ConfigRegistry;
import app.report.ErrorInfo;
import app.position.LocationResult;
import app.tracking.EventTracker;
import app.util.FileUtils;
import app.codec.PacketCodec;
import app.build.BuildInfo;
import app.loader.ConfigLoader;
import app.loader.PendingEvent;
import app.identity.IdProvider;
import app.service.ServiceLocator;
import app.environment.Environment2;
import app.threshold.Collection;
import app.log.ViewFinder;
import app.emoji.EmojiCallback;
import app.compat.FinishListener;
import app.compat.MenuHostView;
import app.compat.SupportActivity;
import app.actionmode.ActionModeCallback;
import app.actionmode.Dismissible;
import app.menu.ActionMenu;
import app.collect.StatsCollector;
import app.support.ConstraintData;
import app.support.ConstraintSetData;
import app.support.CustomAttributeParser;
import app.support.ErrorLogger;

// --- first-commit lines 53-55
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
// --- first-commit lines 59-64
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.util.Xml;
import android.view.MenuItem;
import android.view.ViewGroup;
// --- first-commit lines 72-76
import com.loc.d7_2;
import com.tencent.bugly.crashreport.biz.UserInfoBean;
import com.tencent.bugly.proguard.ah;
import com.tencent.bugly.proguard.al;
import com.tencent.bugly.proguard.r_2;
// --- first-commit lines 90-94
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.WeakHashMap;
// --- first-commit lines 111-133
    }

    /**
     * Lazy singleton with double-checked locking. The volatile field lets the unsynchronized first
     * check see a fully built instance. Only the first caller's context is kept.
     */
    public static AppHost getInstance(Context context) {
        if (instance == null) {
            synchronized (AppHost.class) {
                if (instance == null) {
                    AppHost host = new AppHost();
                    host.state = new ArrayList();
                    // The application context is preferred so the singleton does not keep a
                    // shorter-lived context. The given context is used only when there is none.
                    host.owner = context.getApplicationContext();
                    if (host.owner == null) {
                        host.owner = context;
                    }
                    instance = host;
                }
            }
        }
        return instance;
// --- first-commit lines 304-651
     * All send, post and remove helpers do nothing while the config is missing or disabled.
     * Messages are dropped, not queued.
     */
    public void sendDelayedMessage(int what, long delayMillis) {
        DeviceConfig config = (DeviceConfig) this.state;
        if (config != null && !config.disabled) {
            Message message = Message.obtain();
            message.what = what;
            ((AlarmCompat) this.owner).sendMessageDelayed(message, delayMillis);
        }
    }

    public void sendMessage2(int what) {
        DeviceConfig config = (DeviceConfig) this.state;
        if (config != null && !config.disabled) {
            Message message = Message.obtain();
            message.what = what;
            ((AlarmCompat) this.owner).sendMessage(message);
        }
    }

    public void sendMessageWithArgs(int what, int arg1, int arg2, Object obj) {
        DeviceConfig config = (DeviceConfig) this.state;
        if (config != null && !config.disabled) {
            Message message = Message.obtain();
            message.what = what;
            message.arg1 = arg1;
            message.arg2 = arg2;
            message.obj = obj;
            ((AlarmCompat) this.owner).sendMessage(message);
        }
    }

    public void sendMessageWithObject(int what, Object obj) {
        DeviceConfig config = (DeviceConfig) this.state;
        if (config != null && !config.disabled) {
            Message message = Message.obtain();
            message.what = what;
            message.obj = obj;
            ((AlarmCompat) this.owner).sendMessage(message);
        }
    }

    public void sendLocationDelayed(int what, int arg1, AmapLocation location, long delayMillis) {
        DeviceConfig config = (DeviceConfig) this.state;
        if (config != null && !config.disabled) {
            Message message = Message.obtain();
            message.what = what;
            message.arg1 = arg1;
            message.arg2 = 0;
            message.obj = location;
            ((AlarmCompat) this.owner).sendMessageDelayed(message, delayMillis);
        }
    }

    /**
     * Only on success, every bean in the owner list gets the same current time before being passed
     * on; on failure nothing happens.
     */
    @Override
    public void a(boolean success, String message) {
        if (success) {
            al.c("[UserInfo] Successfully uploaded user info.");
            long currentTimeMillis = System.currentTimeMillis();
            for (UserInfoBean bean : (List<UserInfoBean>) this.owner) {
                bean.f = currentTimeMillis;
                r_2.a((r_2) this.state, bean, true);
            }
        }
    }

    @Override
    public boolean onCreateActionMode(Dismissible mode, ActionMenu menu) {
        return ((ActionModeCallback) this.owner).onCreateActionMode(mode, menu);
    }

    /**
     * Lookups use a probe that carries only the key, so stored entries are found only if
     * CountedKey equality ignores the count.
     */
    public int getCountByKey(String key) {
        synchronized (((ArrayList) this.state)) {
            CountedKey entry = new CountedKey();
            entry.key = key;
            if (((ArrayList) this.state).contains(entry)) {
                Iterator iterator = ((ArrayList) this.state).iterator();
                CountedKey found;
                do {
                    if (!iterator.hasNext()) {
                        return 0;
                    }
                    found = (CountedKey) iterator.next();
                } while (!found.equals(entry));
                return found.count;
            }
            return 0;
        }
    }

    /**
     * The delegate is told first. Then any pending hide is cancelled, a running animation is
     * replaced by a fade to alpha 0, the activity is notified, and the mode is cleared before the
     * layout state is synced.
     */
    @Override
    public void onDestroyActionMode(Dismissible mode) {
        ((ActionModeCallback) this.owner).onDestroyActionMode(mode);
        MenuHostView host = (MenuHostView) this.state;
        if (host.hideScheduled != null) {
            host.window.getDecorView().removeCallbacks(host.hideRunnable);
        }
        if (host.actionView != null) {
            ActionListener animator = host.animator;
            if (animator != null) {
                animator.cancel();
            }
            ActionListener animator2 = ImageWatcherHelper.animate(host.actionView);
            animator2.setAlpha(0.0f);
            host.animator = animator2;
            animator2.setListener(new FinishListener(this, 2));
        }
        ((SupportActivity) host.callback).onSupportActionModeFinished(host.actionMode);
        host.actionMode = null;
        ViewGroup group = host.decorContainer;
        WeakHashMap animatorMap = ImageWatcherHelper.animators;
        ViewTransitions.endTransition(group);
        host.syncState();
    }

    @Override
    public boolean onActionItemClicked(Dismissible mode, MenuItem item) {
        return ((ActionModeCallback) this.owner).onActionItemClicked(mode, item);
    }

    /**
     * The getter and setter synchronize on this instance. A missing key reads as "".
     */
    public synchronized String getMipushExtra(int index) {
        return ((Context) this.owner).getSharedPreferences("mipush_extra", 0).getString(ErrorLogger.toKey(index), "");
    }

    public synchronized void setMipushExtra(int index, String value) {
        SharedPreferences sharedPreferences = ((Context) this.owner).getSharedPreferences("mipush_extra", 0);
        String key = ErrorLogger.toKey(index);
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        sharedPreferences.edit().putString(key, value).apply();
    }

    /**
     * Whatever the outcome, the request is first taken off the builder's pending list under its
     * lock. An attempt of 0 means a body is expected; any other attempt value is reported as the
     * failure code as it is.
     */
    @Override
    public void onLocationResponse(Response response, Request request) {
        boolean isLocation = request instanceof LocationRequest;
        Exception e = null;
        LocationRequest locationRequest;
        if (isLocation) {
            locationRequest = (LocationRequest) request;
        } else {
            locationRequest = null;
        }
        WidgetCallbackHolder holder = (WidgetCallbackHolder) this.owner;
        if (holder != null && locationRequest != null) {
            RequestBuilder builder = (RequestBuilder) holder.target;
            Object lock;
            lock = builder.lock;
            synchronized (lock) {
                ((LinkedList) builder.pending).remove(locationRequest);
            }
        }
        int code;
        if (response != null) {
            e = response.error;
            code = response.attempt;
            if (code == 0) {
                LocationResponseMapper mapper = new LocationResponseMapper();
                try {
                    byte[] bs = response.readBody(response.stream);
                    if (bs != null && bs.length > 0) {
                        // The build flavor selects the body decoder. An empty body or a decode
                        // error leaves the result null.
                        mapper.result = BuildInfo.flavor.equals("WANXIANG") ? LocationResponseMapper.buildResponseFromPacket(d7_2.a(bs)) : LocationResponseMapper.buildResponseFromRaw(PacketCodec.getInstance().decode(bs));
                    } else {
                        ViewFinder.warn("LocationResponseV59", "response is null");
                    }
                } catch (Exception parseError) {
                    ViewFinder.error("LocationResponseV59", "Failed to parse PB response", parseError);
                }
                LocationResult location = mapper.result;
                if (location != null) {
                    if (locationRequest != null && !FileUtils.isEmpty(locationRequest.requestId)) {
                        location.requestId = locationRequest.requestId;
                    }
                    EventTracker.instance.record("nlls");
                    ((NetLocationEngine) this.state).stateLock.readLock().lock();
                    try {
                        if (((NetLocationEngine) this.state).timeoutTimer != null) {
                            ((NetLocationEngine) this.state).timeoutTimer.sendMessageWithObject(3, new Object[]{locationRequest, mapper});
                        }
                        // A delivered result returns here, so the failure report below is skipped.
                        return;
                    } finally {
                        ((NetLocationEngine) this.state).stateLock.readLock().unlock();
                    }
                }
                // -98 marks a body that gave no location. -99 below marks a missing response.
                code = -98;
            }
        } else {
            code = -99;
        }
        reportLocationFailure(e, code, locationRequest);
    }

    /**
     * Records the failure on the request's error info with code 5. The failure message is only
     * sent, and the event only recorded, while a timeout timer exists.
     */
    public void reportLocationFailure(Exception e, int code, LocationRequest request) {
        EventTracker.instance.record("nllf");
        // Example: code -99 with no exception gives "-99*null".
        String message = String.valueOf(code) + "*" + (e != null ? e.toString() : "null");
        if (request != null) {
            app.locate.Request req = request.context;
            if (req != null) {
                ErrorInfo info = req.errorInfo;
                info.code = 5;
                info.message = message;
            }
        }
        ((NetLocationEngine) this.state).stateLock.readLock().lock();
        try {
            if (((NetLocationEngine) this.state).timeoutTimer != null) {
                ((NetLocationEngine) this.state).recordEvent(100209);
                ((NetLocationEngine) this.state).timeoutTimer.sendMessageWithObject(2, request);
            }
        } finally {
            ((NetLocationEngine) this.state).stateLock.readLock().unlock();
        }
    }

    /**
     * Runs under the indices lock. The order matters: the config is cached before the tunnel is
     * registered and the loader reads it. Only after binding are queued events replayed through
     * the new tunnel and the queue cleared, so they go out in their original order.
     */
    @Override
    public void onMessage(DeviceConfig config) {
        synchronized (((TreeModel) this.state).indices) {
            TreeModel model = (TreeModel) this.state;
            StatsCollector collector = new StatsCollector(19);
            try {
                collector.payload2 = Calendar.getInstance();
                MessageDispatcher dispatcher = c_2.g;
                String key = BuildInfo.getChannel().concat("_tunnel");
                dispatcher.getClass();
                collector.payload3 = MessageDispatcher.openPrefsHolder(key);
                collector.payload1 = IdProvider.getDeviceId();
            } catch (Throwable ignored) {
            }
            model.rightChilds = collector;
            TreeModel model3 = (TreeModel) this.state;
            model3.cache = config;
            ConfigRegistry registry = c_2.h;
            TreeModel model4 = (TreeModel) this.state;
            model3.tunnel = registry.register((DeviceConfig) model4.cache, new WebBridgeHandler(model4));
            ((TreeModel) this.state).leftChilds = new ConfigLoader();
            TreeModel model5 = (TreeModel) this.state;
            ((ConfigLoader) model5.leftChilds).load((StatsCollector) model5.rightChilds, (RequestBuilder) this.owner, (DeviceConfig) model5.cache);
            TreeModel model6 = (TreeModel) this.state;
            model6.getClass();
            ServiceLocator locator = c_2.i.get();
            Collection thresholds = (Collection) model6.thresholds;
            DeviceConfig config2 = (DeviceConfig) model6.cache;
            ((Environment2) locator).bind(thresholds, config2);
            for (PendingEvent event : (ArrayList<PendingEvent>) ((TreeModel) this.state).pending) {
                ((AppHost) ((TreeModel) this.state).tunnel).sendMessageWithArgs(event.what, event.arg1, event.arg2, event.obj);
            }
            ((ArrayList) ((TreeModel) this.state).pending).clear();
        }
    }

    /**
     * Resets the key's count to 0 and moves it to the end of the list.
     */
    public void addKey(String key) {
        synchronized (((ArrayList) this.state)) {
            CountedKey entry = new CountedKey();
            entry.count = 0;
            entry.key = key;
            if (((ArrayList) this.state).contains(entry)) {
                ((ArrayList) this.state).remove(entry);
            }
            ((ArrayList) this.state).add(entry);
        }
    }

    public boolean containsKey(String key) {
        synchronized (((ArrayList) this.state)) {
            CountedKey entry = new CountedKey();
            entry.key = key;
            if (!((ArrayList) this.state).contains(entry)) {
                return false;
            }
            return true;
        }
    }

    /**
     * A missing key is appended with count 1. A present one is incremented and moved to the end,
     * so the list runs from least to most recently touched.
     */
    public void incrementCount(String key) {
        synchronized (((ArrayList) this.state)) {
            CountedKey entry = new CountedKey();
            entry.key = key;
            search: {
                if (((ArrayList) this.state).contains(entry)) {
                    Iterator iterator = ((ArrayList) this.state).iterator();
                    CountedKey found;
                    do {
                        if (!iterator.hasNext()) {
                            break search;
                        }
                        found = (CountedKey) iterator.next();
                    } while (!entry.equals(found));
                    entry = found;
                }
            }
            entry.count++;
            ((ArrayList) this.state).remove(entry);
            ((ArrayList) this.state).add(entry);
        }
    }

    public void removeKey(String key) {
        synchronized (((ArrayList) this.state)) {
            CountedKey entry = new CountedKey();
            entry.key = key;
            if (((ArrayList) this.state).contains(entry)) {
                ((ArrayList) this.state).remove(entry);
            }
        }
    }

    /**
// --- first-commit lines 701-1004
    }

    /**
     * Slots hold -1 when empty. The first array has at least 11 slots (max(index, 10) + 1). Later
     * growth doubles the length until it exceeds index: with length 4 and index 9, it goes 4, 8,
     * 16.
     */
    public void ensureCapacity(int index) {
        int[] slots = (int[]) this.owner;
        if (slots == null) {
            int[] newSlots = new int[Math.max(index, 10) + 1];
            this.owner = newSlots;
            Arrays.fill(newSlots, -1);
        } else if (index >= slots.length) {
            int length;
            for (length = slots.length; length <= index; length *= 2) {
            }
            System.arraycopy(slots, 0, this.owner = new int[length], 0, slots.length);
            int[] slots2 = (int[]) this.owner;
            // Only the newly added tail is reset to -1. The copied prefix keeps its values.
            Arrays.fill(slots2, slots.length, slots2.length, -1);
        }
    }

    /**
     * Opens count empty slots at index and shifts the rest right; values pushed past the end are
     * lost. Example: [5,6,7,-1] with insert(1,2) gives [5,-1,-1,6,7,...]. Does nothing when the
     * array is unset or index is past its end.
     */
    public void insertSlots(int index, int count) {
        int[] slots = (int[]) this.owner;
        if (slots != null && index < slots.length) {
            int end = index + count;
            // Growing the array to hold end keeps the copy length below positive.
            ensureCapacity(end);
            int[] slots2 = (int[]) this.owner;
            System.arraycopy(slots2, index, slots2, end, slots2.length - index - count);
            Arrays.fill((int[]) this.owner, index, end, -1);
            List list = (ArrayList) this.state;
            if (list != null) {
                // Callbacks at or after index move up by count, so they keep pointing at the same
                // values.
                for (int idx = list.size() - 1; idx >= 0; idx--) {
                    EmojiCallback cb = (EmojiCallback) ((ArrayList) this.state).get(idx);
                    int position = cb.index;
                    if (position >= index) {
                        cb.index = position + count;
                    }
                }
            }
        }
    }

    /**
     * Closes the slots [index, index+count) by shifting later values left and refilling the freed
     * tail with -1.
     */
    public void removeSlots(int index, int count) {
        int[] slots = (int[]) this.owner;
        if (slots != null && index < slots.length) {
            int end = index + count;
            ensureCapacity(end);
            int[] slots2 = (int[]) this.owner;
            System.arraycopy(slots2, end, slots2, index, slots2.length - index - count);
            int[] slots3 = (int[]) this.owner;
            Arrays.fill(slots3, slots3.length - count, slots3.length, -1);
            List list = (ArrayList) this.state;
            if (list != null) {
                // The loop walks backward so removing an element does not skip the next one.
                // Callbacks inside the removed range are dropped, and later ones move down by
                // count.
                for (int idx = list.size() - 1; idx >= 0; idx--) {
                    EmojiCallback cb = (EmojiCallback) ((ArrayList) this.state).get(idx);
                    int position = cb.index;
                    if (position >= index) {
                        if (position < end) {
                            ((ArrayList) this.state).remove(idx);
                        } else {
                            cb.index = position - count;
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the first "id" attribute is used: after its set is parsed and stored, the method
     * returns. When there is no id attribute, nothing is stored.
     */
    public void parseConstraintSet(Context context, XmlResourceParser parser) {
        ConstraintSetData set = new ConstraintSetData();
        int attributeCount = parser.getAttributeCount();
        int index = 0;
        while (index < attributeCount) {
            String attributeName = parser.getAttributeName(index);
            String attributeValue = parser.getAttributeValue(index);
            if (attributeName == null || attributeValue == null || !"id".equals(attributeName)) {
                index++;
                continue;
            }
            int identifier;
            // A value with '/' is looked up as an id resource by the name after the first '/'. A
            // value without '/' falls back to parsing everything after its first character as an
            // integer, which throws on non-digits.
            if (attributeValue.contains("/")) {
                String resName = attributeValue.substring(attributeValue.indexOf(47) + 1);
                identifier = context.getResources().getIdentifier(resName, "id", context.getPackageName());
            } else {
                identifier = -1;
            }
            if (identifier == -1) {
                if (attributeValue.length() > 1) {
                    identifier = Integer.parseInt(attributeValue.substring(1));
                } else {
                    Log.e("ConstraintLayoutStates", "error in parsing id");
                }
            }
            try {
                int eventType = parser.getEventType();
                ConstraintData constraint = null;
                // Event types follow XmlPullParser: 0 is the document start, 1 is the document
                // end, 2 is a start tag and 3 is an end tag.
                while (eventType != 1) {
                    if (eventType != 0) {
                        // "Barrier" keeps this default kind
                        int kind = 3;
                        if (eventType != 2) {
                            if (eventType == 3) {
                                // End tags are matched case-insensitively, while start tags below
                                // must match case exactly.
                                String tag = parser.getName().toLowerCase(Locale.ROOT);
                                int tagKind;
                                switch (tag) {
                                    case "constraintoverride":
                                        tagKind = 2;
                                        break;
                                    case "constraint":
                                        tagKind = 1;
                                        break;
                                    case "guideline":
                                        tagKind = 3;
                                        break;
                                    case "constraintset":
                                        tagKind = 0;
                                        break;
                                    default:
                                        tagKind = -1;
                                        break;
                                }
                                // The closing constraint set tag ends the parsing
                                if (tagKind == 0) {
                                    break;
                                }
                                // A closing Constraint, ConstraintOverride or Guideline stores the
                                // current constraint under its own id and clears it. The child
                                // tags that follow must then open a new one.
                                if (tagKind == 1 || tagKind == 2 || tagKind == 3) {
                                    set.constraints.put(constraint.id, constraint);
                                    constraint = null;
                                }
                            }
                        } else {
                            String name = parser.getName();
                            switch (name) {
                                case "Barrier":
                                    break;
                                case "Constraint":
                                    kind = 0;
                                    break;
                                case "ConstraintOverride":
                                    kind = 1;
                                    break;
                                case "CustomMethod":
                                    kind = 9;
                                    break;
                                case "Guideline":
                                    kind = 2;
                                    break;
                                case "Layout":
                                    kind = 6;
                                    break;
                                case "Motion":
                                    kind = 7;
                                    break;
                                case "PropertySet":
                                    kind = 4;
                                    break;
                                case "Transform":
                                    kind = 5;
                                    break;
                                case "CustomAttribute":
                                    kind = 8;
                                    break;
                                default:
                                    kind = -1;
                                    break;
                            }
                            switch (kind) {
                                case 0:
                                    constraint = ConstraintSetData.create(context, Xml.asAttributeSet(parser), false);
                                    break;
                                case 1:
                                    constraint = ConstraintSetData.create(context, Xml.asAttributeSet(parser), true);
                                    break;
                                case 2:
                                    constraint = ConstraintSetData.create(context, Xml.asAttributeSet(parser), false);
                                    constraint.layout.isGuideline = true;
                                    break;
                                case 3:
                                    constraint = ConstraintSetData.create(context, Xml.asAttributeSet(parser), false);
                                    constraint.layout.barrierType = 1;
                                    break;
                                case 4:
                                    if (constraint != null) {
                                        constraint.propertySet.applyAttributes(context, Xml.asAttributeSet(parser));
                                        break;
                                    } else {
                                        throw new RuntimeException("XML parser error must be within a Constraint " + parser.getLineNumber());
                                    }
                                case 5:
                                    if (constraint != null) {
                                        constraint.transform.applyAttributes(context, Xml.asAttributeSet(parser));
                                        break;
                                    } else {
                                        throw new RuntimeException("XML parser error must be within a Constraint " + parser.getLineNumber());
                                    }
                                case 6:
                                    if (constraint != null) {
                                        constraint.layout.applyAttributes(context, Xml.asAttributeSet(parser));
                                        break;
                                    } else {
                                        throw new RuntimeException("XML parser error must be within a Constraint " + parser.getLineNumber());
                                    }
                                case 7:
                                    if (constraint != null) {
                                        constraint.motion.applyAttributes(context, Xml.asAttributeSet(parser));
                                        break;
                                    } else {
                                        throw new RuntimeException("XML parser error must be within a Constraint " + parser.getLineNumber());
                                    }
                                case 8:
                                case 9:
                                    if (constraint != null) {
                                        CustomAttributeParser.parse(context, parser, constraint.customAttributes);
                                        break;
                                    } else {
                                        throw new RuntimeException("XML parser error must be within a Constraint " + parser.getLineNumber());
                                    }
                                // Unknown start tags are ignored.
                                default:
                                    break;
                            }
                        }
                    } else {
                        parser.getName();
                    }
                    eventType = parser.next();
                }
            } catch (XmlPullParserException e) {
                // After a parse error the set is still stored with whatever was read before the
                // error.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            ((SparseArray) this.state).put(identifier, set);
            return;
        }
    }

    public void post2(Runnable runnable) {
        DeviceConfig config = (DeviceConfig) this.state;
        if (config != null && !config.disabled) {
            ((AlarmCompat) this.owner).post(runnable);
        }
    }

    public void postDelayed2(Runnable runnable, long delayMillis) {
        DeviceConfig config = (DeviceConfig) this.state;
        if (config != null && !config.disabled) {
            ((AlarmCompat) this.owner).postDelayed(runnable, delayMillis);
        }
    }

    public void removeCallbacks2(Runnable runnable) {
        DeviceConfig config = (DeviceConfig) this.state;
        if (config != null && !config.disabled) {
            ((AlarmCompat) this.owner).removeCallbacks(runnable);
        }
    }

    public void removeAllCallbacks() {
        DeviceConfig config = (DeviceConfig) this.state;
        if (config != null && !config.disabled) {
            ((AlarmCompat) this.owner).removeCallbacksAndMessages(null);
        }
    }

    public void removeMessages2(int what) {
        DeviceConfig config = (DeviceConfig) this.state;
        if (config != null && !config.disabled) {
            ((AlarmCompat) this.owner).removeMessages(what);
        }
// --- first-commit lines 1023-1032

    /**
     * Pending transitions on the decor container are ended before the delegate prepares the menu.
     */
    @Override
    public boolean onPrepareActionMode(Dismissible mode, ActionMenu menu) {
        ViewGroup group = ((MenuHostView) this.state).decorContainer;
        WeakHashMap animatorMap = ImageWatcherHelper.animators;
        ViewTransitions.endTransition(group);
        return ((ActionModeCallback) this.owner).onPrepareActionMode(mode, menu);
