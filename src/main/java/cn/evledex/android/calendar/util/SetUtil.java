/*
 * Returns a new list of the elements of one list that are absent from another.
 */
package cn.evledex.android.calendar.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SetUtil {
     public static List difference(List large , List small){
         // Collections.copy needs a destination as long as the source, hence the null-filled list.
         List resultSet = new ArrayList(Arrays.asList(new Object[large.size()]));
         Collections.copy(resultSet, large);
         resultSet.removeAll(small);
         return resultSet;
     }
}
