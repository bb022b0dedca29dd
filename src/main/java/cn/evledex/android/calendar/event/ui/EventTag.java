/*
 * Bundles an event type code with a display name and an icon resource id. create fills all three
 * fields from two lookups. getName maps codes 1 to 10 to fixed string resource ids and any other
 * code, including 0, to a fallback string. getImageRes does the same for drawable ids, keeping its
 * initial value as the fallback. toString labels the object "EventType".
 */
package cn.evledex.android.calendar.event.ui;

import android.content.Context;

public class EventTag {
   
    public int image;
    public int type;
    public String name;
    
    public static EventTag create(Context context, int type) {
        EventTag tag = new EventTag();
        tag.type = type;
        tag.name = getName(context, type);
        tag.image = getImageRes(type);
        return tag;
    }
    
    /**
     * Resource ids are literal integers rather than R constants, so each case resolves only
     * through the current build's resource table.
     */
    public static String getName(Context context, int type) {
        int resId;
        switch (type) {
        case 1:
            resId = 2131493003;
            break;
        case 2:
            resId = 2131493005;
            break;
        case 3:
            resId = 2131493008;
            break;
        case 4:
            resId = 2131493009;
            break;
        case 5:
            resId = 2131493004;
            break;
        case 6:
            resId = 2131493001;
            break;
        case 7:
            resId = 2131493011;
            break;
        case 8:
            resId = 2131493002;
            break;
        case 9:
            resId = 2131493007;
            break;
        case 10:
            resId = 2131493010;
            break;
       default:
            resId = 2131493006;
        }
        return context.getString(resId);
    }
    
    
    /**
     * 根据类型，获取对应的图标
     */
    public static int getImageRes(int type)
    {
    	// Starting value is the icon returned for codes without a case, such as 0.
    	int result=2130837785;
    	switch (type) {
        case 1:
        	result=2130837782;
            break;
        case 2:
        	result=2130837784;
            break;
        case 3:
        	result=2130837787;
            break;
        case 4:
        	result=2130837788;
            break;
        case 5:
        	result=2130837783;
            break;
        case 6:
        	result=2130837780;
            break;
        case 7:
        	result=2130837790;
            break;
        case 8:
        	result=2130837781;
            break;
        case 9:
        	result=2130837786;
            break;
        case 10:
        	result=2130837789;
        	break;
    	}
    	return result;
    }
    
    @Override
    public String toString() {
        return "EventType [name=" + this.name + ", type=" + this.type +", image=" + image + "]";
    }
}
