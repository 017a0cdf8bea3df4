// Moved out of src/main/java/app/click/NotificationHelper.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 98-107

    /**
     * RECEIVER_EXPORTED lets broadcasts from other apps reach this receiver.
     */
    public static void registerAssistReceiver(
            final AssistActivity activity,
            final BroadcastReceiver receiver,
            final IntentFilter filter
    ) {
        activity.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
