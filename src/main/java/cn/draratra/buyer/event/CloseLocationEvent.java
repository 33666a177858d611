package cn.draratra.buyer.event;

/**
 * Posted on RxBus when a place was chosen, so that the location screens close.
 */
public class CloseLocationEvent {
}
