/*
 * Maps one row of the "ConfigData" table, a key/value pair tagged with a dataId. create fills the
 * key and value from a ConfigType's public fields. The setters return this so calls can be
 * chained.
 */
package cn.evledex.android.calendar.database.model;

import cn.evledex.android.calendar.data.net.ConfigType;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ConfigData")
public class ConfigData extends AbsCalendarObject {

	@DatabaseField(columnName = "key")
    private String key;
    @DatabaseField(columnName = "value")
    private String value;
    @DatabaseField(columnName = "dataId")
    private String dataId;
    
    /**
     * dataId has no setter shown, so this factory or a database load are the only ways it gets a
     * value.
     */
    public static ConfigData create(ConfigType configType, String dataId) {
    	ConfigData configData = new ConfigData();
    	configData.dataId = dataId;
    	configData.key = configType.configKey;
    	configData.value = configType.configValue;
    	return configData;
    }

    public ConfigData setKey(String key) {
    	this.key = key;
    	return this;
    }
    
    public String getKey() {
        return key;
    }

    public ConfigData setValue(String value) {
        this.value = value;
        return this;
    }
    
    public String getValue() {
		return value;
	}
    
    @Override
	public String toString() {
		return "ConfigData{" +
				"dataId='" + dataId + '\'' +
				", key='" + key + '\'' +
				", value='" + value + '\'' +
				'}';
	}
}
