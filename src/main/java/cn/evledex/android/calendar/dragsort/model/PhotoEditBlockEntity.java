/*
 * Holds a photo block's list of PhotoEditEntity items and stores it as content shaped like
 * {"mPhotoList": "<array text>"}. Content passed to the constructor or to setContent is parsed
 * into the list through PhotoEditEntityParser. Reading content serializes the current list with
 * Gson. The insert, add, get and remove methods all edit the same list that getContent2 later
 * writes out.
 */
package cn.evledex.android.calendar.dragsort.model;

import cn.evledex.android.library.parsers.json.GroupJsonParser;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoEditBlockEntity extends JsonParsableEditBlockEntity {

    /**
     * This field has no initializer, so the list that parseJson sets while the superclass
     * constructor runs is kept; an initializer would reset it after parsing.
     */
    private ArrayList<PhotoEditEntity> photoList;

    public PhotoEditBlockEntity() {
        super();
        setType(2);
    }

    public PhotoEditBlockEntity(String content) {
        super(2, content);
    }

    /**
     * A null entity returns the list unchanged, which may be null. Out-of-range positions are
     * clamped: with 3 photos, -2 inserts at 0 and 7 appends at index 3.
     */
    public ArrayList<PhotoEditEntity> insertPhoto(PhotoEditEntity photoEditEntity, int position) {
        if (photoEditEntity == null) {
            return photoList;
        }
        if (photoList == null) {
            photoList = new ArrayList<PhotoEditEntity>();
        }

        if (position < 0) {
            position = 0;
        } else if (position > photoList.size()) {
            position = photoList.size();
        }
        photoList.add(position, photoEditEntity);
        return photoList;
    }


    /**
     * Always appends a new entry marked as not uploaded; either URL may be null.
     */
    public ArrayList<PhotoEditEntity> addPhotoByUrl(String photoUrl, String localUrl) {
        if (photoList == null) {
            photoList = new ArrayList<PhotoEditEntity>();
        }

        PhotoEditEntity photoEditEntity = new PhotoEditEntity();
        photoEditEntity.setPhotoUrl(photoUrl);
        photoEditEntity.setPhotoLocalUrl(localUrl);
        photoEditEntity.setPhotoUpLoaded(false);
        photoList.add(photoEditEntity);
        return photoList;
    }

    public void setPhotoList(ArrayList<PhotoEditEntity> photoList) {
        this.photoList = photoList;
    }

    @Override
    protected void parseJson(JSONObject obj) {
        try {
            // A missing key keeps the previous list, while a present key replaces it entirely.
            if (obj.has("mPhotoList")) {
                ArrayList<PhotoEditEntity> list = new ArrayList<PhotoEditEntity>();
                // optString returns text both for the string that buildJson writes and for a
                // nested array, and either form parses into the JSONArray.
                JSONArray jsonArray = new JSONArray(obj.optString("mPhotoList"));
                list.addAll(new GroupJsonParser<PhotoEditEntity>(new PhotoEditEntityParser(this)).parse(jsonArray));
                setPhotoList(list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public PhotoEditEntity getPhoto(int position) {
        // A null list or an out-of-range index returns null instead of throwing.
        if (photoList != null && position >= 0 && position < photoList.size()) {
            return photoList.get(position);
        }
        return null;
    }

    public PhotoEditEntity removePhoto(int position) {
        if (photoList != null && position >= 0 && position < photoList.size()) {
            PhotoEditEntity entity = photoList.get(position);
            photoList.remove(position);
            return entity;
        }
        return null;
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject obj = new JSONObject();
        try {
            // With no list, Gson writes the text null, which parseJson later cannot read as an
            // array, so the list stays null after a round trip.
            obj.put("mPhotoList", new Gson().toJson(photoList));
        } catch (JSONException e) {
            // A null result makes getContent2 return the stored content string instead.
            obj = null;
            e.printStackTrace();
        }
        return obj;
    }

    public ArrayList<PhotoEditEntity> getPhotoList() {
        return photoList;
    }

    @Override
    public String toString() {
        return "PhotoEditBlockEntity [mPhotoList=" + photoList + "]";
    }


}
