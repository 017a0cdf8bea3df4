// Moved out of src/main/java/app/core/Dispatcher.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 5-7
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.View;
// --- first-commit lines 9-27

import androidx.viewpager.widget.ViewPager;

import app.bridge.Call;
import app.bridge.Callback;
import app.bridge.Headers;
import app.bridge.HttpResponse;
import app.bridge.HttpUrl;
import app.callback.ItemEventListener;
import app.download.Request;
import app.download.Response;
import app.download.ResponseListener;
import app.location.NetLocationEngine;
import app.ui.common.AppUtils;
import app.ui.common.EmojiPopupMenu;
import app.ui.holder.Exchange;
import app.ui.holder.ExchangeStream;
import cache.ViewHolder;
import collection.CollectionItem;
// --- first-commit lines 30-56
import component.ComponentHolder;
import containers.CompactMap;
import database.StorageTable;
import device.DeviceConfig;
import dispatch.TaskRunnable;
import env.Environment2;
import errors.DatabaseException;
import gateway.LimitGateway;
import insets.ContentListener;
import insets.ImageWatcherHelper;
import insets.InsetsHolder;
import internal.Util;
import layout.SearchCriteria;
import log.ViewFinder;
import offline.CollectionManager;
import pool.Entry;
import pool.Key;
import protocol.ProtocolId;
import protocol.Protocols;
import ranges.NumberRange;
import recycler.LayoutHelper;
import settings.ConfigStore;
import storage.StorageManager;
import text.Numbers;
import text.Strings;
import websocket.ExtensionConfig;
import websocket.WebSocketClient;
// --- first-commit lines 58-75
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.ProtocolException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Properties;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

// 多用途分发器：kind 决定 state / payload 的含义及各方法的行为。
public final class Dispatcher implements ContentListener, Callback,
        ResponseListener, StringListener, ItemEventListener {
// --- first-commit lines 88-146
    public Dispatcher(int kind) {
        this.kind = kind;
        switch (kind) {
            case 6:
                // 链表头节点与键到节点的映射
                payload = new Entry(null);
                state = new HashMap<>();
                return;
            case 10:
                payload = new AtomicReference<>();
                state = new CompactMap();
                return;
            case 12:
                // Kind 12 leaves state and payload null, so payload must be given a Properties
                // before parseFrame runs.
                return;
            default:
                state = new Object();
                payload = new JSONObject();
                return;
        }
    }

    public Dispatcher(Context ctx) {
        kind = 0;
        ConcurrentLinkedQueue queue = new ConcurrentLinkedQueue<>();
        payload = queue;
        state = ctx;
        // The queue starts with one LogCacheCleaner, so the drain posted next has work to do.
        queue.add(new LogCacheCleaner(this));
        postDelayedDrain(0L);
    }

    // 单例
    public static Dispatcher getInstance(Context ctx) {
        if (null == instance) {
            synchronized (Dispatcher.class) {
                if (null == instance) {
                    instance = new Dispatcher(ctx);
                }
            }
        }
        // Every call replaces state with the latest context, including the first call.
        instance.state = ctx;
        return instance;
    }

    public Dispatcher(ViewPager v) {
        this.kind = 1;
        this.state = v;
        this.payload = new Rect();
    }

    public Dispatcher(NetLocationEngine engine) {
        this.kind = 2;
        this.state = engine;
        this.payload = new LinkedList<>();
    }

// --- first-commit lines 153-278
    public Dispatcher(LayoutHelper helper) {
        this.kind = 11;
        this.payload = helper;
        SearchCriteria criteria = new SearchCriteria();
        criteria.flags = 0;
        this.state = criteria;
    }

    public Dispatcher(WebSocketClient client, EmojiPopupMenu request) {
        this.kind = 3;
        this.payload = client;
        this.state = request;
    }

    public void checkDecelerate() {
        switch (kind) {
            case 2: {
                NetLocationEngine mgr = (NetLocationEngine) state;
                // At most three timestamps are kept: the oldest is dropped before adding, so the
                // size never exceeds 3.
                if (((LinkedList<Long>) payload).size() == 3) {
                    ((LinkedList<Long>) payload).removeFirst();
                }
                long curTime = SystemClock.elapsedRealtime();
                ((LinkedList<Long>) payload).add(curTime);
                if (((LinkedList<Long>) payload).size() == 3) {
                    // The newest time is the reference, so each difference is the age of one of
                    // the three calls.
                    long startTime = curTime;
                    boolean isConUsr = true;
                    for (long time : ((LinkedList<Long>) payload)) {
                        long timeD = (startTime - time);
                        // A call older than 60000 ms means the three did not all fall within a
                        // minute.
                        if (timeD > 1000 * 60) {
                            isConUsr = false;
                            break;
                        }
                    }
                    // 一分钟内连续三次时进入 10 秒的主动减速
                    if (isConUsr) {
                        // Updates are pushed 10 seconds ahead, e.g. curTime 50000 gives 60000.
                        mgr.lastUpdateTime = curTime + 10000L;
                        ViewFinder.info("nlmgr", "enter active decelerate：" + mgr.lastUpdateTime);
                        mgr.recordEvent(100092);
                        // The second event is recorded only while errorCount is zero.
                        if (0 == mgr.errorCount) {
                            mgr.recordEvent(100097);
                        }
                    }
                }
                return;
            }
            default:
                // Other kinds only take and release the lock on state, which waits for any thread
                // that holds it.
                synchronized (state) {
                    return;
                }
        }
    }

    // 解析数据包：2 字节协议标识、2 字节属性长度、属性内容、其余附加数据（长度均为小端）
    public void parseFrame(byte[] aData) throws IOException {
            if (aData == null) {
                return;
            }
            ByteBuffer bf = ByteBuffer.wrap(aData);

            ProtocolId header = Protocols.header;
            byte[] hBuf = new byte[2];
            bf.get(hBuf);
            ProtocolId tmp = new ProtocolId();
            // Bytes are little-endian and masked, so {0x34, 0x12} gives 0x1234 and a negative byte
            // such as 0xF0 does not sign-extend into the upper bits.
            tmp.value = ((hBuf[1] << 8) & 0xFF00) + ((hBuf[0] & 0xFF));
            if (!header.equals(tmp)) {
                throw new ProtocolException("unknow protocl ["+Arrays.toString(aData)+"]");
            }
            // A frame of four bytes or fewer has no attribute bytes, so payload is not loaded and
            // state keeps its previous value.
            if (aData.length - 2 <= 2) {
                return;
            }
            byte[] lBuf = new byte[2];
            bf.get(lBuf);
            // The declared attribute length uses the same little-endian decoding, so it ranges
            // from 0 to 65535.
            int boyLen = ((lBuf[1] << 8) & 0xFF00) + ((lBuf[0] & 0xFF));
            // 数据不足声明的属性长度时不解析
            if (aData.length - 4 < boyLen) {
                return;
            }
            byte kvBuf[] = new byte[boyLen];
            bf.get(kvBuf);

            ((Properties) payload).load(new ByteArrayInputStream(kvBuf));

            // Whatever follows the attributes is the attachment, e.g. 20 - 2 - 8 - 2 = 8 bytes;
            // state is replaced only when at least one byte remains.
            int attachLen = aData.length - 2 - boyLen - 2;
            if (attachLen >  0) {
                byte attach[] = new byte[attachLen];
                state = attach;
                bf.get(attach);
            }
    }

    public void postDelayedDrain(long delayMillis) {
        // Nothing is posted for an empty queue, so the drain chain stops once the queue is empty.
        if (!((ConcurrentLinkedQueue) payload).isEmpty()) {
            DrainRunnable task = new DrainRunnable(this);
            HandlerWorker worker = WorkerHolder.worker;
            worker.handler.postDelayed(new TaskRunnable(7, worker, task, false), delayMillis);
        }
    }

    public void drainReady(long leftInc) {
        TimestampedBase peek = (TimestampedBase) ((ConcurrentLinkedQueue) payload).peek();
        // The drain is rescheduled, with leftInc as the delay, only while the head of the queue is
        // still valid; an empty queue ends the cycle.
        if (peek != null && peek.isValid()) {
            postDelayedDrain(leftInc);
        }
    }

// --- first-commit lines 293-308

    // 对握手请求的响应处理
    @Override
    public void onResponse(Call call, HttpResponse response) {
        Exchange exchange = response.exchange;
        ExchangeStream streams;

        try {
            ((WebSocketClient) payload).attach(response, exchange);
            streams = exchange.openStreams();
        } catch (IOException e) {
            ((WebSocketClient) payload).onFailure(e);
            Util.closeQuietly(response);
            // response.exchange may be null, so complete is called only when it exists.
            if (exchange != null) {
                exchange.complete(true, true, null);
// --- first-commit lines 310-831
            return;
        }

        Headers headers = response.headers;
        int size = headers.size();
        boolean receivedPerMessageDeflate = false;
        boolean receivedContextTakeover = false;
        boolean receivedNoContextTakeover = false;
        Integer receivedClientMaxWindowBits = null;
        Integer receivedServerMaxWindowBits = null;
        boolean unexpectedValue = false;

        for (int i = 0; i < size; i++) {
            // Every Sec-WebSocket-Extensions line is scanned, so a permessage-deflate repeated on
            // a second header line is also flagged.
            if (Strings.equalsIgnoreCase(headers.name(i), "Sec-WebSocket-Extensions")) {
                String headerValue = headers.value(i);
                int pos = 0;
                while (pos < headerValue.length()) {
                    // extensionEnd is the next comma or the end of the value, and the token stops
                    // at the first ';' before it: "permessage-deflate; server_max_window_bits=10"
                    // gives the token "permessage-deflate".
                    int extensionEnd = Util.delimiterOffset(headerValue, ',', pos, 0, 4);
                    int extensionTokenEnd = Util.indexOf(headerValue, pos, extensionEnd, ';');
                    String extensionToken = Util.substring(pos, extensionTokenEnd, headerValue);
                    // This skips the ';' or the comma, so parameter parsing starts after the
                    // token.
                    pos = extensionTokenEnd + 1;
                    if (extensionToken.equalsIgnoreCase("permessage-deflate")) {
                        // A repeated offer is marked unexpected, but parsing goes on so later
                        // values still overwrite earlier ones.
                        if (receivedPerMessageDeflate) {
                            unexpectedValue = true;
                        }
                        receivedPerMessageDeflate = true;
                        while (pos < extensionEnd) {
                            int parameterEnd = Util.indexOf(headerValue, pos, extensionEnd, ';');
                            int equals = Util.indexOf(headerValue, pos, parameterEnd, '=');
                            String parameterName = Util.substring(pos, equals, headerValue);
                            // A parameter without '=' has a null value:
                            // "server_no_context_takeover" gives null, and
                            // "server_max_window_bits=10" gives "10".
                            String parameterValue = equals < parameterEnd ? Util.substring(equals + 1, parameterEnd, headerValue) : null;
                            // 去掉参数值两侧的引号
                            if (parameterValue != null && parameterValue.length() >= 2
                                    && Strings.startsWith(parameterValue, "\"", false) && parameterValue.endsWith("\"")) {
                                parameterValue = parameterValue.substring(1, parameterValue.length() - 1);
                            }
                            pos = parameterEnd + 1;
                            if (parameterName.equalsIgnoreCase("client_max_window_bits")) {
                                if (receivedClientMaxWindowBits != null) {
                                    unexpectedValue = true;
                                }
                                // A missing value and one that Numbers.parseInt returns as null
                                // are both flagged.
                                receivedClientMaxWindowBits = parameterValue != null ? Numbers.parseInt(parameterValue) : null;
                                if (receivedClientMaxWindowBits == null) {
                                    unexpectedValue = true;
                                }
                            } else if (parameterName.equalsIgnoreCase("client_no_context_takeover")) {
                                if (receivedContextTakeover) {
                                    unexpectedValue = true;
                                }
                                // The no-context-takeover flags must not carry a value; any value
                                // marks the response unexpected.
                                if (parameterValue != null) {
                                    unexpectedValue = true;
                                }
                                receivedContextTakeover = true;
                            } else if (parameterName.equalsIgnoreCase("server_max_window_bits")) {
                                if (receivedServerMaxWindowBits != null) {
                                    unexpectedValue = true;
                                }
                                receivedServerMaxWindowBits = parameterValue != null ? Numbers.parseInt(parameterValue) : null;
                                if (receivedServerMaxWindowBits == null) {
                                    unexpectedValue = true;
                                }
                            } else if (parameterName.equalsIgnoreCase("server_no_context_takeover")) {
                                if (receivedNoContextTakeover) {
                                    unexpectedValue = true;
                                }
                                if (parameterValue != null) {
                                    unexpectedValue = true;
                                }
                                receivedNoContextTakeover = true;
                            } else {
                                // Unknown parameter names are flagged, but the loop still reads
                                // the rest.
                                unexpectedValue = true;
                            }
                        }
                    } else {
                        // Any extension other than permessage-deflate makes the response
                        // unexpected.
                        unexpectedValue = true;
                    }
                }
            }
        }
        // The negotiated config is stored on the client even when the checks below close the
        // connection.
        ExtensionConfig negotiatedExtensions =
                new ExtensionConfig(
                        receivedPerMessageDeflate,
                        receivedClientMaxWindowBits,
                        receivedContextTakeover,
                        receivedServerMaxWindowBits,
                        receivedNoContextTakeover,
                        unexpectedValue
                );

        ((WebSocketClient) payload).extensions = negotiatedExtensions;

        // 扩展协商非法时以 1010 关闭连接
        if (unexpectedValue ||
                receivedClientMaxWindowBits != null ||
                (receivedServerMaxWindowBits != null &&
                        !new NumberRange(8, 15, 1).contains(receivedServerMaxWindowBits))) {

            // Any client_max_window_bits in the response also fails, as does a server value not
            // contained in NumberRange(8, 15, 1).
            WebSocketClient streamsToRespondOn = (WebSocketClient) payload;
            synchronized (streamsToRespondOn) {
                // Pending messages are dropped under the client's lock before the 1010 close;
                // execution then falls through and the reader is still started below.
                streamsToRespondOn.pendingMessages.clear();
                streamsToRespondOn.close(
                        1010,
                        "unexpected Sec-WebSocket-Extensions in response header"
                );

            }
        }

        try {
            // The reader name joins the user agent with the URL, so state must be an
            // EmojiPopupMenu whose payload is an HttpUrl.
            String name = Util.userAgent + " WebSocket " + ((HttpUrl) ((EmojiPopupMenu) state).payload).url();
            ((WebSocketClient) payload).startReader(name, streams);

            WebSocketClient wSc = (WebSocketClient) payload;
            wSc.listener.onConnected(wSc, response);

            ((WebSocketClient) payload).loop();
        } catch (Exception e1) {
            ((WebSocketClient) payload).onFailure(e1);
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        ((WebSocketClient) payload).onFailure(e);
    }

    @Override
    public InsetsHolder onApplyWindowInsets(View v, InsetsHolder insetsCompat) {
        InsetsHolder newInsets = ImageWatcherHelper.applyInsets(v, insetsCompat);
        // Consumed insets are returned as they are, without dispatching to children.
        if (newInsets.impl.isConsumed()) {
            return newInsets;
        }
        int systemWindowInsetLeft = newInsets.getLeft();
        // payload is a reused Rect that starts from the pager's own insets.
        Rect globalRect = (Rect) payload;
        globalRect.left = systemWindowInsetLeft;
        globalRect.top = newInsets.getTop();
        globalRect.right = newInsets.getRight();
        globalRect.bottom = newInsets.getBottom();
        ViewPager pager = (ViewPager) state;
        int childCount = pager.getChildCount();
        // 分发给每个子视图，取各边最小的剩余值
        for (int i = 0; i < childCount; i++) {
            View childAt = pager.getChildAt(i);
            InsetsHolder b = ImageWatcherHelper.dispatchInsets(childAt, newInsets);
            // Each side keeps the smallest value left, e.g. 40 from the pager and 0 from one child
            // gives 0.
            globalRect.left = Math.min(b.getLeft(), globalRect.left);
            globalRect.top = Math.min(b.getTop(), globalRect.top);
            globalRect.right = Math.min(b.getRight(), globalRect.right);
            globalRect.bottom = Math.min(b.getBottom(), globalRect.bottom);
        }

        // With no children the pager's own insets come back unchanged.
        return newInsets.replace(globalRect.left, globalRect.top, globalRect.right, globalRect.bottom);
    }

    @Override
    public void onResult(Response response, Request request) {
        ((ResponseListener) payload).onResult(response, request);
        // Only status 0 reaches the gateway, and only when it is enabled.
        if (null != response && response.statusCode == 0) {
            LimitGateway limitSwitch = (LimitGateway) ((TinyDataManager) state).data;
            if (limitSwitch.enabled) {
                limitSwitch.applyServerStrategy(response, request);
            }
        }

    }

    public View findTarget(int topBoundary, int bottomBoundary, int condition1, int condition2) {
        LayoutHelper helper = ((LayoutHelper) payload);
        int paddingTop = helper.getParentStart();
        int paddingBot = helper.getParentEnd();
        View result2 = null;
        // bottomBoundary is exclusive and can be below topBoundary; equal bounds return null
        // without checking any child.
        int inc = bottomBoundary > topBoundary ? 1 : -1;
        // 满足 condition1 的视图立即返回，否则返回最后一个满足 condition2 的视图
        for (int i = topBoundary; i != bottomBoundary; i += inc) {
            View view = helper.getChildAt(i);
            int top = helper.getChildStart(view);
            int bottom = helper.getChildEnd(view);
            // The shared SearchCriteria is overwritten for every child, and its flags keep the
            // last condition set.
            SearchCriteria closure = ((SearchCriteria) state);
            closure.parentStart = paddingTop;
            closure.parentEnd = paddingBot;
            closure.childStart = top;
            closure.childEnd = bottom;

            // A zero condition is skipped.
            if (condition1 != 0) {
                closure.flags = condition1;
                if (closure.boundsMatch()) {
                    return view;
                }
            }

            if (condition2 != 0) {
                closure.flags = condition2;
                if (closure.boundsMatch()) {
                    result2 = view;
                }
            }
        }
        return result2;
    }

    /**
     * Get the Entry for a given key.
     */
    public Object getEntry(Key key) {
        HashMap<Key, Entry> entryHashMap = (HashMap<Key, Entry>) state;
        Entry entry = entryHashMap.get(key);
        // A missing key creates an empty entry, so a lookup inserts into the map even when it
        // returns null.
        if (null == entry) {
            entry = new Entry(key);
            entryHashMap.put(key, entry);
        } else {
            // An existing entry keeps its stored key, and the key passed in is handed to offer().
            key.offer();
        }
        // 移到链表头部
        Entry head = (Entry) payload;
        // The entry moves to just after the head and becomes the most recently used; evictLast
        // walks from the other end.
        entry.prev.next = entry.next;
        entry.next.prev = entry.prev;
        entry.prev = head;
        entry.next = head.next;
        entry.next.prev = entry;
        entry.prev.next = entry;

        int bmpSize = (entry.values != null ? entry.values.size() : 0);
        // The value added last is removed and returned; an entry with no values gives null.
        return (bmpSize > 0) ? entry.values.remove(bmpSize - 1) : null;
    }

    @Override
    public String toString() {

        switch (kind) {
            case 6: {
                StringBuilder sb = new StringBuilder();
                sb.append("GroupedLinkedMap( ");

                Entry head = (Entry) payload;
                boolean hadAtLeastOneItem = false;
                Entry entry = head.next;
                while (!entry.equals(head)) {
                    hadAtLeastOneItem = true;
                    sb.append('{').append(entry.key).append(':').append(entry.values != null ? entry.values.size() : 0)
                            .append("}, ");
                    entry = entry.next;
                }
                if (hadAtLeastOneItem) {
                    // The trailing ", " is removed; an empty map prints "GroupedLinkedMap(  )".
                    sb.delete(sb.length() - 2, sb.length());
                }

                return sb.append(" )").toString();
            }
            case 12:
                return "ApkExternalInfo [p=" + (Properties) payload + ", otherData=" + Arrays.toString((byte[]) state) + "]";
            default:
                return super.toString();
        }
    }

    public void putEntry(Key key, Object value) {
        HashMap<Key, Entry> entryHashMap = (HashMap<Key, Entry>) state;
        Entry entry = entryHashMap.get(key);
        if (null == entry) {
            Entry head = (Entry) payload;
            entry = new Entry(key);
            entry.prev = entry;
            // 插入到链表尾部
            entry.prev = head.prev;
            entry.next = head;
            head.prev = entry;
            entry.prev.next = entry;
            entryHashMap.put(key, entry);
        } else {
            key.offer();
        }
        if (null == entry.values) {
            entry.values = new ArrayList();
        }
        // Duplicate values are kept; each put grows the list by one.
        entry.values.add(value);
    }

    /**
     * Returns a value from the least recently used entry in the map.
     */
    public Object evictLast() {
        Entry head = (Entry) payload;
        // The walk starts at the least recently used entry and goes toward the head.
        for (Entry last = head.prev; !last.equals(head); last = last.prev) {
            int bmpSize = (last.values != null ? last.values.size() : 0);
            Object removed = (bmpSize > 0) ? last.values.remove(bmpSize - 1) : null;
            // An entry that yields a value stays linked even if its list is now empty; it is
            // unlinked on a later walk.
            if (removed != null) {
                return removed;
            }
            // Empty entries are unlinked and removed from the map while walking, and their key is
            // handed to offer().
            last.prev.next = last.next;
            last.next.prev = last.prev;

            HashMap<Key, Entry> entryHashMap = (HashMap<Key, Entry>) state;
            entryHashMap.remove(last.key);

            last.key.offer();
        }
        // null means every entry was empty, and after this the map holds none of them.
        return null;
    }

    public boolean checkVisible(View currentView) {
        LayoutHelper helper = ((LayoutHelper) payload);
        int viewTop = helper.getParentStart();
        int viewBot = helper.getParentEnd();
        int top = helper.getChildStart(currentView);
        int bot = helper.getChildEnd(currentView);
        // This overwrites the same SearchCriteria that findTarget uses.
        SearchCriteria closure = (SearchCriteria) state;
        closure.parentStart = viewTop;
        closure.parentEnd = viewBot;
        closure.childStart = top;
        closure.childEnd = bot;
        closure.flags = 24579;
        if (closure.boundsMatch()) {
            return true;
        }
        return false;
    }

    @Override
    public void onItemEvent(final int type, int pos, int extraData, Object customData) {
        // Each type logs and swallows its own errors; types other than 0 through 7 do nothing.
        switch (type) {
            case 0:
                try {
                    if (((CollectionManager) state).isReady()) {
                        ViewHolder.getInstance().flush();
                    }
                } catch (Throwable e) {
                    ViewFinder.error("OfflineDownloader", e);
                }
                break;
            case 1:
                try {
                    CollectionManager.start(((CollectionManager) state));
                } catch (Throwable e) {
                    ViewFinder.error("OfflineDownloader", e);
                }
                break;
            case 2:
                try {
                    CollectionManager.stop(((CollectionManager) state));
                } catch (Throwable e) {
                    ViewFinder.error("OfflineDownloader", e);
                }
                break;
            case 3:
                try {
                    if (!((CollectionManager) state).isReady()) {
                        // If not ready, the method returns before clean and compact.
                        return;
                    }
                    boolean isUpdated = false;
                    if (((CollectionManager) state).meta.hasConfigTime()) {
                        long age = ((CollectionManager) state).meta.getConfigTime();
                        try {
                            ConfigStore.load();
                            // -1 means the stored config time has not been read yet.
                            if (ConfigStore.configTime == -1L) {
                                ConfigStore.configTime = ConfigStore.store.getLong("config_time");
                            }
                            boolean changed = ConfigStore.configTime != age;
                            if (changed) {
                                // The new time is cached before it is written and committed.
                                ConfigStore.configTime = age;
                                ConfigStore.store.putLong(age, "config_time");
                                ConfigStore.store.commit();
                            }
                            isUpdated = changed;
                        } catch (Throwable e) {
                            // 读写失败时视为未更新
                        }
                        // 配置时间变化时清空离线表
                        if (isUpdated) {
                            StorageManager qstore = StorageManager.getInstance();
                            StorageTable base1 = qstore.secondary;
                            StorageTable base2 = qstore.primary;
                            try {
                                if (false) {
                                    throw (DatabaseException) null;
                                }
                                // Both tables are cleared in both databases; a DatabaseException
                                // recreates and then reopens the storage.
                                base2.delete("CL", null, null);
                                base2.delete("AP", null, null);
                                base1.delete("CL", null, null);
                                base1.delete("AP", null, null);
                            } catch (DatabaseException d) {
                                qstore.recreate();
                                qstore.reopen();
                            } catch (Throwable e) {
                                ViewFinder.warn("OfflineDatabase", ViewFinder.stackTraceString(e));
                            }
                        }
                    }
                    // Clean and compact run whenever the manager is ready, even when the config
                    // time is missing or unchanged.
                    StorageManager.getInstance().clean();
                    StorageManager.getInstance().compact();
                } catch (Throwable e) {
                    ViewFinder.error("OfflineDownloader", e);
                }
                break;
            case 4:
                try {
                    ComponentHolder envArgs = com.bumptech.glide.c_2.i.c();
                    CollectionItem item1 = ((CollectionManager) state).item;
                    ((Environment2) envArgs).refresh(item1);
                    DeviceConfig config = (DeviceConfig) payload;
                    // payload may be null, and then only the refresh runs.
                    if (null != config) {
                        config.apply();
                    }
                } catch (Throwable e) {
                    ViewFinder.error("OfflineDownloader", e);
                }
                break;
            case 7:
                try {
                    ComponentHolder envArgs = com.bumptech.glide.c_2.i.c();
                    CollectionItem item1 = ((CollectionManager) state).item;
                    ((Environment2) envArgs).refresh(item1);
                } catch (Throwable e) {
                    ViewFinder.error("OfflineDownloader", e);
                }
                break;
            case 6:
                try {
                    // Binding happens only when a config is present.
                    if (null != ((CollectionManager) state).config) {
                        ComponentHolder envArgs = com.bumptech.glide.c_2.i.c();
                        CollectionItem item = ((CollectionManager) state).item;
                        DeviceConfig config = ((DeviceConfig) ((CollectionManager) state).config.meta);
                        ((Environment2) envArgs).bind(item, config);
                    }
                } catch (Throwable e) {
                    ViewFinder.error("OfflineDownloader", e);
                }
                break;

            case 5:
                // 每天只执行一次衰减
                try {
                    ConfigStore.load();
                    // -1 means the stored decay day has not been read yet.
                    if (ConfigStore.lastDecayDay == -1) {
                        ConfigStore.lastDecayDay = ConfigStore.store.getInt("last_decay_time", 0);
                    }
                    // Only the day of the year is compared, e.g. 45; no year is stored.
                    int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
                    if (day == ConfigStore.lastDecayDay) {
                        return;
                    }
                    // The day is stored before decay runs, and any failure while reading or
                    // writing it skips the decay.
                    ConfigStore.store.putInt(day, "last_decay_time");
                    ConfigStore.store.commit();
                } catch (Throwable e) {
                    return;
                }
                try {
                    if (((CollectionManager) state).isReady()) {
                        StorageManager.getInstance().decay();
                    }
                } catch (Throwable e) {
                    ViewFinder.error("OfflineDownloader", e);
                }
                break;
        }
    }
}
