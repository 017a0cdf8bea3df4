/*
 * Immutable record of four values stored in a fixed 24-byte binary file. The layout is kind and
 * count as ints, then timestamp and offset as longs, all big-endian through Data streams. read
 * restores the fields in that same order. equals and hashCode compare all four fields.
 */
package app.store;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

public final class FileRecord {
	public final int kind;
	public final int count;
	public final long timestamp;
	public final long offset;

	/**
	 * The constructor's parameter order (timestamp, kind, offset, count) differs from the file
	 * order, so callers must not follow the file layout here.
	 */
	public FileRecord(long timestamp, int kind, long offset, int count) {
		this.kind = kind;
		this.count = count;
		this.timestamp = timestamp;
		this.offset = offset;
	}

	public final void write(File output) throws IOException {
		// The existing file is removed first, so each write leaves exactly one record.
		output.delete();
		try(DataOutputStream stream = new DataOutputStream(new FileOutputStream(output))) {
			stream.writeInt(kind);
			stream.writeInt(count);
			stream.writeLong(timestamp);
			stream.writeLong(offset);
		}
	}

	public static FileRecord read(File input) throws IOException {
		// A file shorter than 24 bytes makes a read call throw EOFException. Any bytes after the
		// record are ignored.
		try(DataInputStream stream = new DataInputStream(new FileInputStream(input))) {
			int kind = stream.readInt();
			int count = stream.readInt();
			long timestamp = stream.readLong();
			long offset = stream.readLong();
			return new FileRecord(timestamp, kind, offset, count);
		}
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || !(obj instanceof FileRecord)) {
			return false;
		}
		FileRecord other = (FileRecord) obj;
		return count == other.count && timestamp == other.timestamp && kind == other.kind && offset == other.offset;
	}

	@Override
	public final int hashCode() {
		return Objects.hash(count, timestamp, kind, offset);
	}
}
