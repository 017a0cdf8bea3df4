package com.galderix.kit.adapter;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.User;

/**
 * Package-private, so only code in this package can create it.
 */
class UserTypeToken extends TypeToken<User> {
    // This class exists only to capture the generic type argument
    // at runtime, since Java erases generics by default.
    // TypeToken.getType() returns the actual parameterized type.
    public UserTypeToken() {
    }
}
