package cn.draratra.buyer.event;

/**
 * Posted on RxBus when the invitation activity has ended (its invite_flag).
 */
public class InviteFinishEvent {

    public int flag;

    public InviteFinishEvent(int flag) {
        this.flag = flag;
    }
}
