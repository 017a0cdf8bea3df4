package reply;

import com.galderix.kit.bean.User;
import com.galderix.kit.utils.CommentDetailSheet;
import com.galderix.kit.utils.FeedbackCommentDialog;
import com.galderix.kit.utils.FeedbackReplyHelper;
import com.galderix.kit.utils.ImagePickerSheet;
import com.galderix.kit.utils.ReplyDialogOpener;
import com.galderix.kit.utils.StringCallback;

/**
 * Sends the text typed in the reply panel as a reply to a user inside a comment thread:
 * kind 3 in a community comment sheet (editor is a ReplyDialogOpener), kind 4 in a feedback
 * comment dialog (editor is a FeedbackReplyHelper). The text carries the reply marker
 * "[***]回复 uid:<id> <name>[***&#47;]" that the lists read back; postId is the thread's top comment,
 * commentId the comment replied to. With selected images the media goes up first.
 */
public final class ReplySubmitListener implements StringCallback {
    public final Object editor;
    public final User target;
    public final int postId;
    public final int commentId;
    public final int kind;

    public ReplySubmitListener(Object editor, User target, int postId, int commentId, int kind) {
        this.editor = editor;
        this.target = target;
        this.postId = postId;
        this.commentId = commentId;
        this.kind = kind;
    }

    @Override
    public void accept(String text) {
        boolean noImages = ImagePickerSheet.selectedImages.isEmpty();
        // Empty text and no images do nothing, as for a plain comment.
        if (text.isEmpty() && noImages) {
            return;
        }
        String content = "[***]回复 uid:" + this.target.getId() + " " + this.target.getName() + "[***/]" + text;
        if (this.kind == 4) {
            FeedbackCommentDialog dialog = ((FeedbackReplyHelper) this.editor).owner;
            if (noImages) {
                FeedbackCommentDialog.publishComment(dialog, dialog.commentList, content, 0, "", this.postId, this.commentId);
            } else {
                FeedbackCommentDialog.uploadMedia(dialog, dialog.commentList, content, this.postId, this.commentId);
            }
            return;
        }
        ReplyDialogOpener opener = (ReplyDialogOpener) this.editor;
        if (noImages) {
            CommentDetailSheet.submitComment(opener.presenter, opener.recyclerView, content, 0, "", this.postId, this.commentId);
        } else {
            CommentDetailSheet.uploadMedia(opener.presenter, opener.recyclerView, content, this.postId, this.commentId);
        }
    }
}
