/*
 * Event classes posted on EventBus when a basic-data load ends. Each holds only the success flag
 * of its load, so subscribers tell the kinds apart by event class.
 */
package cn.evledex.android.calendar.data.eventbus;

/**
 * 基础数据加载结束时经 EventBus 发出的事件：热点城市、配置数据（行业等）、全部地区。
 */
public class DataLoadBus {

	/**
	 * Package-private base class; subscribers read getSuccess through the public subclasses.
	 */
	static class LoadEvent {
		private final boolean success;

		LoadEvent(boolean success) {
			this.success = success;
		}

		public boolean getSuccess() {
			return success;
		}
	}

	public static class HotDataEvent extends LoadEvent {
		public HotDataEvent(boolean success) {
			super(success);
		}
	}

	public static class ConfigDataEvent extends LoadEvent {
		public ConfigDataEvent(boolean success) {
			super(success);
		}
	}

	public static class AreaDataEvent extends LoadEvent {
		public AreaDataEvent(boolean success) {
			super(success);
		}
	}
}
