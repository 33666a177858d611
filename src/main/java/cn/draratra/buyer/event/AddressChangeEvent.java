package cn.draratra.buyer.event;

/**
 * Posted on RxBus when the user's addresses may have changed; type 0 follows a login.
 */
public class AddressChangeEvent {

    public int type;

    public AddressChangeEvent(int type) {
        this.type = type;
    }
}
