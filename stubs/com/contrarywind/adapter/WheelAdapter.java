package com.contrarywind.adapter;

/** Stand-in for the com.contrarywind WheelView library's adapter (not served): the wheel's items. */
public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);
}
