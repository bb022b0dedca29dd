/*
 * Static pass-through to FeeDBManager: fees are queried by event gid and saved one record at a
 * time.
 */
package cn.evledex.android.calendar.cost;

import android.content.Context;

import cn.evledex.android.calendar.cost.db.CFee;
import cn.evledex.android.calendar.cost.db.FeeDBManager;

import java.util.List;

public class CostController {
	
	
	public static List<CFee> queryFees(Context context, String subid) {
		return FeeDBManager.queryFeesByGid(context, subid);
	}
	
	public static void saveFee(Context context, CFee fee) {
		FeeDBManager.saveFee(context, fee);
	}

}
