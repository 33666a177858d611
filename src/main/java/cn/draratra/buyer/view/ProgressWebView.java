/*
 * Installs its own WebChromeClient in the constructor. That client shows load progress in a
 * horizontal ProgressBar added as a child view, and forwards received titles to an optional
 * watcher. Calling setWebChromeClient later replaces that client, and then neither happens.
 */
package cn.draratra.buyer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * A WebView with a thin progress bar along its top edge while a page loads. The page title is
 * passed to the WebChromeWatcher.
 */
public class ProgressWebView extends WebView {

	/**
	 * Told the title of each page as it arrives.
	 */
	public interface WebChromeWatcher {
		void onWebTitleReceived(String title);
	}

	private final ProgressBar progressBar;
	private WebChromeWatcher webChromeWatcher;

	public ProgressWebView(Context context) {
		this(context, null);
	}

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// 3 dp rounded to whole pixels: density 2 gives 6 px.
		int height = (int) (3 * context.getResources().getDisplayMetrics().density + 0.5f);
		// WebView's own LayoutParams take x and y as well; 0, 0 pins the bar to the top-left
		// corner.
		progressBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height, 0, 0));
		progressBar.setMax(100);
		addView(progressBar);
		setWebChromeClient(new ProgressChromeClient());
	}

	public void setWebChromeWatcher(WebChromeWatcher watcher) {
		this.webChromeWatcher = watcher;
	}

	private class ProgressChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Any value of 100 or more hides the bar; any lower value shows it again, so the next
			// page load brings it back.
			if (newProgress >= 100) {
				progressBar.setVisibility(View.GONE);
			} else {
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			// The watcher is optional; titles that arrive before one is set are not passed on
			// later.
			if (webChromeWatcher != null) {
				webChromeWatcher.onWebTitleReceived(title);
			}
			super.onReceivedTitle(view, title);
		}
	}
}
