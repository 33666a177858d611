/*
 * Button that counts down whole seconds, appending the remaining count to the text it had at
 * construction. It notifies an OnCountDownListener on each tick and at the end. setCancelled both
 * sets the flag and restarts the ticker, so setCancelled(false) starts a countdown and
 * setCancelled(true) stops it. Detaching from the window also stops it.
 */
package cn.draratra.buyer.view;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class CountDownButton extends Button {
	int remainingSeconds=10;
	OnCountDownListener countDownListener;
	CharSequence originalText;
	public CountDownButton(Context context) {
		super(context);
		saveOriginalText();
	}
	public CountDownButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		saveOriginalText();
	}
	public CountDownButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		saveOriginalText();
	}
	private void saveOriginalText() {
		originalText =getText();
	}

	public interface OnCountDownListener{
		public void onCountDownTick(View view);
		public void onCountDownFinished(View view);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		cancelled = true;
	}
	
	public void setOnCountDownListener(OnCountDownListener listener){
		countDownListener =listener;
	}
	
	public int getCountDownSeconds(){
		return remainingSeconds;
	}
	
	public void setCountDownSeconds(int seconds){
		// Negative values are clamped to 0, which makes the next start finish at once.
		if (seconds<0) {
			this.remainingSeconds=0;
		}
		else {
			this.remainingSeconds =seconds;
		}
	}
	
	/**启动计时器*/
	private void startTicking() 
	{
		handler =new Handler();
		ticker =new Runnable() {
			@Override
			public void run() {
				if (cancelled) {
					return;
				}
				// At zero, onCountDownFinished fires once, one tick after "(0)" is shown, and no
				// further tick is scheduled.
				if(remainingSeconds <=0){
					if (countDownListener!=null) {
						countDownListener.onCountDownFinished(CountDownButton.this);
					}
				}
				else{
					--remainingSeconds;
					setText(String.valueOf(originalText) + " (" +remainingSeconds+")");
					if (countDownListener!=null) {
						countDownListener.onCountDownTick(CountDownButton.this);
					}
					invalidate();
					long now = SystemClock.uptimeMillis();
					// Aligns the next tick to the next whole second of uptime: now 12345 gives
					// 12345 + 655 = 13000.
					long next = now +(1000-now%1000);
					handler.postAtTime(ticker, next);
				}
			}
		};
		// The first tick runs synchronously, so starting from 10 shows "(9)" immediately.
		ticker.run();
	}
	
Handler handler ;

Runnable ticker;

boolean cancelled =false;

public boolean isCancelled() {
	return cancelled;
}

/**
 * 设置取消状态并启动计时器，已取消时计时器不会走动
 */
public void setCancelled(boolean cancelled) {
	this.cancelled = cancelled;
	if (handler != null && ticker != null) {
		// Removes any pending tick so a restart never leaves two tickers running.
		handler.removeCallbacks(ticker);
	}
	startTicking();
}



}
