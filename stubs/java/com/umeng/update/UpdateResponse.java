// Stand-in for com.umeng.update.UpdateResponse of the Umeng update SDK (not served by any registry).
// The app only passes it from UmengUpdateListener to UmengUpdateAgent.showUpdateDialog.
package com.umeng.update;

/**
 * The latest published version, as the update check found it.
 */
public class UpdateResponse {

    public final int versionCode;
    public final String versionName;
    public final String description;

    public UpdateResponse(int versionCode, String versionName, String description) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.description = description;
    }
}
