package cn.draratra.buyer.repository;

import android.content.Context;

import cn.draratra.buyer.bean.InvitionInfo;
import cn.draratra.buyer.callback.ResultCallback;

/**
 * The invitation activity of the user (api.InvitationApi).
 */
public interface InvitationRepository {

    void loadInvitationInfo(Context context, int activityId, ResultCallback<InvitionInfo> callback);
}
