/*
 * Combines an abstract byte channel with static Android helper methods. Subclasses supply read and
 * write; readFully loops over read until a requested count arrives, and the remaining hooks have
 * overridable defaults. The static helpers read package info and notification permission, exchange
 * raw Parcels with a binder service, move files between app-private directories under per-file
 * locks, and cache the device model and a client report key. getAppOpMode builds on
 * getNotificationState, and getAppIconResId on getApplicationInfoSafe. getModel keeps its cache in
 * static fields guarded by the class lock.
 */
package app.core;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import logging.Logger2;
import config.ConfigProvider;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.concurrent.atomic.AtomicReference;

public abstract class HighlightDialog {
    /**
     * Implementations copy up to length bytes into buffer starting at offset and return the count;
     * readFully passes its running total as offset and treats a result of zero or less as a closed
     * peer.
     */
    public abstract int read(int offset, byte[] buffer, int length) throws ReadException;
    
    public abstract void write(byte[] buffer, int offset, int length);
    
    /**
     * Default is a no-op; subclasses override it to react to status values.
     */
    public void onStatus(int value) {}
    
    public byte[] getData() {
        return null;
    }
    
    public int getZeroValue() {
        return 0;
    }
    
    public int getErrorValue() {
        return -1;
    }
    
    // Keeps reading until size bytes have arrived; fails if the other side stops sending.
    public int readFully(int size, byte[] data) throws ReadException {
        // Example: for size 10, reads returning 4 then 6 give totalRead 4, then 10, and the loop
        // ends; a read returning 0 after the 4 throws instead.
        int totalRead = 0;
        while (totalRead < size) {
            int read = read(totalRead, data, size - totalRead);
            if (read <= 0)
                throw new ReadException("Cannot read. Remote side has closed. Tried to read " + size + " bytes, but only got " + totalRead + " bytes."); 
            totalRead += read;
        } 
        return totalRead;
    }

    
    // Returns 2 when notifications are enabled, 3 when disabled, 1 when unknown.
    public static int getNotificationState(Context context, ApplicationInfo info) {
        int sdk = Build.VERSION.SDK_INT;
        int state = 1;
        try {
            if (info != null) {
                Boolean enabled;
                // The app's own package is checked through the public NotificationManager call;
                // any other package needs the per-package query below.
                if (info.packageName.equals(context.getPackageName())) {
                    enabled = Boolean.valueOf(((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).areNotificationsEnabled());
                } else {
                    Object inManager;
                    // From Android Q the query target comes from invoking getService on the
                    // notification service; earlier releases use the "security" system service.
                    if (sdk >= Build.VERSION_CODES.Q) {
                        inManager = AlarmCompat.invokeMethod(context.getSystemService(Context.NOTIFICATION_SERVICE),"getService");
                    } else {
                        inManager = context.getSystemService("security");
                    } 
                    if (inManager != null) {
                        enabled = (Boolean)AlarmCompat.invokeWithArgs(inManager, "areNotificationsEnabledForPackage", info.packageName, Integer.valueOf(info.uid));
                    } else {
                        enabled = null;
                    } 
                } 
                // A null answer, such as when no query target was found, leaves the state at 1.
                if (enabled != null) {
                    state = (enabled.booleanValue() ? 2 : 3);
                }
            }
        } catch (Exception e) {
            Logger2.logError("are notifications enabled error " + e);
        } 
        return state;
    }

    /**
     * Returns 0 when the package is not installed or the lookup fails.
     */
    public static int getVersionCode(Context context, String packageName) {
        int oldVersion = 0;
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {}
        if (info != null)
            oldVersion = info.versionCode; 
        return oldVersion;
    }
    
    // Falls back to the app-op check when the notification state cannot be read directly.
    public static int getAppOpMode(Context context, String packageName, boolean isPost) {
        // Stays 1 when context is null, since the whole body is skipped.
        int state = 1;
        try {
            if (context != null)
                if (!TextUtils.isEmpty(packageName)) {
                    Integer mode;
                    ApplicationInfo info;
                    if (packageName.equals(context.getPackageName())) {
                        info = context.getApplicationInfo();
                    } else {
                        info = context.getPackageManager().getApplicationInfo(packageName, 0);
                    } 
                    // A definite answer (2 or 3) from the direct check wins; only 1 falls through
                    // to the app-op lookup.
                    state = getNotificationState(context, info);
                    if (state != 1)
                        return state; 
                    Integer opO = (Integer) AlarmCompat.getConstant("OP_POST_NOTIFICATION");
                    // Without the op constant the app-op check cannot be made, so the state stays
                    // unknown.
                    if (opO == null)
                        return 1; 
                    AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                    mode = (Integer) AlarmCompat.invokeMethod(manager, "checkOpNoThrow", opO, Integer.valueOf(info.uid), packageName);
                    Integer allowO = (Integer) AlarmCompat.getConstant("MODE_ALLOWED");
                    Integer ignoreO = (Integer) AlarmCompat.getConstant("MODE_IGNORED");
                    Logger2.logMessage("get app mode " + mode + "|" + allowO + "|" + ignoreO);
                    // When the mode constants cannot be looked up, 0 and 1 are used for allowed
                    // and ignored.
                    if (allowO == null)
                        allowO = Integer.valueOf(0); 
                    if (ignoreO == null)
                        ignoreO = Integer.valueOf(1); 
                    // With isPost true, only the ignored mode counts as disabled, so an
                    // unrecognised mode gives 2; with isPost false, only the allowed mode counts
                    // as enabled, so the same mode gives 3.
                    if (mode != null)
                        if (isPost)
                            state = mode.equals(ignoreO) ? 3 : 2;
                         else
                            state = mode.equals(allowO) ? 2 : 3; 
                } else {
                    return 1;
                }  
        } catch (Throwable e) {
            Logger2.logError("get app op error " + e);
        } 
        return state;
    }

    
    /**
     * packageName must be non-null because equals is called on it; a package that is not installed
     * yields null after logging.
     */
    public static ApplicationInfo getApplicationInfoSafe(Context context, String packageName) {
        ApplicationInfo info = null;
        if (packageName.equals(context.getPackageName())) {
            info = context.getApplicationInfo();
        } else {
            try {
                info = context.getPackageManager().getApplicationInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                Logger2.logError("not found app info " + packageName);
            } 
        } 
        return info;
    }
    
    public static String getVersionName(Context context, String packageName) {
        String oldVersion;
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {}
        // A missing package gives "1.0"; an installed one returns its versionName as stored, which
        // may be null.
        if (info != null) {
            oldVersion = info.versionName;
        } else {
            oldVersion = "1.0";
        }
        return oldVersion;
    }

    
    public static String getOaid(IBinder binder) throws RemoteException {
        String str;
        // Both parcels are recycled in the finally block, so they are returned to the pool even
        // when transact or readException throws.
        Parcel reply = Parcel.obtain();
        Parcel data = Parcel.obtain();
        try {
            // The interface token must be written first so the remote side accepts the call as
            // made on its interface.
            data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
            // Sends transaction code 1 synchronously, with flags 0; readException rethrows any
            // exception the remote side reported before the string is read.
            binder.transact(1, data, reply, 0);
            reply.readException();
            str = reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        } 
        return str;
    }
    
    // Moves every matching file from fromDir to toDir, holding a per-file lock while doing so.
    public static void moveStaleFiles(Context context, String fromDir, String toDir) {
        FileLock lock;
        if (context != null) {
            File targetDir = new File(context.getFilesDir(), toDir);
            // The target directory is created first so the moves below have somewhere to go.
            if (!targetDir.exists())
                targetDir.mkdirs(); 
            File sourceDir = new File(context.getFilesDir(), fromDir);
            // A missing source directory is only created; it has no files, so nothing is moved on
            // that call.
            if (!sourceDir.exists()) {
                sourceDir.mkdirs();
            } else {
                File[] allFiles = sourceDir.listFiles(new FileListFilter(0));
                if (allFiles != null && allFiles.length > 0) {
                    // One timestamp is shared by every file moved in this call, so a.log becomes
                    // a.log1700000000000 in toDir, and repeated calls do not overwrite earlier
                    // moves.
                    long timestamp = System.currentTimeMillis();
                    lock = null;
                    File lockFile = null;
                    RandomAccessFile raf = null;
                    for (File file : allFiles) {
                        if (file != null)
                            try {
                                if (!TextUtils.isEmpty(file.getAbsolutePath())) {
                                    // Each file gets its own sibling lock file, path plus ".lock",
                                    // held exclusively for the duration of its move.
                                    lockFile = new File(file.getAbsolutePath() + ".lock");
                                    FileUtils.ensureFile(lockFile);
                                    raf = new RandomAccessFile(lockFile, "rw");
                                    lock = raf.getChannel().lock();
                                    String fileName = file.getName();
                                    String newFileName = targetDir.getAbsolutePath() + File.separator + fileName + timestamp;
                                    File newFile = new File(newFileName);
                                    try {
                                        FileUtils.moveFile(file, newFile);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        file.delete();
                                        newFile.delete();
                                    } 
                                    file.delete();
                                } 
                            } catch (Exception e) {
                                Logger2.logThrowable(e);
                            } finally {
                                // Releases the lock, closes the channel's file and removes the
                                // lock file, whether or not the move succeeded.
                                if (lock != null && lock.isValid())
                                    try {
                                        lock.release();
                                    } catch (IOException ex) {
                                        Logger2.logThrowable(ex);
                                    }  
                                FileUtils.closeQuietly(raf);
                                if (lockFile != null)
                                    lockFile.delete(); 
                            }  
                    } 
                } 
            } 
        } 
    }




    
    public static void limitOaidTracking(IBinder binder) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
            // Same parcel handling as getOaid, but sends transaction code 2; the int in the reply
            // is read and discarded.
            binder.transact(2, data, reply, 0);
            reply.readException();
            reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        } 
    }


    public static boolean isSupported() {
        // Returns true for state 0, or for state 1 when the registry's connection count is at
        // least 1; every other state returns false.
        int status = AudioListAdapter.getState();
        if (status == 0)
            return true; 
        if (status == 1) {
            AtomicReference connections = (AtomicReference) ClientRegistry.instance.connections;
            if (connections.get() != null && ((Integer)connections.get()).intValue() >= 1)
                return true; 
        } 
        return false;
    }
    public static String cachedModel;
    public static long lastModelTime;
    // The device model is re-read at most once a day.
    public static synchronized String getModel() {
        long currentTime = System.currentTimeMillis();
        // 24*60*60*1000 is 86,400,000 ms, one day; with lastModelTime starting at 0 the first call
        // always reads Build.MODEL, and abs also forces a re-read if the clock moves back more
        // than a day.
        if (Math.abs(currentTime - lastModelTime)>24*60*60*1000) {
            lastModelTime = currentTime;
            cachedModel = Build.MODEL;
        }
        // Never returns null, so callers can concatenate or compare the result directly.
        return cachedModel == null ? "" : cachedModel;
    }
    // Reads the stored client report key, creating and saving a new one when none exists.
    public static String getClientReportKey(Context context) {
        ContextHolder holder = ContextHolder.getInstance(context);
        String key = "";
        synchronized (holder) {
            try {
                // MODE_MULTI_PROCESS is used so other processes of the app see the same key; a
                // read error is swallowed, leaving key empty.
                key = holder.context.getSharedPreferences("sp_client_report_status", Context.MODE_MULTI_PROCESS).getString("sp_client_report_key", "");
            } catch (Throwable e) {}
        // An empty key, whether absent or from a failed read, causes a new one to be generated
        // with argument 20 and stored.
        if (TextUtils.isEmpty(key)) {
            key = IdGenerator.generate(20);
            ContextHolder writer = ContextHolder.getInstance(context);
            synchronized (writer) {
                SharedPreferences.Editor editor = writer.context.getSharedPreferences("sp_client_report_status", Context.MODE_MULTI_PROCESS).edit();
                editor.putString("sp_client_report_key", key);
                // commit writes synchronously, so the key is on disk before it is returned.
                editor.commit();
            }
        }
        }
        return key;
    }
    // Creates the file when missing; an existing file is reusable only while within the configured size.
    public static boolean isFileReusable(Context context, String path) {
        boolean flag;
        File file = new File(path);
        // Example: with maxFileSize 1024, a 1024-byte file is reusable and a 1025-byte file is
        // not.
        long maxSize = ConfigProvider.getInstance(context).getConfig().maxFileSize;
        if (file.exists()) {
            try {
                if (file.length() <= maxSize) {
                    flag = true;
                } else {
                    flag = false;
                } 
            } catch (Exception e) {
                Logger2.logThrowable(e);
                flag = false;
            } 
        } else {
            // A missing file is created and reported reusable, since it starts empty.
            FileUtils.ensureFile(file);
            flag = true;
        } 
        return flag;
    }
    public static Boolean cachedFlag;
    public static boolean isCurrentPackage(Context context, String packageName) {
        // False for a null context or an empty name, rather than throwing.
        return (context != null && !TextUtils.isEmpty(packageName) && TextUtils.equals(context.getPackageName(), packageName));
    }
    
    public static int getAppIconResId(Context context, String packageName) {
        int resId;
        ApplicationInfo info = getApplicationInfoSafe(context, packageName);
        if (info != null) {
            // Falls back to the logo when no icon is set; returns 0 when both are unset or the
            // package is not found.
            resId = info.icon;
            if (resId == 0)
                resId = info.logo; 
        } else {
            resId = 0;
        } 
        return resId;
    }

    }
