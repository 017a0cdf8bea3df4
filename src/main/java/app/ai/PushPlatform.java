/*
 * Four constants naming push platforms, with no fields or behaviour of their own.
 */
package app.ai;

public enum PushPlatform {
    ASSEMBLE_PUSH_HUAWEI,
    ASSEMBLE_PUSH_FCM,
    ASSEMBLE_PUSH_COS,
    ASSEMBLE_PUSH_FTOS
}
