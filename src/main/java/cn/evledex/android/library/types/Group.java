/*
 * Typed list of parsed values that can itself be passed where a DroidType is expected.
 */
package cn.evledex.android.library.types;

import java.util.ArrayList;

/**
 * 一组同类数据，本身也是一个 DroidType。
 */
public class Group<T extends DroidType> extends ArrayList<T> implements DroidType {

	private static final long serialVersionUID = 1L;
}
