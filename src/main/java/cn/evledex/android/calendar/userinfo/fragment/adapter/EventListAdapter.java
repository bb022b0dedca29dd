/*
 * Backs an Android list view with one list that mixes created and joined events, held as their
 * shared base type. The add and remove methods change the list and then call notifyDataSetChanged
 * so the view redraws. getView reuses a passed-in row as an EventListItem, or builds a new one,
 * and binds the entity at that position to it.
 */
package cn.evledex.android.calendar.userinfo.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.evledex.android.calendar.userinfo.fragment.entity.EventBaseEntity;
import cn.evledex.android.calendar.userinfo.fragment.entity.EventCreateEntity;
import cn.evledex.android.calendar.userinfo.fragment.entity.EventJoinEntity;
import cn.evledex.android.calendar.userinfo.widget.EventListItem;

import java.util.ArrayList;
import java.util.List;

public class EventListAdapter extends BaseAdapter {

    private Context context;
    private final List<EventBaseEntity> entities = new ArrayList<>();

    public EventListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Unlike the add and remove methods, this does not notify the view, so the view only redraws
     * on the next add or remove call.
     */
    public void clearEntries() {
        entities.clear();
    }

    /**
     * EventBaseEntity and its subclasses do not override equals, so removal matches by identity:
     * only this exact instance is removed. A null entity is ignored and no redraw happens.
     */
    public void removeEntry(EventBaseEntity entity) {
        if (entity != null) {
            entities.remove(entity);
            notifyDataSetChanged();
        }
    }

    /**
     * A null list is ignored. Entries are appended after the existing ones, so adding the same
     * list twice without clearing shows each event twice.
     */
    public void addCreateEntries(List<EventCreateEntity> entities) {
        if (entities != null) {
            this.entities.addAll(entities);
            notifyDataSetChanged();
        }
    }

    public void addJoinEntries(List<EventJoinEntity> entities) {
        if (entities != null) {
            this.entities.addAll(entities);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public Object getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an entry's id shifts down by one whenever an entry before it is
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EventListItem listItem;
        if (convertView == null) {
            listItem = new EventListItem(context);
        } else {
            // The cast relies on every recycled row handed back to this adapter being one of the
            // EventListItem views it created.
            listItem = (EventListItem)convertView;
        }
        listItem.bindEntity(entities.get(position));
        return listItem;
    }

    @Override
    public boolean isEmpty() {
        return entities.isEmpty();
    }
}
