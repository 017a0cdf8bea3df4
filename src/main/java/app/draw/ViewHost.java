package app.draw;

import app.ai.PushReceiver;

import app.content.MenuItemMap;

import app.entry.InitialEntry;

import app.host.MenuHostView;

import app.menu.ActionMenuItem;
import app.menu.MenuItemWrapper;

import app.request.ContentRequest;
import app.request.RequestInfo;
import app.request.RequestListener;
import app.request.ResponseSink;

import upload.RobustFlatBufferBuilder;

import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.MenuItem;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * host and receiver hold different types depending on the constructor; each method casts them to
 * the types set by its own constructor and throws ClassCastException otherwise.
 */
public abstract class ViewHost implements FanItemListener, RequestListener {
    public Object host;
    public Object receiver;

    public ViewHost(int initialCapacity) {
        // The little-endian buffer is handed to the builder, which starts at offset 0.
        this.host = ByteBuffer.allocate(initialCapacity);
        ((ByteBuffer) this.host).order(ByteOrder.LITTLE_ENDIAN);
        this.receiver = new RobustFlatBufferBuilder((ByteBuffer) this.host, 0);
    }

    /**
     * Android throws IllegalArgumentException for a receiver that is not registered; that is
     * ignored and receiver is cleared either way.
     */
    public void unregisterReceiver() {
        if (this.receiver != null) {
            try {
                ((MenuHostView) this.host).context.unregisterReceiver((PushReceiver) this.receiver);
            } catch (IllegalArgumentException e) {
            }
            this.receiver = null;
        }
    }

    @Override
    public ResponseSink createAdapter(RequestInfo requestInfo) {
        // Here host must be a Class and receiver a Context.
        ResponseSink fileSink = requestInfo.resolve(File.class, (Class) this.host);
        ResponseSink uriSink = requestInfo.resolve(Uri.class, (Class) this.host);
        return new ContentRequest((Context) this.receiver, fileSink, uriSink, (Class) this.host);
    }

    public MenuItem wrapMenuItem(MenuItem menuItem) {
        if (!(menuItem instanceof ActionMenuItem)) {
            return menuItem;
        }
        MenuItem menuItem2;
        ActionMenuItem actionMenuItem = (ActionMenuItem) menuItem;
        // The wrapper cache is made on first use; each ActionMenuItem maps to one wrapper, so
        // repeated calls return the same object.
        if (this.host == null) {
            this.host = new MenuItemMap();
        }
        MenuItem menuItem3 = (MenuItem) ((MenuItemMap) this.host).getOrDefault(actionMenuItem, null);
        if (menuItem3 == null) {
            menuItem2 = new MenuItemWrapper((Context) this.receiver, actionMenuItem);
            ((MenuItemMap) this.host).put(actionMenuItem, menuItem2);
        } else {
            menuItem2 = menuItem3;
        }
        return menuItem2;
    }

    public ViewHost(Context context, Class cls) {
        this.receiver = context;
        this.host = cls;
    }

    public ViewHost(Context context) {
        this.receiver = context;
    }

    public void registerReceiver() {
        // Unregistering first prevents a double registration and leaves receiver null, so a new
        // PushReceiver is made on every call.
        unregisterReceiver();
        IntentFilter createFilter = createFilter();
        // An empty filter registers nothing.
        if (createFilter.countActions() != 0) {
            if (this.receiver == null) {
                this.receiver = new PushReceiver(this, 4);
            }
            ((MenuHostView) this.host).context.registerReceiver((PushReceiver) this.receiver, createFilter);
        }
    }

    public ViewHost(int kind, boolean flag) {
        switch (kind) {
            case 5:
                {
                    // This kind starts its list with one default entry
                    ArrayList list = new ArrayList<>();
                    this.host = list;
                    list.add(new InitialEntry());
                    return;
                }
            default:
                this.host = new ArrayList<>();
                return;
        }
    }

    public ViewHost(MenuHostView menuHostView) {
        this.host = menuHostView;
    }

    public abstract IntentFilter createFilter();

    public abstract int getMode();

    public abstract void onChanged();
}
