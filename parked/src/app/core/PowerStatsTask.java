// Moved out of src/main/java/app/core/PowerStatsTask.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 30-54
            // Counter failures, including a wrong target type, are logged and do not leave run.
            case 0:
                try {
                    PushHelper.recordUpCount((XMPushService) target, timestamp, flag);
                    return;
                } catch (Exception e) {
                    ErrorLogger.logException(e, new StringBuilder("PowerStatsSP onSendMsg exception: "));
                    return;
                }
            case 1:
                try {
                    PushHelper.recordDownCount((XMPushService) target, timestamp, flag);
                    return;
                } catch (Exception e) {
                    ErrorLogger.logException(e, new StringBuilder("PowerStatsSP onReceiveMsg exception: "));
                    return;
                }
            case 2:
                try {
                    PushHelper.recordPongCount((XMPushService) target, timestamp, flag);
                    return;
                } catch (Exception e) {
                    ErrorLogger.logException(e, new StringBuilder("PowerStatsSP onPong exception: "));
                    return;
                }
