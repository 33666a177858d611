package cn.draratra.buyer.view;

import cn.draratra.buyer.bean.InvitionInfo;

/**
 * The invitation screen as InvitationPresenterImpl drives it.
 */
public interface InvitationView {

    void updateInviteInfo(InvitionInfo invitionInfo);

    void onError(String msg);

    void showProgess();
}
