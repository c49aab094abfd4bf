package pellavan.in.torvotia;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.GestureDetectorCompat;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import in.torvotia.common.Common;
import in.torvotia.common.Footer;
import in.torvotia.common.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MediaFilesActivity extends Activity implements View.OnClickListener {
    private Activity activity;
    private Header head;
    private Footer footer;
    TextView media_dwn_share;
    public Point p = new Point();
    ProgressBar media_prog;
    WebView wv_media_files;
    private GestureDetectorCompat gestureDetectorCompat;
    String url, type, what, stoneId;
    TextView btn_download, btn_share;
    Animation anim;
    File file;
    Bitmap shareImage;
    boolean shareLeft = false; // SET WHEN THE SCREEN IS LEFT FOR A SHARE

    @Override
    protected void onPause() {
        super.onPause();
        shareLeft = what != null && what.equals("share");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus comes back when the user returns from the share, so the image written for the
        // last share is removed here. Focus that comes back before the screen was left (the
        // progress dialog closing) keeps it, and a saved download is kept because the check needs
        // what to be "share".
        if (hasFocus && shareLeft && file != null && !file.equals("") && what != null && what.equals("share") && file.exists()) { // DELETES THE PREVIOUSLY SHARED TEMPORARY FILE
            file.delete();
            shareLeft = false;


        }
        int[] location = new int[2];

        // The button's screen position is saved in p on every focus change, so showpopupwindows
        // depends on this having run at least once before the button is tapped.
        media_dwn_share.getLocationOnScreen(location);

        //Initialize the Point with x, and y positions
        p.x = location[0];
        p.y = location[1];
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) { //CRETE METHOD
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_files);

        activity = this; //ASSIGNS CURRENT ACTIVITY

        Bundle extras = getIntent().getExtras(); //GETS MEDIA URL, TYPE AND STONE ID
        if (extras != null) {
            url = extras.getString("URL");
            type = extras.getString("TYPE");
            stoneId = extras.getString("stoneId");
        }
        media_dwn_share = (TextView) findViewById(R.id.media_dwn_share); //INIZIALIZE DOWNLOAD AND SHARE BUTTON

        media_dwn_share.setOnClickListener(new View.OnClickListener() { //BUTTON TAPPING EVENT

            @Override
            public void onClick(View v) {
                showpopupwindows(MediaFilesActivity.this); //SHOW POPUP FUNCTION
            }
        });

        // TOP AND FOOTER COMPONENT SETTINGS
        head = (Header) findViewById(R.id.media_header);
        head.setActivity(this);
        head.tv_head_back.setVisibility(View.VISIBLE);
        head.tv_head_title.setVisibility(View.VISIBLE);
        head.tv_head_title.setText("Media File");
        footer = (Footer) findViewById(R.id.media_footer);
        footer.setActivity(this);
        footer.tv_foot_btn1.setVisibility(View.GONE);
        footer.tv_foot_btn2.setVisibility(View.GONE);

        media_prog = (ProgressBar) findViewById(R.id.media_prog);// INITIALIZE PROGRESS BAR
        wv_media_files = (WebView) findViewById(R.id.wv_media_files); //INITIALIZE WEBVIEW

        // SETTING WEBVIEW RELATED INFORMATION

        wv_media_files.getSettings().setLoadWithOverviewMode(true); // WEBVIEW RESIZING AND ZOOMOUT FUNCTIONS
        wv_media_files.getSettings().setUseWideViewPort(true);
        wv_media_files.getSettings().setJavaScriptEnabled(true); // ENABLES JAVASCRIPT
        wv_media_files.setPadding(0, 0, 0, 0); // REMOVES PADDING AROUND THE WEBVIEW
        wv_media_files.setBackgroundColor(getResources().getColor(R.color.skyblue)); //SETS BACKGROUND TO SKYBLUE
        wv_media_files.setWebViewClient(new WebViewClient() {  //KEEPS NAVIGATION INSIDE THE WEBVIEW
            @Override
            public boolean shouldOverrideUrlLoading(WebView wv_media_files, String url) {
                // Every link opens in this same WebView. Returning true stops it from being passed
                // to an outside browser.
                wv_media_files.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                media_prog.setVisibility(View.GONE);
                // The download and share button is shown only for IMAGE pages, once the page has
                // finished loading.
                if (type.equalsIgnoreCase("IMAGE")) {
                    media_dwn_share.setVisibility(View.VISIBLE);
                } else {
                    media_dwn_share.setVisibility(View.INVISIBLE);
                }
            }

        });
        // Only IMAGE, MOVIE and VERIFY load the URL. Any other type leaves the WebView empty. An
        // initial scale of 1 lets the overview and wide viewport settings fit the whole page on
        // screen.
        if (type.equalsIgnoreCase("IMAGE")) {
            wv_media_files.setInitialScale(1);
            wv_media_files.getSettings().setLoadWithOverviewMode(true);
            wv_media_files.getSettings().setUseWideViewPort(true);
            wv_media_files.getSettings().setSupportZoom(true);
            wv_media_files.getSettings().setBuiltInZoomControls(true);
            wv_media_files.loadUrl(url);
        } else if (type.equalsIgnoreCase("MOVIE")) {
            wv_media_files.setInitialScale(1);
            wv_media_files.getSettings().setJavaScriptEnabled(true);
            wv_media_files.getSettings().setLoadWithOverviewMode(true);
            wv_media_files.getSettings().setUseWideViewPort(true);
            wv_media_files.getSettings().setBuiltInZoomControls(true);
            wv_media_files.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            wv_media_files.loadUrl(url);
        } else if (type.equalsIgnoreCase("VERIFY")) {
            wv_media_files.setInitialScale(1);
            wv_media_files.getSettings().setJavaScriptEnabled(true);
            wv_media_files.getSettings().setLoadWithOverviewMode(true);
            wv_media_files.getSettings().setUseWideViewPort(true);
            wv_media_files.getSettings().setSupportZoom(true);
            wv_media_files.getSettings().setBuiltInZoomControls(true);
            wv_media_files.loadUrl(url);
        }
        gestureDetectorCompat = new GestureDetectorCompat(this, new MyGestureListener());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) { // TOUCH EVENT METHOD

        this.gestureDetectorCompat.onTouchEvent(event);
        // Be sure to call the superclass implementation
        return super.onTouchEvent(event);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showpopupwindows(Activity context)  //POPUP METHOD
    {
        //Root layout and inflater for the popup content
        LinearLayout viewGroup = (LinearLayout) context.findViewById(R.id.popup);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        //Display compatibility has been taken for sizing the layout
        Display display = context.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // popup size relative to the screen size
        int width = size.x / 7;
        int height = size.y / 6;
        View layout = layoutInflater.inflate(R.layout.desgin_plus, viewGroup); //resource file of the popup

        PopupWindow popup = new PopupWindow(context);
        popup.setContentView(layout); //popup is an object and it is initialised for sizing and animation options //layout is the view wherein the texts are present
        popup.setWidth(width);//set the width of popup window
        popup.setHeight(height);//set the height of popup window
        popup.setFocusable(true);//setting focusable property of popup window
        popup.setAnimationStyle(R.style.WindowAnimation);//setting the animation of popup window

        popup.setBackgroundDrawable(new BitmapDrawable());//setting the background of popup window
        // The offset uses the button's height for x and its width for y. For example, with p at
        // (900, 100) and a button 60 high and 120 wide, the popup appears at (840, 220).
        popup.showAtLocation(layout, Gravity.NO_GRAVITY, p.x - media_dwn_share.getHeight(), p.y + media_dwn_share.getWidth());//x and y position to the popup window

        btn_download = (TextView) layout.findViewById(R.id.btn_download);//created the textview for action download from the resource file
        Common.setIconFont(MediaFilesActivity.this, btn_download); //changing of typeface
        btn_download.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // IMAGE DOWNLOADING PART

                if (file != null && !file.equals("") && what != null && what.equals("share") && file.exists()) { // DELETES THE PREVIOUSLY SHARED TEMPORARY FILE
                    file.delete();
                }
                // The field is set before the task starts so that the next focus change or tap
                // knows the current file was saved, not shared.
                what = "down";
                new DownloadImageTask(what).execute(url);
            }

        });
        btn_share = (TextView) layout.findViewById(R.id.btn_share);//created the textview for action share from the resource file
        Common.setIconFont(this, btn_share);//changing of the typeface
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // IMAGE SHARING PART

                if (file != null && !file.equals("") && what != null && what.equals("share") && file.exists()) { // DELETES THE PREVIOUSLY SHARED TEMPORARY FILE
                    file.delete();


                }
                what = "share";
                new DownloadImageTask(what).execute(url);
            }
        });
    }

    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {//GESTURE FOR BACK

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            // Only a fling that ends to the right of where it started closes the screen, but every
            // fling is reported as handled.
            if (event2.getX() > event1.getX()) {
                finish();
                overridePendingTransition(R.anim.activity_back_in,
                        R.anim.activity_back_out);
            }
            return true;
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBackPressed() { //CLOSES CURRENT ACTIVITY AND RETURNS TO PREVIOUS ACTIVITY

        finish();
        overridePendingTransition(R.anim.activity_back_in,
                R.anim.activity_back_out);
    }


    /**
     * The image is downloaded off the main thread. Saving and sharing happen in onPostExecute on
     * the main thread.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> { //DOWNLOADS THE IMAGE FROM THE URL IN BACKGROUND, THEN SAVES OR SHARES IT

        ProgressDialog pDialog; //CREATE PROGRESS
        /**
         * Each task keeps its own copy of the mode, so a later tap that changes the activity's
         * what field does not switch a task that is already running.
         */
        String what;

        public DownloadImageTask(String what) {  //"share" TO SHARE, OTHERWISE SAVE
            this.what = what;
        }

        @Override
        protected Bitmap doInBackground(String... urls) { //BACKGROUND FUNCTIONS FOR DOWNLOAD METHOD

            String urldisplay = urls[0];
            Bitmap bitmap = null;
            try (InputStream in = new URL(urldisplay).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", "" + e.getMessage());
                e.printStackTrace();
            }
            // The result is null if the stream cannot be opened or the data does not decode as an
            // image.
            return bitmap;
        }

        @Override
        protected void onPreExecute() {
            Log.i("", "onPreExecute");

            pDialog = new ProgressDialog(MediaFilesActivity.this);
            if (what.equals("share")) {
                pDialog.setMessage("Sharing Image...");
            } else {
                pDialog.setMessage("Saving Image...");
            }
            // The dialog cannot be cancelled, so it blocks input until onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (pDialog.isShowing())
                pDialog.dismiss();

            String root = Environment.getExternalStorageDirectory().toString();


            File dir = new File(root + "/Stone Gallery");
            // The gallery folder is created on first use. If it already exists, mkdirs leaves it
            // as it is.
            dir.mkdirs();

            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH-mm-ss");
            // The name has one-second resolution, so two saves in the same second produce the same
            // file name and the older file is deleted first.
            String fname = "Diamond_Image" + "-" + sdf.format(cal.getTime()) + ".jpg";
            // This overwrites the shared file field, which the delete checks in
            // onWindowFocusChanged and the popup buttons rely on.
            file = new File(dir, fname);
            if (file.exists())
                file.delete();

            try (FileOutputStream fo = new FileOutputStream(file)) {
                result.compress(Bitmap.CompressFormat.JPEG, 90, fo);

                fo.flush();
                fo.close();
                // The saved alert appears only after the JPEG has been written and the stream
                // closed without an exception.
                if (!what.equals("share")) {

                    Common.showAlert("Image Saved Successfully..!!", "Stone Gallery", "Ok",
                            MediaFilesActivity.this, "NO");
                }
            } catch (Exception e) {

                e.printStackTrace();
                // Nothing was written: the empty file goes, and nothing is shared or reported as saved
                file.delete();
                Common.showAlert("Image could not be downloaded..!!", "Stone Gallery", "Ok",
                        MediaFilesActivity.this, "NO");
                return;
            }
            // Sharing sends the saved file as a file URI, together with text that includes the
            // stone id.
            if (what.equals("share")) {

                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                String shareBody = "Stone Gallery" + " PID:" + stoneId;

                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                Log.d("", "" + file);
                startActivity(Intent.createChooser(shareIntent, "Share via"));
            }

        }
    }


}
