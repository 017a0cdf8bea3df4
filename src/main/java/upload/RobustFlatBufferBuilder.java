/*
 * Makes string writing in the parent builder fail-soft: createString catches any Throwable from
 * the parent call and writes an empty string instead, logging the input first when mode is 0.
 */
package upload;

import com.loc.f4_2;

import java.nio.ByteBuffer;

import util.ViewFinder;

public final class RobustFlatBufferBuilder extends f4_2 {
    // 0 logs a failed string before falling back to ""
    public final int mode;

    /**
     * The buffer goes straight to the parent constructor, and mode only changes how createString
     * handles a failure.
     */
    public RobustFlatBufferBuilder(ByteBuffer byteBuffer, int mode) {
        super(byteBuffer);
        this.mode = mode;
    }

    @Override // com.loc.f4_2
    public final int createString(CharSequence charSequence) {
        switch (this.mode) {
            case 0:
                try {
                    return super.createString(charSequence);
                } catch (Throwable t) {
                    ViewFinder.logErrorMessage("RobustFlatBufferBuilder", charSequence == null ? "null" : charSequence.toString(), t);
                    return super.createString("");
                }
            default:
                try {
                    return super.createString(charSequence);
                } catch (Throwable t) {
                    return super.createString("");
                }
        }
    }
}
