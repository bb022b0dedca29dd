/*
 * Base for push protocol frames: toFrame lets a subclass's encode fill the body, then writes the
 * header and trailing CRC32 into the same array; read does the reverse for server frames, checking
 * the length, choosing the subclass by type, decoding and comparing checksums. Integers are
 * big-endian through BinaryCodec.
 */
package cn.evledex.pns.sdk.protocol;

import cn.evledex.pns.sdk.util.BinaryCodec;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

/**
 * 协议对象基类。数据帧 = 8字节帧头（4字节帧长、2字节消息类型、2字节版本）+ 各协议的正文 + 4字节校验码；
 * 校验码为帧头与正文（校验码之前的全部字节）的CRC32。
 */
public abstract class ProtocolBase {

	public static final int HEADER_LENGTH = 8;
	/** 协议版本 */
	public static final int VERSION = 1;
	/** 接受的最大帧长 */
	static final int MAX_FRAME_LENGTH = 1 << 20;

	protected int frameType;
	protected byte[] frame;
	protected int frameLength;
	protected int checksum;

	public ProtocolBase() {
	}

	public ProtocolBase(int frameType, byte[] frame) {
		this.frameType = frameType;
		this.frame = frame;
		// frameLength counts the whole frame, header and checksum included.
		this.frameLength = frame == null ? 0 : frame.length;
	}

	/** 由字段填充frame的正文（帧头之后） */
	public abstract boolean encode();

	/** 由frame读出各字段 */
	public abstract boolean decode();

	protected void setMessageType(int messageType) {
		this.frameType = messageType;
	}

	public int getChecksum() {
		return checksum;
	}

	public void setChecksum(int checksum) {
		this.checksum = checksum;
	}

	/**
	 * 编码出完整的数据帧：正文、帧头与校验码；编码失败时返回null
	 */
	public byte[] toFrame() {
		if (!encode()) {
			return null;
		}
		System.arraycopy(BinaryCodec.intToBytes(frameLength), 0, frame, 0, 4);
		System.arraycopy(BinaryCodec.shortToBytes((short) frameType), 0, frame, 4, 2);
		System.arraycopy(BinaryCodec.shortToBytes((short) VERSION), 0, frame, 6, 2);
		// Example: for a 25-byte frame the CRC covers bytes 0 to 20 and is stored in bytes 21 to
		// 24; the header is filled first so it is covered too.
		checksum = checksum(frame, frameLength - 4);
		System.arraycopy(BinaryCodec.intToBytes(checksum), 0, frame, frameLength - 4, 4);
		return frame;
	}

	/** 数据帧前length个字节的校验码 */
	public static int checksum(byte[] data, int length) {
		CRC32 crc = new CRC32();
		crc.update(data, 0, length);
		// CRC32 gives an unsigned 32-bit value in a long; the int cast keeps those 32 bits, so
		// 0xFFFFFFFF becomes -1 and fits the 4-byte field.
		return (int) crc.getValue();
	}

	/**
	 * 从输入流读出一个服务器下发的数据帧并解码；帧长、类型或校验码不对时抛出IOException
	 */
	public static ProtocolBase read(InputStream in) throws IOException {
		DataInputStream din = new DataInputStream(in);
		byte[] header = new byte[HEADER_LENGTH];
		din.readFully(header);
		int length = BinaryCodec.bytesToInt(header);
		// Masking with 0xFFFF reads the type as unsigned, so values above 32767 stay positive.
		int type = BinaryCodec.bytesToShort(new byte[] { header[4], header[5] }) & 0xFFFF;
		// At least 12 bytes, header plus checksum, and at most 1 MiB, so a corrupt length cannot
		// make the next line allocate a huge array.
		if (length < HEADER_LENGTH + 4 || length > MAX_FRAME_LENGTH) {
			throw new IOException("bad frame length " + length);
		}
		byte[] frame = new byte[length];
		System.arraycopy(header, 0, frame, 0, HEADER_LENGTH);
		din.readFully(frame, HEADER_LENGTH, length - HEADER_LENGTH);
		ProtocolBase protocol;
		switch (type) {
		case 3:
			protocol = new PushMessageProtocol(type, frame);
			break;
		case 28677:
			protocol = new StatusProtocol(type, frame);
			break;
		case 28678:
			protocol = new AckProtocol(type, frame);
			break;
		case 28679:
			protocol = new NotifyProtocol(type, frame);
			break;
		default:
			throw new IOException("unknown frame type " + type);
		}
		// 状态、确认与通知帧固定25字节
		if (type != 3 && length != 25 || !protocol.decode() || protocol.getChecksum() != checksum(frame, length - 4)) {
			throw new IOException("bad frame of type " + type);
		}
		return protocol;
	}
}
