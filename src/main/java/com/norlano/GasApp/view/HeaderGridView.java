/*
 * Wraps the caller's ListAdapter so that the GridView shows whole-row headers before the items and
 * whole-row footers after them. Each added view goes into a FullWidthLayout that measures at the
 * grid's inner width. FixedRowsAdapter maps every grid position, using the current column count,
 * to a header cell, a caller item, an invisible filler or a footer cell. setOnItemClickListener
 * shifts positions back into the caller's adapter and drops taps outside its items.
 */
package com.norlano.GasApp.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with full-width header and footer rows. Headers/footers must be added before
 * setAdapter. Each takes one whole row: its first cell holds it at the grid's full width, the
 * other cells of the row are invisible fillers. The item click listener gets positions in the
 * caller's adapter (headers not counted), and header/footer rows are not clickable.
 * Use a fixed android:numColumns.
 */
public class HeaderGridView extends GridView {

    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes effect only at the next setAdapter, because the decision to wrap is made there.
     */
    public void addHeaderView(View view) {
        headers.add(new FullWidthLayout(getContext(), view));
    }

    public void addFooterView(View view) {
        footers.add(new FullWidthLayout(getContext(), view));
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // With no headers and no footers, or a null adapter, the caller's adapter is passed on
        // unwrapped.
        super.setAdapter(headers.isEmpty() && footers.isEmpty() || adapter == null
                ? adapter : new FixedRowsAdapter(adapter));
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        // Positions are translated each time the listener runs, not when it is set, so it also
        // works if setAdapter is called afterwards.
        super.setOnItemClickListener((parent, view, position, id) -> {
            ListAdapter adapter = getAdapter();
            int itemPosition = position;
            if (adapter instanceof FixedRowsAdapter) {
                adapter = ((FixedRowsAdapter) adapter).inner;
                // Example: 2 headers in 3 columns put the first item at grid position 6, which
                // maps back to 0.
                itemPosition -= headers.size() * columns();
            }
            // Fillers and footer cells land at or past the caller's count and are ignored. id
            // already comes from the caller's adapter through the wrapper's getItemId.
            if (adapter != null && itemPosition >= 0 && itemPosition < adapter.getCount()) {
                listener.onItemClick(parent, view, itemPosition, id);
            }
        });
    }

    private int columns() {
        int n = getNumColumns();
        // A non-positive count, such as AUTO_FIT before layout, falls back to 1 so the cell
        // arithmetic never divides by zero or goes negative.
        return n > 0 ? n : 1;
    }

    /** Holds a header/footer and measures it at the grid's full width. */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context, View child) {
            super(context);
            addView(child, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The grid's width minus its padding is forced as an exact width, so the holder spans
            // the whole row although the grid places it in the first column. Before the grid is
            // measured this width is not positive, and the given spec is kept.
            int width = HeaderGridView.this.getMeasuredWidth()
                    - HeaderGridView.this.getPaddingLeft() - HeaderGridView.this.getPaddingRight();
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /** Header rows, the caller's items (last row filled up), footer rows. */
    private class FixedRowsAdapter implements WrapperListAdapter {
        final ListAdapter inner;

        FixedRowsAdapter(ListAdapter inner) {
            this.inner = inner;
        }

        private int headerCells() {
            return headers.size() * columns();
        }

        private int itemCells() {
            int count = inner.getCount();
            int cols = columns();
            // Rounds up to whole rows: 7 items in 3 columns take 9 cells, the last 2 being
            // fillers.
            return (count + cols - 1) / cols * cols;
        }

        @Override
        public int getCount() {
            // Example: 1 header, 7 items and 1 footer in 3 columns give 3 + 9 + 3 = 15 cells.
            return headerCells() + itemCells() + footers.size() * columns();
        }

        @Override
        public Object getItem(int position) {
            int p = position - headerCells();
            return p >= 0 && p < inner.getCount() ? inner.getItem(p) : null;
        }

        @Override
        public long getItemId(int position) {
            int p = position - headerCells();
            return p >= 0 && p < inner.getCount() ? inner.getItemId(p) : -1;
        }

        @Override
        public boolean hasStableIds() {
            return inner.hasStableIds();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int cols = columns();
            int p = position - headerCells();
            if (p < 0) {
                // Header rows come first: position 4 in 3 columns is header 1, column 1, which
                // becomes a filler.
                return fixedCell(headers.get(position / cols), position % cols, parent);
            }
            if (p < inner.getCount()) {
                return inner.getView(p, convertView, parent);
            }
            // Cells after the last item up to the end of its row.
            if (p < itemCells()) {
                View filler = new View(parent.getContext());
                filler.setVisibility(View.INVISIBLE);
                return filler;
            }
            // f counts from the first footer cell and is split into row and column the same way as
            // the headers.
            int f = p - itemCells();
            return fixedCell(footers.get(f / cols), f % cols, parent);
        }

        private View fixedCell(View holder, int column, ViewGroup parent) {
            if (column == 0) {
                return holder;
            }
            View filler = new View(parent.getContext());
            filler.setVisibility(View.INVISIBLE);
            // Takes the holder's last laid-out height so the fillers do not make the row shorter;
            // before the holder is laid out this is 0.
            filler.setMinimumHeight(holder.getHeight());
            return filler;
        }

        @Override
        public int getItemViewType(int position) {
            int p = position - headerCells();
            // IGNORE keeps header, filler and footer views out of the grid's recycler, so they
            // never come back as convertView in the caller's getView.
            return p >= 0 && p < inner.getCount() ? inner.getItemViewType(p) : AdapterView.ITEM_VIEW_TYPE_IGNORE;
        }

        @Override
        public int getViewTypeCount() {
            return inner.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return getCount() == 0;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // False makes the grid ask isEnabled for each position, which disables every cell that
            // is not a caller item.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int p = position - headerCells();
            return p >= 0 && p < inner.getCount() && inner.isEnabled(p);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers are registered on the caller's adapter, so its notifyDataSetChanged makes
            // the grid query this wrapper's counts again.
            inner.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            inner.unregisterDataSetObserver(observer);
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return inner;
        }
    }
}
