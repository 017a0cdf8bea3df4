/*
 * One shared-expense entry whose members set lists who splits the amount.
 */
package com.galderix.kit.ui.toolbox;

import java.util.HashSet;

/** 支出记录 */
public final class ExpenseRecord {
    public String name;
    public long amount;
    public String date;  // 付款人
    public HashSet<String> members;
}
