/*
 * Message record whose constructor sets defaults: version 1, an AudioFormat(8) buffer, enabled
 * true, resultCode -1 and all other references null. setResultDesc writes a result status into the
 * buffer, along with a result code and a text copy in its extras.
 */
package app.message;

import app.core.AudioFormat;

import app.core.ConstantValue;

import util.ResultType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class Message2 {
    public int version;
    public ConstantValue session;
    public List items;
    public AudioFormat buffer;
    public String sessionId;
    public String name;
    public String host;
    public byte[] data;
    public short resultCode;
    public Byte flag;
    public boolean enabled;
    public ArrayList entries;
    public byte[] extra;

    public Message2() {
        this.version = 1;
        this.buffer = new AudioFormat(8);
        this.enabled = true;
        this.session = null;
        this.sessionId = null;
        this.items = null;
        this.name = null;
        this.host = null;
        this.data = null;
        this.resultCode = (short) -1;
        this.flag = null;
        this.entries = null;
        this.extra = null;
    }

    public final void setResultDesc(Short s) {
        AudioFormat format = this.buffer;
        HashMap values = (HashMap) format.extras;
        // s must be non-null: null fails this zero test and then throws NullPointerException when
        // unboxed below.
        if (!(Short.valueOf((short) 0).equals(s))) {
            // E.g. 82 or 83 set the CITY code and 5 sets FAILUR, while 0 leaves the code unchanged
            // but still records the status.
            format.setCode((s == 82 || s == 83) ? ResultType.CITY.code : ResultType.FAILUR.code);
        }
        format.status = s;
        // The extras must be a HashMap; the status is also kept there as decimal text under
        // "rdesc".
        values.put("rdesc", Short.toString(s));
    }
}
