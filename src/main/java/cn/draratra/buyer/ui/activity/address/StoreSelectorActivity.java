/*
 * Lists the stores saved through BqStoreHelper and returns the tapped one as the "data" result,
 * while the add button returns "addnew" set to true instead. Opening reads the default store and
 * the saved destination's coordinates into fields, and closes at once when no stores are saved.
 * Any touch on the root view closes the screen after 100 ms, and every close plays a fade
 * transition.
 */
package cn.draratra.buyer.ui.activity.address;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.draratra.buyer.R;
import cn.draratra.buyer.data.local.BqStoreHelper;
import cn.draratra.buyer.data.local.CommunityStore;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.bean.DestSuggestResult;
import cn.draratra.buyer.util.AnalyticsHelper;

import com.baidu.mapapi.model.LatLng;

@SuppressLint("ClickableViewAccessibility")
public class StoreSelectorActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {
    private StoreListAdapter mListAdapter;
    BQStore defaultItem;

    @InjectView(R.id.listview)
    ListView mListView;
    @InjectView(R.id.root)
    View rootView;

    LatLng destLocation;

    AnalyticsHelper uMengHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.a_storeselector;
    }

    @Override
    protected void setupViews() {
        uMengHelper = new AnalyticsHelper(getApplicationContext());
        // Returns false so the touch is not consumed; each event of a gesture schedules its own
        // delayed finish.
        rootView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                delayFinish(100);
                return false;
            }
        });

    }

    @Override
    protected void initialized() {
        BqStoreHelper storeHelper = new BqStoreHelper(mContext);
        defaultItem = BqStoreHelper.getDefaultStore(mContext);
        DestSuggestResult result = CommunityStore.getDest(mContext);
        // Builds the destination point from the coordinates saved by CommunityStore.
        destLocation = new LatLng(result.location.lat,
                result.location.lng);
        // Without saved stores the activity closes before any adapter is set.
        if (storeHelper.getStores() == null) {
            finish();
        } else {
            mListAdapter = new StoreListAdapter(this, this);
            mListAdapter.setData(storeHelper.getStores());
            mListView.setAdapter(mListAdapter);
            mListView.setOnItemClickListener(this);
        }
    }

    @OnClick(R.id.bt_addnew)
    public void bt_addnew() {
        Intent intent = new Intent();
        intent.putExtra("addnew", true);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the fade applies to this closing.
        overridePendingTransition(R.anim.in_alpha, R.anim.out_alpha);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Flushes pending analytics, then records the chosen store's id, turned into a string by
        // appending it to "".
        uMengHelper.flush();
        uMengHelper.onStoreSelected(((BQStore) mListAdapter.getItem(position)).store_id + "");

        Intent data = new Intent();
        // The extra holds the adapter's item object for the caller to read.
        data.putExtra("data", mListAdapter
                .getItem(position));
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Same behaviour as the anonymous root touch listener, reaching the activity through its
     * field.
     */
    static class RootTouchFinish implements View.OnTouchListener {
        final StoreSelectorActivity activity;

        RootTouchFinish(StoreSelectorActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            activity.delayFinish(100);
            return false;
        }
    }
}
