/*
 * Builds and parses the fixed 25-byte acknowledgement frame: serialNo at offsets 8–19, one status
 * byte at 20 and the checksum field at 21–24, with decode reading back exactly what encode writes.
 */
package cn.evledex.pns.sdk.protocol;

import cn.evledex.pns.sdk.util.BinaryCodec;

/**
 * 消息确认协议对象
 * @FileName AckProtocol.java
 *
 */
public class AckProtocol extends ProtocolBase {
	//消息序列号,长度12字节
	private String serialNo;
	//1字节状态字段
	private byte status;

	public AckProtocol() {
		super();
	}

	/**
	 * Keeps the raw frame without parsing it; decode must run before getStatus returns the
	 * received value.
	 */
	public AckProtocol(int frameType, byte[] frame) {
		this.frameType = frameType;
		this.frame = frame;
	}

	@Override
	public boolean encode() {
		//消息类型
		setMessageType(28678);
		
		frameLength = 25;
		//初始化数据帧
		frame = new byte[frameLength];
		
		//填充serialNo
		System.arraycopy(BinaryCodec.stringToBytes(serialNo), 0, frame, 8, 12);
		//填充status
		System.arraycopy(new byte[]{status}, 0, frame, 20, 1);
		//填充校验码
		System.arraycopy(BinaryCodec.intToBytes(checksum), 0, frame, 21, 4);
		
		return true;
	}

	@Override
	public boolean decode() {
		//读取serialNo
		byte[] serialNob = new byte[12];
		// There is no size check, so a frame shorter than 25 bytes makes these fixed-offset copies
		// throw ArrayIndexOutOfBoundsException.
		System.arraycopy(frame, 8, serialNob, 0, 12);
		serialNo = BinaryCodec.bytesToString(serialNob);

		
		//读取status
		byte[] statusb = new byte[1];
		System.arraycopy(frame, 20, statusb, 0, 1);
		status = statusb[0];
		
		//读取检验码
		byte[] cb = new byte[4];
		System.arraycopy(frame, 21, cb, 0, 4);
		setChecksum(BinaryCodec.bytesToInt(cb));
		
		return true;
	}

	public byte getStatus() {
		return status;
	}
}
