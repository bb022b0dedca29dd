/*
 * Encodes and decodes a variable-length push frame: pushMode at 8, serialNo at 9–20, a one-byte
 * msgId length at 21, the UTF-8 msgId, a two-byte topic length, the topic, the ctx text with no
 * length prefix, and a 4-byte checksum last. encode sizes the frame from the encoded parts before
 * filling it; decode walks a position cursor through the same layout.
 */
package cn.evledex.pns.sdk.protocol;

import cn.evledex.pns.sdk.util.BinaryCodec;
import cn.evledex.pns.sdk.util.CommonUtil;

/**
 * 消息推送协议类
 * @FileName PushMessageProtocol.java
 *
 */
public class PushMessageProtocol extends ProtocolBase {

	//消息序列号,长度12字节
	private String serialNo;
	//消息主题
	private String topic;
	//消息上下文
	private Object ctx;
	//推送类型
	private byte pushMode;
	//消息ID
	private String msgId;
	
	public PushMessageProtocol() {
		super();
	}

	public PushMessageProtocol(int frameType, byte[] frame) {
		super(frameType, frame);
	}

	@Override
	public boolean encode() {
		//消息类型
		setMessageType(3);
		
		//获取UTF-8编码
		byte[] utf8MsgId = CommonUtil.encodeUtf8(msgId);
		//topic或ctx为空时按0长度写入
		byte[] utf8Topic = new byte[0];
		byte[] utf8Ctx = new byte[0];
		// msgId must be non-null; a null topic or ctx counts as zero bytes.
		int size = utf8MsgId.length;
		
		if(topic != null) {
			utf8Topic = CommonUtil.encodeUtf8(topic);
			size += utf8Topic.length;
		}
		
		if ( ctx != null )
		{
		    utf8Ctx = CommonUtil.encodeUtf8(ctx.toString());
            size += utf8Ctx.length;
		}
		
		//计算数据帧大小 = 消息帧大小21 1个字节的msgId length 2个字节的topic length 4个字节的校验码
		frameLength = 21 + size + 1 + 2 + 4;
		
		//初始化数据帧
		frame = new byte[frameLength];
		
		//校验字段
		if(serialNo == null) return false;

		//填充pushMode
		byte[] pushModelen = {pushMode};
		System.arraycopy(pushModelen, 0, frame, 8, 1);
		
		//填充serialNo
		System.arraycopy(BinaryCodec.stringToBytes(serialNo), 0, frame, 9, 12);
		
		//填充msgIdlength
		byte[] msgLength = {(byte)utf8MsgId.length};
		System.arraycopy(msgLength, 0, frame, 21, 1);
		
		//填充msgId
		System.arraycopy(utf8MsgId, 0, frame, 22,utf8MsgId.length);
		
		//填充topic length
		System.arraycopy(BinaryCodec.shortToBytes((short)utf8Topic.length), 0,
				frame, 22+utf8MsgId.length, 2);
		//填充topic
		System.arraycopy(utf8Topic, 0, 
				frame, 22+utf8MsgId.length+2, 
				utf8Topic.length);
		
		//填充ctx
		System.arraycopy(utf8Ctx, 0, 
		        frame, 22+utf8MsgId.length+2+utf8Topic.length,
		        utf8Ctx.length);

		//填充校验码
		System.arraycopy(BinaryCodec.intToBytes(getChecksum()), 0,
				frame, 22+utf8MsgId.length+2+utf8Topic.length+utf8Ctx.length, 
				4);
		
		return true;
	}

	@Override
	public boolean decode() {
		// 22 bytes are the minimum needed to read the msgId length byte at offset 21.
		if (frame == null || frame.length < 22) return false;
		
		//读取pushMode
		byte[] pushModeb = new byte[1];
		System.arraycopy(frame, 8, pushModeb, 0, 1);
		pushMode = pushModeb[0];
		
		// 读取消息序列号
		byte[] serialNob = new byte[12];
		System.arraycopy(frame, 9, serialNob, 0, 12);
		serialNo = BinaryCodec.bytesToString(serialNob);
		
		//初始化position
		int position = 21;
		
		//读取msgId长度
		byte[] msgLeb = new byte[1];
		System.arraycopy(frame, position, msgLeb, 0, 1);
		int poslen = msgLeb[0] & 0xFF;
		
		//读取msgId
		position += 1;
		// Ensures the msgId and the two-byte topic length both fit before copying.
		if (position + poslen + 2 > frame.length) return false;
		byte[] msgb = new byte[poslen];
		System.arraycopy(frame, position, msgb, 0, poslen);
		msgId = CommonUtil.decodeUtf8(msgb);
		
		//移动position
		position += poslen;
		
		//读取topic长度
		byte[] tlb = new byte[2];
		System.arraycopy(frame, position, tlb, 0, 2);
		position += 2;
		int tlen = BinaryCodec.bytesToShort(tlb) & 0xFFFF;
		
		//读取topic
		if (position + tlen > frame.length) return false;
		byte[] tb = new byte[tlen];
		System.arraycopy(frame, position, tb, 0, tlen);
		position += tlen;
		topic = CommonUtil.decodeUtf8(tb);
		
		//读取ctx
		int ctxLength = this.frameLength-position-4;
		if (ctxLength < 0 || position + ctxLength + 4 > frame.length) return false;
		byte[] ctxb = new byte[ctxLength];
		System.arraycopy(frame, position, ctxb, 0, ctxLength);
		ctx =  CommonUtil.decodeUtf8(ctxb);
		
		//读取校验码
		position += ctxLength;
		byte[] cb = new byte[4];
		System.arraycopy(frame, position, cb, 0, 4);
		setChecksum(BinaryCodec.bytesToInt(cb));
		
		return true;
	}

	public String getTopic() {
		return topic;
	}

	public Object getCtx() {
		return ctx;
	}

	public String getMsgId() {
		return msgId;
	}

	public byte getPushMode() {
		return pushMode;
	}
	
	public String getSerialNo(){
		return serialNo;
	}
	
	@Override
	public String toString() {
		return "PNSMessageCtxProtocol [topic=" + topic + ", ctx=" + ctx+ ", pushMode=" + (int) pushMode + ", msgId=" + msgId+ "]";
	}
}
