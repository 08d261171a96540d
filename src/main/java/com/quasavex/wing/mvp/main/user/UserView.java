package com.quasavex.wing.mvp.main.user;

import java.util.List;

/**
 * Implemented by UserFragment. The presenter pushes its item list through setItems and refreshItems.
 */
public interface UserView {
    void refreshItems();
    void setItems(List<?> items);

    void onTopBlockClick(int position);
}
