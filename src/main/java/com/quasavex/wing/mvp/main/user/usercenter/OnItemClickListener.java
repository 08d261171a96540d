/*
 * Callback that UserCenterAdapter rows use to report a click, passing the row's adapter position
 * and its item.
 */
package com.quasavex.wing.mvp.main.user.usercenter;

public interface OnItemClickListener {
    void onItemClick(int position, UserCenterItem userCenterItem);
}
