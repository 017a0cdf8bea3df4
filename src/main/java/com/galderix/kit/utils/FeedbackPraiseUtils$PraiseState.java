/*
 * Holder that Gson fills from a praise response; the boxed fields stay null when a key is absent.
 */
package com.galderix.kit.utils;

class FeedbackPraiseUtils$PraiseState {
    String ispraise;
    Integer like;
}
