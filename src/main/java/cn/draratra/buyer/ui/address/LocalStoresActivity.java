/*
 * Finds the user's position on a Baidu map, loads nearby stores and hands the chosen store back to
 * the caller as an activity result. Tapping the address text runs initMap, which sets up the map
 * and asks LocationManager for a fix. A fix is saved as a destination, centred on the map and used
 * to search for stores. Up to nine stores are shown as lettered markers and list rows that open a
 * choice dialog, and selectStore returns them. The static markIcons list must be filled by initMap
 * before any store is drawn.
 */
package cn.draratra.buyer.ui.address;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.adapter.ArrayListAdapter;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.bean.DestSuggestResult;
import cn.draratra.buyer.core.db.helper.DestSearchHelper;
import cn.draratra.buyer.util.LocationManager;
import cn.draratra.buyer.view.HorizontalListView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LocalStoresActivity extends BaseActivity implements LocationManager.OnLocationChangedListener, LocationManager.SimpleCloudListener{
	

	@Override
	protected int getLayoutId() {
		return R.layout.a_localstores;
	}

	private TextView addrText;

	private HorizontalListView storeList;

	private MapView mapView;
	BaiduMap baiduMap;

	@Override
	protected void initViews() {
		addrText = (TextView)findViewById(R.id.tv_addr);
		storeList = (HorizontalListView) findViewById(R.id.listview);
		setTitleBar(true, R.string.localstores, 0, null);
		mapView = (MapView)findViewById(R.id.bmapView);
		baiduMap = mapView.getMap();
		addrText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initMap();
			}
		});
	}

	/**
	 * Ten icons, filled once per process on the first initMap and shared by every instance. Store
	 * i uses icon i for both its marker and its list row, so no more than ten stores may be drawn;
	 * showStores caps the count at nine.
	 */
	private static List<Integer> markIcons = null;
	protected void initMap() {
		
		if(markIcons == null){
			markIcons = new ArrayList<Integer>();
			markIcons.add(R.drawable.icon_marka);
			markIcons.add(R.drawable.icon_markb);
			markIcons.add(R.drawable.icon_markc);
			markIcons.add(R.drawable.icon_markd);
			markIcons.add(R.drawable.icon_marke);
			markIcons.add(R.drawable.icon_markf);
			markIcons.add(R.drawable.icon_markg);
			markIcons.add(R.drawable.icon_markh);
			markIcons.add(R.drawable.icon_marki);
			markIcons.add(R.drawable.icon_markj);
		}
		//地图状态变渐近，显示标尺速度 ，慢
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14f);
        // The zoom is animated, so the later re-centring steps run on a map that may still be
        // zooming.
        baiduMap.animateMapStatus(msu);
        //地图的显示类型   普通，卫星，空白
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // The location layer has to be on for the data set in showLocation to be drawn.
        baiduMap.setMyLocationEnabled(true);
		MyLocationConfiguration myLocationConfiguration = new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, true, null);
		baiduMap.setMyLocationConfigeration(myLocationConfiguration);
		// Results arrive through onLocationChanged or onLocationFailed, and a found location then
		// leads on to onStoresLoaded.
		LocationManager.requestLocation(context, this);
	}
	
	@Override
	public void onLocationChanged(BDLocation loc) {
		 // A null result from toDestResult is treated as a failed fix, just like onLocationFailed.
		 DestSuggestResult dest = LocationManager.toDestResult(loc);
		 if(dest != null){
			 // The found place is stored through insertDest before the label, map and store search
			 // are updated.
			 DestSearchHelper dh = new DestSearchHelper(context);
			 dh.insertDest(dest);
			 addrText.setText("当前位置："+dest.name);
			 showLocation(dest.location.lng, dest.location.lat);
			 searchNearbyStores(dest.location.lng, dest.location.lat);
		 }else{
			 showLocateFailure();
		 }
	}
	private void showLocation(double lng, double lat) {
		// The direction is a fixed 100, not taken from the fix.
		MyLocationData locData = new MyLocationData.Builder()            
                    .direction(100)//定位时，方向
                    .latitude(lat)     //定位时纬度
                    .longitude(lng)    //定位时经度
                    .build();
            
            baiduMap.setMyLocationData(locData);
            
            //位置更新后，自动改变地图的位置
            MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(new LatLng(lat, lng));
            baiduMap.animateMapStatus(status);
	}
	private void searchNearbyStores(double lng, double lat) {
		LocationManager.searchNearbyStores(lng, lat, this);
	}

	@Override
	public void onLocationFailed() {
		showLocateFailure();
	}
	private void showLocateFailure(){
		addrText.setText("定位失败");
		showToast("定位失败,请确保定位服务已开启");
	}
	@Override
	public void onStoresLoaded(List<BQStore> stores) {
		// With no stores, only a toast is shown, and markers from an earlier result stay on the
		// map.
		if(stores == null || stores.isEmpty()){
		    showToast("抱歉，附近没有店铺服务");
		}else{
		    showStores(stores);
		}
	}
	
	/**
	 * The stores currently shown, at most nine. Row clicks index into it, and selectStore reorders
	 * it in place before returning it.
	 */
	List<BQStore> stores;
	private void showStores(List<BQStore> stores) {
		List<BQStore> nearbyStores;
		// With 12 stores, only the first 9 are kept; with 5, the given list is used as it is.
		if(stores.size() > 9){
			// a subList view is not Serializable, so copy it before it is put into the result intent
			nearbyStores = new ArrayList<BQStore>(stores.subList(0, 9));
		}else{
			nearbyStores = stores;
		}
		this.stores = nearbyStores;
		// Clearing removes the old markers and circles before the new set is drawn.
		baiduMap.clear();
		// After the loop this holds the last store's position, and the map is centred on it.
		// onStoresLoaded only calls in with a non-empty list, so it is not null at that point.
		LatLng latlng = null;
		for (int i=0; i<nearbyStores.size(); i++) {
			BQStore store = nearbyStores.get(i);
			BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(markIcons.get(i));
			 latlng = new LatLng(store.latitude, store.longitude);
			MarkerOptions option = new MarkerOptions().position(latlng).icon(icon).zIndex(5);
			Marker marker = (Marker)baiduMap.addOverlay(option);
			
			Bundle bundle = new Bundle();
			marker.setTitle(store.title);
			// The store rides in the marker's bundle under "info", and the click listener reads it
			// back from there.
			bundle.putSerializable("info", store);
			marker.setExtraInfo(bundle);
		}
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latlng));
		baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker marker) {
				BQStore store = (BQStore) marker.getExtraInfo().get("info");
				showStoreDialog(store);
				// Returning true marks the marker click as handled.
				return true;
			}
		});
		storeList.setVisibility(View.VISIBLE);
		storeList.setListAdapter(new StoresAdapter(context, nearbyStores));
		storeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions line up with this.stores because the adapter was given the same list.
				showStoreDialog(LocalStoresActivity.this.stores.get(position));
			}
		});
		// The circles are drawn in a posted runnable, after the current message. They use the list
		// passed to showStores, so stores beyond the nine markers get circles too.
		new Handler().post(new Runnable() {
			
			@Override
			public void run() {
				drawCircles(stores);
			}
		});
	}
	void  drawCircles(List<BQStore> stores){
		for(BQStore s : stores){
			// Every store gets its own 2000 m circle, so circles of nearby stores overlap.
			CircleOptions circleOpts = new CircleOptions().center(new LatLng(s.latitude, s.longitude)).stroke(new Stroke(3, 0x10EE7700)).radius(2000).fillColor(0x3000FF00);
			baiduMap.addOverlay(circleOpts);
		}
	}
	
	/**
	 * Each row shows the store's title, its address and the marker icon at the same position, and
	 * a recycled convertView is reused when given.
	 */
	private class StoresAdapter extends ArrayListAdapter<BQStore>{

		public StoresAdapter(Context context, List<BQStore> l) {
			super(context);
			this.setItems2(l);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = View.inflate(context, R.layout.textview_simple3, null);
			}
			TextView titleTxt = (TextView) convertView.findViewById(R.id.textview1);
			TextView addrText = (TextView)convertView.findViewById(R.id.textview2);
			ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
			titleTxt.setText(((BQStore)getItem(position)).title);
			addrText.setText(((BQStore)getItem(position)).address);
			
			icon.setImageResource(markIcons.get(position));
			return convertView;
		}
		
	}

	/**
	 * Only the "选择" button acts; dismissing the dialog changes nothing.
	 */
	private void showStoreDialog(final BQStore store) {
		AlertDialog.Builder b = new AlertDialog.Builder(context);
		b.setTitle(store.title);
		b.setMessage(store.address);
		b.setPositiveButton("选择", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				selectStore(store);
				// This runs after selectStore has already called finish.
				MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(new LatLng(store.latitude, store.longitude));
	            baiduMap.animateMapStatus(status);
			}
		});
		b.show();
	}
	/**
	 * Moves the chosen store to the front of the list without duplicating it. For example, ids
	 * [3,7,9] with 7 chosen become [7,3,9]. The loop breaks right after its one remove, so the
	 * list is not changed again while being iterated.
	 */
	public void selectStore(BQStore store) {
		for(BQStore bq : stores){
			if(bq.store_id == store.store_id){
				stores.remove(bq);
				break;
			}
		}
		stores.add(0, store);
		Intent intent = new Intent();
		intent.putExtra("stores", (Serializable)stores);
		DestSuggestResult dest = new DestSuggestResult();
		// Every "店" in the title is removed and "附近" is added; a title of "X店" gives "X附近".
		dest.name = store.title.replace("店", "")+"附近";
		dest.location = new DestSuggestResult.Location();
		dest.location.lat = store.latitude;
		dest.location.lng = store.longitude;
		intent.putExtra("dest", dest);
		// The caller gets RESULT_OK with the "stores" and "dest" extras.
		setResult(Activity.RESULT_OK, intent );
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The MapView is told about each lifecycle step (destroy, resume, pause) as it happens to
		// the activity.
		mapView.onDestroy();
	}
	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	
	
}
