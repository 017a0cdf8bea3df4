// Moved out of src/main/java/com/galderix/kit/utils/PangleAdManager.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 73-80
            pendingEvent.payload1 = appId;
            pendingEvent.payload2 = appName;
            Long startTsValue = Long.valueOf(startTs);
            // payload3 was set to null above, so a new map is always created here.
            if ((HashMap) pendingEvent.payload3 == null) {
                pendingEvent.payload3 = new HashMap<>();
            }
            ((HashMap) pendingEvent.payload3).put("csj_b_st_ts", startTsValue);
