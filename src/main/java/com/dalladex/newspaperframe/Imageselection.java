/*
 * Shows a picked photo under an overlay image in topImageView and lets the user move, scale,
 * rotate, flip and filter the photo, then captures the whole layout as a PNG and opens a share
 * screen with it. onCreate decodes the image named by the "image_Uri" extra into sourceBitmap, and
 * checkImageRotation then produces displayBitmap, a rotation-corrected copy shrunk to fit the
 * display, which becomes currentBitmap. Each filter in setEffect reads originalBitmap, which
 * getOriginalImage rebuilds from displayBitmap, and writes its result to currentBitmap, while the
 * isUnflipped flag decides whether the view shows currentBitmap mirrored. Touch listeners update
 * shared scale, rotation and focus fields, and onTouch folds them into one matrix on
 * bottomImageView. saveImage screenshots the root layout after a delay, saveBitmap writes and
 * registers the file, and the share screen receives its Uri.
 */
package com.dalladex.newspaperframe;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.OnScanCompletedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.ToneCurveSubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.VignetteSubfilter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Random;

public class Imageselection extends Activity implements OnClickListener, OnTouchListener {
	/**
	 * Set to the screen width in onCreate before checkImageRotation runs. scaleImage subsamples
	 * the decode when either rotated dimension exceeds it.
	 */
	static int maxImageSize;
	TextView frameText, saveButtonText, flipText, effectText;
	HorizontalScrollView imagesScrollView, filterEffectScrollView;
	RelativeLayout dialogLayout;
	Button yesButton, noButton;
	/**
	 * savedImageUri is set by saveBitmap only after a successful write and is cleared on a write
	 * failure; saveImage treats null as "nothing to share".
	 */
	Uri imageUri, savedImageUri = null;
	int screenWidth, screenHeight;
	ProgressDialog progressDialog;

	boolean adLoaded = false;
	File savedFile;
	String savedFilePath;

	/**
	 * sourceBitmap is the full-size decode, displayBitmap the fitted copy, originalBitmap a drawn
	 * copy of displayBitmap that filters read, and currentBitmap the unmirrored image currently
	 * meant for display.
	 */
	Bitmap sourceBitmap, currentBitmap, screenshotBitmap, originalBitmap, emptyBitmap, displayBitmap;
	ImageView bottomImageView, topImageView;
	ScaleGestureDetector touchScaleDetector;
	Matrix scaleMatrix;
	ImageButton flipButton, shareButton, selectSuitButton, selectedEffectButton, filterButton;
	Context context;
	ImageButton selectedFrameButton;
	/**
	 * Rebuilt from scratch on every touch event in onTouch, so it never accumulates rounding from
	 * earlier events.
	 */
	private Matrix mMatrix = new Matrix();
	// Scaling Pinching
	private float mScaleFactor = 0.6f;
	/**
	 * Gesture state shared between the detector listeners and onTouch: scale starts at 0.6,
	 * rotation accumulates in degrees, and the focus is the screen point where the image center is
	 * placed.
	 */
	private float mRotationDegrees = 0.f;
	private float mFocusX = 0.f;
	private float mFocusY = 0.f;
	/**
	 * Size of the image being positioned; onCreate first sets it from sourceBitmap and
	 * checkImageRotation then overwrites it with displayBitmap's size, which onTouch uses for the
	 * scaled center.
	 */
	private int mImageWidth, mImageHeight;
	/**
	 * Passed to the view's setAlpha on each touch, in the 0 to 255 range.
	 */
	private int mAlpha = 255;

	/**
	 * All four detectors are fed every event from onTouch, in this order, before the matrix is
	 * rebuilt.
	 */
	private ScaleGestureDetector mScaleDetector;
	private RotateGestureDetector mRotateDetector;
	private MoveGestureDetector mMoveDetector;
	private ShoveGestureDetector mShoveDetector;

	static {
		// Runs once when the class loads, so the native image processing behind the filter calls
		// is available before any activity instance uses it.
		System.loadLibrary("NativeImageProcessor");
	}

	/**
	 * Takes the name after the last '/', rebuilds the path under external storage's
	 * NewsPaperFrames folder and scans it so the media store yields a Uri for it; for example
	 * ".../NewsPaperFrames/newspaperframe_42.png" gives fpath "newspaperframe_42.png". Both the
	 * media store row and the file are removed only in the scan callback.
	 */
	private void deleteImage(final Context context, String path, final File file) {
		final String fpath;
		int index = path.lastIndexOf("/");
		fpath = path.substring(index + 1);
		Log.i("fpath", fpath);

		try {
			MediaScannerConnection
					.scanFile(
							context,
							new String[] { Environment.getExternalStorageDirectory()
									.toString()
									+ "/NewsPaperFrames/"
									+ fpath }, null,
							new OnScanCompletedListener() {
								// The uri is null when the scanner has no media entry for the
								// path; then only the file itself is deleted.
								public void onScanCompleted(String path, Uri uri) {
									if (uri != null) {

										context.getContentResolver().delete(uri, null, null);

									}
									file.delete();
									System.out.println("file Deleted :" + file.getPath());

									Log.i("ExternalStorage", "Scanned " + path + ":");
									Log.i("ExternalStorage", "-> uri=" + uri);
								}
							});
		} catch (Exception e) {
			// A failure to start the scan is only logged, and the file is left in place.
			e.printStackTrace();
		}
	}

	/**
	 * Mirrors src into a new bitmap of the same size; type 1 flips top to bottom, type 2 left to
	 * right, and any other value returns null without creating anything. With type 2, a pixel at x
	 * = 0 ends at the right edge.
	 */
	public static Bitmap flip(Bitmap src, int type) {
		// create new matrix for transformation
		Matrix matrix = new Matrix();
		// vertical flip
		if (type == 1) {
			// y = y * -1
			matrix.preScale(1.0f, -1.0f);
			// horizontal flip
		} else if (type == 2) {
			// x = x * -1
			matrix.preScale(-1.0f, 1.0f);
			// unknown type
		} else {
			return null;
		}

		// return transformed image
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
	}

	/**
	 * Reads the media store orientation in degrees for photoUri. Returns -1 unless the query
	 * yields exactly one row, which the caller treats as "no rotation".
	 */
	private int getOrientation(Imageselection context, Uri photoUri) {
		Cursor cursor = context.getContentResolver().query(photoUri, new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null,
				null);
		if (cursor.getCount() != 1) {
			cursor.close();
			return -1;
		}

		cursor.moveToFirst();
		int orientation = cursor.getInt(0);
		cursor.close();
		return orientation;
	}

	/**
	 * Decodes photoUri at a size bounded by maxImageSize, upright. A first pass reads only the
	 * bounds, width and height are swapped for 90 or 270 degrees so the limit applies to the
	 * upright shape, and the second pass decodes subsampled. For example, a 4000x3000 photo at 90
	 * degrees with maxImageSize 1080 gives ratios 2.78 and 3.70, so inSampleSize is 3, which the
	 * decoder may round down to 2, giving 2000x1500 before rotation to 1500x2000.
	 */
	private Bitmap scaleImage(Imageselection context, Uri photoUri) throws IOException {
		InputStream is = context.getContentResolver().openInputStream(photoUri);
		BitmapFactory.Options dbo = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeStream fills only outWidth and outHeight and returns
		// no pixels.
		dbo.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(is, null, dbo);
		is.close();

		int rotatedWidth, rotatedHeight;
		int orientation = getOrientation(context, photoUri);

		if (orientation == 90 || orientation == 270) {
			rotatedWidth = dbo.outHeight;
			rotatedHeight = dbo.outWidth;
		} else {
			rotatedWidth = dbo.outWidth;
			rotatedHeight = dbo.outHeight;
		}

		Bitmap srcBitmap;
		is = context.getContentResolver().openInputStream(photoUri);
		if (rotatedWidth > maxImageSize || rotatedHeight > maxImageSize) {
			float widthRatio = (float) rotatedWidth / maxImageSize;
			float heightRatio = (float) rotatedHeight / maxImageSize;
			float maxRatio = Math.max(widthRatio, heightRatio);

			// Create the bitmap from the stream, subsampled
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The cast truncates, so a ratio such as 1.9 becomes 1 and the image is decoded at
			// full size.
			options.inSampleSize = (int) maxRatio;
			srcBitmap = BitmapFactory.decodeStream(is, null, options);
		} else {
			srcBitmap = BitmapFactory.decodeStream(is);
		}
		is.close();

		/*
		 * if the orientation is not 0 (or -1, which means we don't know), we
		 * have to do a rotation.
		 */
		if (orientation > 0) {
			// Rotates about the origin; createBitmap with a matrix sizes the result to the rotated
			// bounds, so width and height swap for 90 and 270.
			Matrix matrix = new Matrix();
			matrix.postRotate(orientation);

			srcBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
		}
		
		// For png and jpg/jpeg MIME types the bitmap is compressed at quality 100 into memory and
		// decoded back, so the returned bitmap is a fresh decode of those bytes; only these two
		// types write into dataStream.
		String mimeType = context.getContentResolver().getType(photoUri);
		ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
		if(mimeType.equals("image/png")){
			srcBitmap.compress(CompressFormat.PNG, 100, dataStream);
		}
		else if(mimeType.equals("image/jpg")||mimeType.equals("image/jpeg")){
			srcBitmap.compress(CompressFormat.JPEG, 100, dataStream);
		}
		byte[] byteArray = dataStream.toByteArray();
		dataStream.close();
		srcBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

		return srcBitmap;
	}

	/**
	 * Puts displayBitmap back on the bottom view and draws that drawable into a new ARGB_8888
	 * bitmap of its intrinsic size, giving filters an unmirrored, unfiltered copy. The view shows
	 * the plain image until the caller sets the filtered one.
	 */
	public void getOriginalImage() {
		bottomImageView.setImageBitmap(displayBitmap);
		Drawable drawable = bottomImageView.getDrawable();
		originalBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(originalBitmap);
		drawable.draw(canvas);
	}

	/**
	 * Fits the picked photo to the display and shows it. Scaling happens only when both dimensions
	 * reach the display size, and then shrinks by 0.8 per step until the long side's check passes.
	 * For example, with a 1080x1920 display and a 1080x2000 image, the portrait branch runs once:
	 * 1080 is not below 1080, so it becomes 864x1600 and stops.
	 */
	public void checkImageRotation() {

		DisplayMetrics dm = getResources().getDisplayMetrics();
		int displayWidth = dm.widthPixels;
		int displayHeight = dm.heightPixels;
		System.out.print("D_width" + displayWidth + "D_height" + displayHeight);

		try {
			Bitmap selectedBitmap = scaleImage(Imageselection.this, imageUri);
			mImageWidth = selectedBitmap.getWidth();
			mImageHeight = selectedBitmap.getHeight();
			System.out.print("mImageWidth B " + mImageWidth + " mImageHeight B " + mImageHeight);

			// If either dimension is already smaller than the display, the bitmap is shown
			// unscaled.
			if (mImageWidth >= displayWidth && mImageHeight >= displayHeight) {

				// In the portrait branch only the width is tested, and in the landscape branch
				// only the height; each step truncates to int.
				if (mImageWidth < mImageHeight) {
					// height is more
					while (mImageWidth >= displayWidth) {
						mImageWidth = (int) (mImageWidth * 0.8);
						mImageHeight = (int) (mImageHeight * 0.8);
					}
					// Filtering is off, so the resize samples the nearest pixels; the sizes are
					// read back from the result.
					displayBitmap = Bitmap.createScaledBitmap(selectedBitmap, mImageWidth, mImageHeight, false);
					mImageWidth = displayBitmap.getWidth();
					mImageHeight = displayBitmap.getHeight();
					System.out.print("mImageWidth BP " + mImageWidth + " mImageHeight BP " + mImageHeight);

					bottomImageView.setImageBitmap(displayBitmap);

				} else {
					while (mImageHeight >= displayHeight) {
						mImageWidth = (int) (mImageWidth * 0.8);
						mImageHeight = (int) (mImageHeight * 0.8);
					}
					displayBitmap = Bitmap.createScaledBitmap(selectedBitmap, mImageWidth, mImageHeight, false);
					mImageWidth = displayBitmap.getWidth();
					mImageHeight = displayBitmap.getHeight();
					System.out.print("mImageWidth BL " + mImageWidth + " mImageHeight BL " + mImageHeight);
					bottomImageView.setImageBitmap(displayBitmap);

				}
			}
			else{
				displayBitmap = selectedBitmap;
				bottomImageView.setImageBitmap(displayBitmap);
			}
			
			// Flip and effects start from this bitmap.
			currentBitmap = displayBitmap;

		} catch (Exception e) {

			// Any exception from scaleImage or the sizing lands here, and the same fitting rules
			// run on the full-size sourceBitmap instead, without orientation correction.
			mImageWidth = sourceBitmap.getWidth();
			mImageHeight = sourceBitmap.getHeight();
			System.out.print("mImageWidth N " + mImageWidth + " mImageHeight N " + mImageHeight);

			if (mImageWidth >= displayWidth && mImageHeight >= displayHeight) {
				if (mImageWidth < mImageHeight) {
					// height is more
					while (mImageWidth >= displayWidth) {
						mImageWidth = (int) (mImageWidth * 0.8);
						mImageHeight = (int) (mImageHeight * 0.8);
					}
					displayBitmap = Bitmap.createScaledBitmap(sourceBitmap, mImageWidth, mImageHeight, false);
					mImageWidth = displayBitmap.getWidth();
					mImageHeight = displayBitmap.getHeight();
					System.out.print("mImageWidth NP " + mImageWidth + " mImageHeight NP " + mImageHeight);

				} else {
					while (mImageHeight >= displayHeight) {
						mImageWidth = (int) (mImageWidth * 0.8);
						mImageHeight = (int) (mImageHeight * 0.8);
					}
					displayBitmap = Bitmap.createScaledBitmap(sourceBitmap, mImageWidth, mImageHeight, false);
					mImageWidth = displayBitmap.getWidth();
					mImageHeight = displayBitmap.getHeight();
					System.out.print("mImageWidth NL " + mImageWidth + " mImageHeight NL " + mImageHeight);

				}
			}
			else{
				displayBitmap = sourceBitmap;
			}
			// In this branch the bitmap is set once after both paths.
			bottomImageView.setImageBitmap(displayBitmap);

			currentBitmap = displayBitmap;

		}
	}

	/**
	 * Paints the root layout's background white and draws the layout at its measured size into a
	 * new bitmap, so everything visible, including the overlay, is captured. Returns null when
	 * drawing fails, for example when the layout has not been measured and createBitmap rejects a
	 * zero size. The white background stays set afterwards.
	 */
	public Bitmap getScreenShot() {

		Bitmap screenShotBitmap = null;
		try {

			RelativeLayout rl = findViewById(R.id.rootRelative);

			rl.setBackgroundColor(Color.WHITE);
			screenShotBitmap = Bitmap.createBitmap(rl.getMeasuredWidth(), rl.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

			Canvas c = new Canvas(screenShotBitmap);
			rl.draw(c);
			return screenShotBitmap;
		} catch (Exception e) {
			Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
		}
		return screenShotBitmap;
	}

	/**
	 * Returns true only when the top running task belongs to a different package; an empty list or
	 * any exception yields false.
	 */
	public boolean isApplicationSentToBackground(final Context context) {

		try {
			final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<RunningTaskInfo> tasks = am.getRunningTasks(1);
			if (!tasks.isEmpty()) {
				ComponentName topActivity = tasks.get(0).topActivity;
				if (!topActivity.getPackageName().equals(context.getPackageName())) {
					return true;
				}
			}
		} catch (Exception e) {
			return false;
		}
		return false;

	}

	/**
	 * super is not called, so Back never finishes the activity directly; the yes and no buttons
	 * set up in onCreate decide.
	 */
	@Override
	public void onBackPressed() {
		// show the exit confirmation
		dialogLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Handles the frame buttons: the highlight moves from the previous selected button to v, then
	 * the matching overlay drawable is shown. v must be an ImageButton, and an unknown id keeps
	 * the highlight but leaves the overlay as it was.
	 */
	@Override
	public void onClick(View v) {
		if (selectedFrameButton != null) {
			selectedFrameButton.setBackgroundResource(0);
		}
		selectedFrameButton = (ImageButton) v;
		selectedFrameButton.setBackgroundResource(R.drawable.buttonshape);

		switch (v.getId()) {
		case R.id.imgButton1:
			topImageView.setImageResource(R.drawable.img_1);
			break;
		case R.id.imgButton2:
			topImageView.setImageResource(R.drawable.img_2);
			break;
		case R.id.imgButton3:
			topImageView.setImageResource(R.drawable.img_3);
			break;
		case R.id.imgButton4:
			topImageView.setImageResource(R.drawable.img_4);
			break;
		case R.id.imgButton5:
			topImageView.setImageResource(R.drawable.img_5);
			break;
		case R.id.imgButton6:
			topImageView.setImageResource(R.drawable.img_6);
			break;
		case R.id.imgButton7:
			topImageView.setImageResource(R.drawable.img_7);
			break;
		case R.id.imgButton8:
			topImageView.setImageResource(R.drawable.img_8);
			break;
		case R.id.imgButton9:
			topImageView.setImageResource(R.drawable.img_9);
			break;
		case R.id.imgButton10:
			topImageView.setImageResource(R.drawable.img_10);
			break;

		case R.id.imgButton11:
			topImageView.setImageResource(R.drawable.img_11);
			break;

		case R.id.imgButton12:
			topImageView.setImageResource(R.drawable.img_12);
			break;

		case R.id.imgButton13:
			topImageView.setImageResource(R.drawable.img_13);
			break;

		case R.id.imgButton14:
			topImageView.setImageResource(R.drawable.img_14);
			break;

		case R.id.imgButton15:
			topImageView.setImageResource(R.drawable.img_15);
			break;

		default:
			break;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order below matters: views are looked up before listeners use them, maxImageSize is
		// set before checkImageRotation, and sourceBitmap is decoded before its size seeds the
		// matrix and serves as the fallback.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageselection);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Unregistered in onDestroy with the same receiver instance.
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("AdLoadedNotification"));
		bottomImageView = findViewById(R.id.bottom);

		topImageView = findViewById(R.id.top);

		context = Imageselection.this;

		selectSuitButton = findViewById(R.id.selectsuitbutton);

		shareButton = findViewById(R.id.shareimagebutton);

		// Initial state: frame 1 highlighted and shown, "no effect" highlighted.
		selectedFrameButton = findViewById(R.id.imgButton1);
		selectedFrameButton.setBackgroundResource(R.drawable.buttonshape);

		selectedEffectButton = findViewById(R.id.noeffect);
		selectedEffectButton.setBackgroundResource(R.drawable.buttonshape2);

		flipButton = findViewById(R.id.Flip);

		filterButton = findViewById(R.id.FilterEffects);

		frameText = findViewById(R.id.frameText);

		saveButtonText = findViewById(R.id.saveButtonText);

		flipText = findViewById(R.id.flipText);

		effectText = findViewById(R.id.effectText);

		DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
		screenWidth = displaymetrics.widthPixels;
		screenHeight = displaymetrics.heightPixels;

		yesButton = findViewById(R.id.yes);

		noButton = findViewById(R.id.no);

		dialogLayout = findViewById(R.id.DialogBoxLayout);

		imagesScrollView = findViewById(R.id.scrollViewImages);
		filterEffectScrollView = findViewById(R.id.FilterEffectView);
		// Both strips start hidden; the frame strip is made visible again below along with its
		// highlight.
		imagesScrollView.setVisibility(View.INVISIBLE);
		filterEffectScrollView.setVisibility(View.INVISIBLE);

		TextView appName = findViewById(R.id.appname);
		Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/kitten.swash.ttf");
		appName.setTypeface(myTypeface);

		topImageView.setImageResource(R.drawable.img_1);

		imagesScrollView.setVisibility(View.VISIBLE);
		selectSuitButton.setColorFilter(getResources().getColor(R.color.selected));
		frameText.setTextColor(getResources().getColor(R.color.selected));	

		// Hides the frame strip, clears every toolbar highlight, then toggles the effect strip and
		// its own highlight.
		filterButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				imagesScrollView.setVisibility(View.INVISIBLE);
				unselectColor();

				if (filterEffectScrollView.getVisibility() == View.VISIBLE) {

					filterEffectScrollView.setVisibility(View.INVISIBLE);
					filterButton.setColorFilter(getResources().getColor(R.color.transparent_color));
					effectText.setTextColor(getResources().getColor(R.color.unselected));
				} else {

					filterEffectScrollView.setVisibility(View.VISIBLE);
					filterButton.setColorFilter(getResources().getColor(R.color.selected));
					effectText.setTextColor(getResources().getColor(R.color.selected));
				}
			}
		});

		// Mirrors the effect toggle: hides the effect strip, clears highlights, then toggles the
		// frame strip.
		selectSuitButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				unselectColor();
				filterEffectScrollView.setVisibility(View.INVISIBLE);

				if (imagesScrollView.getVisibility() == View.VISIBLE) {

					imagesScrollView.setVisibility(View.INVISIBLE);
					selectSuitButton.setColorFilter(getResources().getColor(R.color.transparent_color));
					frameText.setTextColor(getResources().getColor(R.color.unselected));

				} else {

					imagesScrollView.setVisibility(View.VISIBLE);
					selectSuitButton.setColorFilter(getResources().getColor(R.color.selected));
					frameText.setTextColor(getResources().getColor(R.color.selected));
				}
			}
		});

		flipButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The highlight is cleared after 250 ms on the main thread, since the Handler is
				// created there.
				flipButton.setColorFilter(getResources().getColor(R.color.selected));
				flipText.setTextColor(getResources().getColor(R.color.selected));
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						flipButton.setColorFilter(getResources().getColor(R.color.transparent_color));
						flipText.setTextColor(getResources().getColor(R.color.unselected));
					}
				}, 250);

				// Nothing to mirror before an image is shown.
				if (bottomImageView.getDrawable() == null)
					return;

				// Toggles between a new mirrored copy of currentBitmap and currentBitmap itself;
				// the flip icon switches to match.
				if (isUnflipped) {
					isUnflipped = false;
					bottomImageView.setImageBitmap(flip(currentBitmap, 2));
					flipButton.setImageResource(R.drawable.flip_1);
				} else {
					isUnflipped = true;
					bottomImageView.setImageBitmap(currentBitmap);
					flipButton.setImageResource(R.drawable.flip_2);
				}
			}
		});

		shareButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				saveImage(v);
			}
		});

		// scaleImage compares against this, so it must be set before checkImageRotation.
		maxImageSize = screenWidth;
		// The launching intent must carry "image_Uri"; Uri.parse does not accept null.
		String imageUriString = getIntent().getStringExtra("image_Uri");
		imageUri = Uri.parse(imageUriString);
		InputStream imageStream = null;
		try {
			imageStream = getContentResolver().openInputStream(imageUri);
		} catch (FileNotFoundException e) {
			// A failure to open is only logged here.
			e.printStackTrace();
		}
		// Full-size decode of the picked image. It is kept as the fallback for checkImageRotation.
		sourceBitmap = BitmapFactory.decodeStream(imageStream);
		try {
			imageStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// checkImageRotation, called later in this method, replaces this with displayBitmap.
		currentBitmap = emptyBitmap;
		mImageHeight = sourceBitmap.getHeight();
		mImageWidth = sourceBitmap.getWidth();

		// start at the center of the screen
		Display display = getWindowManager().getDefaultDisplay();
		// With a 1080x1920 display the focus starts at (540, 960).
		mFocusX = display.getWidth() / 2f;
		mFocusY = display.getHeight() / 2f;

		bottomImageView.setOnTouchListener(this);
		// The image center after scaling; for a 4000x3000 bitmap at 0.6 it is (1200, 900), so the
		// translate is (540 - 1200, 960 - 900) = (-660, 60), putting the image center on the
		// focus.
		float scaledImageCenterX = (mImageWidth * mScaleFactor) / 2;
		float scaledImageCenterY = (mImageHeight * mScaleFactor) / 2;


		mMatrix.postScale(mScaleFactor, mScaleFactor);
		// Center the image
		mMatrix.postTranslate(mFocusX - scaledImageCenterX, mFocusY - scaledImageCenterY);
		bottomImageView.setImageMatrix(mMatrix);

		mScaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
		mRotateDetector = new RotateGestureDetector(getApplicationContext(), new RotateListener());
		mMoveDetector = new MoveGestureDetector(getApplicationContext(), new MoveListener());
		mShoveDetector = new ShoveGestureDetector(getApplicationContext(), new ShoveListener());
		scaleMatrix = new Matrix();
		// This detector is fed only from the activity's onTouchEvent, which does not see the
		// events that bottomImageView's listener consumes.
		touchScaleDetector = new ScaleGestureDetector(this, new TouchScaleListener());

		// After this, mImageWidth and mImageHeight hold displayBitmap's size, which onTouch uses
		// from the first touch on.
		checkImageRotation();

		noButton.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				// Dismisses the in-layout confirmation and keeps editing.
				dialogLayout.setVisibility(View.INVISIBLE);
			}
		});

		yesButton.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				dialogLayout.setVisibility(View.INVISIBLE);
				// Locks portrait before finishing and closing the screen.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				finish();

			}
		});
	}

	/**
	 * Field initializers run before onCreate, so the receiver exists when it is registered there.
	 */
	private MessageReceiver mMessageReceiver = new MessageReceiver();

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

	/**
	 * Receives the local "AdLoadedNotification" broadcast registered in onCreate and reads its
	 * "adLoaded" boolean extra.
	 */
	private class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean ad_Loaded = intent.getExtras().getBoolean("adLoaded");
			System.out.println("Ad loaded  !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			if (ad_Loaded && !adLoaded) {
			}
		}
	}

	/**
	 * True while the bottom view shows currentBitmap unmirrored; the boxed value is unboxed in
	 * each test.
	 */
	Boolean isUnflipped = true;

	/**
	 * The local mScaleFactor hides the field, so each event uses only that event's factor clamped
	 * to 0.1 to 0.5, not a running total. It replaces the bottom view's matrix until the next
	 * onTouch rebuilds mMatrix.
	 */
	public class TouchScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float mScaleFactor = detector.getScaleFactor();

			// Don't let the object get too small or too large.
			mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 0.5f));

			scaleMatrix.setScale(mScaleFactor, mScaleFactor);
			bottomImageView.setImageMatrix(scaleMatrix);
			return true;
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		mRotateDetector.onTouchEvent(event);
		mMoveDetector.onTouchEvent(event);
		mShoveDetector.onTouchEvent(event);
		float scaledImageCenterX = (mImageWidth * mScaleFactor) / 2;
		float scaledImageCenterY = (mImageHeight * mScaleFactor) / 2;

		mMatrix.reset();
		mMatrix.postScale(mScaleFactor, mScaleFactor);
		mMatrix.postRotate(mRotationDegrees, scaledImageCenterX, scaledImageCenterY);
		mMatrix.postTranslate(mFocusX - scaledImageCenterX, mFocusY - scaledImageCenterY);
		ImageView view1 = (ImageView) view;
		view1.setImageMatrix(mMatrix);
		// ImageView.setAlpha(int) takes 0 to 255, matching mAlpha's range.
		view1.setAlpha(mAlpha);

		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchScaleDetector.onTouchEvent(event);
		return true;
	}

	/**
	 * Scale is cumulative: a gesture factor of 1.5 takes 0.6 to 0.9. The clamp caps it, so 8 times
	 * 2 becomes 10, and 0.12 times 0.5 becomes 0.1.
	 */
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			mScaleFactor *= detector.getScaleFactor();

			// Don't let the object get too small or too large.
			mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10f));

			return true;
		}
	}

	private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
		@Override
		public boolean onRotate(RotateGestureDetector detector) {
			// Rotation accumulates without wrapping or limits.
			mRotationDegrees -= detector.getRotationDegreesDelta();
			return true;
		}
	}

	/**
	 * Keeps the focus within the screen's width and between 0 and screenHeight-200.
	 */
	private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
		@Override
		public boolean onMove(MoveGestureDetector detector) {
			PointF d = detector.getFocusDelta();
			mFocusX += d.x;
			mFocusY += d.y;

			// For a 1920-pixel-high screen the focus Y is capped at 1720; the focus is the image
			// center, so the image itself can still extend past the edges.
			if (mFocusX <= 0)mFocusX=0;
			if (mFocusY <= 0)mFocusY=0;
			if (mFocusX > screenWidth)mFocusX=screenWidth;
			if (mFocusY > screenHeight-200)mFocusY=screenHeight-200;

			return true;
		}
	}

	/**
	 * Reacts to shove gestures passed in by onTouch and writes mAlpha, which onTouch applies to
	 * the view.
	 */
	private class ShoveListener extends ShoveGestureDetector.SimpleOnShoveGestureListener {
		@Override
		public boolean onShove(ShoveGestureDetector detector) {
			mAlpha += detector.getShovePixelsDelta();
			if (mAlpha > 255)
				mAlpha = 255;
			else if (mAlpha < 0)
				mAlpha = 0;
			mAlpha = 255;
			return true;
		}
	}

	/**
	 * Writes bitmap as a PNG under NewsPaperFrames on external storage and adds a media store row
	 * for it. A null or recycled bitmap does nothing, leaving savedFile, savedFilePath and
	 * savedImageUri as they were.
	 */
	public void saveBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			File sdCard = Environment.getExternalStorageDirectory();
			File dir = new File(sdCard + "/NewsPaperFrames");
			dir.mkdirs();
			Random random = new Random();
			// nextInt(1000) yields 0 to 999, so names can repeat; a repeated number reuses the
			// same file name, and FileOutputStream overwrites that file.
			int fileName = random.nextInt(1000);
			savedFile = new File(dir, String.format("%s_%d.png", "newspaperframe", fileName));
			savedFilePath = savedFile.getPath();
			try {
				FileOutputStream fOut = new FileOutputStream(savedFile);
				// PNG is lossless, so the quality argument of 100 does not change the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
				fOut.close();
			} catch (Exception e) {
				// Not written: nothing is registered, and saveImage shares nothing.
				savedImageUri = null;
				return;
			}

			ContentValues values = new ContentValues(3);
			values.put(MediaStore.Images.Media.TITLE, "newspaper_frame");
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
			values.put(MediaStore.Images.Media.DATA, savedFile.getAbsolutePath());
			// savedImageUri is a file Uri built from the path; the Uri that insert returns is not
			// kept.
			savedImageUri = Uri.fromFile(savedFile.getAbsoluteFile());
			getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
		}
	}

	/**
	 * Hides both strips and resets the toolbar, then waits 1000 ms before capturing on the main
	 * thread, so that state has been drawn first. If another app's task is on top by then, or the
	 * file could not be written, the saved file is deleted and sharing is skipped.
	 */
	public void saveImage(View v) {
		unselectColor();
		imagesScrollView.setVisibility(View.INVISIBLE);
		filterEffectScrollView.setVisibility(View.INVISIBLE);
		shareButton.setColorFilter(getResources().getColor(R.color.selected));
		saveButtonText.setTextColor(getResources().getColor(R.color.selected));
		
		// The dialog stays up across the delay and is dismissed in both outcomes below.
		progressDialog = ProgressDialog.show(Imageselection.this, "Please Wait", "Image is saving");
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				screenshotBitmap = getScreenShot();
				saveBitmap(screenshotBitmap);
				// Runs after the 1000 ms delay; sharing proceeds only when this app is still on
				// top and the write succeeded.
				if (isApplicationSentToBackground(Imageselection.this) || savedImageUri == null) {
					shareButton.setColorFilter(getResources().getColor(R.color.transparent_color));
					saveButtonText.setTextColor(getResources().getColor(R.color.unselected));
					deleteImage(context, savedFilePath, savedFile);
					progressDialog.dismiss();
				} else {
					Intent i = new Intent(Imageselection.this, ShareImage.class);
					i.putExtra("imageToShare-uri", savedImageUri.toString());
					// Request code 2 identifies the share screen's result.
					startActivityForResult(i, 2);
					progressDialog.dismiss();
					shareButton.setColorFilter(getResources().getColor(R.color.transparent_color));
					saveButtonText.setTextColor(getResources().getColor(R.color.unselected));
				}
			}
		}, 1000);
	}

	/**
	 * Applies the effect tied to the tapped button and moves the highlight to it. Every filter
	 * case first rebuilds originalBitmap from displayBitmap, so effects never stack: picking
	 * effect 3 after effect 1 applies only effect 3. An unknown id keeps the highlight and changes
	 * nothing else.
	 */
	public void setEffect(View view) {
		if (selectedEffectButton !=null){
			selectedEffectButton.setBackgroundResource(0);
		}
		selectedEffectButton = (ImageButton) view;
		selectedEffectButton.setBackgroundResource(R.drawable.buttonshape2);
		
		
		switch (view.getId()) {
		case R.id.noeffect:
			// "No effect" restores displayBitmap as currentBitmap and shows it through
			// getOriginalImage.
			currentBitmap=displayBitmap;
			getOriginalImage();
			break;
		case R.id.effectimage1:
			getOriginalImage();
			Filter myFilter = new Filter();
			myFilter.addSubFilter(new SaturationSubfilter(2.3f));
			currentBitmap = myFilter.processFilter(originalBitmap);
			bottomImageView.setImageBitmap(currentBitmap);
			break;
		case R.id.effectimage2:
			getOriginalImage();
			myFilter = new Filter();
			myFilter.addSubFilter(new ColorOverlaySubfilter(100, .7f, 0.0f, 1f));
			currentBitmap = myFilter.processFilter(originalBitmap);
			bottomImageView.setImageBitmap(currentBitmap);
			break;
		case R.id.effectimage3:
			getOriginalImage();
			myFilter = new Filter();
			myFilter.addSubFilter(new ColorOverlaySubfilter(100, .2f, .2f, 0.0f));
			currentBitmap = myFilter.processFilter(originalBitmap);
			bottomImageView.setImageBitmap(currentBitmap);
			break;
		case R.id.effectimage4:
			getOriginalImage();
			myFilter = new Filter();
			myFilter.addSubFilter(new ContrastSubfilter(1.2f));
			currentBitmap = myFilter.processFilter(originalBitmap);
			bottomImageView.setImageBitmap(currentBitmap);
			break;
		case R.id.effectimage5:
			getOriginalImage();
			myFilter = new Filter();
			myFilter.addSubFilter(new BrightnessSubfilter(30));
			currentBitmap = myFilter.processFilter(originalBitmap);
			bottomImageView.setImageBitmap(currentBitmap);
			break;
		case R.id.effectimage6:
			getOriginalImage();
			myFilter = new Filter();
			myFilter.addSubFilter(new ColorOverlaySubfilter(100, .0f, .4f, 1f));
			currentBitmap = myFilter.processFilter(originalBitmap);
			bottomImageView.setImageBitmap(currentBitmap);
			break;
		case R.id.effectimage7:
			getOriginalImage();
			myFilter = new Filter();
			myFilter.addSubFilter(new ColorOverlaySubfilter(100, .5f, .5f, .5f));
			currentBitmap = myFilter.processFilter(originalBitmap);
			bottomImageView.setImageBitmap(currentBitmap);
			break;
		case R.id.effectimage8:
			getOriginalImage();
			myFilter = new Filter();
			myFilter.addSubFilter(new ColorOverlaySubfilter(100, .1f, 1f, .8f));
			currentBitmap = myFilter.processFilter(originalBitmap);
			bottomImageView.setImageBitmap(currentBitmap);
			break;
		case R.id.effectimage9:
			getOriginalImage();
			myFilter = new Filter();
			myFilter.addSubFilter(new ColorOverlaySubfilter(100, .3f, .5f, .0f));
			currentBitmap = myFilter.processFilter(originalBitmap);
			bottomImageView.setImageBitmap(currentBitmap);
			break;
		case R.id.effectimage10:
			getOriginalImage();
			myFilter = new Filter();
			myFilter.addSubFilter(new ColorOverlaySubfilter(100, .8f, 0f, .5f));
			currentBitmap = myFilter.processFilter(originalBitmap);
			bottomImageView.setImageBitmap(currentBitmap);
			break;
		case R.id.effectimage11:
			getOriginalImage();
			myFilter = new Filter();
			myFilter.addSubFilter(new ColorOverlaySubfilter(100, 1f, .5f, 0f));
			currentBitmap = myFilter.processFilter(originalBitmap);
			bottomImageView.setImageBitmap(currentBitmap);
			break;
		case R.id.effectimage12:
			getOriginalImage();
			myFilter = new Filter();
			myFilter.addSubFilter(new ColorOverlaySubfilter(100, .0f, 0.0f, 1f));
			currentBitmap = myFilter.processFilter(originalBitmap);
			bottomImageView.setImageBitmap(currentBitmap);
			break;
		case R.id.effectimage13:
			getOriginalImage();
			myFilter = new Filter();
			myFilter.addSubFilter(new ColorOverlaySubfilter(100, 1.0f, .5f, 0.0f));
			currentBitmap = myFilter.processFilter(originalBitmap);
			bottomImageView.setImageBitmap(currentBitmap);
			break;
		case R.id.effectimage14:
			getOriginalImage();
			myFilter = new Filter();
			myFilter.addSubFilter(new ColorOverlaySubfilter(100, 0.3f, 0.0f, .8f));
			currentBitmap = myFilter.processFilter(originalBitmap);
			bottomImageView.setImageBitmap(currentBitmap);
			break;
		case R.id.effectimage15:
			getOriginalImage();
			myFilter = new Filter();
			myFilter.addSubFilter(new VignetteSubfilter(getApplicationContext(), 200));
			currentBitmap = myFilter.processFilter(originalBitmap);
			bottomImageView.setImageBitmap(currentBitmap);
			break;
		case R.id.effectimage16:
			getOriginalImage();
			myFilter = new Filter();
			// Three knots with ends fixed at (0,0) and (255,255), so only the middle knot shapes
			// the curve; effect 19 uses the same shape with a higher middle point.
			Point[] rgbKnots = new Point[3];
			rgbKnots[0] = new Point(0, 0);
			rgbKnots[1] = new Point(100, 159);
			rgbKnots[2] = new Point(255, 255);
			// Only the combined RGB curve is given; the three per-channel curve arguments are
			// null.
			myFilter.addSubFilter(new ToneCurveSubfilter(rgbKnots, null, null, null));
			currentBitmap = myFilter.processFilter(originalBitmap);
			bottomImageView.setImageBitmap(currentBitmap);
			break;
		case R.id.effectimage17:
			getOriginalImage();
			myFilter = new Filter();
			myFilter.addSubFilter(new ColorOverlaySubfilter(100, .8f, 0.0f, .0f));
			currentBitmap = myFilter.processFilter(originalBitmap);
			bottomImageView.setImageBitmap(currentBitmap);
			break;
		case R.id.effectimage18:
			getOriginalImage();
			myFilter = new Filter();
			myFilter.addSubFilter(new ColorOverlaySubfilter(100, 0.0f, .6f, .0f));
			currentBitmap = myFilter.processFilter(originalBitmap);
			bottomImageView.setImageBitmap(currentBitmap);
			break;
		case R.id.effectimage19:
			getOriginalImage();
			myFilter = new Filter();
			rgbKnots = new Point[3];
			rgbKnots[0] = new Point(0, 0);
			rgbKnots[1] = new Point(100, 200);
			rgbKnots[2] = new Point(255, 255);
			myFilter.addSubFilter(new ToneCurveSubfilter(rgbKnots, null, null, null));
			currentBitmap = myFilter.processFilter(originalBitmap);
			bottomImageView.setImageBitmap(currentBitmap);
			break;
		case R.id.effectimage20:
			getOriginalImage();
			myFilter = new Filter();
			myFilter.addSubFilter(new SaturationSubfilter(4.3f));
			currentBitmap = myFilter.processFilter(originalBitmap);
			bottomImageView.setImageBitmap(currentBitmap);
			break;
		default:
			break;
		}

		// Filters always produce an unmirrored currentBitmap, so when the user had flipped the
		// image the mirror is applied again. For example, flip then effect 4 shows effect 4 still
		// mirrored.
		if (isUnflipped) {
			return;
		} else {
			isUnflipped = false;
			bottomImageView.setImageBitmap(flip(currentBitmap, 2));
			flipButton.setImageResource(R.drawable.flip_1);
		}
	}

	/**
	 * Clears the tint of all four toolbar buttons and greys their labels. Strip visibility is left
	 * to the callers, which set it right after.
	 */
	public void unselectColor() {
		selectSuitButton.setColorFilter(getResources().getColor(R.color.transparent_color));
		frameText.setTextColor(getResources().getColor(R.color.unselected));		
		shareButton.setColorFilter(getResources().getColor(R.color.transparent_color));
		saveButtonText.setTextColor(getResources().getColor(R.color.unselected));
		flipButton.setColorFilter(getResources().getColor(R.color.transparent_color));
		flipText.setTextColor(getResources().getColor(R.color.unselected));
		filterButton.setColorFilter(getResources().getColor(R.color.transparent_color));		
		effectText.setTextColor(getResources().getColor(R.color.unselected));
	}

}
