// Moved out of src/main/java/com/galderix/kit/adapter/ActionClickListener2.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 237-246
            // 其他: 点击声音图标 → 切换静音状态
            default: {
                TTNativePageActivity activity = (TTNativePageActivity) owner;
                // The hint is picked from the flipped value: "tt_mute" when it becomes true.
                boolean isEnable = activity.F;
                activity.F = !isEnable;
                String hint = !isEnable ? "tt_mute" : "tt_unmute";
                vf.k(activity.n, hint, (ImageView) target, 320);
                activity.D.m(activity.F);
                break;
