// Moved out of src/main/java/app/tasks/CallbackTask.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 46-55
    public CallbackTask(i a,CountDownLatch latch, long t, Context ctx, int requestType, f_2 token) {
        this.mode=0;
        this.target=a;
        this.file=ctx;
        this.arg = latch;
        this.size = t;
        this.code = requestType;
        this.extra=token;
    }

// --- first-commit lines 59-61
            case 0:
                ((i) target).b((Context) file, (CountDownLatch) arg, size, code, (f_2) extra);
                break;
