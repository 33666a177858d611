/*
 * Drives a coupon-claim dialog through three states: offering the coupon, reporting a failed claim
 * and confirming success. Field initializers bind the widgets through findView. For the requested
 * state, showState swaps the image, the button's text and background, the message, and which
 * content area is visible. It reattaches the caller's click listener to the button each time.
 */
package cn.draratra.buyer.viewholder;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.bean.RewardCouponResp;

public class GetCouponActivityViewHolder extends BaseViewHolder{
    
    /**
     * These are the state codes 0, 1 and 2 that showState accepts; any other value falls to the
     * default branch and leaves the dialog unchanged.
     */
    public static final int STATE_GET = 0x00;
    public static final int STATE_FAILED = STATE_GET +1;
    public static final int STATE_SUCCEED = STATE_FAILED + 1;


    /**
     * Field initializers run right after super(view) returns, so itemView is already set when
     * these findView calls execute.
     */
    public ImageView closeImage = (ImageView)findView(R.id.iv_close);
    public ImageView contentImage = (ImageView)findView(R.id.iv_content);
    public TextView contentView = (TextView)findView(R.id.tv_content);
    public View contentLayout = findView(R.id.v_content);
    public TextView valueView = (TextView)findView(R.id.tv_content_value);
    public TextView descView = (TextView)findView(R.id.tv_content_des);
    public Button actionButton = (Button)findView(R.id.bt_action);

    public GetCouponActivityViewHolder(View view) {
        super(view);
        // Consume all touches on the dialog area
        findView(R.id.dialog)
				.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
    }
    
    /**
     * Only STATE_GET reads coupon, taking the display name from its coupon map under the
     * coupon_name key, so the other states tolerate a null coupon. In every state, clickListener
     * replaces whatever listener the button had before.
     */
    public void showState(RewardCouponResp coupon, int state, View.OnClickListener clickListener) {
        switch (state) {
        case STATE_GET:
            contentImage.setImageResource(R.drawable.ic_coupon_hongbao);
            actionButton.setText("点击领取");
            actionButton.setOnClickListener(clickListener);
            actionButton.setBackgroundResource(R.drawable.shape_bt_coupon_get);
            valueView.setText(coupon.coupon.get("coupon_name"));
            contentLayout.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.INVISIBLE);
            break;
        case STATE_FAILED:
            contentImage.setImageResource(R.drawable.ic_coupon_failed);
            actionButton.setText("继续领取");
            contentView.setText("红包领取失败，请点击“领取”\n继续领取");
            actionButton.setOnClickListener(clickListener);
            actionButton.setBackgroundResource(R.drawable.shape_bt_coupon_get);
            // INVISIBLE rather than GONE keeps the space of both content areas reserved, so the
            // dialog's layout does not shift when the state changes.
            contentLayout.setVisibility(View.INVISIBLE);
            contentView.setVisibility(View.VISIBLE);
            break;
        case STATE_SUCCEED:
            contentImage.setImageResource(R.drawable.ic_coupon_succeed);
            contentView.setText("红包已放到您的账户里啦~\n快去查看");
            actionButton.setText("我的红包");
            actionButton.setBackgroundResource(R.drawable.shape_bt_coupon_getsucc);
            actionButton.setOnClickListener(clickListener);
            contentView.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.INVISIBLE);
            break;

        default:
            break;
        }
    }

}
