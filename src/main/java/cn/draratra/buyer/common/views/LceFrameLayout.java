package cn.draratra.buyer.common.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.common.views.errorview.ErrorViewListener;

/**
 * Holds a screen's content and lays one state over it: loading (a spinner), empty or error (a
 * message), or retry (an image, a message and a button that calls the ErrorViewListener).
 * showContent removes the state.
 */
public class LceFrameLayout extends FrameLayout {

    private final View stateView;
    private final ProgressBar progressBar;
    private final ImageView imageView;
    private final TextView messageView;
    private final Button retryButton;

    public LceFrameLayout(Context context) {
        super(context);
        stateView = inflate(context, R.layout.view_lce_state, null);
        progressBar = (ProgressBar) stateView.findViewById(R.id.pb_lce_loading);
        imageView = (ImageView) stateView.findViewById(R.id.iv_lce_image);
        messageView = (TextView) stateView.findViewById(R.id.tv_lce_message);
        retryButton = (Button) stateView.findViewById(R.id.bt_lce_retry);
        stateView.setVisibility(GONE);
        // Clicks on the state layer do not reach the content below it.
        stateView.setClickable(true);
        addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /**
     * Adds the screen's content below the state layer.
     */
    public void setContentView(View content) {
        addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public boolean isLoadingShown() {
        return stateView.getVisibility() == VISIBLE && progressBar.getVisibility() == VISIBLE;
    }

    public void showLoading() {
        show(true, 0, null, null, null);
    }

    public void showContent() {
        stateView.setVisibility(GONE);
    }

    public void showEmpty(int code, String msg) {
        show(false, 0, msg, null, null);
    }

    public void showError(int code, String msg) {
        show(false, 0, msg, null, null);
    }

    /**
     * imageRes is shown when it names a drawable (an error code does not).
     */
    public void showRetry(int imageRes, String msg, String btnText, ErrorViewListener listener) {
        show(false, isDrawable(imageRes) ? imageRes : 0, msg, btnText, listener);
    }

    private boolean isDrawable(int res) {
        try {
            return res != 0 && "drawable".equals(getResources().getResourceTypeName(res));
        } catch (Exception e) {
            return false;
        }
    }

    private void show(boolean loading, int imageRes, String msg, String btnText, final ErrorViewListener listener) {
        progressBar.setVisibility(loading ? VISIBLE : GONE);
        imageView.setVisibility(imageRes != 0 ? VISIBLE : GONE);
        if (imageRes != 0) {
            imageView.setImageResource(imageRes);
        }
        messageView.setVisibility(msg != null ? VISIBLE : GONE);
        messageView.setText(msg);
        retryButton.setVisibility(listener != null ? VISIBLE : GONE);
        retryButton.setText(btnText);
        retryButton.setOnClickListener(listener == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRetry();
            }
        });
        stateView.setVisibility(VISIBLE);
    }
}
