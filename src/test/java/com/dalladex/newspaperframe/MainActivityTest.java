/*
 * Robolectric tests of the home screen, MainActivity. Each test runs offline, against an address
 * where nothing listens, or against a local server that Host serves from stub files. They cover
 * the fitted front picture and the order of the storage permission requests, and the snackbar
 * leading to the app's settings. They also cover the back press with and without a loaded
 * interstitial, the app tiles, the downloaded exit list, the native ad card, and sharing the store
 * link.
 */
package com.dalladex.newspaperframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * Describes the intent started last as its action and data. It calls straight on that intent,
     * so use it only where one is expected.
     */
    static String nextStarted(MainActivity main) {
        Intent next = shadowOf(main).getNextStartedActivity();
        return next.getAction() + " " + next.getData();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void opensWithTheFittedFrontPictureAndAsksForStorage() {
        Host.offline();
        MainActivity main = Host.home(Host.DOWN);
        // 320x480 fitted to the 320x470 screen keeps its shape.
        assertEquals(313, ((BitmapDrawable) main.frontScreenView.getDrawable()).getBitmap().getWidth());
        assertEquals(470, ((BitmapDrawable) main.frontScreenView.getDrawable()).getBitmap().getHeight());
        // Offline, the native ad card is not shown.
        assertNotEquals(View.VISIBLE, main.cardView.getVisibility());
        // Only READ is asked for first. WRITE is asked for on a fresh home screen once READ is
        // granted.
        PermissionsRequest read = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, read.requestedPermissions[0]);

        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity again = Host.home(Host.DOWN);
        PermissionsRequest write = shadowOf(again).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, write.requestedPermissions[0]);
    }

    @Test
    public void writeDeniedShowsTheSnackbarWhoseEnableOpensSettings() throws Exception {
        Host.offline();
        MainActivity main = Host.home(Host.DOWN);
        // The permission result is delivered straight to the callback with WRITE denied.
        main.onRequestPermissionsResult(51, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        // The snackbar appears through the looper, so the test waits for it.
        Host.idleUntil(() -> main.permissionSnackbar.isShown());
        main.permissionSnackbar.getView().findViewById(R.id.snackbar_action).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // Its action opens this app's own details page in the system settings.
        assertEquals("package:com.dalladex.newspaperframe", settings.getDataString());
    }

    @Test
    public void backShowsTheLoadedInterstitialThenTheExitDialog() throws Exception {
        // Without Host.offline, the interstitial is reported loaded right after setup.
        MainActivity main = Host.home(Host.DOWN);
        assertTrue(main.interstitialAd.isLoaded());
        main.onBackPressed();
        // Back shows the interstitial, which then no longer counts as loaded, and holds the exit
        // dialog back until the looper runs on.
        assertTrue(!main.interstitialAd.isLoaded() && main.exitLayout.getVisibility() == View.INVISIBLE);
        Host.idleUntil(() -> main.exitLayout.getVisibility() == View.VISIBLE);
    }

    @Test
    public void exitDialogShowsAtOnceWithoutAnAdAndItsButtonsWork() throws Exception {
        Host.offline();
        MainActivity main = Host.home(Host.DOWN);
        // Offline, no interstitial is loaded, so back shows the exit dialog at once.
        main.onBackPressed();
        assertEquals(View.VISIBLE, main.exitLayout.getVisibility());
        main.privacyPolicyButton.performClick();
        // The privacy button opens a web page with a VIEW intent.
        assertEquals("android.intent.action.VIEW http://203.0.113.10/privacypolicynew.php", nextStarted(main));
        main.cancelButton.performClick();
        assertEquals(View.INVISIBLE, main.exitLayout.getVisibility());
        main.exitButton.performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void slotsShowTheServersAppsAndOpenTheirStorePages() throws Exception {
        // A second call finds the port bound and returns, so the server from an earlier test keeps
        // serving.
        Host.serve();
        MainActivity main = Host.home(Host.SERVER);
        // The third tile's icon arriving marks loading as done; the names are checked only after
        // that.
        Host.idleUntil(() -> ((ImageButton) main.findViewById(R.id.app_id3)).getDrawable() != null);
        assertEquals("Photo Collage", text(main.getWindow().getDecorView(), R.id.app_name1));
        assertEquals("Garden Frames", text(main.getWindow().getDecorView(), R.id.app_name3));
        main.findViewById(R.id.app_id2).performClick();
        // A filled tile opens its app's store page with a market details link.
        assertEquals("android.intent.action.VIEW market://details?id=com.example.skyeditor", nextStarted(main));
        // The fourth tile holds no app.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.app_id4).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void withTheServerDownSlotsStayEmptyAndOpenThePublisherSearch() throws Exception {
        MainActivity main = Host.home(Host.DOWN);
        // settle waits until the app's AsyncTasks are done, so the failed fetch has taken effect
        // before the empty tiles are checked.
        Host.settle();
        assertEquals("", text(main.getWindow().getDecorView(), R.id.app_name1));
        assertNull(((ImageButton) main.findViewById(R.id.app_id1)).getDrawable());
        main.findViewById(R.id.app_id1).performClick();
        // With no app data, a tile's click falls back to a store search for the publisher.
        assertEquals("android.intent.action.VIEW market://search?q=pub:Sample Studio", nextStarted(main));
    }

    @Test
    public void exitListIsDownloadedThenListed() throws Exception {
        Host.serve();
        MainActivity main = Host.home(Host.SERVER);
        Host.settle();
        // The exit list is saved under a fixed name in external storage and must hold the server's
        // content.
        File xml = new File(Environment.getExternalStorageDirectory(), "2131623976exitadd.xml");
        assertTrue(new String(Files.readAllBytes(xml.toPath()), "UTF-8").contains("Sky Editor"));
        // Three entries are listed. The entry at position 1 opens the same store page as tile two.
        assertEquals(3, main.gridView.getAdapter().getCount());
        View item = main.gridView.getAdapter().getView(2, null, main.gridView);
        assertEquals("Garden Frames", text(item, R.id.textView1));
        main.gridView.performItemClick(item, 1, 1);
        assertEquals("android.intent.action.VIEW market://details?id=com.example.skyeditor", nextStarted(main));
    }

    @Test
    public void nativeAdShowsInTheCard() throws Exception {
        MainActivity main = Host.home(Host.DOWN);
        // Without Host.offline, the native ad loads and the card becomes visible; the
        // placeholder's first child is the filled ad layout.
        Host.idleUntil(() -> main.cardView.getVisibility() == View.VISIBLE);
        ViewGroup placeholder = main.findViewById(R.id.fl_adplaceholder);
        assertEquals("Newspaper Frame Pro", text(placeholder.getChildAt(0), R.id.ad_headline));
        // Once the ad shows, the front picture's drawable holds no bitmap.
        assertNull(((BitmapDrawable) main.frontScreenView.getDrawable()).getBitmap());
    }

    @Test
    public void shareAppSendsTheStoreLink() throws Exception {
        Host.grantStorage();
        MainActivity main = Host.home(Host.DOWN);
        main.shareButton.performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The SEND intent sits in the chooser's EXTRA_INTENT. It must be plain text ending in this
        // app's store details query.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER + " " + Intent.ACTION_SEND + " text/plain",
                chooser.getAction() + " " + send.getAction() + " " + send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.dalladex.newspaperframe"));
    }
}
