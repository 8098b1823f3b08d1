/*
 * Starts either the gallery picker or a camera app for a result. The Uri handed to the camera is
 * kept in a field, because the capture result's intent is never read. onActivityResult turns
 * either result into a Uri string and starts Imageselection with it under the "image_Uri" extra. A
 * cancelled result, or a pick whose intent carries no data, starts nothing.
 */
package com.dalladex.newspaperframe;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.io.File;

/**
 * Lets the user pick a photo from the gallery or take one with a camera app, then opens the
 * editor with its Uri.
 */
public class ChooseOption extends AppCompatActivity {

    /**
     * onActivityResult tells the two sources apart by these codes; any code other than
     * CAPTURE_IMAGE_REQUEST is read as a gallery pick.
     */
    private static final int PICK_IMAGE_REQUEST = 1;
    private static final int CAPTURE_IMAGE_REQUEST = 2;
    /**
     * Set by openCamera before the capture starts, and read back when its result arrives. Every
     * capture is given the same file path.
     */
    Uri cameraImageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_option);
    }

    public void openGallery(View v) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, PICK_IMAGE_REQUEST);
    }

    public void openCamera(View v) {
        File photo = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "camera_photo.jpg");
        cameraImageUri = Uri.fromFile(photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        startActivityForResult(intent, CAPTURE_IMAGE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // A capture uses the remembered file Uri whatever the intent holds; a pick with a null
        // intent, or one without data, gives null, and the method returns.
        Uri imageUri = requestCode == CAPTURE_IMAGE_REQUEST ? cameraImageUri
                : data == null ? null : data.getData();
        if (imageUri == null) {
            return;
        }
        Intent intent = new Intent(ChooseOption.this, Imageselection.class);
        intent.putExtra("image_Uri", imageUri.toString());
        startActivity(intent);
    }
}
