// Moved out of src/main/java/com/galderix/kit/ui/toolbox/ApiCompat.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 131-139

    // ----------------------------------------------------------------
    // ConnectivityManager
    // ----------------------------------------------------------------

    public static void requestNetwork(ConnectivityManager cm, NetworkRequest req, wv$l_2$1 cb) {
        // If no network satisfies the request within 5000 ms, the callback's onUnavailable is
        // called.
        cm.requestNetwork(req, cb, 5000);
