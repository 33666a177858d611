/*
 * Supplies banner pages built from CategoryFW entries. It reports Integer.MAX_VALUE pages so
 * paging never ends, and maps each page position to a real entry with modulo. Each page inflates
 * an image view that fills the width with a scaled height, loads its picture through
 * BQImageLoader, and keeps its entry in the view tag. Tapping a page runs BannerClickListener,
 * which chooses a screen from the entry's page_type and records an analytics event through
 * UmengHelper.
 */
package cn.draratra.buyer.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.draratra.buyer.BQApplication;
import cn.draratra.buyer.R;
import cn.draratra.buyer.bean.Category;
import cn.draratra.buyer.ui.BQLifeActivity;
import cn.draratra.buyer.ui.MainActivity;
import cn.draratra.buyer.ui.account.SignedBoardActivity;
import cn.draratra.buyer.ui.product.ProductActivity;
import cn.draratra.buyer.ui.product.ProductListActivity;
import cn.draratra.buyer.ui.product.TopicActivity;
import cn.draratra.buyer.util.BQImageLoader;
import cn.draratra.buyer.util.DensityUtil;
import cn.draratra.buyer.util.UmengHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BannerAdapter extends PagerAdapter {
	/**
	 * May be null when passed to the constructor. setCategories replaces null with an empty list.
	 */
	List<Category.CategoryFW> categories;
	private Context context;
	RelativeLayout.LayoutParams layoutParams;
	private int imageHeight;
	
	public BannerAdapter(Context context, List<Category.CategoryFW> banners) {
		super();
		this.categories = banners;
		this.context = context;
		// A single LayoutParams object is shared by every page: full width, and a height from
		// DensityUtil.getScaled260().
		this.layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.getScaled260());
		// Holds DensityUtil.screenWidth and is passed as the size argument of every image load.
		this.imageHeight = DensityUtil.screenWidth;
	}
	
	/**
	 * Null becomes an empty list, so getCount returns 0 and no page is requested.
	 */
	public void setCategories(List<Category.CategoryFW> banners){
		this.categories = banners == null ? (new ArrayList<Category.CategoryFW>()) : banners;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// endless paging; an empty list has no pages
		return categories == null || categories.isEmpty() ? 0 : Integer.MAX_VALUE;
	}
	
	/**
	 * The number of actual entries, as opposed to the virtual count returned by getCount.
	 */
	public int getRealCount() {
		return categories == null ? 0 : categories.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so a page matches its key only
		// when they are the same object.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the page view that was added in instantiateItem, using the key object passed in.
		if (container != null ) {
			container.removeView((View) object);
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = View.inflate(context, R.layout.home_header_slide_item, null);
		// Wraps the virtual position onto the real entries. For example, with 3 entries, position
		// 7 gives 7 % 3 = 1, the second entry. This relies on a non-empty list, which getCount
		// ensures by reporting 0 pages otherwise.
		final Category.CategoryFW category = categories.get(position % categories.size());
		ImageView imageView = (ImageView) v.findViewById(R.id.topicSlide_iv_content);
		imageView.setLayoutParams(layoutParams);
		// Without a context the image is not loaded, but the page is still added and clickable.
		if (context != null) {
        	BQImageLoader.loadImageWithSize(context, category.image_path, imageView, R.drawable.bg_holder_big, imageHeight);
		}
		container.addView(v);
		// Each page gets its own listener, with the event source "h_banner".
		v.setOnClickListener(new BannerClickListener(context, "h_banner", category));
		v.setTag(category);
		return v;
	}

    /**
     * Turns a tap on a banner entry into navigation plus an analytics event whose id is source.
     * The two-argument constructor leaves source unset.
     */
    public static class BannerClickListener implements View.OnClickListener{
        private Context context;
    	private Category.CategoryFW categoryItem;
    	private String source;
    	public BannerClickListener(Context context, Category.CategoryFW category){
    		this.context = context;
    		this.categoryItem = category;
    	}

    	public BannerClickListener(Context context, String source, Category.CategoryFW category){
    		this.context = context;
    		this.categoryItem = category;
    		this.source = source;
    	}

		@Override
        public void onClick(View v) {
            // A null entry, a null page_type and any type not listed do nothing. Types are
            // compared ignoring case, so "WebView" also opens a web page.
            if (categoryItem != null) {
                String type = categoryItem.page_type;
                if ("webview".equalsIgnoreCase(type)) {
                	openWebPage();
                } else if ("bqlife".equalsIgnoreCase(type)) {
                	openBqLife(categoryItem.title, categoryItem.image_path, categoryItem.getNative_page_params());
                } else if ("detail".equalsIgnoreCase(type)) {
                	openProduct(categoryItem.getNative_page_params());
                } else if ("goods_list".equalsIgnoreCase(type)) {
                	openGoodsList(categoryItem.title, categoryItem.image_path, categoryItem.getNative_page_params());
                } else if ("credit".equalsIgnoreCase(type)) {
                	openSignIn(categoryItem.title, categoryItem.getNative_page_params());
                } else if ("market".equalsIgnoreCase(type)) {
                	openMarket(categoryItem.title, categoryItem.getNative_page_params());
                }
            }
        }

		/**
		 * Opens a topic screen with the entry's title and url, then logs the event.
		 */
		public void openWebPage(){
			TopicActivity.start(context, categoryItem.title, categoryItem.url);
			Map<String, String> eventParams = new HashMap<>();
			eventParams.put("name", "网页专题");
			UmengHelper.onEvent(context, source, eventParams);
		}

		/**
		 * Passes the store id and name from the native page params, together with the banner's
		 * title and image.
		 */
		public void openBqLife(String title, String imagePath, Category.NativeParams params){
			BQLifeActivity.start(context, params.store_id, title, imagePath, params.name);
			Map<String, String> eventParams = new HashMap<>();
			eventParams.put("name", "示例品牌");
			UmengHelper.onEvent(context, source, eventParams);
		}

		public void openMarket(String title, Category.NativeParams params){
			// Opens MainActivity with the argument 1 instead of a store- or item-specific screen.
			MainActivity.start(context, 1);
			Map<String, String> eventParams = new HashMap<>();
			eventParams.put("name", "闪送超市");
			UmengHelper.onEvent(context, source, eventParams);
		}

		public void openProduct(Category.NativeParams params){
			// With a null or empty store_id only the spec id is passed; otherwise the product is
			// opened for both store and spec.
			if (TextUtils.isEmpty(params.store_id)) {
				ProductActivity.startWithSpec(context, params.spec_id);
			}else{
				ProductActivity.startWithStoreAndSpec(context, params.store_id, params.spec_id);
			}
			Map<String, String> eventParams = new HashMap<>();
			eventParams.put("name", "单品");
			UmengHelper.onEvent(context, source, eventParams);
		}

		public void openGoodsList(String title, String imagePath, Category.NativeParams params){
			// Passes the store id and category id from the params, with the banner's title and
			// image, to the product list screen.
			ProductListActivity.start(context, params.store_id, params.cate_id, title, imagePath);
			Map<String, String> eventParams = new HashMap<>();
			eventParams.put("name", "商品列表");
			UmengHelper.onEvent(context, source, eventParams);
		}

		/**
		 * The event is logged before the login check, so it is recorded even when checkLogin fails
		 * and nothing opens.
		 */
		public void openSignIn(String title, Category.NativeParams params){
			Map<String, String> eventParams = new HashMap<>();
			eventParams.put("name", "签到");
			UmengHelper.onEvent(context, source, eventParams);
			if (!BQApplication.checkLogin(context)) {
				return;
			}
			context.startActivity(new Intent(context, SignedBoardActivity.class));
		}
    }
}
