package cn.evledex.android.library.base;

/**
 * 
 * Interface that classes who don't need to be proguard need to implement.
 *
 */

public interface DontProguard {

}
