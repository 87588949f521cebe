package com.dortefen.loginsdk.views.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel adapter.
 */
public interface WheelAdapter {
		
	/**
	 * Gets items count
	 * @return the count of wheel items
	 */
	public int getItemsCount();
	
	/**
	 * Gets a wheel item by index.
	 *
	 * @param index the item index
	 * @param reuseView the old view to reuse if possible
	 * @param parent the parent that this view will eventually be attached to
	 * @return the wheel item view
	 */
	public View getItemView(int index, View reuseView, ViewGroup parent);

	/**
	 * Register an observer that is called when changes happen to the data used
	 * by this adapter.
	 *
	 * @param observer the observer to be registered
	 */
	public void registerDataSetObserver(DataSetObserver observer);

	/**
	 * Unregister an observer that has previously been registered with this
	 * adapter.
	 *
	 * @param observer the object to be unregistered
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
	
	/**
	 * Returns an item to display when the given wheel view is empty.
	 * Should never return null. If you do not want to show anything when the
	 * wheel view is empty, you can inflate an empty {@link View} from a resource or use {@link android.widget.TextView} and set
	 * its text to "".
	 *
	 * @param convertView the old view to reuse if possible
	 * @param parent the parent that this view will eventually be attached to
	 * @return the view to show when the wheel is empty
	 */
	View getEmptyView(View convertView, ViewGroup parent);
}
