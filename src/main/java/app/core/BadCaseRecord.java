/*
 * Holds one bad-case record as three public mutable fields: event time, event name and state name.
 * Nothing is validated, and toString includes all three.
 */
package app.core;

/**
 * 表示一个 Bad Case 记录对象
 */
public final class BadCaseRecord {
    /** 事件时间 */
    public long time;

    /** 事件名称 */
    public String event;

    /** 状态名称 */
    public String stateName;

    @Override
    public final String toString() {
        return com.xiaomi.push.service.I0_2.s(new StringBuilder("KaBadCaseRecord{time=").append(time).append(", event='")
                .append(event).append("', stateName='"), stateName, "'}");
    }
}
