/*
 * Sends usage events to the analytics agent and registers push aliases with the push agent. Static
 * methods forward an event id with an optional attribute map. Instance methods use the context
 * given to the constructor: for goods, cart and store events they build maps under fixed keys, and
 * for pay, search and activity events they pass the caller's map through.
 */
package cn.draratra.buyer.util;

import android.content.Context;

import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.bean.Product;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsTracker {

    public static void enableEncryption(){
        MobclickAgent.enableEncrypt(true);
    }

    /**
     * The raw Map goes to the agent unchanged.
     */
    public static void trackEvent(Context context,String event_id,Map map){
        MobclickAgent.onEvent(context,event_id,map);
    }

    public static void trackEvent(Context context,String event_id){
        MobclickAgent.onEvent(context,event_id);
    }

    public static void trackNamedEvent(Context context,String event_id,String name){
        Map<String,String> map = new HashMap<>();
        // The name is sent as the single attribute, under the key "name".
        map.put("name",name);
        trackEvent(context,event_id,map);
    }

    /**
     * Set once in the constructor, and used by every instance event.
     */
    private Context context;
    private PushAgent mPushAgent;

    /**
     * 记录添加商品
     */
    public void trackAddGoods(Product pro) {
        HashMap<String, String> map = new HashMap<>();
        map.put("goodsname", pro.goods_name);
        // Appending "" turns the id into a string, since the map holds only strings.
        map.put("goodsid", pro.goods_id+"");
        MobclickAgent.onEvent(context, "addgoods", map);
    }

    /**
     * 记录减少商品
     */
    public void trackReduceGoods(Product pro) {
        HashMap<String, String> map = new HashMap<>();
        map.put("goodsname", pro.goods_name);
        map.put("goodsid", pro.goods_id+"");
        MobclickAgent.onEvent(context, "reducegoods", map);
    }

    public void trackPay(HashMap<String,String> map){
        MobclickAgent.onEvent(context, "pay", map);
    }

    public void trackSearch(HashMap<String,String> map){
        MobclickAgent.onEvent(context, "search", map);
    }

    public void trackActivity(HashMap<String,String> map){
        MobclickAgent.onEvent(context, "activity", map);
    }

    public void trackCommitCart(BQStore  bqStore){
        HashMap<String, String> map = new HashMap<>();
        // Only the store id is sent.
        map.put("store", bqStore.store_id+"");
        MobclickAgent.onEvent(context, "commitshoppingcart", map);
    }

    public void trackStore(String store_id,String name){
        HashMap<String, String> map = new HashMap<>();
        map.put("store",store_id);
        map.put("name",name);
        MobclickAgent.onEvent(context, "store", map);
    }

    public AnalyticsTracker(Context context) {
        this.context = context;
        // The push agent is obtained for this context and used by the alias methods.
        this.mPushAgent = PushAgent.getInstance(context);
    }
    ////////////////////消息推送
    public void addUserAlias(String id) {
        // The user id is registered with the alias type "uid".
        addAlias(id, "uid");
    }
    public void addAlias(String id, String type) {
        // The callback ignores the result, so a failed alias registration goes unseen.
        this.mPushAgent.addAlias(id, type, new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuc, String message) {}
        });
    }
}
