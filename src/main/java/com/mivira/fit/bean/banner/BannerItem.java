/*
 * Stores one banner row in the Room table "banner", keyed by bannerId, with a type, name, picture
 * URL, content text and sort value. Room reads and writes the private fields through the public
 * getters and setters, so each persisted field needs both.
 */
package com.mivira.fit.bean.banner;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Objects;

@Entity(tableName = "banner")
public class BannerItem {
    /**
     * No autoGenerate is set, so the caller must supply bannerId before the row is stored; Room
     * does not assign it on insert.
     */
    @PrimaryKey
    private int bannerId;
    private int bannerType;
    private String bannerName;
    private String picUrl;
    private String content;
    private int sort;

    /**
     * Compares all six fields, not only the key, so two items sharing a bannerId but differing in,
     * say, picUrl are unequal. Objects.equals lets a string field be null on both sides and still
     * match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BannerItem that = (BannerItem) o;
        return bannerId == that.bannerId && bannerType == that.bannerType && sort == that.sort && Objects.equals(bannerName, that.bannerName) && Objects.equals(picUrl, that.picUrl) && Objects.equals(content, that.content);
    }

    public int getBannerId() {
        return bannerId;
    }

    public String getBannerName() {
        return bannerName;
    }

    public int getBannerType() {
        return bannerType;
    }

    public String getContent() {
        return content;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public int getSort() {
        return sort;
    }

    /**
     * Hashes the same six fields that equals compares, so equal items always get equal hashes;
     * changing one of the two methods without the other breaks hash-based collections.
     */
    @Override
    public int hashCode() {
        return Objects.hash(bannerId, bannerType, bannerName, picUrl, content, sort);
    }

    public void setBannerId(int bannerId) {
        this.bannerId = bannerId;
    }

    public void setBannerName(String bannerName) {
        this.bannerName = bannerName;
    }

    public void setBannerType(int bannerType) {
        this.bannerType = bannerType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    @Override
    public String toString() {
        return "BannerItem{" +
                "bannerId=" + bannerId +
                ", bannerType=" + bannerType +
                ", bannerName='" + bannerName + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", content='" + content + '\'' +
                ", sort=" + sort +
                '}';
    }
}
