/*
 * Robolectric tests of the chooser screen. Without storage permission, the start button starts
 * only permission requests. A gallery pick and a camera capture each open the editor on their
 * photo, and a cancelled or empty pick leaves the chooser in place. Results are fed back through
 * the shadow activity's receiveResult, and the editor is built from the intent the chooser
 * started.
 */
package com.dalladex.newspaperframe;

import static com.dalladex.newspaperframe.ImageselectionTest.LEFT;
import static com.dalladex.newspaperframe.ImageselectionTest.RIGHT;
import static com.dalladex.newspaperframe.ImageselectionTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChooseOptionTest {

    /** The chooser, opened from the home screen's start button with storage granted. */
    static ChooseOption fromHome() {
        // Offline and pointed at an address where nothing listens, so nothing comes back from the
        // network. Storage is granted so the start button goes on to the chooser.
        Host.offline();
        Host.grantStorage();
        MainActivity main = Host.home(Host.DOWN);
        main.startButton.performClick();
        return Host.next(main, ChooseOption.class);
    }

    @Test
    public void startButtonOpensNoScreenWithoutStorage() {
        Host.offline();
        MainActivity main = Host.home(Host.DOWN);
        main.startButton.performClick();
        // Drains every started activity; each must be a permission request, so no screen opens.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next.getAction());
        }
    }

    @Test
    public void galleryPickOpensTheEditorOnThePhoto() throws Exception {
        ChooseOption chooser = fromHome();
        chooser.findViewById(R.id.gallery).performClick();
        IntentForResult pick = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());

        // A 100x80 picture with LEFT on its left and RIGHT on its right, saved through Photos; its
        // Uri is handed back as the picked data.
        Uri photo = Photos.save("picked.png", 100, 80, LEFT, RIGHT);
        shadowOf(chooser).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        Imageselection editor = Host.next(chooser, Imageselection.class);
        assertEquals(photo.toString(), editor.getIntent().getStringExtra("image_Uri"));
        // RIGHT at x 99 shows the photo unflipped at its own 100-pixel width.
        assertEquals(RIGHT, shown(editor.bottomImageView).getPixel(99, 0));
    }

    @Test
    public void cancelledOrEmptyPickStaysOnTheChooser() {
        ChooseOption chooser = fromHome();
        chooser.findViewById(R.id.gallery).performClick();
        Intent pick = shadowOf(chooser).getNextStartedActivity();
        // Both a cancel and an OK result whose intent has no data must start nothing.
        shadowOf(chooser).receiveResult(pick, Activity.RESULT_CANCELED, null);
        shadowOf(chooser).receiveResult(pick, Activity.RESULT_OK, new Intent());
        assertNull(shadowOf(chooser).getNextStartedActivity());
        assertFalse(chooser.isFinishing());
    }

    @Test
    public void cameraPhotoOpensTheEditorOnItsFile() throws Exception {
        ChooseOption chooser = fromHome();
        chooser.findViewById(R.id.camera).performClick();
        Intent capture = shadowOf(chooser).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The file Uri that ChooseOption put in the extra; the test writes the photo through it as
        // a camera app would.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

        // The camera app writes its photo where it was asked to.
        Photos.save("camera.jpg", 100, 80, LEFT, RIGHT);
        try (OutputStream out = chooser.getContentResolver().openOutputStream(output)) {
            Files.copy(Photos.file("camera.jpg").toPath(), out);
        }
        // The result comes with a null intent, so ChooseOption can only use the Uri it kept.
        shadowOf(chooser).receiveResult(capture, Activity.RESULT_OK, null);
        Imageselection editor = Host.next(chooser, Imageselection.class);
        File photo = new File(Uri.parse(editor.getIntent().getStringExtra("image_Uri")).getPath());
        // The editor's Uri points into the app's external Pictures directory, and the 100-pixel
        // width shows it is the photo that was written.
        assertEquals(chooser.getExternalFilesDir(Environment.DIRECTORY_PICTURES), photo.getParentFile());
        assertEquals(100, shown(editor.bottomImageView).getWidth());
    }
}
