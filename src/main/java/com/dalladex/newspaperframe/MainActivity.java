/*
 * Runs the app's start screen: a full-screen front image with pulsing start and share buttons, a
 * native ad card, an exit panel guarded by an interstitial ad, and two store-promotion areas
 * filled from remote data. When a network is connected, onCreate starts the remote loads. A JSON
 * feed fills up to fifteen fixed tiles through updateAd. An XML file is downloaded to external
 * storage and then parsed into three parallel arrays that back the grid adapter. A native ad
 * replaces the front image while it is shown. Storage permissions are requested at launch and
 * checked again before the start and share buttons act, and the back key leads through the
 * interstitial, when one is ready, to the exit panel.
 */
package com.dalladex.newspaperframe;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import pl.droidsonroids.gif.GifImageView;

public class MainActivity extends AppCompatActivity {

    private static final String ADMOB_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    private static final String ADMOB_APP_ID = "ca-app-pub-0000000000000000~0000000000";
    /**
     * Request codes passed to requestPermissions; only CHECK_PERMISSION_REQUEST_WRITE_STORAGE has
     * a case in onRequestPermissionsResult, so results for the read request get no handling.
     */
    private static final int CHECK_PERMISSION_REQUEST_WRITE_STORAGE =51;
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1;
    /**
     * Name of the private preferences file that holds the isCommingfromPreviousActivity flag,
     * which onCreate writes and onRestart reads.
     */
    public static String preferenceName = "OnBackPressed";
    Typeface typeface;
    ImageButton startButton, shareButton;
    Button exitButton, noButton, yesButton,cancelButton;
    RelativeLayout  exitContainer,exitLayout;
    Bitmap frontScreenBitmap;
    RelativeLayout gifLayout;
    ImageView frontScreenView,logoView;
    GridView gridView;
    int screenWidth, screenHeight;
    float screenDensity;
    /**
     * Set true only when a write-storage request comes back granted; it stays false when the
     * permission was already held at launch, because the check then returns without any request.
     */
    boolean storageGranted = false;
    Button privacyPolicyButton;
    private LinearLayout  adView;
    private LinearLayout nativeAdContainer;
    private LinearLayout nativeAdContainer2;
    private GifImageView gifImageView;
    /**
     * The native ad currently displayed; each newly loaded ad destroys the previous one, and
     * onDestroy destroys the last.
     */
    UnifiedNativeAd nativeAd ;
    /**
     * Replaced by a new instance on each loadAdmobFullScreenAd call, so onBackPressed sees the
     * most recent one.
     */
    InterstitialAd interstitialAd;
    /**
     * Starts GONE in onCreate and becomes visible only when a native ad arrives.
     */
    CardView cardView;
    private LinearLayout ExitAdview;
    /**
     * Defaults for the two remote sources; onCreate replaces each with the value stored under the
     * same key in the default shared preferences when one exists.
     */
    String firstScreenAdUrl = "http://203.0.113.10/FirstScreenAd.json";
    String exitAdXmlUrl = "http://203.0.113.10/exitad/exitad_new.xml";
    boolean adFlag = false, adsLoaded = false;
    /**
     * Parallel lists filled from the JSON feed: index i of each describes the same promoted app,
     * and updateAd and openStore rely on that alignment. Entries are appended to whatever the
     * lists already hold.
     */
    ArrayList<String> imageUrls = new ArrayList<>();
    ArrayList<String> appNames = new ArrayList<>();
    ArrayList<String> apkIds = new ArrayList<>();
    SharedPreferences preferences;
    TextView moreAppsText;
    Snackbar permissionSnackbar;
    boolean enabled = true;
    /**
     * Parallel arrays filled from the downloaded XML; ReadUrlTask sizes all three to the number of
     * application elements, and ImageAdapter takes its count from apkIdArray.
     */
    String[] apkIdArray = null;
    String[] imageUrlArray = null;
    String[] appNameArray = null;
    Context context = this;
    private final String TAG = MainActivity.class.getSimpleName();
    Handler handler = new Handler();


    /**
     * Returns true when read access is already held, or on releases before Android 6.0, where
     * storage permissions are granted at install. Otherwise it starts the asynchronous request
     * under requestCode and returns false, so callers must not proceed; the answer arrives later
     * in onRequestPermissionsResult.
     */
    private boolean checkPermissionReadExtStorage(final int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        requestCode);

                return false;
            }
        }

        return true;
    }

    /**
     * Same pattern as checkPermissionReadExtStorage, for write access; a denial of this request is
     * what brings up the settings snackbar.
     */
    private boolean checkPermissionWriteExtStorage(final int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        requestCode);

                return false;
            }
        }

        return true;
    }

    /**
     * Empties the app's cache directory, including the directory itself; any exception is
     * swallowed so that onStop and onDestroy continue regardless.
     */
    public static void deleteCache(Context context) {

        try {

            File dir = context.getCacheDir();

            deleteDir(dir);

        } catch (Exception e) {

        }

    }

    /**
     * Deletes depth first, because File.delete removes a directory only when it is empty: for
     * dir/a and dir/b/c it deletes a, then c, then b, then dir. The first entry that cannot be
     * deleted stops the walk and returns false, leaving the rest in place. Null, or a path that is
     * neither file nor directory, also returns false.
     */
    public static boolean deleteDir(File dir) {

        if (dir != null && dir.isDirectory()) {

            String[] children = dir.list();

            for (int i = 0; i < children.length; i++) {

                boolean success = deleteDir(new File(dir, children[i]));

                if (!success) {

                    return false;

                }

            }

            return dir.delete();

        } else if (dir != null && dir.isFile()) {

            return dir.delete();

        } else {

            return false;

        }

    }

    /**
     * Requests one native ad. On success the ad is shown in the card placeholder and the front
     * image is cleared. On failure the front image is restored and the card is hidden.
     */
    public void loadAdmobNativeAd(){

        MobileAds.initialize(this, ADMOB_APP_ID);
        new AdRequest.Builder().addTestDevice("TEST_DEVICE_ID");
        AdLoader.Builder builder = new AdLoader.Builder(this, ADMOB_AD_UNIT_ID);

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // The card is made visible before the placeholder is looked up, so it shows even
                // if the frame below cannot be found.
                cardView.setVisibility(View.VISIBLE);
                // Replace any previously loaded ad.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = unifiedNativeAd;


            FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);

            UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_layout, null);
            if (nativeAd != null) {
                // Call the helper class to fill out the view.

                new PopulateUnifiedNativeAdView(unifiedNativeAd, adView);

                // With no placeholder the populated view is never attached and the front image is
                // left as it was.
                if (frameLayout == null) {
                    return;
                }

                frameLayout.removeAllViews();
                frameLayout.addView(adView);
                // The front image is dropped while the ad occupies the screen; onAdFailedToLoad
                // puts frontScreenBitmap back.
                frontScreenView.setImageBitmap(null);

            }
        }
        });


        // Video native ads begin muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Handle the failure by logging, altering the UI, and so on.
                frontScreenView.setImageBitmap(frontScreenBitmap);
                // INVISIBLE rather than GONE, so the hidden card still takes its space in the
                // layout.
                cardView.setVisibility(View.INVISIBLE);
                System.out.println("Failed to load native ad: "
                        + errorCode);
            }
        }).build();

        // Loading is asynchronous: this method returns at once, and either the loaded-ad listener
        // or onAdFailedToLoad runs later.
        adLoader.loadAd(new AdRequest.Builder().build());




    }

    /**
     * Returns null when the flag has never been written; onCreate writes the string "false" on
     * every launch, so onRestart reads that value unless something else has changed it.
     */
    public String getSharedPreferenceName() {

        SharedPreferences prefs = getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        String name = prefs.getString("isCommingfromPreviousActivity", null);
        System.out.println("!!!!!!!!!!!!! checkFirst "+name);
        return name;
    }



    /**
     * Starts the JSON feed download; tiles are filled afterwards in GetImagesTask.onPostExecute on
     * the UI thread.
     */
    public void loadImages() {
        new GetImagesTask().execute();
    }

    /**
     * Opens the system chooser with a plain-text message holding the store link; openApps calls it
     * only once both storage permissions are held.
     */
    public void ShareApp(View v) {

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = "https://play.google.com/store/apps/details?id=com.dalladex.newspaperframe";
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Try this awesome Newspaper Frame app");
        sharingIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sharingIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivity(Intent.createChooser(sharingIntent, "Newspaper Frame"));
    }


    public void setSharedPreferenceName(String name) {

        final SharedPreferences prefs =getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("isCommingfromPreviousActivity", name);
        editor.apply();
        editor.commit();


    }

    /**
     * Only asks the runtime to finalize and collect; the VM may treat these calls as hints.
     */
    public void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }


    /**
     * Returns true as soon as any network the system reports is in the CONNECTED state, and false
     * with no connectivity service or no networks; onCreate gates every remote load on this.
     */
    public Boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {

                        return true;
                    }

        }

        return false;

    }

    /**
     * Same check as isConnectingToInternet.
     */
    public Boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
        }

        return false;
    }

    /**
     * Builds a fresh interstitial and starts loading it. It is called at startup and again from
     * the cancel button, so a new ad can be ready for the next back press.
     */
    public void loadAdmobFullScreenAd(){

        interstitialAd =new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("TEST_DEVICE_ID").build();
        interstitialAd.loadAd(adRequest);


        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Closing the interstitial leads straight to the exit panel, so the ad sits
                // between the back key and the exit choice.
                exitLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                System.out.println("ADFAILEDADFAILEDADFAILEDADFAILEDADFAILEDADFAILEDADFAILEDADFAILEDADFAILEDADFAILEDADFAILEDADFAILEDADFAILED");
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                System.out.println("Admob Ad loaded ___________________________________");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });


    }


    /**
     * The back key never finishes the activity directly. It either shows the loaded interstitial,
     * whose close then shows the exit panel, or shows the panel at once. The permission snackbar
     * is dismissed first because it is indefinite and stays up until dismissed.
     */
    @Override
    public void onBackPressed() {

        if (permissionSnackbar != null){
            permissionSnackbar.dismiss();
        }

        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }else{
            exitLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView; the fullscreen flag is set
        // both before and after the layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        getWindow().
                addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        firstScreenAdUrl = preferences.getString("firstScreenAdUrl", firstScreenAdUrl);
        exitAdXmlUrl = preferences.getString("exitAdXmlUrl", exitAdXmlUrl);
        gifLayout = findViewById(R.id.gif);

        // The interstitial starts loading at launch so that it may be ready by the first back
        // press.
        loadAdmobFullScreenAd();




        cardView = findViewById(R.id.card_view);

        // Both requests start at launch and their results are not awaited; openApps checks again
        // before acting.
        checkPermissionWriteExtStorage(CHECK_PERMISSION_REQUEST_WRITE_STORAGE);
        checkPermissionReadExtStorage(MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);

        cardView.setVisibility(View.GONE);

        logoView = findViewById(R.id.logo);
        moreAppsText = findViewById(R.id.text_moreapps);

        // All remote content depends on a connection at launch. When offline, no feed, exit-ad
        // file or native ad is requested, and the more-apps label stays visible.
        if (isConnectingToInternet().equals(true)) {
            loadImages();
            parseUrl();
            loadAdmobNativeAd();
            moreAppsText.setVisibility(View.INVISIBLE);

        }
        //----------for gif 
        gifImageView = findViewById(R.id.gifimage);
        gifImageView.setImageResource(R.drawable.gif_image);

        // The screen size in pixels sets the box for the front image and the one-third size used
        // for tile images.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        screenDensity = getResources().getDisplayMetrics().density;
        setSharedPreferenceName("false");
        typeface = Typeface.createFromAsset(context.getAssets(),"fonts/MAIAN.TTF");

        frontScreenView = findViewById(R.id.front_screen);
        // The drawable is scaled to fit the screen while keeping its aspect ratio; this bitmap is
        // also what onAdFailedToLoad restores and onDestroy recycles.
        frontScreenBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.front_screen);
        frontScreenBitmap = resizeImageToNewSize(frontScreenBitmap, screenWidth, screenHeight);
        frontScreenView.setImageBitmap(frontScreenBitmap);

        startButton = findViewById(R.id.startButton);
        shareButton = findViewById(R.id.shareApp);

        // One Animation instance drives both buttons, so they pulse together.
        Animation startButtonAnimation = AnimationUtils.loadAnimation(this, R.anim.heartpulseanimation);
        startButton.startAnimation(startButtonAnimation);
        shareButton.startAnimation(startButtonAnimation);

        noButton = findViewById(R.id.no);
        yesButton = findViewById(R.id.yes);
        exitButton = findViewById(R.id.exit);
        // exitContainer and exitLayout are looked up from the same id, so both fields hold the
        // panel that the back key shows.
        exitContainer = findViewById(R.id.exit_layout);

        exitContainer.setVisibility(View.INVISIBLE);

        exitLayout = findViewById(R.id.exit_layout);
        exitLayout.setVisibility(View.INVISIBLE);
        exitButton = findViewById(R.id.exit);
        cancelButton = findViewById(R.id.cancel);

        exitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Cancel hides the panel and loads a new interstitial for the next back press.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadAdmobFullScreenAd();
                exitLayout.setVisibility(View.INVISIBLE);

            }
        });


        privacyPolicyButton = findViewById(R.id.privacy_policy);

        privacyPolicyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("http://203.0.113.10/privacypolicynew.php");
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                startActivity(intent);
            }
        });

        gridView=findViewById(R.id.gridView1);

        // Grid positions index apkIdArray directly. The market URI is tried first; when no
        // activity handles it, the same package opens as a web store page.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                try {

                    Intent i =new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + apkIdArray[position]));
                    startActivity(i);
                } catch (android.content.ActivityNotFoundException anfe) {
                    Intent i1=new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + apkIdArray[position]));
                    startActivity(i1);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (interstitialAd != null){
            interstitialAd = null;
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }

        if(frontScreenBitmap != null){
            frontScreenBitmap.recycle();
            frontScreenBitmap = null;
        }

        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        deleteCache(MainActivity.this);
        freeMemory();

    }

    /**
     * Only the write request has a case. A grant sets storageGranted and clears any snackbar. A
     * denial, or an empty result from an interrupted request, shows an indefinite snackbar whose
     * ENABLE action opens this app's system settings page.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case CHECK_PERMISSION_REQUEST_WRITE_STORAGE: {

                if (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {
                    storageGranted = true;

                    if (permissionSnackbar != null){
                        permissionSnackbar.dismiss();
                    }
                } else {

                    permissionSnackbar = Snackbar.make(findViewById(android.R.id.content), "App Requires Storage Permissions Please Enable it", Snackbar.LENGTH_INDEFINITE).setAction("ENABLE", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // NO_HISTORY keeps the settings screen from staying in the back stack
                            // once the user leaves it.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            MainActivity.this.startActivity(intent);
                        }
                    });
                    permissionSnackbar.setActionTextColor(Color.RED);
                    View sbView = permissionSnackbar.getView();
                    // The text view is found by the support library's snackbar_text id so that its
                    // color can be set to white.
                    TextView textView = sbView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    permissionSnackbar.show();
                }
                return;
            }

        }
    }

    @Override
    protected void onRestart() {
        System.out.println("#### boolean "+getSharedPreferenceName());

        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();


    }
    @Override
    protected void onStop() {
        // The cache is cleared every time the activity stops, as well as in onDestroy.
        deleteCache(MainActivity.this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        freeMemory();
        super.onStop();
    }

    /**
     * Handles the start and share buttons. Each acts only when both storage permissions are
     * already held; otherwise the checks start a request and the click does nothing. Because of
     * &&, the read check and its request run only once write access is held. Exceptions from
     * either path are swallowed.
     */
    public void openApps(View v) {
        switch (v.getId()) {
            case R.id.startButton:
                try {
                    if (checkPermissionWriteExtStorage(CHECK_PERMISSION_REQUEST_WRITE_STORAGE)
                            && checkPermissionReadExtStorage(MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE)) {
                        startActivity(new Intent(this, ChooseOption.class));

                    }
                } catch (Exception e) {

                }
                break;
            case R.id.shareApp:
                try {
                    if (checkPermissionWriteExtStorage(CHECK_PERMISSION_REQUEST_WRITE_STORAGE)
                            && checkPermissionReadExtStorage(MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE)) {
                        ShareApp(v);
                    }
                } catch (Exception e) {

                }
                break;
        }
    }
    /**
     * Opens the store page for the app on the tapped tile, and with an empty feed list any tile
     * opens a publisher search instead. Tile app_idN maps to index N-1, so tapping app_id3 with
     * only two entries loaded throws IndexOutOfBoundsException, and nothing opens. A view id
     * outside the fifteen tiles keeps the initial package name.
     */
    public void openStore(View v) {

        String pkgName = "com.dalladex.groomphotoeditor";

        if (apkIds.isEmpty()) {
            try {
                // The market scheme is tried first, and any failure falls back to the web search
                // URL.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Sample Studio")));
            } catch (Exception e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:Sample Studio")));
            }
        } else try {

            switch (v.getId()) {
                case R.id.app_id1:
                    pkgName = apkIds.get(0);
                    break;
                case R.id.app_id2:
                    pkgName = apkIds.get(1);
                    break;
                case R.id.app_id3:
                    pkgName = apkIds.get(2);
                    break;
                case R.id.app_id4:
                    pkgName = apkIds.get(3);
                    break;
                case R.id.app_id5:
                    pkgName = apkIds.get(4);
                    break;
                case R.id.app_id6:
                    pkgName = apkIds.get(5);
                    break;
                case R.id.app_id7:
                    pkgName = apkIds.get(6);
                    break;
                case R.id.app_id8:
                    pkgName = apkIds.get(7);
                    break;
                case R.id.app_id9:
                    pkgName = apkIds.get(8);
                    break;
                case R.id.app_id10:
                    pkgName = apkIds.get(9);
                    break;
                case R.id.app_id11:
                    pkgName = apkIds.get(10);
                    break;
                case R.id.app_id12:
                    pkgName = apkIds.get(11);
                    break;
                case R.id.app_id13:
                    pkgName = apkIds.get(12);
                    break;
                case R.id.app_id14:
                    pkgName = apkIds.get(13);
                    break;
                case R.id.app_id15:
                    pkgName = apkIds.get(14);
                    break;
            }
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName)));
            }

        } catch (IndexOutOfBoundsException emptyTile) {
            // The tile is past the loaded list and holds no app.
        }

    }
//----------------------for url-----------------------------------------
    public void parseUrl() {
        // DownloadUrlTask writes the exit-ad XML file that ReadUrlTask parses. Both use execute,
        // which by default runs tasks one at a time on a shared background thread, so the read
        // starts only after the download returns.
        System.out.println("++++++++Entered");
        new DownloadUrlTask().execute();
        new ReadUrlTask().execute();
    }

    /**
     * Scales image to the largest size that fits inside targetWidth by targetHeight without
     * changing its aspect ratio, using the smaller of the two scale factors. A 1000x1000 image
     * fitted to 1080x1920 gives ratioX 1.08 and ratioY 1.92, so both sides become 1080. An image
     * already at the target size keeps its size, and image must be non-null.
     */
    public Bitmap resizeImageToNewSize(Bitmap image, int targetWidth, int targetHeight) {

        int width = image.getWidth();
        int height = image.getHeight();
        float newWidth = targetWidth;
        float newHeight = targetHeight;

        if (height != targetHeight || width != targetWidth) {
            float ratioX = newWidth / width;
            float ratioY = newHeight / height;
            if (ratioX < ratioY) {
                newHeight = (newWidth / width) * height;
                newWidth = ratioX * width;
            } else {
                newWidth = (newHeight / height) * width;
                newHeight = ratioY * height;
            }
        }

        // The float sizes are truncated, so a computed 1079.9 becomes 1079.
        return Bitmap.createScaledBitmap(image, (int) newWidth, (int) newHeight, true);
    }

    /**
     * Fills tile i with the app's name and icon; indexes 0 to 14 map to the fifteen layout tiles,
     * and for any other index both ids stay 0.
     */
    public void updateAd(int i, String id, String url, String name){

        int resId = 0, resName = 0;

        switch (i){
            case 0:
                resId = R.id.app_id1;
                resName = R.id.app_name1;
                break;
            case 1:
                resId = R.id.app_id2;
                resName = R.id.app_name2;
                break;
            case 2:
                resId = R.id.app_id3;
                resName = R.id.app_name3;
                break;
            case 3:
                resId = R.id.app_id4;
                resName = R.id.app_name4;
                break;
            case 4:
                resId = R.id.app_id5;
                resName = R.id.app_name5;
                break;
            case 5:
                resId = R.id.app_id6;
                resName = R.id.app_name6;
                break;
            case 6:
                resId = R.id.app_id7;
                resName = R.id.app_name7;
                break;
            case 7:
                resId = R.id.app_id8;
                resName = R.id.app_name8;
                break;
            case 8:
                resId = R.id.app_id9;
                resName = R.id.app_name9;
                break;
            case 9:
                resId = R.id.app_id10;
                resName = R.id.app_name10;
                break;
            case 10:
                resId = R.id.app_id11;
                resName = R.id.app_name11;
                break;
            case 11:
                resId = R.id.app_id12;
                resName = R.id.app_name12;
                break;
            case 12:
                resId = R.id.app_id13;
                resName = R.id.app_name13;
                break;
            case 13:
                resId = R.id.app_id14;
                resName = R.id.app_name14;
                break;
            case 14:
                resId = R.id.app_id15;
                resName = R.id.app_name15;
                break;
        }

        ImageButton adButton = findViewById(resId);
        TextView adName = findViewById(resName);
        adName.setText(name);

        // The tile's parent must be a RelativeLayout; it receives the tile background only once an
        // app is assigned to it.
        RelativeLayout parentLayout = (RelativeLayout) adButton.getParent();
        parentLayout.setBackgroundResource(R.drawable.apps_bg_shape);
        // Picasso fetches asynchronously and scales the icon to fit within a third of the screen
        // in each direction.
        Picasso.get().load(url).resize(screenWidth/3, screenHeight/3).centerInside().into(adButton);
        adsLoaded = true;
        // Collapsing the loading gif's container to zero height hides it once any tile has
        // content.
        gifLayout.getLayoutParams().height = 0;

    }

    public class GetImageClass extends AsyncTask<String, Integer, Bitmap>{

        private String imageUrl;

        private ImageButton button;

        private GetImageClass(String imageUrl, ImageButton button){
            this.imageUrl = imageUrl;
            this.button = button;
        }

        protected Bitmap doInBackground(String... loadurl) {
            try {
                URLConnection conn= new URL(imageUrl).openConnection();

                InputStream is =conn.getInputStream();

                return BitmapFactory.decodeStream(is);
            } catch (Exception e) {
                return null;
            }
        }
   
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            gifLayout.getLayoutParams().height = 0;
            try {
                Bitmap bitmap = resizeImageToNewSize(result, screenWidth / 3, screenHeight / 3);
                button.setImageBitmap(bitmap);
                adsLoaded = true;
            }
            catch (Exception ex){

            }
        }
    }
    /**
     * Downloads the JSON feed off the UI thread into the three lists, then fills the tiles on the
     * UI thread.
     */
    private class GetImagesTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            System.out.println("Hi Hello entered");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {


            HttpHandler sh = new HttpHandler();
            String jsonStr = sh.makeServiceCall(firstScreenAdUrl);
            System.out.println("Response from url: " + jsonStr);
            System.out.println("Hi Hello entered 3");

            // A null response skips parsing and leaves the lists unchanged.
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = null;
                    try {
                        jsonObj = new JSONObject(jsonStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jsonObj != null) {
                        // The feed must be an object with a Category array of objects carrying
                        // imageurl, appname and apkid. A missing key throws, and the outer catch
                        // keeps the entries added before it.
                        JSONArray array = jsonObj.getJSONArray("Category");

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            String imageUrl = object.getString("imageurl");
                            String appName = object.getString("appname");
                            String apkId = object.getString("apkid");
                            imageUrls.add(imageUrl);
                            appNames.add(appName);
                            apkIds.add(apkId);
                            System.out.println("######### Category1 array value are2 " + appNames.get(i));
                            System.out.println("######### Category1 array value are3 " + imageUrls.get(i));
                            System.out.println("######### Category1 array value are4 " + apkIds.get(i));


                        }


                    }
                } catch (JSONException e) {

                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            System.out.println("Hi Hello entered 4");
            try {
                if (apkIds != null && imageUrls != null && appNames != null) {

                    // Each loaded entry is passed to updateAd in order; any exception ends the
                    // loop, with the earlier tiles already filled.
                    for (int i = 0; i < apkIds.size(); i++) {
                        updateAd(i, apkIds.get(i),imageUrls.get(i), appNames.get(i));
                    }
                }
            }catch (Exception ex){
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Backs the grid from the XML arrays. The count is apkIdArray.length, and the adapter is set
     * only after ReadUrlTask has filled all three arrays.
     */
    public class ImageAdapter extends BaseAdapter {

        private Context context;
        public ImageAdapter(Context context) {
            this.context = context;
        }

        LayoutInflater inflater = null;

        public int getCount() {
            return apkIdArray.length;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup arg2) {

            // A recycled row view is reused as it is; only new rows are inflated.
            if (convertView == null) {

                inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.gridimagelist1, null);
            }
            // Drawing any row hides the logo, so the logo stays up only until the grid shows its
            // first row.
            logoView.setVisibility(View.INVISIBLE);
            // The holder is built fresh on each call and not stored on the view, so the lookups
            // run every time.
            Holder holder = new Holder();

            holder.layoutShape = convertView.findViewById(R.id.layout_shape);

            holder.imageView = convertView.findViewById(R.id.imageView1);

            holder.textView= convertView.findViewById(R.id.textView1);

            holder. textView.setText(appNameArray[position]);

            // The typeface is created from assets on every call.
            Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/MyriadPro-Cond.otf");
            holder.textView.setTypeface(typeface);



            // The placeholder shows until Picasso finishes; fit() waits for the ImageView's
            // measured size before scaling.
            Picasso.get().load(imageUrlArray[position])
                    .placeholder(R.drawable.ad_logo)
                    .fit()
                    .centerInside().into(holder.imageView);
            return convertView;
        }

        public class Holder {
            RelativeLayout layoutShape;
            ImageView imageView ;
            TextView textView;

        }
    }

    //--------------------------------------------------downlaod xml file--------------------------------------------
    public class DownloadUrlTask extends AsyncTask<String, Void, URLConnection> {


        protected void onPreExecute() {
        }

        /**
         * Downloads exitAdXmlUrl into a fixed file name in external storage, replacing any earlier
         * copy. Bytes are copied in 1024-byte chunks until read reports end of stream, and the
         * finally block closes both streams and the connection even if a write fails. Errors are
         * printed and the task returns null in every case, so after a failure ReadUrlTask parses
         * whatever the file holds, or fails if it is absent.
         */
        protected URLConnection doInBackground(String... aurl) {
            try {
                URL url = new URL(exitAdXmlUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();



                File sdCard = Environment.getExternalStorageDirectory();

                File file = new File(sdCard, "2131623976exitadd.xml");

                if (file.exists()) {
                    boolean deleted = file.delete();
                    if (deleted) {
                        System.out.println("******* file Deleted :");
                    } else {
                        System.out.println("******* file not Deleted :");
                    }
                }
                file.createNewFile();

                InputStream is = conn.getInputStream();
                FileOutputStream fos = new FileOutputStream(file);

                byte[] buffer = new byte[1024];
                int len1 = 0;


                try {
                    while ((len1 = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, len1);
                    }
                } finally {
                    fos.close();
                    is.close();
                    conn.disconnect();
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(URLConnection result) {
        }
    }

//----------------------------------Exit Ad----------------------------------------

    public class ReadUrlTask extends AsyncTask<String, Void, NodeList> {


        protected void onPreExecute() {


        }

        /**
         * Parses the downloaded file and sizes the three arrays to the number of application
         * elements; the values themselves are filled on the UI thread in onPostExecute. Any
         * failure, including a missing file, is printed and returns null.
         */
        protected NodeList doInBackground(String... urls) {

            try {

                InputStream stream;
                File sdCard = Environment.getExternalStorageDirectory();
                File file = new File(sdCard, "2131623976exitadd.xml");

                stream = new FileInputStream(file.getPath());

                DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = builderFactory.newDocumentBuilder();
                Document document = builder.parse(new InputSource(stream));
                stream.close();

                // normalize merges adjacent text nodes, so the first child read for each field
                // below holds its whole text.
                document.getDocumentElement().normalize();
                NodeList nNodeList = document.getElementsByTagName("application");
                System.out.println("Node" + nNodeList.getLength());
                // All three arrays get the same length, matching the node indexes used in
                // onPostExecute.
                apkIdArray = new String[nNodeList.getLength()];
                appNameArray = new String[nNodeList.getLength()];
                System.out.println("QQQQQQQQQQQQQQQQQQQ appname "+appNameArray);
                imageUrlArray = new String[nNodeList.getLength()];


                return nNodeList;

            } catch (Exception e) {
                System.out.println("XML Pasing Excpetion = " + e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(NodeList result) {

            // Each application element must hold apkid, appname and imageurl children whose first
            // child is text, and item(0) of each list is used. A missing field, or a null result
            // from a failed parse, throws into the catch before setAdapter runs, so the grid gets
            // no adapter.
            try {
                for (int i = 0; i < result.getLength(); i++) {
                    Node node = result.item(i);
                    Element e = (Element) node;


                    NodeList nodeList = e.getElementsByTagName("apkid");
                    Element line = (Element) nodeList.item(0);
                    String apkid = line.getChildNodes().item(0).getNodeValue();
                    apkIdArray[i] = apkid;
                    System.out.println("+++++value1" + apkIdArray.length);


                    NodeList appnameList = e.getElementsByTagName("appname");
                    Element line2 = (Element) appnameList.item(0);
                    NodeList n = line2.getChildNodes();
                    appNameArray[i] = n.item(0).getNodeValue();
                    System.out.println("++++++value2" + appNameArray.length);
                    System.out.println("QQQQQQQQQQQQQQQQQQQ appname[i] "+appNameArray[i]);

                    NodeList imageList = e.getElementsByTagName("imageurl");
                    Element line3 = (Element) imageList.item(0);
                    NodeList m = line3.getChildNodes();
                    imageUrlArray[i] = m.item(0).getNodeValue();
                    System.out.println("+++++++++++value3" + imageUrlArray.length);

                }

                if (apkIdArray != null && imageUrlArray != null && appNameArray != null) {
                    // update ad
                    gridView.setAdapter(new ImageAdapter(MainActivity.this));
                }

            }
            catch (Exception ex){
            }

        }
    }

}
