/*
 * Binds the home screen's list, address label, refresh label, back-to-top button and store-closed
 * banner. The constructor wires two click actions: one scrolls the list back to its first item and
 * one hides the banner.
 */
package cn.draratra.buyer.viewholder;

import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.draratra.buyer.R;

public class FragmentHomeViewHolder {
    public View rootView;
    public View footerView;
    public View headerView;
    public ListView listView;
    public TextView addressView;
    public LinearLayout bottomLayout;
    public TextView refreshView;
    public View toTopButton;
    public View closeInfoLayout;
    public TextView infoView;
    public View closeView;

    public FragmentHomeViewHolder(View view) {
        rootView = view;
        listView = (ListView)view.findViewById(R.id.listview);
        addressView = (TextView)view.findViewById(R.id.tv_addr);
        refreshView = (TextView) view.findViewById(R.id.refresh);
        toTopButton = view.findViewById(R.id.toTopBtn);
        closeInfoLayout = view.findViewById(R.id.rl_store_closeinfo);
        infoView = (TextView) view.findViewById(R.id.info);
        closeView = rootView.findViewById(R.id.iv_close);
        toTopButton
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // smoothScrollToPosition exists from API level 8, so devices below that
                        // jump straight to the top with setSelection instead.
                        if (Build.VERSION.SDK_INT >= 8)
                            listView.smoothScrollToPosition(0);
                        else
                            listView.setSelection(0);
                    }
                });
        closeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 8 is the value of View.GONE, so the banner disappears and releases its layout
                // space.
                closeInfoLayout.setVisibility(8);
            }
        });
    }

}
