package calendar.internal;

/** Told when a day of the month calendar is tapped; DayClickListener passes the tap on to it. */
public interface OnDayClickListener {
}
