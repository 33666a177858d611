package cn.draratra.buyer.common.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.draratra.buyer.R;

/**
 * The title bar of the common.base screens: back on the left, the title in the middle and, in the
 * MODEL_RIGHT_ONE_IMG model, a right text (with an optional icon) whose click the screen handles.
 * A back click reaches the TitleBarClickListener as view id 2.
 */
public class TitleBarView extends RelativeLayout {

    /** The view id a back click is reported with. */
    public static final int VIEW_BACK = 2;

    public enum TitleBarModel {
        /** Back, title and one right text or icon. */
        MODEL_RIGHT_ONE_IMG
    }

    public interface TitleBarClickListener {
        void onViewClick(int viewId, View view);
    }

    private TextView backView;
    private TextView titleView;
    private TextView rightView;
    private TitleBarClickListener callBack;

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_title_bar, this);
        setBackgroundColor(ContextCompat.getColor(context, R.color.title_bar_bg));
        backView = (TextView) findViewById(R.id.tv_titlebar_back);
        titleView = (TextView) findViewById(R.id.tv_titlebar_title);
        rightView = (TextView) findViewById(R.id.right_textview);
    }

    public void setOnTitleBarClickCallBack(TitleBarClickListener callBack) {
        this.callBack = callBack;
    }

    /**
     * Wires the back click to the callback set before.
     */
    public void init() {
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onViewClick(VIEW_BACK, v);
                }
            }
        });
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setModel(TitleBarModel model) {
        rightView.setVisibility(model == TitleBarModel.MODEL_RIGHT_ONE_IMG ? VISIBLE : GONE);
    }

    /**
     * text "" shows the icon alone, drawableRes 0 the text alone.
     */
    public void setRightContent(String text, int drawableRes) {
        rightView.setText(text);
        Drawable icon = drawableRes == 0 ? null : ContextCompat.getDrawable(getContext(), drawableRes);
        rightView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
    }

    public TextView getRightTextView() {
        return rightView;
    }
}
