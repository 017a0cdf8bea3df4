package calendar.internal;

/** Told when the month calendar is swiped to another month. */
public interface OnMonthChangeListener {
}
