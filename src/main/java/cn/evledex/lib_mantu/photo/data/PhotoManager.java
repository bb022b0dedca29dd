/*
 * Process-wide singleton holding the photo picker's shared state: the photo currently shown, the
 * single- or multi-select flag, a pending selection map and the committed photo list. Selections
 * accumulate in the map and commitSelection moves them into the list. getSelectedPaths reads only
 * that list, so commit must happen before paths are collected.
 */
package cn.evledex.lib_mantu.photo.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PhotoManager {
    private static PhotoManager instance = null;

    /**
     * 当前页面选中的图片信息
     */
    private PhotoInfo currentPhoto;

    /**
     * 图片列表
     */
    private List<PhotoInfo> photoList = null;

    /**
     * 相册路径
     */
    private String albumPath = null;

    /**
     * 是否为单选模式
     */
    private boolean selectMode;

    /**
     * 选中的图片信息，提交后转存到photoList
     */
    private Map<Integer, PhotoInfo> selectedMap = new LinkedHashMap<Integer, PhotoInfo>();

    /**
     * Created lazily on first call and never reset, so its state persists until the process ends.
     */
    public static PhotoManager getInstance() {
        if (null == instance) {
            instance = new PhotoManager();
        }
        return instance;
    }

    private PhotoManager() {
        super();
        photoList = new ArrayList<>();
        selectedMap = new LinkedHashMap<>();
    }

    public void setCurrentPhoto(PhotoInfo currentPhoto) {
        this.currentPhoto = currentPhoto;
    }

    public void setAlbumPath(String albumPath) {
        this.albumPath = albumPath;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public PhotoInfo getCurrentPhoto() {
        return currentPhoto;
    }

    public List<PhotoInfo> getPhotoList() {
        return photoList;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public Map<Integer, PhotoInfo> getSelectedMap() {
        return selectedMap;
    }

    public List<PhotoInfo> getSelectedPhotos() {
        return new ArrayList<>(selectedMap.values());
    }

    /**
     * Counts only pending, uncommitted selections.
     */
    public int getSelectedCount() {
        return selectedMap != null ? selectedMap.size() : 0;
    }

    /**
     * 把选中的图片转存到photoList，并清空选中缓存
     */
    public void commitSelection() {
        // Appends in selection order, since LinkedHashMap keeps insertion order; photoList is
        // never cleared here, so a second commit adds to the first.
        photoList.addAll(selectedMap.values());
        selectedMap.clear();
    }

    public ArrayList<String> getSelectedPaths() {
        ArrayList<String> list = new ArrayList<>();
        for(PhotoInfo info : photoList) {
            list.add(info.getPath());
        }
        return list;
    }
}
