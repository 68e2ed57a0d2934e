package vn.pellerio.bomgame.network;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A growable byte buffer for request frames. writeUTF writes like java.io.DataOutput: a 2-byte
 * big-endian length, then the text in modified UTF-8.
 */
public class DataOutput {

	private final ByteArrayOutputStream mBuffer = new ByteArrayOutputStream();

	/**
	 * Writes straight into mBuffer without buffering, so getBytes sees every byte written so far
	 * with no flush.
	 */
	private final DataOutputStream mOut = new DataOutputStream(mBuffer);

	/**
	 * Text longer than 65535 encoded bytes does not fit the length and throws
	 * IllegalArgumentException.
	 */
	public void writeUTF(String text) {
		try {
			mOut.writeUTF(text);
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Returns a copy, so later writes do not change an array already handed out.
	 */
	public byte[] getBytes() {
		return mBuffer.toByteArray();
	}
}
