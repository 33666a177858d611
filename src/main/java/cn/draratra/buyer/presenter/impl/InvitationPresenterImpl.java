package cn.draratra.buyer.presenter.impl;

import android.content.Context;

import cn.draratra.buyer.bean.InvitionInfo;
import cn.draratra.buyer.callback.ResultCallback;
import cn.draratra.buyer.presenter.InvitionContract;
import cn.draratra.buyer.repository.InvitationRepository;
import cn.draratra.buyer.api.InvitationApi;
import cn.draratra.buyer.view.InvitationView;

/**
 * Loads invitation data for a store through InvitationApi and shows it in an InvitationView.
 * Progress is shown before the request. Errors, exceptions and a null result all go to the view's
 * single onError method.
 */
public class InvitationPresenterImpl implements InvitionContract {
    private InvitationView view;
    private InvitationRepository invitationRepository;
    private Context context;

    public InvitationPresenterImpl(Context context, InvitationView invitationView) {
        this.view = invitationView;
        this.context = context;
        invitationRepository = new InvitationApi();
    }


    @Override
    public void loadInvitation(Context context, int storeId) {
        view.showProgess();
        // Uses the Context stored at construction, not the context argument of this method.
        invitationRepository.loadInvitationInfo(this.context, storeId, new ResultCallback<InvitionInfo>() {
            @Override
            public void onError(String message) {
                view.onError(message);
            }

            @Override
            public void onSuccess(InvitionInfo object) {
                // A null result is reported as an error with an empty message instead of being
                // passed to updateInviteInfo.
                if (object != null){
                    view.updateInviteInfo(object);
                }else {
                    view.onError("");
                }
            }

            @Override
            public void onException(String message) {
                view.onError(message);
            }});
    }
}
