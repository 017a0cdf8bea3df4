package callbacks;

import com.galderix.kit.utils.CommentDetailSheet;
import com.galderix.kit.utils.FeedbackCommentDialog;
import com.galderix.kit.utils.FeedbackReplyHelper;
import com.galderix.kit.utils.ImagePickerSheet;
import com.galderix.kit.utils.ReplyDialogOpener;
import com.galderix.kit.utils.StringCallback;

/**
 * Sends the text typed in the reply panel as a reply to one comment: kind 5 in a community comment
 * sheet (editor is a ReplyDialogOpener), kind 6 in a feedback comment dialog (editor is a
 * FeedbackReplyHelper). postId is the thread's top comment, commentId the comment replied to.
 * With selected images the media goes up first.
 */
public final class ReplyCallback implements StringCallback {
    public final int postId;
    public final int commentId;
    public final int kind;
    public final Object editor;

    public ReplyCallback(int postId, int commentId, int kind, Object editor) {
        this.postId = postId;
        this.commentId = commentId;
        this.kind = kind;
        this.editor = editor;
    }

    @Override
    public void accept(String text) {
        boolean noImages = ImagePickerSheet.selectedImages.isEmpty();
        // Empty text and no images do nothing.
        if (text.isEmpty() && noImages) {
            return;
        }
        if (kind == 6) {
            FeedbackCommentDialog dialog = ((FeedbackReplyHelper) editor).owner;
            if (noImages) {
                FeedbackCommentDialog.publishComment(dialog, dialog.commentList, text, 0, "", postId, commentId);
            } else {
                FeedbackCommentDialog.uploadMedia(dialog, dialog.commentList, text, postId, commentId);
            }
            return;
        }
        ReplyDialogOpener opener = (ReplyDialogOpener) editor;
        if (noImages) {
            CommentDetailSheet.submitComment(opener.presenter, opener.recyclerView, text, 0, "", postId, commentId);
        } else {
            CommentDetailSheet.uploadMedia(opener.presenter, opener.recyclerView, text, postId, commentId);
        }
    }
}
