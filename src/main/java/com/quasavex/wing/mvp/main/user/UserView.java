package com.quasavex.wing.mvp.main.user;

import java.util.List;

/**
 * Implemented by UserFragment. The presenter pushes its item list through setItems and clearItems.
 */
public interface UserView {
    void clearItems();
    void setItems(List<?> items);

    void onItemClick5(int position);
}
