/*
 * Binds the profile screen's login button, share entry, username label and wallet label. The
 * constructor routes the screen's menu entries to one click listener supplied by the caller.
 * setOrderTypeClickListener can later attach a second listener to the order entries, which
 * translates each clicked view into a page number. Every lookup goes through
 * BaseViewHolder.findView on the view passed in.
 */
package cn.draratra.buyer.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.draratra.buyer.R;

public class MeFragmentHolder extends BaseViewHolder {

    public Button loginButton;
    public View shareView;
    public TextView walletAccountView;
    public TextView usernameView;

    /**
     * clickListener receives clicks from ten entries, including both llyt_login and bt_login, so
     * it must switch on the clicked view's id to tell them apart.
     */
    public MeFragmentHolder(View view, View.OnClickListener clickListener) {
        super(view);
        itemView = view;
        LayoutInflater.from(view.getContext()).inflate(
                R.layout.f_me_header, null, false);
        LayoutInflater.from(view.getContext()).inflate(
                R.layout.f_me_zoom_view, null, false);
        LayoutInflater.from(view.getContext()).inflate(
                R.layout.f_me_content, null, false);
        shareView = findView(R.id.share);
        loginButton = (Button)findView(R.id.bt_login);
        usernameView = (TextView)findView(R.id.et_username);
        walletAccountView =(TextView) findView(R.id.tv_wallet_account);
        findView(R.id.llyt_addr).setOnClickListener(clickListener);
        findView(R.id.llyt_order).setOnClickListener(clickListener);
        findView(R.id.llyt_coupon).setOnClickListener(clickListener);
        findView(R.id.setting).setOnClickListener(clickListener);
        findView(R.id.feedback).setOnClickListener(clickListener);
        findView(R.id.servicephone).setOnClickListener(clickListener);
        findView(R.id.llyt_login).setOnClickListener(clickListener);
        findView(R.id.bt_login).setOnClickListener(clickListener);
        findView(R.id.llyt_shell).setOnClickListener(clickListener);
        findView(R.id.llyt_wallet).setOnClickListener(clickListener);
    }

    /**
     * A null listener changes nothing. Otherwise the llyt_order entry, which the constructor gave
     * the general listener, is rebound to the order-type listener. Call this after construction
     * when llyt_order should report a page instead.
     */
    public void setOrderTypeClickListener(
            final OrderTypeClickListener listener) {
        if (listener != null) {
            View.OnClickListener orderTypeClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Maps the clicked view to a page: llyt_order gives 0, order_topay 1,
                    // order_toreceive 2, order_toevaluate 3 and order_return 4. Any other id falls
                    // back to 0.
                    switch (view.getId()) {
                        case R.id.llyt_order :
                            listener.onOrderTypeClick(0);
                            break;
                        case R.id.order_topay :
                            listener.onOrderTypeClick(1);
                            break;
                        case R.id.order_toreceive :
                            listener.onOrderTypeClick(2);
                            break;
                        case R.id.order_toevaluate :
                            listener.onOrderTypeClick(3);
                            break;
                        case R.id.order_return :
                            listener.onOrderTypeClick(4);
                            break;
                        default :
                            listener.onOrderTypeClick(0);
                    }
                }
            };
            findView(R.id.order_topay).setOnClickListener(orderTypeClickListener);
            findView(R.id.order_toreceive).setOnClickListener(orderTypeClickListener);
            findView(R.id.order_toevaluate).setOnClickListener(orderTypeClickListener);
            findView(R.id.order_return).setOnClickListener(orderTypeClickListener);
            findView(R.id.llyt_order).setOnClickListener(orderTypeClickListener);
        }
    }

    /**
     * Receives the page index that the listener built in setOrderTypeClickListener picks for the
     * clicked order entry.
     */
    public interface OrderTypeClickListener {
        void onOrderTypeClick(int page);
    }

}
