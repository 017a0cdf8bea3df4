/*
 * Payload of the PraiseUtils Gson tokens: an ispraise string and a nullable Integer like.
 */
package com.galderix.kit.utils;

class PraiseUtils$PraiseState {
    String ispraise;
    Integer like;
}
