/*
 * Builds list item views from a subclass's layout id, holder factory and binder. When no view is
 * given for reuse, getView inflates a new one and stores its holder as the tag. A reused view
 * supplies its holder from that tag, and the item is bound in both cases.
 */
package cn.evledex.android.calendar.ui.widget;

import android.content.Context;
import android.view.View;

/**
 * 定义View的组装策略的抽象父类。
 * 
 */
public abstract class ViewHolderStrategy<V, T extends ViewHolderStrategy$BaseViewHolder>
{

	/** 获取当前ViewHolder所对应的布局ID */
	protected abstract int getLayoutId();

	/** 创建ViewHolder */
	protected abstract T createViewHolder( View convertView );

	/** 将ViewHolder与Item对象绑定并显示出来 */
	protected abstract void bindViewHolder( V item, T holder );

	/** 将布局ID及ViewHolder组装成View */
	@SuppressWarnings("unchecked")
	public final <E extends V> View getView( Context context, View convertView, E item )
	{
		T holder;
		// 没有可复用的View时新建View及ViewHolder
		if( convertView == null )
		{
			convertView = View.inflate( context, getLayoutId(), null );
			holder = createViewHolder( convertView );
			convertView.setTag( holder );
		}
		else
		{
			// The tag must be a T set by an earlier getView of a strategy with the same holder
			// type; anything else fails the cast.
			holder = (T)convertView.getTag();
		}

		bindViewHolder( item, holder );
		return convertView;
	}

}
