/*
 * Event body content made of a format flag (text or photo) and a list of ContentValue strings. The
 * nested ContentValue wraps a single string.
 */
package cn.evledex.android.calendar.event.net.entity;

import cn.evledex.android.library.base.DontProguard;
import cn.evledex.android.library.types.DroidType;

import java.util.List;

/**
 * 正文实体类
 *
 */
public class ContentType implements DroidType {
	
	/**
	 * 文本格式
	 */
	public static final int TYPE_TEXT = 0x01;
	
	/**
	 * 图片格式
	 */
	public static final int TYPE_PHOTO = 0x02;
	
	/**
	 * 正文格式
	 */
	public int type;
	
	/**
	 * 正文内容
	 */
    public List<ContentValue> ctx;
    
    /**
     * 默认构造器
     */
    public ContentType() {
    	
    }
    
    /**
     * 自定义构造器
     * @param type 正文格式
     * @param ctx 正文内容
     */
    public ContentType(int type, List<ContentValue> ctx) {
    	// The type is not checked against TYPE_TEXT or TYPE_PHOTO. The no-arg constructor leaves
    	// it 0, which matches neither constant, and leaves ctx null.
    	this.type = type;
    	// The caller's list is stored without a copy.
    	this.ctx = ctx;
    }
    
    @Override
    public String toString() {
    	// This relies on ContentValue.toString for each item in ctx.
    	return "ContentType [type=" + type + ", ctx=" + ctx
    			+ "]";
    }

    /**
     * 正文内容实体类
     *
     */
    public static class ContentValue implements DontProguard {
    	
    	/**
    	 * 正文内容
    	 */
    	public String val;
    	
    	/**
    	 * 自定义构造器
    	 * @param val 正文内容
    	 */
    	public ContentValue(String val) {
    		// A null val is stored as is.
    		this.val = val;
    	}
        
        @Override
        public String toString() {
        	return "ContentValue [val=" + val + "]";
        }
    }
}
