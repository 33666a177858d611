package cn.draratra.buyer.bean;

/**
 * Called when the share button of a title bar is tapped.
 */
public interface ShareOnClick {
	void share();
}
