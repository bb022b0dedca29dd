/*
 * Encodes and decodes a subscription frame: serialNo at offsets 8–19, a two-byte payload length at
 * 20–21, the payload from 22, then the 4-byte checksum field. The payload goes through the
 * platform default charset in both directions.
 */
package cn.evledex.pns.sdk.protocol;

import cn.evledex.pns.sdk.util.BinaryCodec;

/**
 * 消息订阅协议对象
 * @FileName SubscribeProtocol.java
 *
 */
public class SubscribeProtocol extends ProtocolBase {

	//消息序列号,长度12字节
	private String serialNo;
	//订阅主题
	private String payload;

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}

	@Override
	public boolean encode() {
		boolean flag = false;
		// A null payload throws here before anything is set.
		byte[] payloadb = payload.getBytes();
		int size = payloadb.length;
		//消息类型
		setMessageType(6);
		
		// Example: payload "ab" gives 22+2+4 = 28 bytes with the checksum at 24–27; the short cast
		// turns sums above 32767 negative.
		frameLength = (short)(22 + size + 4);
		frame = new byte[frameLength];
		
		// Without serialNo the method returns false, leaving a zeroed frame of full size.
		if(serialNo != null){
			//填充serialNo
			System.arraycopy(BinaryCodec.stringToBytes(serialNo), 0, frame, 8, 12);
			//填充payload长度
			System.arraycopy(BinaryCodec.shortToBytes((short)payloadb.length), 0, frame, 20, 2);
			//填充payload
			System.arraycopy(payloadb, 0, frame, 22, payloadb.length);
			//填充校验码
			System.arraycopy(BinaryCodec.intToBytes(getChecksum()), 0, frame, 22+payloadb.length, 4);
			
			flag = true;
		}
		
		return flag;
	}

	@Override
	public boolean decode() {
		if (frame == null || frame.length < 22) return false;
		
		//读取serialNo
		byte[] serialNo = new byte[12];
		System.arraycopy(frame, 8, serialNo, 0, 12);
		this.serialNo = BinaryCodec.bytesToString(serialNo);
		
		//读取length
		byte[] alen = new byte[2];
		System.arraycopy(frame, 20, alen, 0, 2);
		// Masking reads the length as unsigned, 0–65535; the next check ensures the payload and
		// checksum both fit.
		int blen = BinaryCodec.bytesToShort(alen) & 0xFFFF;
		if (22 + blen + 4 > frame.length) return false;
		
		//读取payload
		byte[] blena = new byte[blen];
		System.arraycopy(frame, 22, blena, 0, blen);
		payload = new String(blena);
		
		//读取校验码
		byte[] cb = new byte[4];
		System.arraycopy(frame, 22+blen, cb, 0, 4);
		setChecksum(BinaryCodec.bytesToInt(cb));
		
		return true;
	}
	
}
