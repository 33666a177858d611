/*
 * Two-label view driven by three states. Idle shows the first label and is clickable; Waiting
 * shows an animated placeholder; Timing counts down from totalSeconds and returns to Idle at zero.
 * The animated states run on one-second Handler messages whose what code is the state's ordinal.
 * Entering Idle removes all pending messages. Messages are also cleared on detach, and the current
 * state's loop resumes on attach.
 */
package cn.draratra.buyer.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.draratra.buyer.R;

public class CountDownView extends LinearLayout{
	/**
	 * Both constructors inflate the layout and set the Idle state.
	 */
	public CountDownView(Context context) {
		this(context,null);
		this.context=context;
	}
	public CountDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		LayoutInflater inflater=LayoutInflater.from(context);
		inflater.inflate(R.layout.countdown_view, this);
		codeTextView=(TextView)findViewById(R.id.register_get_sms_code_tv);
		timeTextView=(TextView)findViewById(R.id.register_get_sms_time_tv);
		setState(ConuntState.Idle);
	}
	public void setTextColor(int color){
		codeTextView.setTextColor(color);
		timeTextView.setTextColor(color);
	}
	private TextView codeTextView=null;
	TextView timeTextView=null;
	Context context;
	protected ConuntState state;
	public enum ConuntState{
		Idle,Waiting,Timing,
	}
	public ConuntState getState(){
		return state;
	}
	/**
	 * Seconds a Timing run starts from; it is initialised before the constructor's setState(Idle)
	 * copies it into remainingSeconds.
	 */
	private int totalSeconds=60;
	/**
	 * 设置计时秒数
	 */
	public void setTotalSeconds(int totalSeconds) {
		this.totalSeconds = totalSeconds;
		// Also resets the current count, so calling this during Timing changes the running
		// countdown.
		this.remainingSeconds = this.totalSeconds;
	}
	int remainingSeconds;
	private Handler h =new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what ==ConuntState.Waiting.ordinal()) {
				//等待中
				if (state == ConuntState.Waiting) {
					// The placeholder is four characters, so three dots are appended (lengths 5,
					// 6, 7) before it resets.
					if (timeTextView.getText().length()<7) {
						timeTextView.append(".");
					}else {
						timeTextView.setText("正在获取");
					}
					sendDelayedMessage(ConuntState.Waiting.ordinal(),1000);
				}
			}
			else if (msg.what == ConuntState.Timing.ordinal()) {
				if (remainingSeconds > 0) 
				{
					// Shows the count, then decrements: with 60 seconds the view shows 60 down to
					// 1 and switches to Idle one second after showing 1.
					timeTextView.setText(Html.fromHtml(context.getResources().getString(R.string.register_get_sms_time_text,remainingSeconds)));				
					remainingSeconds-=1;
					sendDelayedMessage(ConuntState.Timing.ordinal(),1000);
				}else{
					setState(ConuntState.Idle);
				}
			}
		};
	};
	final void sendDelayedMessage(int what,long delayMillis){
		h.sendMessageDelayed(h.obtainMessage(what),delayMillis);
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Resumes only if no message for the current state is queued, so reattaching does not
		// double the loop.
		if ((state == ConuntState.Waiting || state == ConuntState.Timing) && !h.hasMessages(state.ordinal())) {
			sendDelayedMessage(state.ordinal(), 0);
		}
	}
	@Override
	protected void onDetachedFromWindow() {
		h.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}
	
	public void setState(ConuntState state)
	{
		// Re-entering the current state is ignored, so setState(Timing) during Timing does not
		// restart it.
		if (this.state ==state) {
			return;
		}
		this.state =state;
		switch (state) {
		case Idle:
			codeTextView.setVisibility(View.VISIBLE);
			timeTextView.setVisibility(View.GONE);
			h.removeCallbacksAndMessages(null);
			remainingSeconds=totalSeconds;
			setClickable(true);
			break;
		case Waiting:
			codeTextView.setVisibility(View.GONE);
			timeTextView.setVisibility(View.VISIBLE);
			timeTextView.setText("正在获取");
			sendDelayedMessage(ConuntState.Waiting.ordinal(), 0);
			setClickable(false);
			break;
		case Timing:
			sendDelayedMessage(ConuntState.Timing.ordinal(),0);
			setClickable(false);
			codeTextView.setVisibility(View.GONE);
			timeTextView.setVisibility(View.VISIBLE);
		default:
			break;
		}
	}
}
