package app.band;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import app.band.receiver.StringIds;

import band.AppFetchCallback;

import com.quadalor.common.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.Rpks;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BandAppManagerTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private File newer;

    @Before
    public void start() throws Exception {
        // com.a at version 2 with a markdown intro, and com.b at version 1 with none. newer is
        // kept to compare the downloaded bytes against.
        newer = Rpks.write(data.getRoot(), "n66", "com.a", "表盘甲", "2", "**介绍**");
        Rpks.write(data.getRoot(), "n66", "com.b", "表盘乙", "1", null);
        server = new StandInServer(data.getRoot());
        ApiClient.baseUrl = server.start(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Records what reaches the fetch callback; waits for the given number of calls. */
    private static class Fetch implements AppFetchCallback {
        /**
         * Thread-safe lists, because callbacks can arrive on another thread while the test thread
         * waits on the latch.
         */
        final List<File> files = new CopyOnWriteArrayList<>();
        final List<String> errors = new CopyOnWriteArrayList<>();
        /**
         * Files and errors count down the same latch, so Fetch(1) returns after the first callback
         * of either kind.
         */
        final CountDownLatch done;

        Fetch(int calls) {
            done = new CountDownLatch(calls);
        }

        @Override
        public void onError(Throwable error) {
            errors.add(error.getMessage());
            done.countDown();
        }

        @Override
        public void onFileReady(File file) {
            files.add(file);
            done.countDown();
        }

        @Override
        public void onCountChanged(int count) {
        }

        @Override
        public void onRefreshComplete() {
        }

        Fetch await() throws InterruptedException {
            // Fails the test if the expected number of callbacks does not arrive within 10
            // seconds.
            assertTrue(done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }

    private File local(String name) throws Exception {
        // Uses the same directory and package:model:version.rpk name that
        // VersionComparator.findRpkUri looks up.
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);
        // The downloads directory may not exist yet in a fresh test application.
        file.getParentFile().mkdirs();
        // One filler byte; the assertions depend only on the file name.
        Files.write(file.toPath(), new byte[] {1});
        return file;
    }

    @Test
    public void catalogueDownloadsOnlyWhatIsNewerThanTheLocalRpks() throws Exception {
        // Local com.a is at 1 against the server's 2, and com.b is at 1 on both sides, so exactly
        // one file should arrive.
        local("com.a:n66:1.rpk");
        local("com.b:n66:1.rpk");
        Fetch fetch = new Fetch(1);
        new BandAppManager(context).fetchBandApps("n66", fetch);
        fetch.await();
        assertEquals(0, fetch.errors.size());
        // The saved file is named for the new version and holds the server's bytes unchanged.
        assertEquals("com.a:n66:2.rpk", fetch.files.get(0).getName());
        assertArrayEquals(Files.readAllBytes(newer.toPath()), Files.readAllBytes(fetch.files.get(0).toPath()));
        // com.b is not downloaded, yet its display name is still cached.
        assertEquals("表盘乙", PreferenceManager.getAppNames(context).get("com.b"));
    }

    @Test
    public void catalogueErrorsReachTheCallback() throws Exception {
        // Both local copies match the server's versions, so the callback gets the already-latest
        // message.
        local("com.a:n66:2.rpk");
        local("com.b:n66:1.rpk");
        BandAppManager manager = new BandAppManager(context);
        Fetch latest = new Fetch(1);
        manager.fetchBandApps("n66", latest);
        assertEquals(context.getString(StringIds.app_manage_download_error_latest), latest.await().errors.get(0));

        Fetch noApp = new Fetch(1);
        // A model the server has no apps for.
        manager.fetchBandApps("o66", noApp);
        assertEquals(context.getString(StringIds.app_manage_download_error_no_app), noApp.await().errors.get(0));

        Fetch noModel = new Fetch(1);
        // An empty model gets its own message.
        manager.fetchBandApps("", noModel);
        assertEquals(context.getString(StringIds.app_manage_download_error_no_model), noModel.await().errors.get(0));

        server.stop();
        Fetch unreachable = new Fetch(1);
        manager.fetchBandApps("n66", unreachable);
        // With the server down, one error arrives; its text is not checked.
        assertEquals(1, unreachable.await().errors.size());
        // Restarted so that the stop in teardown acts on a running server.
        server.start(0);
    }

    @Test
    public void appListCachesNamesIconsAndIntros() throws Exception {
        CountDownLatch ready = new CountDownLatch(1);
        List<String> models = new CopyOnWriteArrayList<>();
        new BandAppManager(context).fetchAppList("n66", new AppListListener() {
            @Override
            public void onAppsReady(String model) {
                models.add(model);
                ready.countDown();
            }

            @Override
            public void onAppsFailed(String message) {
                // A failure also releases the latch, so the test ends at the model assertion
                // instead of timing out.
                ready.countDown();
            }
        });
        assertTrue(ready.await(10, TimeUnit.SECONDS));
        assertEquals("n66", models.get(0));
        assertEquals("表盘甲", PreferenceManager.getAppNames(context).get("com.a"));
        assertEquals("**介绍**", PreferenceManager.getAppIntros(context).get("com.a"));
        // The icon URL is rooted at the server with media/icons/model/package/version.
        assertTrue(PreferenceManager.getAppIcons(context).get("com.a").startsWith(server.url() + "media/icons/n66/com.a/2"));
    }
}
