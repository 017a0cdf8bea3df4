// Moved out of src/main/java/com/galderix/kit/utils/IssuePostPublisher.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 18-25
import app.bridge.FileRequestBody;
import app.bridge.MediaType;
import bridge.MultipartRequestBody;
import bytes.ByteSequence;
import collect.ImmutableLists;
import app.core.MessageDispatcher;
import http.RequestBody;
import log.ErrorLog;
// --- first-commit lines 158-168
        ByteSequence defaultBytes = ByteSequence.DEFAULT;
        ByteSequence boundaryBytes = MessageDispatcher.encodeUtf8(uuid);
        MediaType multipart = MultipartRequestBody.MULTIPART;

        ArrayList parts = new ArrayList<>();
        MediaType formType = MultipartRequestBody.FORM;
        // The form type must be multipart; otherwise the request cannot be built and an
        // IllegalArgumentException is thrown.
        if (!formType.type.equals("multipart")) {
            throw new IllegalArgumentException("multipart != ".concat(formType.toString()).toString());
        }
