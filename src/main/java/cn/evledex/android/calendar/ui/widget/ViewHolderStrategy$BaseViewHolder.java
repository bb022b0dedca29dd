/*
 * Empty base type that ViewHolderStrategy's holder parameter must extend.
 */
package cn.evledex.android.calendar.ui.widget;

public abstract class ViewHolderStrategy$BaseViewHolder
{
}
