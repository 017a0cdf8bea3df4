// Moved out of src/main/java/com/galderix/kit/utils/ApiCallback.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 408-423
                                                                                                                                y6.e_2 keyboardController = new y6.e_2(decorView);
                                                                                                                                int sdkInt = Build.VERSION.SDK_INT;
                                                                                                                                J8.d_2 statusBarController;
                                                                                                                                // Window.getInsetsController() exists only from API
                                                                                                                                // 30, hence this branch. Older levels use the other
                                                                                                                                // wrappers, and the dialog window below repeats the
                                                                                                                                // same choice.
                                                                                                                                if (sdkInt >= 30) {
                                                                                                                                    P.N0_2 insetsController = new P.N0_2(window.getInsetsController(), keyboardController);
                                                                                                                                    statusBarController = insetsController;
                                                                                                                                    insetsController.f = window;
                                                                                                                                } else if (sdkInt >= 26) {
                                                                                                                                    statusBarController = new P.L0_2(window, keyboardController);
                                                                                                                                } else {
                                                                                                                                    statusBarController = new P.K0_2(window, keyboardController);
                                                                                                                                }
