package vn.pellerio.bomgame.network;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads what DataOutput writes: each readUTF takes a 2-byte length and that many bytes of modified
 * UTF-8.
 */
public class DataInput {

	private final DataInputStream mIn;

	public DataInput(byte[] data) {
		mIn = new DataInputStream(new ByteArrayInputStream(data));
	}

	/**
	 * Throws EOFException when fewer bytes remain than the 2-byte length announces.
	 */
	public String readUTF() throws IOException {
		return mIn.readUTF();
	}
}
