/*
 * Shows one remote web page in a WebView with JavaScript enabled, a back arrow in the toolbar, a
 * progress bar while pages load, and a toast when loading fails. The inner client shows and hides
 * the progress bar at page start and finish, and it passes load errors to the activity's public
 * onReceivedError.
 */
package com.veltador.in;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.rey.material.app.ToolbarManager;
import com.rey.material.widget.ImageButton;
import com.rey.material.widget.TextView;

public class More extends ActionBarActivity {

    private WebView wb;
    private TextView cat;
    private ImageButton Menubtn;
    /** The page shown; offers shows another page of the same server this way. */
    String pageUrl = "https://railapp.example/irt/appfrondend/moreapp/";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the help screen layout, which must provide webView1 and progressBar1.
        setContentView(R.layout.activity_help);


        Toolbar mToolbar  = (Toolbar) findViewById(R.id.main_toolbar);
        ToolbarManager mToolbarManager = new ToolbarManager(this, mToolbar, 0, R.style.ToolbarRippleStyle,
                R.anim.abc_fade_in,
                R.anim.abc_fade_out);

        // The back arrow behaves the same as the system back button.
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });




        // Find the WebView by its id


        wb = (WebView) findViewById(R.id.webView1);

        wb.setWebViewClient(new myWebViewClient());
        wb.getSettings().setBuiltInZoomControls(true);
        wb.getSettings().setLoadWithOverviewMode(true);
        wb.getSettings().setUseWideViewPort(true);
        wb.getSettings().setPluginState(WebSettings.PluginState.ON);
        wb.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = wb.getSettings();



        webSettings.setJavaScriptEnabled(true);
        // Sends a fixed user-agent string instead of the WebView default, so the server sees that
        // browser identity.
        webSettings.setUserAgentString("Opera/9.80 (Android; Opera Mini/7.5.33361/34.1445; U; en) Presto/2.8.119 Version/11.10");
        wb.loadUrl(pageUrl);

    }

    /**
     * Returns true without inflating anything, so the menu stays empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    /**
     * Called by the inner client; concatenating with "" turns a null description into the text
     * "null" instead of failing.
     */
    public void onReceivedError(WebView view, int errorCod,String description, String failingUrl){

        Toast.makeText(this, ""+description, Toast.LENGTH_LONG).show();

    }
    private class myWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Shows the progress bar at the start of every page load, including links followed
            // inside the view.
            findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
             findViewById(R.id.progressBar1).setVisibility(View.GONE);
            // Makes sure the WebView is visible once a page has finished.
            findViewById(R.id.webView1).setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            More.this.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

}
