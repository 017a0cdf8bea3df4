/*
 * Callback pair: one receives reply content, the other an error message.
 */
package ai.chat;

public interface ChatCallback {

    void onContent(String content);

    void onError(String message);
}
