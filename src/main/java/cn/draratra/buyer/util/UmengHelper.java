/*
 * Sends analytics events through MobclickAgent and manages push tags and aliases through
 * PushAgent. The static methods need only a Context and forward an event name, optionally with a
 * string map; the onEvent overloads delegate to the recordEvent family. Instance methods use the
 * Context captured by the constructor, which also fetches the PushAgent once. The record methods
 * build small key-value maps from product, category or store fields and send them under fixed
 * event names. Tag and alias changes run on AsyncTask inner classes: the background step calls
 * PushAgent, and the result is logged under LOG_TAG on completion.
 */
package cn.draratra.buyer.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.bean.Category;
import cn.draratra.buyer.bean.Product;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.tag.TagManager;

import java.util.HashMap;
import java.util.Map;

public class UmengHelper {

    public static final String LOG_TAG = "umentutil";

    /**
     * Set only by the constructor; it is the Context for every instance-level event.
     */
    private Context context;
    /**
     * Fetched once in the constructor and shared by the three task classes, which read it from the
     * enclosing instance.
     */
    private PushAgent pushAgent;

    public static void enableAnalytics() {
        MobclickAgent.enableEncrypt(true);
    }

    public static void recordEvent(Context context,String event,Map<String, String> map){
        MobclickAgent.onEvent(context,event,map);
    }

    public static void recordEvent(Context context,String event){
        MobclickAgent.onEvent(context,event);
    }

    public static void onEvent(Context context, String event) {
        recordEvent(context, event);
    }

    public static void onEvent(Context context, String event, Map<String, String> map) {
        recordEvent(context, event, map);
    }

    /**
     * The third argument goes out as the value of the name attribute through recordEventWithName.
     */
    public static void onEvent(Context context, String event, String name) {
        recordEventWithName(context, event, name);
    }

    public static void recordEventWithName(Context context,String event,String name){
        Map<String,String> map = new HashMap<String, String>();
        map.put("name",name);
        recordEvent(context,event,map);
    }

    public void recordAddGoods(Product product){
        HashMap<String,String> map=new HashMap<String, String>();
        map.put("goodsname",product.goods_name);
        // Concatenation with the empty string turns goods_id into text, since the attribute map
        // holds only strings.
        map.put("goodsid",""+product.goods_id);
        MobclickAgent.onEvent(context,"addgoods",map);
    }
    public void recordReduceGoods(Product product){
        HashMap<String,String> map=new HashMap<String, String>();
        map.put("goodsname", product.goods_name);
        map.put("goodsid",""+product.goods_id);
        MobclickAgent.onEvent(context,"reducegoods",map);
    }
    /**
     * Takes the id already as text and fills the same two keys as the Product overload below.
     */
    public void recordClickGoods(String goodsname,String id){
        HashMap<String,String> map=new HashMap<String, String>();
        map.put("goodsname",goodsname);
        map.put("goodsid",id);
        MobclickAgent.onEvent(context,"clickgoods",map);
    }
    public void recordClickGoods(Product product){
        HashMap<String,String> map=new HashMap<String, String>();
        map.put("goodsname",product.goods_name);
        map.put("goodsid",""+product.goods_id);
        MobclickAgent.onEvent(context,"clickgoods",map);
    }
    public void recordPurchase(HashMap<String,String> data){


        // The caller's map is passed through unchanged as the event attributes, so its keys decide
        // what is recorded.
        MobclickAgent.onEvent(context,"purchase", data);

    }
    public void recordCategory(HashMap<String , String> data){

        MobclickAgent.onEvent(context, "category", data);
    }

    public void recordCategory(Category.CategoryCS cate){
        HashMap<String , String> data = new HashMap<String ,String >();
        // Same category event name as the map overload, filled here with the keys cid and name.
        data.put("cid",""+cate.cate_id);
        data.put("name",cate.cate_name);

        MobclickAgent.onEvent(context, "category", data);
    }

    public void recordCommitOrder(HashMap<String , String> data){

        MobclickAgent.onEvent(context, "commitorder", data);
    }
    public void recordUseCoupon(HashMap<String , String> data){

        MobclickAgent.onEvent(context, "usecoupon", data);
    }
    public void recordPay(HashMap<String , String> data){

        MobclickAgent.onEvent(context, "pay", data);
    }
    public void recordSearch(HashMap<String , String> data){

        MobclickAgent.onEvent(context, "search", data);
    }
    public void recordActivity(HashMap<String , String> data){

        MobclickAgent.onEvent(context, "activity", data);
    }

    public void recordCommitShoppingCart(BQStore store){
        HashMap<String , String> map = new HashMap<String, String>();
        // Only the store id is recorded.
        map.put("store", "" + store.store_id);

        MobclickAgent.onEvent(context, "commitshoppingcart", map);
    }

    public void recordAreaSelect(String name){
        HashMap<String , String> map = new HashMap<String, String>();
        map.put("area", name);

        // Same area key as recordAreaSearch, but under its own event name, so selection and search
        // are counted separately.
        MobclickAgent.onEvent(context, "areaselect", map);
    }

    public void recordServiceItem(String name){
        HashMap<String , String> map = new HashMap<String, String>();
        map.put("serviceitem", name);

        MobclickAgent.onEvent(context, "serviceitem", map);
    }

    public void recordAreaSearch(String name){
        HashMap<String , String> map = new HashMap<String, String>();
        map.put("area", name);

        MobclickAgent.onEvent(context, "areasearch", map);
    }

    public void  recordStore(String id,String name){
        HashMap<String ,String > data = new HashMap<String ,String >();
        data.put("store",id);
        data.put("name",name);
        MobclickAgent.onEvent(context, "store", data);
    }

    public UmengHelper(Context context) {
        this.context = context;
        // PushAgent.getInstance runs once here, so the tag and alias methods need nothing beyond
        // construction.
        pushAgent = PushAgent.getInstance(this.context);
    }

    public void addTag(String tags) {
        // Each call starts a new task; the tag string is split in the task constructor, on the
        // calling thread.
        new AddTagTask(tags).execute();
    }

    public void resetTags() {
        new ResetTagTask().execute();
    }

    public void addUidAlias(String alias) {
        // Registers the alias under type uid; addPhoneAlias does the same with type phone.
        this.addAlias(alias, "uid");
    }

    public void addPhoneAlias(String alias) {
        this.addAlias(alias, "phone");
    }

    public void addAlias(String alias, String aliasType) {
        new AddAliasTask(alias, aliasType).execute();
    }

    /**
     * Non-static inner class, so the background step can reach the enclosing pushAgent.
     */
    class AddTagTask extends AsyncTask<Void, Void, String> {
        String tagString;
        String[] tags;

        public AddTagTask(String tagString) {
            this.tagString = tagString;
            // String.split keeps spaces and drops trailing empty parts, so "a,b" gives two tags
            // and "a, b" gives a and " b".
            this.tags = tagString.split(",");
        }

        @Override
        protected String doInBackground(Void... params) {
            return addTagsInBackground(params);
        }

        @Override
        protected void onPostExecute(String s) {
            logResult(s);
        }

        protected String addTagsInBackground(Void... params) {
            // Stays Fail if TagManager throws, so onPostExecute always receives a non-null string
            // to log.
            String r = "Fail";
            try {
                TagManager.Result result = pushAgent.getTagManager()
                        .add(tags);
                Log.d(LOG_TAG, "doInBackground:" + result.toString());
                r = result.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return r;
        }

        protected void logResult(String s) {
            Log.d(LOG_TAG, "onPostExecute:" + s.toString());
        }
    }

    class AddAliasTask extends AsyncTask<Void, Void, Boolean> {
        String alias;
        String aliasType;

        public AddAliasTask(String alias, String aliasType) {
            this.alias = alias;
            this.aliasType = aliasType;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return addAliasInBackground(params);
        }

        @Override
        protected void onPostExecute(Boolean s) {
            onAliasResult(s);
        }

        protected Boolean addAliasInBackground(Void... params) {
            // Starts false, so a thrown exception reports failure instead of leaving the result
            // unset.
            Boolean result = false;
            try {
                result = pushAgent.addAlias(alias, aliasType);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void onAliasResult(Boolean r) {
            // The info line appears only for a true result, while the debug line below records
            // every outcome.
            if (Boolean.TRUE.equals(r)) Log.i(LOG_TAG, "alias was set successfully.");
            Log.d(LOG_TAG, "AddAliasTask onPostExecute:" + r.toString());
        }
    }

    class ResetTagTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            return resetTagsInBackground(params);
        }

        @Override
        protected void onPostExecute(String s) {
            logResult(s);
        }

        /**
         * Mirrors addTagsInBackground with reset in place of add, returning Fail on any exception.
         */
        protected String resetTagsInBackground(Void... params) {
            String r = "Fail";
            try {
                TagManager.Result result = pushAgent.getTagManager().reset();
                Log.d(LOG_TAG, "ResetTagTask doInBackground:" + result.toString());
                r = result.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return r;
        }

        protected void logResult(String s) {
            Log.d(LOG_TAG, "ResetTagTask onPostExecute:" + s.toString());
        }
    }
}
