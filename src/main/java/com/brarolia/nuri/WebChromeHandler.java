/*
 * Chrome client that shows JavaScript alerts as a native dialog, copies page load progress to a
 * ProgressBar, and plays full-screen HTML5 video directly in the activity. When full-screen
 * content is a frame whose focused child is a VideoView, that view is detached, made the
 * activity's whole content, and given listeners that finish the activity.
 */
package com.brarolia.nuri;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

/**
 * An event handler for the web view's chrome events
 */
public class WebChromeHandler extends WebChromeClient
{

    Activity activity;
    ProgressBar progressBar;

    public WebChromeHandler(Activity activity, ProgressBar progressBar)
    {
        super();
        this.activity = activity;
        this.progressBar = progressBar;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message,
        final JsResult result)
    {
        // Not cancelable, so only the ok button closes it, and that confirms result and releases
        // the script.
        new AlertDialog.Builder(activity)
                .setTitle("Dialog")
                .setMessage(message)
                .setPositiveButton("ok", new JsConfirmListener(this, result))
                .setCancelable(false).create().show();
        // Returning true tells WebView this handler shows the dialog itself.
        return true;
    }
    
    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress)
    {
        // WebView reports 0 to 100, which the bar shows as is.
        progressBar.setProgress(newProgress);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback)
    {
        super.onShowCustomView(view, callback);
        if (view instanceof FrameLayout) {
            FrameLayout frame = (FrameLayout) view;
            if (frame.getFocusedChild() instanceof VideoView) {
                VideoView video = (VideoView) frame.getFocusedChild();
                // Detached first because a view may have only one parent before setContentView
                // attaches it.
                frame.removeView(video);
                this.activity.setContentView(video);
                video.setOnCompletionListener(new VideoCompletionListener(this));
                video.setOnErrorListener(new VideoErrorListener(this));
                video.start();
            }
        }

    }

    @Override
    public void onHideCustomView()
    {
    }
}
