package cn.evledex.lib_mantu;

public final class R {
}
