package cn.draratra.buyer.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with header views above the items. Each header takes a full row: the first cell
 * holds the header at the grid's full width, the other cells of the row are empty. Item clicks
 * report positions in the caller's adapter; header rows are not clickable.
 */
public class HeaderGridView extends GridView {

	/**
	 * Told when more items should be loaded.
	 */
	public interface OnLoadListener {
		void onLoadMore();
	}

	private List<View> headers;
	/** The column count last set, used to size the header rows. */
	private int columns;
	private HeaderAdapter headerAdapter;

	public HeaderGridView(Context context) {
		super(context);
	}

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addHeaderView(View v) {
		if (headers == null) {
			headers = new ArrayList<View>();
		}
		FrameLayout holder = new FullWidthLayout(getContext());
		holder.addView(v);
		headers.add(holder);
		if (headerAdapter != null) {
			headerAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setNumColumns(int numColumns) {
		super.setNumColumns(numColumns);
		columns = numColumns;
		if (headerAdapter != null) {
			headerAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		headerAdapter = new HeaderAdapter(adapter);
		super.setAdapter(headerAdapter);
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		if (listener == null) {
			super.setOnItemClickListener(null);
			return;
		}
		super.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int itemPosition = position - getHeaderCellCount();
				if (itemPosition >= 0) {
					listener.onItemClick(parent, view, itemPosition, id);
				}
			}
		});
	}

	private int getColumnCount() {
		if (columns > 0) {
			return columns;
		}
		// Auto-fit: the count the grid worked out at its last measure.
		return getNumColumns() > 0 ? getNumColumns() : 1;
	}

	private int getHeaderCellCount() {
		return headers == null ? 0 : headers.size() * getColumnCount();
	}

	/**
	 * Measures itself at the grid's full inner width, so a header in the first column spans the
	 * row.
	 */
	private class FullWidthLayout extends FrameLayout {

		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
					- HeaderGridView.this.getPaddingRight();
			if (width > 0) {
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * Puts the header rows before the items of the caller's adapter.
	 */
	private class HeaderAdapter extends BaseAdapter {
		private final ListAdapter adapter;

		HeaderAdapter(ListAdapter adapter) {
			this.adapter = adapter;
			if (adapter != null) {
				adapter.registerDataSetObserver(new DataSetObserver() {
					@Override
					public void onChanged() {
						notifyDataSetChanged();
					}

					@Override
					public void onInvalidated() {
						notifyDataSetInvalidated();
					}
				});
			}
		}

		@Override
		public int getCount() {
			return getHeaderCellCount() + (adapter == null ? 0 : adapter.getCount());
		}

		@Override
		public Object getItem(int position) {
			int headerCells = getHeaderCellCount();
			if (position < headerCells) {
				return null;
			}
			return adapter.getItem(position - headerCells);
		}

		@Override
		public long getItemId(int position) {
			int headerCells = getHeaderCellCount();
			if (position < headerCells) {
				return -1;
			}
			return adapter.getItemId(position - headerCells);
		}

		@Override
		public boolean hasStableIds() {
			return adapter != null && adapter.hasStableIds();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return headers == null || headers.isEmpty()
					? adapter == null || adapter.areAllItemsEnabled() : false;
		}

		@Override
		public boolean isEnabled(int position) {
			int headerCells = getHeaderCellCount();
			if (position < headerCells) {
				return false;
			}
			return adapter.isEnabled(position - headerCells);
		}

		@Override
		public int getViewTypeCount() {
			return adapter == null ? 1 : adapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			int headerCells = getHeaderCellCount();
			if (position < headerCells) {
				// Header cells are never recycled.
				return AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
			}
			return adapter.getItemViewType(position - headerCells);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int headerCells = getHeaderCellCount();
			if (position < headerCells) {
				final View header = headers.get(position / getColumnCount());
				if (position % getColumnCount() == 0) {
					return header;
				}
				// The rest of a header row: an empty cell as tall as the header, which the grid
				// measures first, so the next row starts below the header.
				View filler = new View(getContext()) {
					@Override
					protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
						setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
					}
				};
				filler.setVisibility(View.INVISIBLE);
				return filler;
			}
			return adapter.getView(position - headerCells, convertView, parent);
		}
	}
}
