/*
 * Shows a help web page inside a WebView, with a back arrow in the toolbar. onCreate configures
 * the WebView and loads the page; myWebViewClient shows a progress bar while a page loads, hides
 * it and reveals the WebView when loading ends, and passes load errors on to the activity, which
 * shows the error description as a toast.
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

public class help extends ActionBarActivity {
	private ImageButton Menubtn;
	private WebView wb;
	private TextView cat;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		Toolbar mToolbar = (Toolbar) findViewById(R.id.main_toolbar);
		ToolbarManager mToolbarManager = new ToolbarManager(this, mToolbar, 0, R.style.ToolbarRippleStyle, R.anim.abc_fade_in, R.anim.abc_fade_out);
		mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
		// The back arrow runs the normal back handling, closing this screen.
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		wb = (WebView) findViewById(R.id.webView1);
		wb.setWebViewClient(new myWebViewClient());
		// Zoom controls plus a wide viewport with overview mode let the page load zoomed out to
		// fit the screen width.
		wb.getSettings().setBuiltInZoomControls(true);
		wb.getSettings().setLoadWithOverviewMode(true);
		wb.getSettings().setUseWideViewPort(true);
		wb.getSettings().setPluginState(WebSettings.PluginState.ON);
		wb.setWebChromeClient(new WebChromeClient());
		// JavaScript is enabled so script-driven pages run; the WebChromeClient set above receives
		// the browser-level callbacks.
		wb.getSettings().setJavaScriptEnabled(true);
		// Pages are requested with this fixed user-agent string instead of the WebView's default
		// one.
		wb.getSettings().setUserAgentString("Opera/9.80 (Android; Opera Mini/7.5.33361/34.1445; U; en) Presto/2.8.119 Version/11.10");
		wb.loadUrl("http://helppages.example/irt/appfrondend/help/");
}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) { 
		return true;
	}
	/**
	 * This is a method of the activity; myWebViewClient hands the WebView's error callback on
	 * to it.
	 */
	public void onReceivedError(WebView wbtr,int err,String dc, String url)
	{
		// A null description shows as the text "null", because concatenation turns null into that
		// string.
		Toast.makeText(help.this, dc + "", Toast.LENGTH_LONG).show();
	}
	@SuppressWarnings("unused")
	private class myWebViewClient extends WebViewClient 
	{
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		super.onPageStarted(view, url, favicon);
		findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
	}
	@Override
	public void onPageFinished(WebView view, String url) 
	{
		// The WebView is made visible only when a page finishes, so the user sees the progress bar
		// until then.
		findViewById(R.id.progressBar1).setVisibility(View.GONE);
		findViewById(R.id.webView1).setVisibility(View.VISIBLE);
	}
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
		help.this.onReceivedError(view, errorCode, description, failingUrl);
	}
	}
}
