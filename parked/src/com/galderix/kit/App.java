// Moved out of src/main/java/com/galderix/kit/App.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 72-88
        if (ActivityRegistry.defaultMode != -1) {
            ActivityRegistry.defaultMode = -1;
            Object lock = ActivityRegistry.lock;
            synchronized (lock) {
                Iterator iterator = ActivityRegistry.instances.iterator();
                while (true) {
                    WeakRefIterator refIterator = (WeakRefIterator) iterator;
                    if (!refIterator.hasNext()) {
                        break;
                    }
                    ActivityRegistry registry = (ActivityRegistry) ((WeakReference) refIterator.next()).get();
                    if (registry != null) {
                        ((MenuHostView) registry).applyMode(true, true);
                    }
                }
            }
        }
