package cn.evledex.android.library.types;

/**
 * 解析器产出的数据类型的标记接口。
 */
public interface DroidType {
}
