package com.zalnelor.zalnelor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ActivityThread;
import android.app.Application;
import android.app.DownloadManager;
import android.app.TabActivity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Environment;
import android.os.Looper;
import android.widget.TabHost;
import android.widget.Toast;

import com.zalnelor.zalnelor.download.DownloadState;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import mediaserver.MediaServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays Android's part where Robolectric leaves it out: child activities of ActivityGroup and
 * TabActivity start for real, getParent() and finish() of a child behave as on a device, TabHost
 * shows its tabs' content, DownloadManager's cursor lists the newest request first and reads every
 * column, AsyncTasks run on one background thread that can be waited for, MediaPlayer knows every
 * source as a 60 s clip, and the media server stand-in of stubs/ listens on port 80. It also plays
 * the launcher. The app's classes create and join themselves.
 */
public final class Host {
    /**
     * Shared across tests so that the server is started only once.
     */
    static MediaServer server;
    /**
     * Tasks handed out and not yet finished; settle waits for this to reach zero.
     */
    private static final AtomicInteger running = new AtomicInteger();
    /**
     * One thread, so background tasks run one at a time in the order they were submitted.
     */
    private static final ExecutorService serial = Executors.newSingleThreadExecutor();

    private Host() {
    }

    /* a fresh process: the host fixes, a mounted card with free space, the server running */
    public static void install() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        ActivityThread thread = ActivityThread.currentActivityThread();
        ReflectionHelpers.setField(thread, "mSystemContext", application.getBaseContext());
        Object original = ReflectionHelpers.getStaticField(ActivityThread.class, "sPackageManager");
        Class<?> type = Class.forName("android.content.pm.IPackageManager");
        Object packageManager = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
                (proxy, method, args) -> {
                    // Answers null here; every other call goes to the original manager.
                    if (method.getName().equals("getSdkSandboxPackageName")) return null;
                    try {
                        return method.invoke(original, args);
                    } catch (InvocationTargetException e) {
                        // Rethrows the cause, so callers see the manager's own exception and not
                        // the reflection wrapper.
                        throw e.getCause();
                    }
                });
        ReflectionHelpers.setStaticField(ActivityThread.class, "sPackageManager", packageManager);
        ReflectionHelpers.setField(application.getPackageManager(), "mPM", packageManager);

        ShadowPausedAsyncTask.overrideExecutor(command -> {
            // Counted before the handover, so settle never sees zero while a task is still queued.
            running.incrementAndGet();
            serial.execute(() -> {
                try {
                    command.run();
                } finally {
                    running.decrementAndGet();
                }
            });
        });

        // Every source lasts 60000 ms, that is 60 s, and prepares with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 100000 blocks with 50000 free and 50000 available, so there is room to save.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);

        // Closes the previous test's database so that the next use opens a new one.
        if (DownloadState.fileDatabase != null) {
            DownloadState.fileDatabase.close();
        }
        DownloadState.fileDatabase = null;
        DownloadState.isListTaskIdle = true;
        DownloadState.queuedFiles.clear();
        DownloadState.queuedUrls.clear();
        DownloadState.backPressActivity = DownloadState.viewFileId = DownloadState.selectedAudioName = "";
        DownloadState.selectedVideoName = DownloadState.selectedSongName = DownloadState.lastSongName = "";
        DownloadState.lastTime = 0;
        DownloadState.driveFolder = 0;
        DownloadState.mode = 1;
        DownloadState.toasts = new Toast[5];

        // Only the first install starts the server; later tests reuse it.
        if (server == null) {
            server = MediaServer.start(new File("stubs/media"), 80);
        }
    }

    /* runs the main looper and the background tasks until both are idle */
    public static void settle() throws InterruptedException {
        // Gives up after 10 s so that a task which never ends cannot hang a test.
        long end = System.currentTimeMillis() + 10000;
        do {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        } while ((running.get() > 0 || !shadowOf(Looper.getMainLooper()).isIdle())
                && System.currentTimeMillis() < end);
    }

    /* the launcher: starts the splash and then the activity that it starts, and waits for both */
    public static MainTabActivity launch() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The splash finishes on its own, so this waits in real time until it does.
        while (!splash.isFinishing()) {
            Thread.sleep(20);
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainTabActivity main = (MainTabActivity) Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
        // Waits for every child process of this JVM to exit before settling.
        ProcessHandle.current().children().forEach(child -> child.onExit().join());
        settle();
        return main;
    }

    /* the activity that the current tab shows */
    public static Activity shown(MainTabActivity main) {
        // Each tab's content is an ActivityGroup, and its current child is the screen the user
        // sees.
        return ((ActivityGroup) main.getCurrentActivity()).getCurrentActivity();
    }

    /** Android's Activity: a child's parent is mParent, and its finish goes to the parent. */
    @Implements(Activity.class)
    public static class ChildActivity extends ShadowActivity {
        @Implementation
        protected Activity getParent() {
            return ReflectionHelpers.getField(realActivity, "mParent");
        }

        @Implementation
        protected void finish() {
            Activity parent = getParent();
            if (parent != null) {
                parent.finishFromChild(realActivity);
            } else {
                super.finish();
            }
        }
    }

    /** Android's own ActivityGroup code, with the child behaviour above. */
    @Implements(ActivityGroup.class)
    public static class Group extends ChildActivity {
    }

    /** Android's own TabActivity code: getTabHost() is the one in the layout. */
    @Implements(TabActivity.class)
    public static class Tabs extends Group {
    }

    /** Android's DownloadManager cursor: newest request first, each column as a number or as text. */
    @Implements(DownloadManager.class)
    public static class Downloads extends ShadowDownloadManager {
        @Implementation
        protected Cursor query(DownloadManager.Query query) {
            long[] ids = ReflectionHelpers.getField(query, "mIds");
            Integer statuses = ReflectionHelpers.getField(query, "mStatusFlags");
            Map<Long, DownloadManager.Request> requests = ReflectionHelpers.getStaticField(ShadowDownloadManager.class, "requestMap");
            MatrixCursor cursor = new MatrixCursor(new String[] { DownloadManager.COLUMN_ID, DownloadManager.COLUMN_STATUS,
                    DownloadManager.COLUMN_TOTAL_SIZE_BYTES, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR,
                    DownloadManager.COLUMN_TITLE, DownloadManager.COLUMN_URI, DownloadManager.COLUMN_LOCAL_URI });
            // Sorted by id and walked in descending order, so the newest request comes first.
            for (Map.Entry<Long, DownloadManager.Request> entry : new TreeMap<>(requests).descendingMap().entrySet()) {
                ShadowDownloadManager.ShadowRequest request = Shadow.extract(entry.getValue());
                // A null id list or null status flags mean no filter; the status flags are a
                // bitmask tested with &.
                if ((ids == null || Arrays.stream(ids).anyMatch(id -> id == entry.getKey()))
                        && (statuses == null || (statuses & request.getStatus()) != 0)) {
                    // COLUMN_LOCAL_URI is filled from the request's destination.
                    cursor.addRow(new Object[] { entry.getKey(), request.getStatus(), request.getTotalSize(),
                            request.getBytesSoFar(), request.getTitle(), request.getUri(), request.getDestination() });
                }
            }
            return cursor;
        }
    }

    /** Android's own TabHost code: adding and choosing a tab starts its content. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    /** Android's own TabSpec code. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
