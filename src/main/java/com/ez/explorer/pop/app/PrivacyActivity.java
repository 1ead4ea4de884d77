/*
 * Shows the privacy statement in a web view. onCreate sets up the layout and the web view, picks a
 * page address, and hands it to loadPage, which clears history and cache before loading. The back
 * key closes the activity instead of moving back through the page history.
 */
package com.ez.explorer.pop.app;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.esclasses.BaseActivity3;
import com.ez.explorer.pop.esclasses.ESWebView;
import com.ez.explorer.pop.utils.FeatureFlags;

import app.promo.AssetChecker;

public class PrivacyActivity extends BaseActivity3
{
	private ESWebView webView;
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		
		setTitle(R.string.privacy_statement);
		getWindow().setBackgroundDrawable(null);
		setContentView(R.layout.privacy_page);
		
		webView = (ESWebView)findViewById(R.id.privacy);
        webView.setFocusableInTouchMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // With JavaScript enabled, objects injected under these names are removed so page scripts
        // cannot call them.
        webView.removeJavascriptInterface("accessibility"); 
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        
        String url;
        // The remote page language follows the UI language.
        if (FeatureFlags.isChineseUi())
        {
        	url = "http://www.privacy.example/privacyStatement/cn/index.htm";
        }
        else
        {
        	url = "http://www.privacy.example/privacyStatement/en/index.htm";
        }
        
		// A bundled copy of the statement, when AssetChecker reports it available, replaces either
		// remote address.
		boolean avail = AssetChecker.isAvailable(this);
		if (avail)
		{
			url = "file:///android_asset/es_privacy_content.html";
		}
		loadPage(url);
    }
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
    private boolean loadPage(String url)
    {
        // History is cleared, so the web view starts with no earlier page to go back to.
        webView.clearHistory();
        webView.clearCache(true);
        webView.loadUrl(url);
        return true;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// A back key-down finishes the activity. Any other key returns false, reporting it as not
		// handled.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			finish();
			return true;
		}
		return false;
	}
}
