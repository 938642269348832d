/*
 * Inflates a WebView and loads the address passed as the "url" argument, with JavaScript on. The
 * fragment must be given its arguments before it is shown, because getArguments is read directly
 * here.
 */
package com.lanmelix.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanmelix.R;

/**
 * Shows the page at the "url" argument inside the app.
 */
public class WebViewFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_view, container, false);
        WebView webView = (WebView) view.findViewById(R.id.web_view);
        // Links open in this view rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        // A WebView starts with JavaScript off, so pages that need scripts depend on this line.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getArguments().getString("url"));
        return view;
    }
}
