package cn.draratra.buyer.event;

/**
 * Posted on RxBus after an address was added.
 */
public class AddressChangedEvent {
}
