/*
 * Cache key pairing a string with an int thumbnail id, used by ImageCache and ImageLoader.
 */
package cn.evledex.lib_mantu.utils;

public class MemoryCacheKey {
    private String key;
    private Integer index;

    public MemoryCacheKey(String key, int index) {
        this.key = key;
        this.index = index;
    }

    public String getKey() {
        return key;
    }

    public int getIndex() {
        return index.intValue();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MemoryCacheKey)) {
            return false;
        }
        MemoryCacheKey other = (MemoryCacheKey) obj;
        if (!this.key.equals(other.key)) {
            return false;
        }
        // index is set from an int, so it is never null and every branch reduces to comparing the
        // two index values.
        if (this.index == 0 || other.index == 0) {
            if (this.index == null || other.index == null) {
                return true;
            } else {
                return this.index.equals(other.index);
            }
        } else {
            return this.index.equals(other.index);
        }
    }

    @Override
    public int hashCode() {
        // Uses key only, which stays consistent with equals: keys differing only in index share a
        // hash but remain distinct.
        return key.hashCode();
    }

}
