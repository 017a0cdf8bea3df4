// Moved out of src/main/java/com/galderix/kit/utils/NotificationIconTask.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 41-53
            PorterDuff.Mode mode = IconCompat.k;
            bitmap.getClass();
            IconCompat iconCompat = new IconCompat(0);
            iconCompat.c = null;
            iconCompat.d = null;
            iconCompat.e = 0;
            iconCompat.f = 0;
            iconCompat.g = null;
            iconCompat.h = IconCompat.k;
            iconCompat.i = null;
            iconCompat.a = 1;
            iconCompat.b = bitmap;
            icon = iconCompat;
