// Moved out of src/main/java/com/galderix/kit/ui/login/VerifyLoginCallback.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 80-82
      // The completion flag is reset together with the text, so the next full code counts as new
      // input.
      codeInput.inputComplete = false;
