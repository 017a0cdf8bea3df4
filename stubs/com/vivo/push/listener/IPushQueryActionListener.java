// Stand-in for vivo push's IPushQueryActionListener (com.vivo.push.listener, not served): the
// answer to a query such as getRegId: onSuccess with the value, onFail with an Integer code.
package com.vivo.push.listener;

public interface IPushQueryActionListener {
    void onSuccess(Object result);

    void onFail(Object code);
}
