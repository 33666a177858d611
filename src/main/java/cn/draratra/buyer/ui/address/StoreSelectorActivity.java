/*
 * Lists the stores saved through the store helper, each with its short address, its distance from
 * the default destination, and a check mark on the current default store. Picking a row resets the
 * analytics helper's tags to that store's id and returns the store under "data". The add-new
 * button returns "addnew" set to true instead. A touch that reaches the root view closes the
 * activity, and each finish uses fade animations.
 */
package cn.draratra.buyer.ui.address;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.draratra.buyer.R;
import cn.draratra.buyer.adapter.ArrayListAdapter;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.bean.DestSuggestResult;
import cn.draratra.buyer.core.db.helper.BQStoreHelper;
import cn.draratra.buyer.core.db.helper.DestSearchHelper;
import cn.draratra.buyer.util.UmengHelper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

@SuppressLint("ClickableViewAccessibility")
public class StoreSelectorActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	@InjectView(R.id.root)
	View rootView;

	@InjectView(R.id.listview)
	ListView mListView;

	private StoreListSelectorAdapter listAdapter;

	UmengHelper umengHelper;
	/**
	 * Reference point for every distance in the list: the default destination's coordinates, set
	 * in initView.
	 */
	private LatLng centerLatLng;
	/**
	 * Default store at open time, and its row gets the selected check mark.
	 */
	private BQStore selectedStore;

	@Override
	protected int getLayoutId() {
		return R.layout.a_storeselector;
	}

	@Override
	protected void initData() {
		umengHelper = new UmengHelper(getApplicationContext());
		// Touches that reach the root view close the activity. Returning false does not consume
		// the event.
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				finishDelayed(100);
				return false;
			}
		});
	}

	@Override
	protected void initView() {
		BQStoreHelper helper = new BQStoreHelper(mContext);
		selectedStore = BQStoreHelper.getDefaultStore(mContext);
		DestSuggestResult dest = DestSearchHelper.getDefaultDest(mContext);
		// Expects a default destination to exist, since its location feeds each row's distance.
		centerLatLng = new LatLng(dest.location.lat, dest.location.lng);
		// A null store list closes the screen at once. An empty but non-null list still shows,
		// with no rows.
		if (helper.getAllStores() == null) {
			finish();
		} else {
			listAdapter = new StoreListSelectorAdapter(this);
			listAdapter.setItems2(helper.getAllStores());
			mListView.setAdapter(listAdapter);
			mListView.setOnItemClickListener(this);
		}
	}

	@OnClick(R.id.bt_addnew)
	public void bt_addnew() {
		Intent data = new Intent();
		// Returns only the flag and leaves adding a store to the caller.
		data.putExtra("addnew", true);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish(), so the fade replaces the default exit animation.
		overridePendingTransition(R.anim.in_alpha, R.anim.out_alpha);
	}

	public class StoreListSelectorAdapter extends ArrayListAdapter<BQStore> {
		public StoreListSelectorAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row and its holder only for a new view. Recycled views reuse the holder
			// stored in their tag.
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.listitem_storeselector, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			BQStore item = (BQStore) getItem(position);
			holder.nameView.setText(item.title);
			holder.addressView.setText(item.getShortAddress());
			// Distance in meters, truncated to int. Above 5000 a fixed over-5 km label shows;
			// otherwise the meter count does, so 1234.7 m shows as 1234.
			int distance = (int) DistanceUtil.getDistance(centerLatLng,
					item.getLocation());
			if (distance > 5000) {
				holder.distanceView.setText("大于5公里");
			} else {
				holder.distanceView.setText("距离约" + distance + "米");
			}
			int selectID = R.drawable.ic_chb_unselected;
			// Rows match by store_id, so the default store's row is marked even when the list
			// holds a different instance of it.
			if (selectedStore != null
					&& selectedStore.store_id == item.store_id) {
				selectID = R.drawable.ic_chb_selected;
			}
			holder.checkView.setImageResource(selectID);
			return convertView;
		}

		class ViewHolder {
			TextView nameView;
			TextView addressView;
			TextView distanceView;
			ImageView checkView;

			public ViewHolder(View view) {
				nameView = (TextView) view.findViewById(R.id.name);
				addressView = (TextView) view.findViewById(R.id.tv_addr);
				distanceView = (TextView) view.findViewById(R.id.distance);
				checkView = (ImageView) view.findViewById(R.id.chk);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Replaces any earlier tags with only the picked store's id.
		umengHelper.resetTags();
		umengHelper.addTag(((BQStore) listAdapter.getItem(position)).store_id + "");
		Intent data = new Intent();
		data.putExtra("data", (BQStore) listAdapter.getItem(position));
		setResult(RESULT_OK, data);
		finish();
	}
}
