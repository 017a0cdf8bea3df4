/*
 * Describes a community post and lets it move between Android components as a Parcelable. Gson
 * annotations route the like, weekly like and post counts through IntegerCountTypeAdapter, while
 * the other fields use default handling. writeToParcel and the Parcel constructor must handle the
 * fields in one identical order, with each nullable Integer preceded by a presence byte. CREATOR
 * calls that constructor to rebuild posts from a parcel.
 */
package com.galderix.kit.bean;



import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Most numeric fields are boxed, so a missing value can stay null through both JSON reading and a
 * parcel round trip.
 */
public class ShequPost implements Parcelable {

    private Integer id;
    private String type;
    private Integer p_id;
    private Integer u_id;
    private String content;
    private Integer files;
    /**
     * The file list is held twice: as the raw string here and as a Uri list just below. Nothing in
     * this class converts one into the other.
     */
    private String file_list;
    //图片集合
    private ArrayList<Uri> file_list_uri;
    private Integer views;
    /**
     * The like count is read by IntegerCountTypeAdapter instead of Gson's default Integer
     * handling.
     */
    @JsonAdapter(IntegerCountTypeAdapter.class)
    private Integer like;
    /**
     * Mapped from the JSON key week_like, and read through the same count adapter as like.
     */
    @JsonAdapter(IntegerCountTypeAdapter.class)
    @SerializedName("week_like")
    private Integer weekLike;
    private String ispraise;
    /**
     * Also read through the count adapter; views, transmit and collect use Gson's default
     * handling.
     */
    @JsonAdapter(IntegerCountTypeAdapter.class)
    private Integer posts;
    private Integer transmit;
    private Integer collect;
    private Integer time;
    private Integer ishow;
    private Integer secret;

    private String user;
    private String plate;

    /**
     * Primitive, so it defaults to 0 and is parceled as a bare int with no presence byte.
     */
    private int viewType;

    /**
     * Leaves every field at its default, null for objects and 0 for viewType, until the setters
     * fill them in.
     */
    public ShequPost() {
    }

    public Integer getCollect() {
        return collect;
    }

    public String getContent() {
        return content;
    }

    public String getFile_list() {
        return file_list;
    }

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

    public Integer getP_id() {
        return p_id;
    }

    public String getPlate() {
        return plate;
    }

    public Integer getPosts() {
        return posts;
    }

    public Integer getTime() {
        return time;
    }

    public Integer getTransmit() {
        return transmit;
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

    public Integer getWeekLike() {
        return weekLike;
    }

    public Integer getsecret() {
        return secret;
    }

    public void setCollect(Integer collect) {
        this.collect = collect;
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

    public void setP_id(Integer p_id) {
        this.p_id = p_id;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public void setPosts(Integer posts) {
        this.posts = posts;
    }

    public void setTime(Integer time) {
        this.time = time;
    }

    public void setTransmit(Integer transmit) {
        this.transmit = transmit;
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

    public void setWeekLike(Integer weekLike) {
        this.weekLike = weekLike;
    }

    public void setsecret(Integer secret) {
        this.secret = secret;
    }

    /**
     * Required by Parcelable. createFromParcel hands the parcel to the Parcel constructor, and
     * newArray allocates an array of the requested size with null slots.
     */
    public static final Creator<ShequPost> CREATOR = new Creator<ShequPost>() {
        @Override
        public ShequPost createFromParcel(Parcel source) {
            return new ShequPost(source);
        }

        @Override
        public ShequPost[] newArray(int size) {
            return new ShequPost[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in a fixed order that the Parcel constructor reads back; flags is not
     * used. A nullable Integer becomes byte 0 alone, or byte 1 followed by the int. For example,
     * id = null and type = "a" write byte 0 and then the string "a".
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.id);
        }
        // Strings need no presence byte, because writeString and readString carry null themselves.
        dest.writeString(this.type);
        if (p_id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.p_id);
        }
        if (u_id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.u_id);
        }
        dest.writeString(this.content);
        if (files == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.files);
        }
        dest.writeString(this.file_list);
        // Written as a typed list of Uri parcelables and read back with Uri.CREATOR. A null list
        // is written in a form that reads back as null.
        dest.writeTypedList(this.file_list_uri);
        if (views == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.views);
        }
        if (like == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.like);
        }
        if (weekLike == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.weekLike);
        }
        dest.writeString(this.ispraise);
        if (posts == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.posts);
        }
        if (transmit == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.transmit);
        }
        if (collect == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.collect);
        }
        if (time == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.time);
        }
        if (ishow == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.ishow);
        }
        if (secret == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.secret);
        }
        dest.writeString(this.user);
        dest.writeString(this.plate);
        // viewType goes last with no presence byte, matching the final plain readInt.
        dest.writeInt(this.viewType);
    }

    /**
     * Reads each value in exactly the order writeToParcel wrote it. Adding, removing or reordering
     * a field on only one side shifts every later read onto the wrong bytes.
     */
    public ShequPost(Parcel source) {
        // A presence byte of 0 means the field was null and no int follows. Any other byte means
        // an int follows.
        if (source.readByte() == 0) {
            this.id = null;
        } else {
            this.id = source.readInt();
        }
        this.type = source.readString();
        if (source.readByte() == 0) {
            this.p_id = null;
        } else {
            this.p_id = source.readInt();
        }
        if (source.readByte() == 0) {
            this.u_id = null;
        } else {
            this.u_id = source.readInt();
        }
        this.content = source.readString();
        if (source.readByte() == 0) {
            this.files = null;
        } else {
            this.files = source.readInt();
        }
        this.file_list = source.readString();
        // Rebuilds the Uri list with Uri.CREATOR, matching writeTypedList on the write side.
        this.file_list_uri = source.createTypedArrayList(Uri.CREATOR);
        if (source.readByte() == 0) {
            this.views = null;
        } else {
            this.views = source.readInt();
        }
        // For like = 12 the parcel holds byte 1 and then 12, so reading restores 12. For like =
        // null it holds only byte 0, and the field is set back to null.
        if (source.readByte() == 0) {
            this.like = null;
        } else {
            this.like = source.readInt();
        }
        if (source.readByte() == 0) {
            this.weekLike = null;
        } else {
            this.weekLike = source.readInt();
        }
        this.ispraise = source.readString();
        if (source.readByte() == 0) {
            this.posts = null;
        } else {
            this.posts = source.readInt();
        }
        if (source.readByte() == 0) {
            this.transmit = null;
        } else {
            this.transmit = source.readInt();
        }
        if (source.readByte() == 0) {
            this.collect = null;
        } else {
            this.collect = source.readInt();
        }
        if (source.readByte() == 0) {
            this.time = null;
        } else {
            this.time = source.readInt();
        }
        if (source.readByte() == 0) {
            this.ishow = null;
        } else {
            this.ishow = source.readInt();
        }
        if (source.readByte() == 0) {
            this.secret = null;
        } else {
            this.secret = source.readInt();
        }
        this.user = source.readString();
        this.plate = source.readString();
        this.viewType = source.readInt();
    }
}
