// Moved out of src/main/java/com/galderix/kit/utils/FeedbackCommentDialog.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 294-300
        com.bumptech.glide.j authorReq = (com.bumptech.glide.j) com.xiaomi.push.service.I0_2.y(
                user,
                req,
                100,
                100);

        authorReq.I(avatarView);
// --- first-commit lines 305-310
        com.bumptech.glide.j meReq = (com.bumptech.glide.j) com.xiaomi.push.service.I0_2.y(
                currentUser,
                com.bumptech.glide.b_2.b(context).c(context),
                100,
                100);
        meReq.I(myAvatarView);
