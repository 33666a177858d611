package cn.draratra.buyer.widgets.wheelview;

/**
 * Told the picked entries of a WheelPopupWindow: index and text of the first wheel, then of the
 * second.
 */
public interface WheelListener {
	void onPicked(int aindex, String avalue, int bindex, String bvalue);
}
