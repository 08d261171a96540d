package com.quasavex.wing.widget.tabpageindicator;

public interface IndexMapper {

    /**
     * index mapping
     * @param index original index
     * @return new index
     */
    int mapIndex(int index);
}
