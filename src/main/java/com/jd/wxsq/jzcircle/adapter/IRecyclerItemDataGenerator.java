/*
 * Links data producers into a chain, where next hands generation to the following node.
 */
package com.jd.wxsq.jzcircle.adapter;

public interface IRecyclerItemDataGenerator {
    void onGenerateData();

    boolean hasNext();

    IRecyclerItemDataGenerator next();
}
