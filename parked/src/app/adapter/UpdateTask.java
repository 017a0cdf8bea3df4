// Moved out of src/main/java/app/adapter/UpdateTask.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 190-192
                            P5.c_2 barEntry = new P5.c_2();
                            barEntry.b = null;
                            barEntry.a = temperature;
