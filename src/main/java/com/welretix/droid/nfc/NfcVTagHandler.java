/*
 * Stores a zero-terminated UTF-8 string on NfcV tags by writing and reading raw 4-byte memory
 * blocks with single-block commands. Each request is the two command bytes, the tag's id and a
 * block number, plus up to one block of data for writes; the first byte of each response is a
 * status checked against ResponseCode. writeAll pads the bytes to whole blocks and writes them
 * from block 0, and readAll reads from block 0 until a block ends in zero bytes, so the terminator
 * appended by writeData is what ends the read. Both connect at the start and close in a finally
 * block.
 */
package com.welretix.droid.nfc;

import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.NfcV;

import java.io.IOException;

public class NfcVTagHandler implements NfcTagHandler {
	private static byte BLOCK_SIZE = 4;
	/**
	 * Room for the two command bytes, the id and the block number, which leaves 17 bytes for the
	 * id.
	 */
	private static byte BUFFER_SIZE = 20;
	private static int MAX_DATA_SIZE = 1024;
	private NfcV nfcV;
	
	/**
	 * Status codes not in ResponseCode count as UNKNOWN_ERROR, so any status other than the
	 * success code fails with an unchecked exception.
	 */
	private static void checkResponse(byte[] response, String operation) {
		if (response == null || response.length == 0) {
			throw new RuntimeException(operation + " operation failed with empty response");
		}
		ResponseCode code = ResponseCode.fromCode(response[0]);
		if (!code.isSuccess()) {
			throw new RuntimeException(operation + " operation failed with error: " + code.getMessage());
		}
	}
	
	/**
	 * Returns the same array when it already has the wanted size, otherwise a truncated copy.
	 */
	private byte[] copyOf(byte[] buffer, int size) {
		if (buffer.length == size) {
			return buffer;
		}
		byte[] resized = new byte[size];
		System.arraycopy(buffer, 0, resized, 0, size);
		return resized;
	}
	
	private byte[] buildReadRequest(byte[] id, byte blockNum) {
		byte[] buffer = new byte[BUFFER_SIZE];
		int pos = 0;
		pos = appendCommand(buffer, pos, Command.READ_SINGLE_BLOCK);
		pos = appendBytes(buffer, pos, id);
		pos = appendByte(buffer, pos, blockNum);
		return copyOf(buffer, pos);
	}
	
	private byte[] buildWriteRequest(byte[] id, byte blockNum, byte[] bytes, int offset) {
		int blockSize = Math.min(BLOCK_SIZE, bytes.length - offset);
		byte[] buffer = new byte[BUFFER_SIZE + blockSize];
		int pos = 0;
		pos = appendCommand(buffer, pos, Command.WRITE_SINGLE_BLOCK);
		pos = appendBytes(buffer, pos, id);
		pos = appendByte(buffer, pos, blockNum);
		pos = appendRange(buffer, pos, bytes, offset, blockSize);
		return copyOf(buffer, pos);
	}
	
	/**
	 * Counts zero bytes at the end of the whole array, status byte included; an all-zero 5-byte
	 * response leaves idx at 0 and gives 4, and a response ending in a non-zero byte gives 0.
	 */
	private static int countTrailingZeros(byte[] bytes) {
		int idx = bytes.length;
		while (idx > 0) {
			if (bytes[--idx] != 0) {
				break;
			}
		}
		return bytes.length - idx - 1;
	}
	
	/**
	 * Rounds up, so 5 bytes need 2 blocks.
	 */
	private static int blockCount(int length) {
		return (int) Math.ceil(length / (double) BLOCK_SIZE);
	}
	
	private int appendBytes(byte[] buffer, int pos, byte[] bytes) {
	    System.arraycopy(bytes, 0, buffer, pos, bytes.length);
	    return pos + bytes.length;
	}
	
	private int appendCommand(byte[] buffer, int pos, Command cmd) {
		buffer[pos++] = cmd.getOpcode();
		buffer[pos++] = cmd.getArgument();
		return pos;
	}
	
	private int appendByte(byte[] buffer, int pos, byte b) {
		buffer[pos++] = b;
		return pos;
	}
	
	private int appendRange(byte[] buffer, int pos, byte[] bytes, int offset, int length) {
		System.arraycopy(bytes, offset, buffer, pos, length);
		return pos + length;
	}
	
	private void writeBlock(byte blockNum, byte[] bytes, int offset) throws IOException {
		byte[] request = buildWriteRequest(nfcV.getTag().getId(), blockNum, bytes, offset);
		byte[] response = null;
		try {
			response = nfcV.transceive(request);
		} catch (IOException e) {
			if (e instanceof TagLostException) {
				// A lost tag during a write is taken as a successful response; any other
				// IOException propagates.
				response = new byte[] { ResponseCode.COMMAND_WAS_SUCCESSFUL.code };
			} else  {
				throw e;
			}
		}
		checkResponse(response, "Write");
	}
	
	@Override
	public boolean init(Tag tag) {
		nfcV = NfcV.get(tag);
		return nfcV != null;
	}

	@Override
	public String readData() throws IOException {
		byte[] rawData = readAll();
		// A first byte of zero means the tag holds an empty string.
		if (rawData == null || rawData.length == 0 || rawData[0] == 0) {
			return null;
		}
		return new String(rawData, CHARSET);
	}

	@Override
	public void writeData(String data) throws IOException {
		if (data == null) {
			throw new IllegalArgumentException("Data parameter can't be null");
		}
		// The appended zero byte marks the end of the text for readAll.
		byte[] bytes = (data + '\0').getBytes(CHARSET);
		writeAll(bytes);
	}
	
	public byte[] readAll() throws IOException {
		if (nfcV == null) {
			throw new IllegalStateException("Not initialized");
		}
		nfcV.connect();
		byte blockNum = 0;
		byte[] zeroBuffer = new byte[MAX_DATA_SIZE];
		byte[] response = null;
		int offset = 0;
		try {
			while (true) {
				byte[] uid = nfcV.getTag().getId();
				byte[] request = buildReadRequest(uid, blockNum++);
				response = nfcV.transceive(request);
				if (response == null || response.length == 0) {
					throw new IOException("Empty response for block " + (blockNum - 1));
				}
				// A non-success status ends the loop and is then raised by checkResponse after the
				// connection closes, so text with no zero byte before the tag's last block ends in
				// an error.
				if (response[0] != ResponseCode.COMMAND_WAS_SUCCESSFUL.code) {
					break;
				}
				if (response.length < BLOCK_SIZE + 1) {
					throw new IOException("Invalid response length " + response.length + " for block " + (blockNum - 1));
				}
				// Capped at one block because the status byte counts too; for example a block
				// holding 'h', 'i', 0, 0 gives 2 zeros and 2 data bytes, and stops the read.
				int zeros = Math.min(countTrailingZeros(response), BLOCK_SIZE);
				int datalen = BLOCK_SIZE - zeros;
				if (offset + datalen > MAX_DATA_SIZE) {
					throw new IOException("Tag data exceeds " + MAX_DATA_SIZE + " bytes");
				}
				System.arraycopy(response, 1, zeroBuffer, offset, datalen);
				offset += datalen;
				// For 'abcd' plus its terminator, block 0 is full so reading goes on, and block 1
				// holds only zeros, giving no data and stopping.
				if (zeros > 0) {
					break;
				}
			}
		} finally {
			if (nfcV.isConnected()) {
				nfcV.close();
			}
		}
		checkResponse(response, "Read");
		return copyOf(zeroBuffer, offset);
	}
	
	public void writeAll(byte[] bytes) throws IOException {
		if (nfcV == null) {
			throw new IllegalStateException("Not initialized");
		}
		nfcV.connect();
		int total = blockCount(bytes.length);
		// For example 5 bytes use 2 blocks, so 3 zero bytes of padding are added.
		int padding = BLOCK_SIZE * total - bytes.length;
		// pad the data to a whole number of blocks
		if (padding > 0) {
			byte[] newBytes = new byte[bytes.length + padding];
			System.arraycopy(bytes, 0, newBytes, 0, bytes.length);
			bytes = newBytes;
		}
		try {
			for (int blockNum = 0; blockNum < total; blockNum++) {
				writeBlock((byte) blockNum, bytes, blockNum * BLOCK_SIZE);
			}
		} finally {
			if (nfcV.isConnected()) {
				nfcV.close();
			}
		}
	}
	
	private static enum Command {
		READ_MULTIPLE_BLOCKS((byte) 0x22, (byte) 0x23),
		READ_SINGLE_BLOCK((byte) 0x22, (byte) 0x20),
		WRITE_SINGLE_BLOCK((byte) 0x62, (byte) 0x21);
		
		private byte opcode;
		private byte argument;
		
		private Command(byte opcode, byte argument) {
			this.opcode = opcode;
			this.argument = argument;
		}

		public byte getArgument() {
			return argument;
		}

		public byte getOpcode() {
			return opcode;
		}
	}
	
	private static enum ResponseCode {
		COMMAND_WAS_SUCCESSFUL((byte) 0x00, "Command was successful"),
		COMMAND_NOT_SUPPORTED((byte) 0x01, "Command not supported"),
		COMMAND_NOT_RECOGNISED((byte) 0x02, "Command not recognised (e.g. Format error)"),
		OPTION_NOT_SUPPORTED((byte) 0x03, "Option not supported"),
		UNKNOWN_ERROR((byte) 0x0f, "Unknown error"),
		BLOCK_NOT_AVAILABLE((byte) 0x10, "Block not available (out of range)"),
		BLOCK_ALREADY_LOCKED((byte) 0x11, "Block already locked (can\u2019t be locked again)"),
		CONTENTS_CANT_BE_CHANGED((byte) 0x12, "Block already locked \u2013 contents can\u2019t be changed"),
		PROGRAMMING_WAS_UNSUCCESSFUL((byte) 0x13, "Programming was unsuccessful"),
		LOCKING_KILL_WAS_UNSUCCESSFUL((byte) 0x14, "Locking/Kill was unsuccessful"),
		START_BLOCK_MUST_BE_EVEN((byte) 0xA1, "Start block must be even"),
		ONE_OR_BOTH_BLOCKS_ALREADY_LOCKED((byte) 0xA2, "One or both blocks already locked"),
		READ_ACCESS_DENIED((byte) 0xB0, "Read Access denied")
		;
		
		private byte code;
		private String message;
		
		private ResponseCode(byte code, String message) {
			this.code = code;
			this.message = message;
		}
		
		public static ResponseCode fromCode(byte code) {
			for (ResponseCode rc : values()) {
				if (rc.code == code) {
					return rc;
				}
			}
			return UNKNOWN_ERROR;
		}

		public String getMessage() {
			return message;
		}
		
		public boolean isSuccess() {
			return code == COMMAND_WAS_SUCCESSFUL.code;
		}
	}
}
