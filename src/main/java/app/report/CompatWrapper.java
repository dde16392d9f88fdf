/*
 * Serves many unrelated callback, adapter and factory roles from one class. Each constructor fixes
 * kind and delegate, and each interface method casts delegate to the type its role needs, so a
 * method called on an instance built for another role throws ClassCastException. A few methods
 * (create, createEncoder, both Callback methods and toString) branch on kind to choose between two
 * delegate types. The update flow chains instances: onSuccess builds a new kind-3 wrapper around
 * the activity and hands it to a download callback, whose reports come back through onStarted,
 * onProgress, onDownloaded and onError. The task methods setResult and report share the task's
 * lock, so the first completion wins.
 */
package app.report;

import app.band.receiver.ActionRunnable;
import app.band.receiver.AppUpdateRunnable;
import app.band.receiver.DeferredUiTask;
import app.band.receiver.DispatchRunnable;
import app.band.receiver.SponsorFailureRunnable;
import app.band.receiver.SponsorUnlockDialog;
import app.band.receiver.UpdateProgressTask;
import app.band.receiver.ViewClickHandler;

import app.bytes.ByteData;

import app.layout.CoordinatorLayoutParams;

import app.management.AppManagementFragment;

import app.strings.StringUtils;

import app.tasks.TaskImpl;

import androidx.core.util.Pools.Pool;

import viewcompat.ContentInfoBuilder;
import androidx.core.view.ContentInfoCompat;
import viewcompat.InsetsControllerImpl30;
import viewcompat.InsetsControllerImplBase;
import androidx.core.view.OnApplyWindowInsetsListener;
import app.viewcompat.ViewCompatHelper;
import androidx.core.view.WindowInsetsCompat;
import viewcompat.WrappedContentInfo;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import accessibility.NodeProviderWrapper;
import accessibility.ViewCommand;

import modelloader.LoaderOpener;
import com.bumptech.glide.load.model.ModelCache;
import modelloader.ModelLoader;
import modelloader.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import modelloader.OpenerLoader;

import urlloader.CachingLoader;

import textview.TextViewHelper;

import imageheader.HeaderReader;

import storage.UserScoreStore;

import enginejobs.DecodeJobFactory;
import enginejobs.EngineJob;

import com.bumptech.glide.load.engine.executor.GlideExecutor;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import values.ValueGroup;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.ContentInfo;
import android.view.View;
import android.view.WindowInsetsController;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import enginejobs.DecodeJob;
import com.bumptech.glide.load.engine.Engine;
import imageheader.HeaderReader.EndOfFileException;
import com.quadalor.BandManager.api.ResponseParser;
import com.quadalor.BandManager.api.VerifyOrderResponse;
import com.quadalor.common.PreferenceManager;
import com.quadalor.mikun.AppUpdateActivity;
import com.quadalor.mikun.MainEntryActivity;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.impl.SimpleLogger;
import org.slf4j.impl.SimpleLoggerFactory;

import org.slf4j.Logger;
import org.slf4j.ILoggerFactory;

import progress.ProgressListener;

import com.bumptech.glide.util.pool.FactoryPools;

import com.google.crypto.tink.SecretKeyAccess;

import app.band.ApiClient;
import app.band.AppListListener;
import app.band.DownloadCallback;
import network.DownloadListener;
import app.band.ResultCallback;

import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Options;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Multi-purpose adapter: {@code kind} selects the role it plays and
 * {@code delegate} holds the object it wraps for that role.
 */
public class CompatWrapper implements
        ILoggerFactory,
        OnApplyWindowInsetsListener,
        DownloadListener,
        AppListListener,
        Callback,
        ResultCallback,
        ViewCommand,
        WrappedContentInfo,
        ContentInfoBuilder,
        ProgressListener,
        FactoryPools.Factory,
        ModelLoaderFactory,
        Encoder,
        HeaderReader {
    /**
     * Role selector fixed at construction. Only create, createEncoder, the two Callback methods
     * and toString read it, and each treats every value other than its one named case as the other
     * role.
     */
    public final int kind;
    /**
     * Wrapped object whose runtime type must match what the role's methods cast it to. It is
     * public and not final, so it can be replaced after construction.
     */
    public Object delegate;

    /**
     * Stores the pair as given, without checks. onSuccess uses it for kind 3 with an activity, and
     * fromSecretBytes uses it for kind 6.
     */
    public CompatWrapper(Object delegate, int kind) {
        this.kind = kind;
        this.delegate = delegate;
    }

    /**
     * Kind 20 wraps a new UserScoreStore built from the context with a second argument of 0. No
     * method here reads it back, so callers reach it through the public delegate field.
     */
    public CompatWrapper(Context context) {
        this.kind = 20;
        UserScoreStore store = new UserScoreStore(context, 0);
        this.delegate = store;
    }

    public CompatWrapper(View view) {
        this.kind = 12;
        // From API 30 on, the API-30 implementation is used and its view field is set again after
        // construction; older versions get the base implementation. Both paths are kind 12.
        if (Build.VERSION.SDK_INT >= 30) {
            InsetsControllerImpl30 controller = new InsetsControllerImpl30(view);
            controller.view = view;
            this.delegate = controller;
        } else {
            this.delegate = new InsetsControllerImplBase(view);
        }
    }

    /**
     * Builds the API-30 implementation without a view and injects the platform controller
     * directly, also as kind 12.
     */
    public CompatWrapper(WindowInsetsController insetsController) {
        this.kind = 12;
        InsetsControllerImpl30 controller = new InsetsControllerImpl30(null);
        controller.insetsController = insetsController;
        this.delegate = controller;
    }

    /**
     * Creates the delegate for kinds that need no outside object: 8 gets a fresh task, 13 a node
     * provider holding a reference back to this wrapper, 23 a LoaderOpener with argument 7, 24 a
     * ModelCache sized 500, and 26 a nested kind-24 wrapper. Every other kind leaves delegate null
     * until the public field is assigned.
     */
    public CompatWrapper(int kind) {
        this.kind = kind;
        switch (kind) {
            case 8:
                this.delegate = new TaskImpl();
                return;
            case 13:
                this.delegate = new NodeProviderWrapper(this);
                return;
            case 23:
                this.delegate = new LoaderOpener(7);
                return;
            case 24:
                this.delegate = new ModelCache(500L);
                return;
            // The nested wrapper is what createEncoder's default branch casts delegate to and
            // hands to CachingLoader.
            case 26:
                this.delegate = new CompatWrapper(24);
                return;
            default:
                return;
        }
    }

    public CompatWrapper(TextView view) {
        this.kind = 28;
        this.delegate = new TextViewHelper(view);
    }

    public CompatWrapper(ContentInfo info) {
        this.kind = 11;
        // Makes a missing ContentInfo fail here rather than later in getClip2, getFlags2, unwrap
        // or toString.
        Objects.requireNonNull(info);
        this.delegate = info;
    }

    /**
     * Kind 10 wraps a platform ContentInfo.Builder. setExtras, setLinkUri and setFlags fill it,
     * and build converts the result to the compat type.
     */
    public CompatWrapper(ClipData clip, int source) {
        this.kind = 10;
        this.delegate = new ContentInfo.Builder(clip, source);
    }

    /**
     * Rejects a null access object before touching the bytes, then stores what ByteData.copyOf
     * returns as kind 6.
     */
    public static CompatWrapper fromSecretBytes(byte[] secretBytes, SecretKeyAccess keyAccess) {
        if (keyAccess == null) {
            throw new NullPointerException("SecretKeyAccess required");
        }
        return new CompatWrapper(ByteData.copyOf(secretBytes), 6);
    }

    /**
     * Completes the kind-8 task with a value. Under the task's lock, only the first of setResult
     * or report takes effect and notifies listeners; later calls are ignored, so a result never
     * replaces an exception or the reverse.
     */
    public void setResult(Object result) {
        TaskImpl task = (TaskImpl) delegate;
        synchronized (task.lock) {
            if (!task.complete) {
                task.complete = true;
                task.result = result;
                task.notifyListeners();
            }
        }
    }

    /**
     * These accessibility hooks find no node and handle no command: both lookups return null and
     * handleCommand always returns false.
     */
    public AccessibilityNodeInfoCompat findFragment(int id) {
        return null;
    }

    public AccessibilityNodeInfoCompat findFragmentById(int id) {
        return null;
    }

    public boolean handleCommand(int commandId, int commandAction, Bundle bundle) {
        return false;
    }

    @Override // imageheader.HeaderReader
    public long skipBytes(long j) throws IOException {
        // Negative counts skip nothing and return 0.
        if (j < 0) {
            return 0L;
        }
        long remainingToSkip = j;
        // skip may return 0 while the stream still has data, so the loop then reads one byte: -1
        // ends the loop early, and any other byte counts as one skipped. Example: asking for 10
        // from a stream with 4 bytes left, where skip keeps returning 0, reads four bytes, then
        // hits -1 and returns 10 - 6 = 4.
        while (remainingToSkip > 0) {
            InputStream stream = (InputStream) delegate;
            long skipped = stream.skip(remainingToSkip);
            if (skipped > 0) {
                remainingToSkip -= skipped;
            } else if (stream.read() == -1) {
                break;
            } else {
                remainingToSkip--;
            }
        }
        return j - remainingToSkip;
    }

    /**
     * The WrappedContentInfo accessors getClip2, getFlags2, getSource2 and unwrap read straight
     * from the kind-11 ContentInfo.
     */
    @Override // viewcompat.WrappedContentInfo
    public ClipData getClip2() {
        return ((ContentInfo) delegate).getClip();
    }

    /**
     * Valid only for kind 10. Builds the platform ContentInfo from the builder's accumulated state
     * and wraps it in ContentInfoCompat.
     */
    @Override // viewcompat.ContentInfoBuilder
    public ContentInfoCompat build() {
        return ContentInfoCompat.toContentInfoCompat(((ContentInfo.Builder) delegate).build());
    }

    @Override // accessibility.ViewCommand
    public boolean perform(View child) {
        // If the behavior allows dismissing the child, slides it one full width sideways, makes it
        // fully transparent and returns true. Otherwise the child is left untouched and false is
        // returned.
        SwipeDismissBehavior behavior = (SwipeDismissBehavior) delegate;
        if (behavior.canSwipeDismissView(child)) {
            boolean isRtl;
            WeakHashMap weakHashMap = ViewCompatHelper.animatorMap;
            // Layout direction 1 is right-to-left.
            if (child.getLayoutDirection() == 1) {
                isRtl = true;
            } else {
                isRtl = false;
            }
            int originWidth = SwipeDismissBehavior.SWIPE_DIRECTION_ANY; // its swipeDirection is package-private; this is its default
            // Direction 0 under right-to-left, or 1 under left-to-right, shifts the child left by
            // its width; any other combination shifts it right.
            child.offsetLeftAndRight((originWidth == 0 && isRtl) || (originWidth == 1 && !isRtl) ? -child.getWidth() : child.getWidth());
            child.setAlpha(0.0F);
            return true;
        }
        return false;
    }

    /**
     * Runs on whichever thread delivers the download. It posts the progress task, clears
     * downloading, then installs the file. The flag is already off if the install fails, and that
     * failure is posted to the UI thread as an ActionRunnable of kind 2 carrying the exception.
     */
    @Override // network.DownloadListener
    public void onDownloaded(File apkFile) {
        UpdateProgressTask task = new UpdateProgressTask(this, 1);
        AppUpdateActivity activity = (AppUpdateActivity) delegate;
        activity.runOnUiThread(task);
        activity.downloading = false;
        try {
            activity.installApk(apkFile);
        } catch (Exception e) {
            activity.runOnUiThread(new ActionRunnable(2, this, e));
        }
    }

    @Override // org.slf4j.ILoggerFactory
    public Logger getLogger(String name) {
        // The delegate is a shared map from name to logger.
        ConcurrentHashMap<String, Logger> loggerMap = (ConcurrentHashMap<String, Logger>) delegate;

        Logger simpleLogger = loggerMap.get(name);
        if (simpleLogger != null) {
            return simpleLogger;
        } else {
            // SimpleLogger's constructor walks up the dotted logger name until a configured level is found
            SimpleLogger newInstance = (SimpleLogger) new SimpleLoggerFactory().getLogger(name);
            Logger newLogger = newInstance;
            // putIfAbsent settles races. When two threads create a logger for the same new name,
            // both get the instance stored first, and the other one is dropped.
            Logger oldLogger = loggerMap.putIfAbsent(name, newLogger);
            return oldLogger != null ? oldLogger : newLogger;
        }
    }

    /**
     * Copies the whole input stream into the file with a 64 KiB array borrowed from the delegate
     * ArrayPool. Returns true only when every byte was written and the file closed without an
     * IOException. Failures are logged at debug level when that is enabled, and reported as false.
     * The input stream is left open for the caller.
     */
    @Override // encoding.Encoder
    public boolean encode(Object data, File file, Options options) {
        InputStream is = (InputStream) data;
        ArrayPool arrayPool = (ArrayPool) delegate;
        byte[] buffer = (byte[]) arrayPool.get(65536, byte[].class);
        boolean success = false;
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            while (true) {
                int read = is.read(buffer);
                if (read == -1) {
                    break;
                }
                os.write(buffer, 0, read);
            }
            os.close();
            success = true;
        } catch (IOException e) {
            if (Log.isLoggable("StreamEncoder", 3)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e);
            }
        } finally {
            // Closes again in finally to cover the failure path. After a successful close, a
            // second close of a FileOutputStream does nothing, and any error from it is ignored.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException unused) {
                }
            }
            // The buffer returns to the pool on every path, success or failure.
            arrayPool.put(buffer);
        }

        return success;
    }

    @Override // network.DownloadListener
    public void onError(Throwable error) {
        // The error goes to the UI thread as an ActionRunnable of kind 1, posted before the
        // progress reset.
        ActionRunnable runnable = new ActionRunnable(1, this, error);
        ((AppUpdateActivity) delegate).runOnUiThread(runnable);
        // As after a download, the bar is hidden and the check can be tried again.
        ((AppUpdateActivity) delegate).runOnUiThread(new UpdateProgressTask(this, 1));
        ((AppUpdateActivity) delegate).downloading = false;
    }

    /**
     * Builder setters for kind 10. They only change the delegate builder and take effect at the
     * next build call.
     */
    @Override // viewcompat.ContentInfoBuilder
    public void setExtras(Bundle extras) {
        ((ContentInfo.Builder) delegate).setExtras(extras);
    }

    @Override // progress.ProgressListener
    public void onProgress(int i) {
        // Forwards each progress value to the UI thread as a DeferredUiTask. It does not check the
        // downloading flag.
        DeferredUiTask task = new DeferredUiTask(this, i, 0);
        ((AppUpdateActivity) delegate).runOnUiThread(task);
    }

    @Override // imageheader.HeaderReader
    public int readFully(byte[] b, int len) throws IOException {
        // Loops because read may return fewer bytes than asked for, and stops once len bytes are
        // in or the stream ends. b must hold at least len bytes from index 0.
        int readTotal = 0;
        int readCount = 0;
        while (readTotal < len && (readCount = ((InputStream) delegate).read(b, readTotal, len - readTotal)) != -1) {
            readTotal += readCount;
        }
        // Only a stream already exhausted at the first read throws. A partial read returns the
        // short count: len 8 with 3 bytes left returns 3. len 0 returns 0 without reading.
        if (readTotal == 0 && readCount == -1) {
            throw new EndOfFileException();
        }
        return readTotal;
    }

    @Override // imageheader.HeaderReader
    public short readByte() throws IOException {
        // Yields the next byte as 0 to 255 in a short, and throws EndOfFileException instead of
        // returning -1 at the end.
        int read = ((InputStream) delegate).read();
        if (read == -1) {
            throw new EndOfFileException();
        }
        return (short) read;
    }

    @Override // com.bumptech.glide.util.pool.FactoryPools.Factory
    public Object create() {
        // Pool factory. Kind 18 builds a DecodeJob from the factory's disk cache provider and
        // pool. Every other kind expects a ValueGroup whose slots hold, in order, the disk cache,
        // source, unlimited source and animation executors, then two Engine listeners, then the
        // pool.
        switch (this.kind) {
            case 18:
                DecodeJobFactory factory = (DecodeJobFactory) delegate;
                return new DecodeJob(factory.diskCacheProvider, factory.pool);
            default:
                ValueGroup group = (ValueGroup) delegate;
                GlideExecutor diskCacheExecutor = (GlideExecutor) group.first;
                Engine jobListener = (Engine) group.fifth;
                Engine resourceListener = (Engine) group.sixth;
                GlideExecutor sourceExecutor = (GlideExecutor) group.second;
                GlideExecutor sourceUnlimitedExecutor = (GlideExecutor) group.third;
                GlideExecutor animationExecutor = (GlideExecutor) group.fourth;
                Pool pool = (Pool) group.seventh;
                return new EngineJob(diskCacheExecutor, sourceExecutor, sourceUnlimitedExecutor, animationExecutor, jobListener, resourceListener, pool);
        }
    }

    @Override // imageheader.HeaderReader
    public int readUnsignedShort() throws IOException {
        // Big-endian: the first byte read becomes the high half. Java evaluates the left operand
        // first, which fixes this order; bytes 0x12 then 0x34 give 0x1234 = 4660.
        return readByte() << 8 | readByte();
    }

    @Override // app.band.AppListListener
    public void onAppsReady(String version) {
        AppManagementFragment fragment = (AppManagementFragment) delegate;
        // requireActivity throws on a detached fragment, so the notification is dropped when the
        // fragment is no longer added. The version string is not used.
        if (!fragment.isAdded()) {
            return;
        }
        fragment.requireActivity().runOnUiThread(new DispatchRunnable(this, 7));
    }

    @Override // retrofit2.Callback
    public void onFailure(Call agent, Throwable throwable) {
        // Kind 4 only logs the verification failure. Every other kind expects a
        // SponsorUnlockDialog and posts a failure runnable to its owner's UI thread.
        switch (this.kind) {
            case 4:
                Log.e("VerifyOrderActivity", "Error verifying order", throwable);
                return;
            default:
                SponsorUnlockDialog managementDialog = (SponsorUnlockDialog) this.delegate;
                managementDialog.owner.runOnUiThread(new SponsorFailureRunnable(this, 0));
        }
    }

    @Override // retrofit2.Callback
    public void onResponse(Call agent, Response response) {
        switch (this.kind) {
            case 4:
                // Kind 4 ignores the response while the activity is finishing or destroyed. A
                // successful body with status verified saves verify status 2 and stops without UI
                // work. Any other successful body, or an error body whose status is
                // order_not_exist or duplicate_verify, posts DispatchRunnable kind 6. Empty
                // bodies, missing or unreadable error bodies and other statuses are logged or
                // dropped with no UI action.
                Activity activity = (MainEntryActivity) delegate;
                if (!activity.isFinishing()) {
                    boolean isDestroyed = activity.isDestroyed();
                    // Starts true and is cleared only by a verified status. It decides whether the
                    // dispatch runnable is posted.
                    boolean correctOrWrongOrder = true;
                    if (!isDestroyed) {
                        if (response.isSuccessful()) {
                            VerifyOrderResponse verifyOrderResponse = (VerifyOrderResponse) response.body();
                            if (verifyOrderResponse == null) {
                                Log.e("VerifyOrderActivity", "Error getting empty body");
                                return;
                            } else if ("verified".equals(verifyOrderResponse.getStatus())) {
                                PreferenceManager.saveVerifyStatus(activity, 2);
                                correctOrWrongOrder = false;
                            }
                        } else {
                            try {
                                if (response.errorBody() == null) {
                                    return;
                                }
                                // Reading the error body as a string can throw, which is why the
                                // parse sits inside the try.
                                String parseStatus = ResponseParser.parseStatus(response.errorBody().string());
                                if (!"order_not_exist".equals(parseStatus) && !"duplicate_verify".equals(parseStatus)) {
                                    Log.e("VerifyOrderActivity", "Error getting unknown error");
                                    return;
                                }
                            } catch (Exception e) {
                                Log.e("VerifyOrderActivity", "Error getting error body", e);
                                return;
                            }
                        }
                        if (correctOrWrongOrder) {
                            activity.runOnUiThread(new DispatchRunnable(this, 6));
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                // Other kinds forward the raw response to the dialog owner's UI thread as an
                // ActionRunnable of kind 7.
                SponsorUnlockDialog managementDialog = (SponsorUnlockDialog) this.delegate;
                managementDialog.owner.runOnUiThread(new ActionRunnable(7, this, response));
        }
    }

    @Override // app.band.ResultCallback
    public void onSuccess(Object result) {
        // Handles the latest-version lookup. The delegate is a ViewClickHandler whose target is
        // the update activity, and a null result or an empty release_number does nothing. A newer
        // server version either installs an APK already downloaded under that name or starts a
        // download. An equal or older version posts a message and resets the UI.
        JsonObject jsonObject = (JsonObject) result;
        if (jsonObject != null) {
            String latestVersion = jsonObject.get("release_number").getAsString();
            if (latestVersion != null && !latestVersion.isEmpty()) {
                AppUpdateActivity activity = (AppUpdateActivity) ((ViewClickHandler) this.delegate).target;

                String version = activity.appVersion;

                // Compare dotted version numbers part by part; missing parts count as 0
                String[] serverParts = latestVersion.split("\\.");
                String[] currentParts = version.split("\\.");

                // Example: server 1.10 against current 1.9.5 compares 1 with 1, then 10 with 9,
                // giving 1 and an update. 2.0 against 2 pads the missing part with 0 and gives 0,
                // so no update. A part that is not a number makes parseInt throw.
                int length = Math.max(serverParts.length, currentParts.length);
                int comparisonResult = 0;
                for (int i = 0; i < length; i++) {
                    int part1 = i < serverParts.length ? Integer.parseInt(serverParts[i]) : 0;
                    int part2 = i < currentParts.length ? Integer.parseInt(currentParts[i]) : 0;
                    if (part1 != part2) {
                        comparisonResult = Integer.compare(part1, part2);
                        break;
                    }
                }

                if (comparisonResult > 0) {
                    // The name is stored on the activity before either branch, because the
                    // download callback and the install path both read activity.apkFileName.
                    String apkName = activity.apkFileName = StringUtils.concat3("mikun-", latestVersion, ".apk");

                    // Looks in the app's external Downloads directory. A file of that exact name
                    // counts as already downloaded; its content is not checked.
                    File localApkFile = new File(activity.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), apkName);
                    if (!localApkFile.exists()) {
                        String message = "开始下载最新版本: V".concat(latestVersion);
                        activity.runOnUiThread(new ActionRunnable(0, activity, message));
                        String apkFileName = activity.apkFileName;
                        Context applicationContext = activity.getApplicationContext();
                        // The new kind-3 wrapper holds the activity, so the download callbacks
                        // onStarted, onProgress, onDownloaded and onError can cast delegate to
                        // AppUpdateActivity.
                        CompatWrapper listener = new CompatWrapper(activity, 3);
                        ApiClient.createService(30, 300).downloadApp(latestVersion).enqueue(new DownloadCallback(listener, applicationContext, apkFileName));
                        return;
                    } else {
                        // Posts AppUpdateRunnable kind 1 before installing, the same reset that
                        // the up-to-date and failure paths post.
                        activity.runOnUiThread(new AppUpdateRunnable(activity, 1));
                        File fileName = new File(activity.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), activity.apkFileName);
                        try {
                            activity.installApk(fileName);
                            return;
                        } catch (Exception e) {
                            activity.runOnUiThread(new ActionRunnable(0, activity, "安装失败，请重试"));
                            return;
                        }
                    }
                } else {
                    activity.runOnUiThread(new ActionRunnable(0, activity, "当前已是最新版本"));
                    activity.runOnUiThread(new AppUpdateRunnable(activity, 1));
                    return;
                }
            }
        }
    }

    @Override // viewcompat.WrappedContentInfo
    public int getFlags2() {
        return ((ContentInfo) delegate).getFlags();
    }

    @Override // viewcompat.WrappedContentInfo
    public ContentInfo unwrap() {
        return (ContentInfo) delegate;
    }

    @Override // viewcompat.ContentInfoBuilder
    public void setLinkUri(Uri linkUri) {
        ((ContentInfo.Builder) delegate).setLinkUri(linkUri);
    }

    @Override // viewcompat.WrappedContentInfo
    public int getSource2() {
        return ((ContentInfo) delegate).getSource();
    }

    @Override // app.band.ResultCallback
    public void onFailure(Throwable error) {
        // Posts a message with the error text and the same UI reset as the up-to-date path. A null
        // getMessage shows as the text null.
        AppUpdateActivity activity = (AppUpdateActivity) ((ViewClickHandler) delegate).target;
        activity.runOnUiThread(new ActionRunnable(0, activity, "获取版本信息失败: " + error.getMessage()));
        activity.runOnUiThread(new AppUpdateRunnable(activity, 1));
    }

    @Override
    public String toString() {
        // Only kind 11 prints the wrapped ContentInfo inside ContentInfoCompat braces; other kinds
        // use Object's default.
        switch (this.kind) {
            case 11:
                return "ContentInfoCompat{" + ((ContentInfo) delegate) + "}";
            default:
                return super.toString();
        }
    }

    @Override // network.DownloadListener
    public void onStarted() {
        // Posts UpdateProgressTask kind 0 and sets downloading on the calling thread. This pairs
        // with the kind 1 task and the flag reset in onDownloaded and onError.
        UpdateProgressTask task = new UpdateProgressTask(this, 0);
        AppUpdateActivity activity = (AppUpdateActivity) delegate;
        activity.runOnUiThread(task);
        activity.downloading = true;
    }

    @Override // app.band.AppListListener
    public void onAppsFailed(String error) {
        // A failure only logs a warning; no UI is touched.
        Log.w("APP_MANAGEMENT", "Failed to fetch app metadata: " + error);
    }

    @Override // viewcompat.OnApplyWindowInsetsListener
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // Does nothing when the insets equal the layout's last insets. Otherwise it lets the
        // layout draw only when there is a top inset or a background, then requests a new layout.
        // The insets are always returned unchanged.
        CoordinatorLayout layout = (CoordinatorLayout) delegate;
        if (!Objects.equals(layout.getLastWindowInsets(), insets)) {
            int top = insets.getSystemWindowInsetTop();
            int i = 0;
            boolean drawBackground;
            if (top > 0) {
                drawBackground = true;
            } else {
                drawBackground = false;
            }
            // Example: a top inset of 0 with no background gives setWillNotDraw(true); a top inset
            // of 24 gives false.
            layout.setWillNotDraw(!drawBackground && layout.getBackground() == null);
            WindowInsetsCompat impl = insets;
            if (!impl.isConsumed()) {
                int childCount = layout.getChildCount();
                for (; i < childCount; i++) {
                    View child = layout.getChildAt(i);
                    WeakHashMap weakHashMap = ViewCompatHelper.animatorMap;
                    if (child.getFitsSystemWindows() && ((CoordinatorLayoutParams) child.getLayoutParams()).behavior != null && impl.isConsumed()) {
                        break;
                    }
                }
            }
            layout.requestLayout();
        }
        return insets;
    }

    @Override // modelloader.ModelLoaderFactory
    public ModelLoader createEncoder(MultiModelLoaderFactory factory) {
        // Kind 23 wraps its LoaderOpener in an OpenerLoader with argument 1. Other kinds expect
        // delegate to be a CompatWrapper, as kind 26 sets up, and wrap it in a CachingLoader. The
        // factory argument is not used.
        switch (this.kind) {
            case 23:
                return new OpenerLoader((LoaderOpener) this.delegate, 1);
            default:
                return new CachingLoader((CompatWrapper) this.delegate);
        }
    }

    @Override // viewcompat.ContentInfoBuilder
    public void setFlags(int flags) {
        ((ContentInfo.Builder) delegate).setFlags(flags);
    }

    /**
     * Failure counterpart of setResult, under the same lock and complete flag; whichever of the
     * two runs first decides the task's outcome.
     */
    public void report(Exception e) {
        TaskImpl task = (TaskImpl) delegate;
        synchronized (task.lock) {
            if (!task.complete) {
                task.complete = true;
                task.exception = e;
                task.notifyListeners();
            }
        }
    }
}
