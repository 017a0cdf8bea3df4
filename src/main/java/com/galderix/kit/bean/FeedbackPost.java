/*
 * Holds one feedback post and lets it travel between Android components as a Parcelable. When
 * mapped from JSON, like and posts go through IntegerCountTypeAdapter, while CREATOR and the
 * Parcel constructor rebuild an instance from the bytes writeToParcel wrote. The constructor must
 * read fields in exactly the order writeToParcel writes them, and each nullable Integer is framed
 * the same way on both sides: a presence byte, then the int only when present. Adding, removing or
 * reordering a field needs the same change in both methods, or every later field is read from the
 * wrong position.
 */
package com.galderix.kit.bean;



import com.google.gson.annotations.JsonAdapter;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FeedbackPost implements Parcelable {
    private Integer id;
    private Integer u_id;
    private String type;
    private Integer status;
    private String status_remark;
    private Integer status_time;
    private String content;
    private Integer files;
    private String file_list;
    private ArrayList<Uri> file_list_uri;
    private Integer views;
    /**
     * Read and written through IntegerCountTypeAdapter instead of the default Integer mapping, so
     * counts outside the int range are clamped on read, for example 3000000000 becomes 2147483647.
     */
    @JsonAdapter(value = IntegerCountTypeAdapter.class)
    private Integer like;
    private String ispraise;
    /**
     * Uses the same count adapter as like.
     */
    @JsonAdapter(value = IntegerCountTypeAdapter.class)
    private Integer posts;
    private Integer time;
    private Integer ishow;
    private String user;
    /**
     * A primitive, so it is 0 when never set and is always written and read as a plain int with no
     * presence byte.
     */
    private int viewType;

    /**
     * Leaves every field at its default: null for boxed and String fields, 0 for viewType.
     */
    public FeedbackPost() {
    }

    public String getContent() {
        return content;
    }

    public String getFile_list() {
        return file_list;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public ArrayList<Uri> getFile_list_uri() {
        return file_list_uri;
    }

    public Integer getFiles() {
        return files;
    }

    public Integer getId() {
        return id;
    }

    public Integer getIshow() {
        return ishow;
    }

    public String getIspraise() {
        return ispraise;
    }

    public Integer getLike() {
        return like;
    }

    public Integer getPosts() {
        return posts;
    }

    public Integer getStatus() {
        return status;
    }

    public String getStatus_remark() {
        return status_remark;
    }

    public Integer getStatus_time() {
        return status_time;
    }

    public Integer getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public Integer getU_id() {
        return u_id;
    }

    public String getUser() {
        return user;
    }

    public int getViewType() {
        return viewType;
    }

    public Integer getViews() {
        return views;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFile_list(String file_list) {
        this.file_list = file_list;
    }

    public void setFile_list_uri(ArrayList<Uri> file_list_uri) {
        this.file_list_uri = file_list_uri;
    }

    public void setFiles(Integer files) {
        this.files = files;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIshow(Integer ishow) {
        this.ishow = ishow;
    }

    public void setIspraise(String ispraise) {
        this.ispraise = ispraise;
    }

    public void setLike(Integer like) {
        this.like = like;
    }

    public void setPosts(Integer posts) {
        this.posts = posts;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setStatus_remark(String status_remark) {
        this.status_remark = status_remark;
    }

    public void setStatus_time(Integer status_time) {
        this.status_time = status_time;
    }

    public void setTime(Integer time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setU_id(Integer u_id) {
        this.u_id = u_id;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setViews(Integer views) {
        this.views = views;
    }

    /**
     * Required by the Parcelable contract; the platform calls createFromParcel to rebuild a
     * FeedbackPost and newArray to size arrays of them.
     */
    public static final Creator<FeedbackPost> CREATOR = new Creator<FeedbackPost>() {
        @Override
        public FeedbackPost createFromParcel(Parcel in) {
            return new FeedbackPost(in);
        }

        @Override
        public FeedbackPost[] newArray(int size) {
            return new FeedbackPost[size];
        }
    };

    /**
     * Reads fields in the order writeToParcel wrote them; a Parcel positioned anywhere else, or
     * written by other code, yields shifted or wrong values.
     */
    public FeedbackPost(Parcel in) {
                // A presence byte of 0 means null and no int follows, so readInt is skipped to
                // stay aligned with the writer; any other byte means an int follows.
                if (in.readByte() == 0) {
                    id = null;
                } else {
                    id = in.readInt();
                }
                if (in.readByte() == 0) {
                    u_id = null;
                } else {
                    u_id = in.readInt();
                }
                // Strings carry their own null marker inside the Parcel, so they need no presence
                // byte.
                type = in.readString();
                if (in.readByte() == 0) {
                    status = null;
                } else {
                    status = in.readInt();
                }
                status_remark = in.readString();
                if (in.readByte() == 0) {
                    status_time = null;
                } else {
                    status_time = in.readInt();
                }
                content = in.readString();
                if (in.readByte() == 0) {
                    files = null;
                } else {
                    files = in.readInt();
                }
                file_list = in.readString();
                // Rebuilds the Uri list with Uri.CREATOR; a list written as null comes back as
                // null.
                file_list_uri = in.createTypedArrayList(Uri.CREATOR);
                if (in.readByte() == 0) {
                    views = null;
                } else {
                    views = in.readInt();
                }
                if (in.readByte() == 0) {
                    like = null;
                } else {
                    like = in.readInt();
                }
                ispraise = in.readString();
                if (in.readByte() == 0) {
                    posts = null;
                } else {
                    posts = in.readInt();
                }
                if (in.readByte() == 0) {
                    time = null;
                } else {
                    time = in.readInt();
                }
                if (in.readByte() == 0) {
                    ishow = null;
                } else {
                    ishow = in.readInt();
                }
                user = in.readString();
                viewType = in.readInt();
                }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
                // For example id = 7 writes byte 1 then int 7, while id = null writes byte 0
                // alone, which is exactly what the constructor expects.
                if (id == null) {
                    dest.writeByte((byte) 0);
                } else {
                    dest.writeByte((byte) 1);
                    dest.writeInt(id);
                }
                if (u_id == null) {
                    dest.writeByte((byte) 0);
                } else {
                    dest.writeByte((byte) 1);
                    dest.writeInt(u_id);
                }
                dest.writeString(type);
                if (status == null) {
                    dest.writeByte((byte) 0);
                } else {
                    dest.writeByte((byte) 1);
                    dest.writeInt(status);
                }
                dest.writeString(status_remark);
                if (status_time == null) {
                    dest.writeByte((byte) 0);
                } else {
                    dest.writeByte((byte) 1);
                    dest.writeInt(status_time);
                }
                dest.writeString(content);
                if (files == null) {
                    dest.writeByte((byte) 0);
                } else {
                    dest.writeByte((byte) 1);
                    dest.writeInt(files);
                }
                dest.writeString(file_list);
                // Written as a typed list so the constructor's createTypedArrayList can read it
                // back element by element with Uri.CREATOR.
                dest.writeTypedList(file_list_uri);
                if (views == null) {
                    dest.writeByte((byte) 0);
                } else {
                    dest.writeByte((byte) 1);
                    dest.writeInt(views);
                }
                if (like == null) {
                    dest.writeByte((byte) 0);
                } else {
                    dest.writeByte((byte) 1);
                    dest.writeInt(like);
                }
                dest.writeString(ispraise);
                if (posts == null) {
                    dest.writeByte((byte) 0);
                } else {
                    dest.writeByte((byte) 1);
                    dest.writeInt(posts);
                }
                if (time == null) {
                    dest.writeByte((byte) 0);
                } else {
                    dest.writeByte((byte) 1);
                    dest.writeInt(time);
                }
                if (ishow == null) {
                    dest.writeByte((byte) 0);
                } else {
                    dest.writeByte((byte) 1);
                    dest.writeInt(ishow);
                }
                dest.writeString(user);
                // Written last without a presence byte, matching the final readInt in the
                // constructor.
                dest.writeInt(viewType);
    }
}
