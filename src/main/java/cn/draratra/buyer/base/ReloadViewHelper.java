package cn.draratra.buyer.base;

import android.view.View;

import cn.draratra.buyer.R;

/**
 * Drives the reload view of a screen, the view with id "reload" inside the screen's root (when the
 * layout has one): a tap on it is passed to the listener, and hide() takes it away.
 */
public class ReloadViewHelper {

    private final View reloadView;

    public ReloadViewHelper(View rootView, final ReloadListener listener) {
        reloadView = rootView == null ? null : rootView.findViewById(R.id.reload);
        if (reloadView != null) {
            reloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onReloadClick();
                }
            });
        }
    }

    public void hide() {
        if (reloadView != null) {
            reloadView.setVisibility(View.GONE);
        }
    }
}
