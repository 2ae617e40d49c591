/*
 * Describes one watch face in a list: identity and type, names, preview image, download details
 * (file URL, MD5 and size), local status, price, an attached WatchFaceFile, placeholder flags, and
 * custom background paths on the watch and on the phone. getDisplayName falls back to name, and
 * COMPARATOR orders faces by local status and then by name. writeToParcel and CREATOR move every
 * field through a Parcel. They must write and read the fields in the same order and with the same
 * types, or every field after the first mismatch is read wrongly.
 */
package com.mivira.fit.bean.watch;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Comparator;

public class WatchFace implements Parcelable {
    private int id;
    private String uuid;
    private int type;
    private String name;
    /**
     * Starts as "" rather than null, so getDisplayName returns name until a display name is set.
     */
    private String displayName = "";
    private String picUrl;//展示的图片
    private String fileUrl;//后台拿的watch文件地址
    private String fileMd5;
    /**
     * COMPARATOR sorts faces with a higher value first.
     */
    private int localStatus;
    private double price;

    private WatchFaceFile watchFile;//文件主体

    /**
     * Used together with isPlaceHolder. Both travel through the Parcel, with the flag written as
     * an int.
     */
    private int placeHolderRes;//这个用来标示占位符用的
    private boolean isPlaceHolder = false;//占位符

    private String customBgPathOnWatch;//背景图片在表上的路径
    private String customBgPathOnPhone;//背景图片的本地路径

    private String resolution;

    private long fileSize;
    private String remark;

    public String getCustomBgPathOnPhone() {
        return customBgPathOnPhone;
    }

    public String getCustomBgPathOnWatch() {
        return customBgPathOnWatch;
    }

    /**
     * Falls back to name when displayName is null or empty, so the result is still null if name is
     * null too.
     */
    public String getDisplayName() {
        if (TextUtils.isEmpty(displayName)) {
            return name;
        } else {
            return displayName;
        }
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public int getId() {
        return id;
    }

    public int getLocalStatus() {
        return localStatus;
    }

    public String getName() {
        return name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public int getPlaceHolderRes() {
        return placeHolderRes;
    }

    public double getPrice() {
        return price;
    }

    public String getRemark() {
        return remark;
    }

    public String getResolution() {
        return resolution;
    }

    public int getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public WatchFaceFile getWatchFile() {
        return watchFile;
    }

    public boolean isPlaceHolder() {
        return isPlaceHolder;
    }

    public void setCustomBgPathOnPhone(String customBgPathOnPhone) {
        this.customBgPathOnPhone = customBgPathOnPhone;
    }

    public void setCustomBgPathOnWatch(String customBgPathOnWatch) {
        this.customBgPathOnWatch = customBgPathOnWatch;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLocalStatus(int localStatus) {
        this.localStatus = localStatus;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setPlaceHolder(boolean placeHolder) {
        isPlaceHolder = placeHolder;
    }

    public void setPlaceHolderRes(int placeHolderRes) {
        this.placeHolderRes = placeHolderRes;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setWatchFile(WatchFaceFile watchFile) {
        this.watchFile = watchFile;
    }

    @Override
    public String toString() {
        // Joins name and displayName with a dash, for example "name=watch3-" when no display name
        // is set. id, type, price and the placeholder fields are left out.
        return "WatchFace{" +
                "name=" + name + "-" + displayName +
                ", uuid=" + uuid +
                ", localStatus=" + localStatus +
                ", picUrl='" + picUrl + '\'' +
                ", fileUrl='" + fileUrl + '\'' +
                ", fileMd5='" + fileMd5 + '\'' +
                ", watchFile=" + watchFile +
                ", customBgPathOnWatch=" + customBgPathOnWatch +
                ", customBgPathOnPhone=" + customBgPathOnPhone +
                ", resolution=" + resolution +
                ", fileSize=" + fileSize +
                ", remark=" + remark +
                '}';
    }

    /**
     * A value of 0 means the parcelled content contains no special objects, such as file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Sort order: higher localStatus first. Within the same status, names starting with "watch"
     * (any case) on both sides compare by their numeric suffix, so "watch2" sorts before
     * "watch10". Other names use plain case-sensitive String order, with null names last.
     */
    public final static Comparator<WatchFace> COMPARATOR = new Comparator<WatchFace>() {
        // The prefix is matched ignoring case. LEN (5) is both the prefix length and the index
        // where the numeric part starts.
        final String WATCH_NAME = "watch";
        final int LEN = WATCH_NAME.length();

        // Drops the first LEN characters. Callers only pass names that startsWithWatch accepted,
        // so the name is always long enough. A bare "watch" yields "0", and "Watch12" yields "12".
        private String getWatchFaceNameNo(String name) {
            name = name.substring(LEN);
            if (TextUtils.isEmpty(name)) {
                name = "0";
            }
            return name;
        }

        // Returns false for null, empty or names shorter than the prefix. Otherwise it compares
        // only the first five characters ignoring case, so "WATCHface" also counts.
        private boolean startsWithWatch(String name) {
            if (TextUtils.isEmpty(name)) {
                return false;
            }
            if (name.length() < LEN) {
                return false;
            }
            String p = name.substring(0, LEN);
            return WATCH_NAME.equalsIgnoreCase(p);
        }

        @Override
        public int compare(WatchFace l, WatchFace r) {
            // The arguments are swapped to sort in descending order, so status 2 comes before
            // status 1.
            if (l.localStatus != r.localStatus) {
                return Integer.compare(r.localStatus, l.localStatus);
            }
            String nl = l.name;
            String nr = r.name;

            // The numeric path needs both names to carry the prefix. A mixed pair such as "watch3"
            // and "dial" goes to the plain string comparison below.
            if (startsWithWatch(nl) && startsWithWatch(nr)) {
                String strL = getWatchFaceNameNo(nl);
                String strR = getWatchFaceNameNo(nr);
                try {
                    // parseInt accepts a sign, so "watch-1" sorts before "watch0". A suffix that
                    // is not a whole number or that exceeds the int range, such as "watch2a" or
                    // "watch99999999999", throws an exception, which the catch handles.
                    int l1 = Integer.parseInt(strL);

                    int l2 = Integer.parseInt(strR);

                    return Integer.compare(l1, l2);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Falls back to comparing the full names. Both are non-null here, because
                    // startsWithWatch rejects null.
                    return nl.compareTo(nr);
                }
            } else {
                // Two nulls compare as equal, and a null name sorts after any non-null name.
                if (nl == null || nr == null) {
                    return nl == nr ? 0 : (nl == null ? 1 : -1);
                }
                // Case-sensitive order puts uppercase letters first, so "Zeta" sorts before
                // "alpha".
                return nl.compareTo(nr);
            }
        }
    };

    /**
     * The field order here is the format that createFromParcel reads back, so a new field has to
     * be added at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(uuid);
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(displayName);
        dest.writeString(picUrl);
        dest.writeString(fileUrl);
        dest.writeString(fileMd5);
        dest.writeInt(localStatus);
        dest.writeDouble(price);
        // Written with flags 0 and read back in createFromParcel using WatchFaceFile's class
        // loader.
        dest.writeParcelable(watchFile, 0);
        dest.writeInt(placeHolderRes);
        // The boolean goes out as 1 or 0 and comes back as true for any value above zero.
        dest.writeInt(isPlaceHolder ? 1 : 0);
        dest.writeString(customBgPathOnWatch);
        dest.writeString(customBgPathOnPhone);
        dest.writeString(resolution);
        dest.writeLong(fileSize);
        dest.writeString(remark);
    }

    public final static Creator<WatchFace> CREATOR = new Creator<WatchFace>() {
        @Override
        public WatchFace createFromParcel(Parcel in) {
            // Reads the fields into locals in exactly the order they were written, then assigns
            // them straight to the fields. Direct assignment works because CREATOR is nested
            // inside WatchFace.
            int id = in.readInt();
            String uuid = in.readString();
            int type = in.readInt();
            String name = in.readString();
            // A null written here reads back as null rather than "", and getDisplayName still
            // falls back to name in that case.
            String displayName = in.readString();
            String picUrl = in.readString();
            String fileUrl = in.readString();
            String fileMd5 = in.readString();
            int localStatus = in.readInt();
            double price = in.readDouble();
            WatchFaceFile watchFile = in.readParcelable(WatchFaceFile.class.getClassLoader());
            int placeHolderRes = in.readInt();
            boolean isPlaceHolder = in.readInt() > 0;
            String customBgPathOnWatch = in.readString();
            String customBgPathOnPhone = in.readString();
            String resolution = in.readString();
            long fileSize = in.readLong();
            String remark = in.readString();

            WatchFace watchFace = new WatchFace();
            watchFace.id = id;
            watchFace.uuid = uuid;
            watchFace.type = type;
            watchFace.name = name;
            watchFace.displayName = displayName;
            watchFace.picUrl = picUrl;
            watchFace.fileUrl = fileUrl;
            watchFace.fileMd5 = fileMd5;
            watchFace.localStatus = localStatus;
            watchFace.price = price;
            watchFace.watchFile = watchFile;
            watchFace.placeHolderRes = placeHolderRes;
            watchFace.isPlaceHolder = isPlaceHolder;
            watchFace.customBgPathOnWatch = customBgPathOnWatch;
            watchFace.customBgPathOnPhone = customBgPathOnPhone;
            watchFace.resolution = resolution;
            watchFace.fileSize = fileSize;
            watchFace.remark = remark;
            return watchFace;
        }

        @Override
        public WatchFace[] newArray(int size) {
            return new WatchFace[size];
        }
    };
}
