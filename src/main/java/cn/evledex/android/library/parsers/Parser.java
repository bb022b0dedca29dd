/*
 * Generic contract that turns a raw data object into a DroidType result.
 */
package cn.evledex.android.library.parsers;

import cn.evledex.android.library.types.DroidType;

public interface Parser<T extends DroidType> {
	public T parse(Object data);
}
