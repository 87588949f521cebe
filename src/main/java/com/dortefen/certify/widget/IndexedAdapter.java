/*
 * A list adapter that keeps items sorted by letter section and can insert a header row before each
 * section. T supplies a letter string; the first character of that string picks one of 27
 * sections, "#" or A to Z. items holds the data rows without headers. sectionPositions maps each
 * section key to its header's position in the full list, so a section's header position equals the
 * number of items before it plus that section's index. add() keeps both structures in step, and
 * getCount, getItemAt and toDataPosition use sectionPositions to translate between list positions
 * and data positions. Subclasses supply the header view and the item view, and getView picks
 * between them.
 */
package com.dortefen.certify.widget;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;

public abstract class IndexedAdapter<T extends IndexedAdapter.Letterable> extends BaseAdapter implements SectionIndexer {
    /**
     * Must stay in ascending order, since getLetterIndex runs a binary search over it; "#" sorts
     * before "A".
     */
    private final String[] sectionLetters = {
            "#", "A", "B", "C", "D", "E", "F",
            "G", "H", "I", "J", "K", "L", "M", "N", "O",
            "P", "Q", "R", "S", "T", "U", "V",
            "W", "X", "Y", "Z"
    };
    protected boolean sectionEnabled = false;
    /**
     * Key is a section index into sectionLetters and value is that header's list position. The
     * keys stay sorted, so indexOfKey gives a section's rank among the existing sections.
     */
    protected SparseIntArray sectionPositions = new SparseIntArray();
    /**
     * Data rows only, ordered by section and then by letter string within each section.
     */
    protected LinkedList<T> items = new LinkedList<T>();

    public interface Letterable {
        String getLetter();
    }

    /**
     * Builds a header row, used when sectionEnabled is true.
     */
    protected abstract View getHeaderView(int position, View convertView, ViewGroup parent);

    /**
     * Builds a data row for the given item.
     */
    protected abstract View getItemView(T item, View convertView, ViewGroup parent);

    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    @Override
    public Object[] getSections() {
        return getSectionLetters();
    }

    public void clear() {
        items.clear();
        sectionPositions.clear();
        notifyDataSetChanged();
    }

    // 是否设置了索引
    public void setSectionEnabled(boolean enabled) {
        this.sectionEnabled = enabled;
        notifyDataSetChanged();
    }

    @Override
    public int getPositionForSection(int section) {
        int index = sectionPositions.get(section, -1);
        if (!sectionEnabled) {
            // With headers off, subtracting the section's rank removes the headers counted before
            // it. Example: sections at 0 and 2 give section B (rank 1) data position 2 - 1 = 1.
            return index - sectionPositions.indexOfKey(section);
        }
        return index;
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return 1;
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getSectionForPosition(int i) {
        if (isHeaderPosition(i)) {
            // Finds the header's section by looking up which key stores this position.
            int index = sectionPositions.indexOfValue(i);
            return sectionPositions.keyAt(index);
        }
        T item = getItemAt(i);
        return getLetterIndex(item.getLetter().charAt(0));
    }

    /**
     * 将AdapterView的位置转换为数据列表中的位置
     */
    public int toDataPosition(int position) {
        // With headers off, list and data positions are the same.
        if (!sectionEnabled || isHeaderPosition(position)) {
            return position;
        }
        int headerCount = 0;
        int size = sectionPositions.size();
        for (int i = 0; i < size; i++) {
            // Counts headers at or before the position. With headers at 0 and 2, position 3 gives
            // 3 - 2 = 1.
            if (sectionPositions.valueAt(i) > position) {
                break;
            }
            headerCount++;
        }

        // 需要减去掉分组数量
        return position - headerCount;
    }

    /**
     * A null collection adds nothing. Items are inserted one by one, and observers are notified
     * once at the end.
     */
    public void addAll(Collection<? extends T> items) {
        if (items == null) {
            return;
        }
        for (T item : items) {
            add(item);
        }
        notifyDataSetChanged();
    }

    /**
     * Keeps both structures sorted without notifying observers. Example: into an empty adapter,
     * "B…" goes to key 2 with its header at 0 and the item at 1. Then "A…" adds key 1 with its
     * header at 0 and the item at 1, and the shift moves B's header to 2.
     */
    public void add(T item) {
        int sectionLetter = getLetterIndex(item.getLetter().charAt(0));
        int headerPosition = sectionPositions.get(sectionLetter, -1);
        // needNewHeader = false则表示要增加的对象在已存在的对象的字母组内
        boolean needNewHeader = headerPosition == -1;
        int sectionOffset = 0;
        if (needNewHeader) {
            // A placeholder entry, so indexOfKey below can find the new section's rank; its value
            // is set a few lines later.
            sectionPositions.put(sectionLetter, -1);
        } else {
            sectionOffset = 1;
        }

        // 操作即将插入数据的字母组, 找到其在SparseIntArray中的位置
        int sectionIndex = sectionPositions.indexOfKey(sectionLetter);

        // 找到对应letter字母组所占区域的开始位置和结束位置
        int startIndex, endIndex;
        if (sectionIndex < sectionPositions.size() - 1) {
            // Subtracting the rank and the offset turns the next header's position into the number
            // of items before that section. A new section was inserted before the next section, so
            // only its rank is removed, since that header is not shifted yet.
            endIndex = sectionPositions.valueAt(sectionIndex + 1) - sectionIndex - sectionOffset;
        } else {
            endIndex = items.size();
        }
        // A new section starts empty: its single item goes at the section's end, the loop is
        // skipped, and later headers move by two rows, one for the header and one for the item.
        if (needNewHeader) {
            startIndex = endIndex;
            endIndex = -2;
            sectionOffset = 2;
        } else {
            startIndex = headerPosition - sectionIndex;
        }
        // 记录该字母组标题在列表中的位置
        sectionPositions.put(sectionLetter, startIndex + sectionIndex);

        int i = startIndex;
        // Inserts before the first item in the section whose letter string is equal or greater, so
        // equal letters go before the existing ones.
        for (i = startIndex; i < endIndex; i++) {
            T compareItem = items.get(i);
            if (compareItem.getLetter().compareTo(item.getLetter()) >= 0) {
                break;
            }
        }

        items.add(i, item);
        // Later headers move down by one row for an item added to an existing section, or by two
        // rows for a new section.
        shiftSectionsAfter(sectionIndex, sectionOffset);
    }

    private int getLetterIndex(char c) {
        c = Character.toUpperCase(c);
        // Characters not in the table give a negative search result, which clamps to 0; a digit,
        // for example, lands under "#".
        int idx = Arrays.binarySearch(sectionLetters, String.valueOf(c));
        return Math.max(0, idx);
    }

    @Override
    public int getCount() {
        if (sectionEnabled) {
            // Each section adds one header row when headers are on.
            return items.size() + sectionPositions.size();
        } else {
            return items.size();
        }
    }

    private boolean isHeaderPosition(int position) {
        if (sectionEnabled && sectionPositions.indexOfValue(position) != -1) {
            return true;
        }
        return false;
    }

    public T getItemAt(int position) {
        if (isHeaderPosition(position)) {
            return null;
        }
        position = toDataPosition(position);
        return items.get(position);
    }

    private void shiftSectionsAfter(int startIndex, int offset) {
        int sectionSize = sectionPositions.size();
        // Only sections after the changed one move; earlier headers keep their positions.
        for (int i = startIndex + 1; i < sectionSize; i++) {
            int newPos = sectionPositions.valueAt(i) + offset;
            int key = sectionPositions.keyAt(i);
            sectionPositions.put(key, newPos);
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Type 1 marks a header; getViewTypeCount of 2 lets the list recycle headers and items
        // separately.
        if (getItemViewType(position) == 1) {
            return getHeaderView(position, convertView, parent);
        }
        return getItemView(getItemAt(position), convertView, parent);
    }

    public String[] getSectionLetters() {
        return sectionLetters;
    }
}
