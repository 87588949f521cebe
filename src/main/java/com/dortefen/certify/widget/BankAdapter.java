/*
 * Shows PinyinItem entries grouped under letter headers and filters them by substring as the user
 * types. setItems keeps the full collection in allItems and fills the adapter. The inner filter
 * copies allItems under filterLock and keeps items whose name or letter contains the lowercased
 * query. publishResults then clears the adapter and re-adds the matches, so IndexedAdapter
 * rebuilds its sections from scratch. Header rows show the section's letter and item rows show the
 * item's name.
 */
package com.dortefen.certify.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.dortefen.certify.R;
import com.dortefen.certify.data.PinyinItem;

import java.util.ArrayList;
import java.util.Collection;

public class BankAdapter extends IndexedAdapter<PinyinItem> implements Filterable {
    private LayoutInflater inflater;
    private BankFilter filter;
    /**
     * Full unfiltered source, held by reference. Each filter pass works on a copy of it, so the
     * displayed list can shrink to the matches and still be restored later.
     */
    private Collection<? extends PinyinItem> allItems;
    /**
     * Guards the copy of allItems in performFiltering, which Filter runs on a worker thread, not
     * the UI thread.
     */
    private final Object filterLock = new Object();

    private class BankFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults result = new FilterResults();
            // A null or empty query restores every item; for example, clearing the search box
            // yields a copy of the whole collection.
            if (constraint == null || constraint.length() == 0) {
                final ArrayList<PinyinItem> items;
                synchronized (filterLock) {
                    items = new ArrayList<>(allItems);
                }
                result.values = items;
                result.count = items.size();
            } else {
                final ArrayList<PinyinItem> items;
                // The name match ignores case. The letter match ignores case too.
                final String prefixString = constraint.toString().toLowerCase();
                synchronized (filterLock) {
                    items = new ArrayList<>(allItems);
                }
                int count = items.size();

                final ArrayList<PinyinItem> matchList = new ArrayList<>();
                PinyinItem value;
                String valueText;
                String valuePinyin;
                for (int i = 0; i < count; i++) {
                    value = items.get(i);
                    valueText = value.getName().toLowerCase();
                    valuePinyin = value.getLetter().toLowerCase();
                    // The test is contains, not a prefix match despite the variable name. A query
                    // of "b" keeps any item with a b anywhere in its name or its letter.
                    if (valueText.contains(prefixString) || valuePinyin.contains(prefixString)) {
                        matchList.add(value);
                    }

                }

                result.values = matchList;
                result.count = matchList.size();
            }

            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Clearing first is required because addAll inserts through IndexedAdapter.add, which
            // adds headers and items on top of whatever is already there.
            clear();
            addAll((Collection<? extends PinyinItem>) results.values);
        }
    }

    public BankAdapter(LayoutInflater mInflater) {
        this.inflater = mInflater;
    }

    /**
     * Replaces the filter source and shows the whole new collection at once. A filter run later
     * starts again from this collection.
     */
    public void setItems(Collection<? extends PinyinItem> collection) {
        allItems = collection;
        clear();
        addAll(collection);
    }

    @Override
    public Filter getFilter() {
        // Created lazily on first request and reused for every later call.
        if (filter == null) {
            filter = new BankFilter();
        }
        return filter;
    }

    @Override
    protected View getHeaderView(int position, View convertView, ViewGroup parent) {
        TextView holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.certify_bank_key, parent, false);
        }
        holder = (TextView) convertView;
        // On a header position, getSectionForPosition returns the section key, which indexes
        // sectionLetters, so a header for key 2 shows "B".
        holder.setText(getSectionLetters()[getSectionForPosition(position)]);

        return convertView;
    }

    @Override
    protected View getItemView(PinyinItem item, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled views keep their ViewHolder in the tag. Header and item rows are separate view
        // types, so a recycled view here is always an item row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.certify_pub_bank, parent, false);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.certify_txt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.nameView.setText(item.getName());

        return convertView;
    }

    private static class ViewHolder {
        private TextView nameView;
    }
}
