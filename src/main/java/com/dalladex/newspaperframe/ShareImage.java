/*
 * Reads the picture's Uri string from the starting intent's "imageToShare-uri" extra and shows it.
 * The parsed Uri is kept in a field so the share button can send it through a chooser as a PNG
 * stream.
 */
package com.dalladex.newspaperframe;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows the picture that the editor saved and shares it.
 */
public class ShareImage extends AppCompatActivity {

    /**
     * Set in onCreate and read by shareImage.
     */
    Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_image);
        imageUri = Uri.parse(getIntent().getStringExtra("imageToShare-uri"));
        ImageView savedImage = findViewById(R.id.savedImage);
        savedImage.setImageURI(imageUri);
    }

    public void shareImage(View v) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("image/png");
        sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        startActivity(Intent.createChooser(sharingIntent, "Share Image"));
    }
}
