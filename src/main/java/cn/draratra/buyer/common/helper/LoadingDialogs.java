package cn.draratra.buyer.common.helper;

import android.app.Activity;
import android.app.Dialog;

import cn.draratra.buyer.view.CustomProgressDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * One loading dialog (the app's CustomProgressDialog) per activity: show opens it, dismiss closes
 * it. A second show while it is up does nothing.
 */
public class LoadingDialogs {

    private static final Map<Activity, Dialog> dialogs = new HashMap<Activity, Dialog>();

    public static void show(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Dialog dialog = dialogs.get(activity);
        if (dialog == null) {
            dialog = CustomProgressDialog.show(activity);
            dialogs.put(activity, dialog);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void dismiss(Activity activity) {
        Dialog dialog = dialogs.remove(activity);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
