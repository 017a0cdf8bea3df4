// Stand-in for vivo push's IPushActionListener (com.vivo.push, not served): the state a push
// switch call ends in (0 = success).
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
