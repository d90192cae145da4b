package RalriLia;

import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream that decrypts the data read from a source stream.
 */
class DecryptingInputStream extends InputStream {
	protected SymmetricCipher cipher;

	private byte[] inputBuffer;
	private int inputLength;
	private byte[] outputBuffer;
	private int outputPos;
	private boolean finished;
	private InputStream source;
	/**
	 * Initializes a new instance of the DecryptingInputStream class.
	 *
	 * @param source
	 *            The source stream.
	 * @param key
	 *            The key.
	 */
	public DecryptingInputStream(InputStream source, byte[] key) {
		this.source = source;

		this.cipher = new SymmetricCipher();
		// The data must be CBC with PKCS7 padding. IncludeIV=true means the IV is read from the
		// start of the stream.
		cipher.setCipherMode("CBC");
		cipher.setPaddingMode("PKCS7");
		cipher.setKey(key);
		cipher.setConfig("IncludeIV=true");

		// 8K input buffer.

		this.inputBuffer = new byte[8192];
	}

	/**
	 * Fills the input buffer and marks the stream finished when the source
	 * ends.
	 */
	private void fillInputBuffer() throws IOException {
		// Read blocks of data until the input buffer is filled.

		inputLength = 0;
		// Reads loop until 8192 bytes arrive or the source ends. Only the last block is passed to
		// transform with finished set, so padding is removed once.
		while (inputLength < inputBuffer.length) {
			int read = source.read(inputBuffer,
					inputLength, inputBuffer.length - inputLength);
			// A read of 0 is also taken as end of stream.
			if (read <= 0) {
				finished = true;
				break;
			}

			inputLength += read;
		}
	}

	/**
	 * Decrypts the filled part of the input buffer into the output buffer.
	 */
	private void processBuffer() {
		if (inputLength < inputBuffer.length) {
			// A short final block is copied to an array of its exact length, because transform
			// works on the whole array it is given.
			byte[] targetBuffer = new byte[inputLength];
			System.arraycopy(inputBuffer, 0, targetBuffer, 0, inputLength);
			outputBuffer = cipher.decrypt(targetBuffer, finished);
		} else {
			// Apply the crypto transform.

			outputBuffer = cipher.decrypt(inputBuffer, finished);
		}

		outputPos = 0;
	}

	/**
	 * Reads the decrypted information into the byte buffer starting at a
	 * specific offset.
	 *
	 * @param buffer
	 *            The byte buffer used to hold the returning data.
	 * @param offset
	 *            The offset into the buffer to write the data.
	 * @param count
	 *            The amount of bytes to copy.
	 */
	@Override
	public int read(byte[] buffer, int offset, int count) throws IOException {
		if (count == 0) {
			return 0;
		}

		// outputBuffer is null until the first fill, so this check relies on finished still being
		// false before then.
		if (finished && outputPos == outputBuffer.length) {
			return -1;
		}

		int result = 0;


		if (outputBuffer != null && outputPos < outputBuffer.length) {
			// Copy the output buffer to the end of the provided buffer.

			int outLength = Math.min(outputBuffer.length - outputPos, count - result);
			System.arraycopy(outputBuffer, outputPos, buffer, offset,
					outLength);

			result += outLength;
			outputPos += outLength;
		}

		// Fill the input buffer.

		while (result < count && !finished) {
			fillInputBuffer();

			// Apply the crypto transform.

			processBuffer();

			// Move the data back through the buffer.

			int bytesToCopy = Math
					.min(outputBuffer.length, count
							- result);
			// Bytes left over when the caller's buffer is full stay in outputBuffer from outputPos
			// and are returned first on the next read.
			System.arraycopy(outputBuffer, 0, buffer, offset + result, bytesToCopy);

			outputPos = bytesToCopy;
			result += bytesToCopy;
		}

		// Nothing left once the source ended means the end of the stream.
		return result == 0 && finished ? -1 : result;
	}

	@Override
	public int read() throws IOException {
		byte[] bytes = new byte[1];
		if (read(bytes) == -1) {
			return -1;
		}

		// The mask turns the signed byte into 0..255, so a 0xFF byte is not confused with -1 at
		// end of stream.
		return bytes[0] & 0xFF;
	}
}
