package cn.draratra.buyer.common.views;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import cn.draratra.buyer.R;

/**
 * A screen's layout under a TitleBarView, inside an LceFrameLayout. A layout that brings its own
 * title bar (the included common_title_bar) has it hidden: the container's bar replaces it.
 */
public class TitleBarContainer {

    private final Context context;
    private final int layoutResID;
    private LinearLayout rootView;
    private TitleBarView titleBarView;
    private LceFrameLayout lceFrameLayout;

    public TitleBarContainer(Context context, int layoutResID) {
        this.context = context;
        this.layoutResID = layoutResID;
        init();
    }

    /**
     * Builds the views; later calls do nothing.
     */
    public void init() {
        if (rootView != null) {
            return;
        }
        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        titleBarView = new TitleBarView(context);
        rootView.addView(titleBarView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(R.dimen.title_bar_height)));
        lceFrameLayout = new LceFrameLayout(context);
        View body = View.inflate(context, layoutResID, null);
        View ownTitleBar = body.findViewById(R.id.title_bar);
        if (ownTitleBar != null) {
            ownTitleBar.setVisibility(View.GONE);
        }
        lceFrameLayout.setContentView(body);
        rootView.addView(lceFrameLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public View getRootView() {
        return rootView;
    }

    public TitleBarView getTitleBarView() {
        return titleBarView;
    }

    public LceFrameLayout getLceFrameLayout() {
        return lceFrameLayout;
    }
}
