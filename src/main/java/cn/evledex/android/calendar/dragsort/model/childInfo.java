/*
 * Mutable record of one child view's id, list position, size and edge coordinates. copy and clone
 * produce an independent duplicate, field by field, so a snapshot taken before a move is not
 * changed by later setter calls on the original.
 */
package cn.evledex.android.calendar.dragsort.model;

public class childInfo {

    int id;  //子view的id
    int height;
    int width;
    int position;
    int top;
    int left;
    int bottom;
    int right;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    @Override
    public Object clone() {
        return copy();
    }

    public int getBottom() {
        return bottom;
    }


    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getPosition() {
        return position;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * All eight fields are copied by hand, so any new field has to be added here as well, or
     * copies will lose it.
     */
    public childInfo copy() {
        childInfo childInfo = new childInfo();
        childInfo.id = id;
        childInfo.position = position;
        childInfo.bottom = bottom;
        childInfo.right = right;
        childInfo.width = width;
        childInfo.height = height;
        childInfo.left = left;
        childInfo.top = top;
        return childInfo;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
