/*
 * Receives a follow action with the row position, its User and an isCancel flag.
 */
package com.galderix.kit.adapter;

import com.galderix.kit.bean.User;

public interface UserActionListener {

    void onFollowClick(int position, User user, boolean isCancel);
}
