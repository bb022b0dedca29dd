/*
 * Holds the single menu resource id, menu_main.
 */
package cn.evledex.lib_mantu;

public final class R$menu{

    public final static int menu_main = 2131623936;
}
