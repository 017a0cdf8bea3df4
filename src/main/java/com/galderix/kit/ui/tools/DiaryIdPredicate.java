/*
 * Matches a Diary whose id equals the stored diary's id. A candidate with a null id never matches,
 * even when the stored diary's id is also null.
 */
package com.galderix.kit.ui.tools;

import com.galderix.kit.bean.Diary;

import java.util.function.Predicate;

public final class DiaryIdPredicate implements Predicate {
    public final Diary diary;

    public DiaryIdPredicate(Diary diary) {
        this.diary = diary;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        Diary diary = (Diary) obj;
        int flag = DiaryActivity.DEFAULT_FLAG;
        return diary.getId() != null && diary.getId().equals(this.diary.getId());
    }
}
