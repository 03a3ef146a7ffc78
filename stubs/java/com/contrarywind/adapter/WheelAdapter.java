// Stand-in for the contrarywind WheelView's WheelAdapter: the items a wheel shows.
package com.contrarywind.adapter;

/**
 * A fixed list of items for a WheelView; each is shown by its toString().
 */
public interface WheelAdapter<T> {
    /**
     * contrarywind's interface also declares indexOf, which this stub leaves out.
     */
    int getItemsCount();

    T getItem(int index);
}
