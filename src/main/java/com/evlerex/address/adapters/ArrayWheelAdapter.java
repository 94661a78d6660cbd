package com.evlerex.address.adapters;

import android.content.Context;

/**
 * The items of a WheelView, shown as their text.
 */
public class ArrayWheelAdapter<T> {

	private T[] items;

	/**
	 * The wheel draws the texts itself, so the context is not kept.
	 */
	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public String getItemText(int index) {
		// A null item shows as "null"; an index outside the array throws.
		return String.valueOf(items[index]);
	}
}
