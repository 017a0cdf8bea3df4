// Moved out of src/main/java/com/galderix/kit/utils/ActivityStatusBarTinter.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 191-204
        y6.e_2 viewHelper = new y6.e_2(decorView);
        int sdk = Build.VERSION.SDK_INT;
        J8.d_2 windowStyle;
        // API 30 and above takes the insets-controller path. API 26 to 29 and older versions each
        // get their own helper.
        if (sdk >= Build.VERSION_CODES.R) {
            P.N0_2 api30Controller = new P.N0_2(window.getInsetsController(), viewHelper);
            windowStyle = api30Controller;
            api30Controller.f = window;
        } else {
            windowStyle = sdk >= Build.VERSION_CODES.O
                    ? new P.L0_2(window, viewHelper)
                    : new P.K0_2(window, viewHelper);
        }
