/*
 * Receives submitted text; InputClickListener kind 0 calls it with the input's text.
 */
package com.galderix.kit.utils;

public interface TextSubmitCallback {
    void onTextSubmitted(String text);
}
