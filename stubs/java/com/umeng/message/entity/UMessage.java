// Stand-in for com.umeng.message.entity.UMessage of the Umeng push SDK (not served by any registry).
// Written from the app's calls: new UMessage(JSONObject), fields title/text/ticker, getRaw().
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One push message. The JSON it is built from has the form
 * {"msg_id":"...","body":{"title":"...","text":"...","ticker":"..."}}; title and text are required,
 * a missing ticker falls back to the title.
 */
public class UMessage {

    public String msg_id;
    public String title;
    public String text;
    public String ticker;

    private final JSONObject raw;

    public UMessage(JSONObject json) throws JSONException {
        this.raw = json;
        this.msg_id = json.optString("msg_id");
        JSONObject body = json.getJSONObject("body");
        this.title = body.getString("title");
        this.text = body.getString("text");
        this.ticker = body.optString("ticker", title);
    }

    /**
     * The JSON the message was built from, unchanged.
     */
    public JSONObject getRaw() {
        return raw;
    }
}
