/*
 * Carries one user feedback submission: a feedback type code, a text description, photo
 * references, a contact and a device serial number. It is a plain mutable bean, and the setters
 * store values as given without checking that type is one of the three FEEDBACK_TYPE constants.
 */
package com.mivira.fit.bean;

/**
 * 问题反馈建议提交
 *
 */
public class QuestionAdvice {

    /**
     * 1,使用异常:所有的BUG和用户使用的异常问题
     */
    public static final int FEEDBACK_TYPE_EXCEPTION = 1;

    /**
     * 2,功能建议:任何关于改进意见和新功能想法
     */
    public static final int FEEDBACK_TYPE_SUGGESTION = 2;

    /**
     * 3,其他:关于APP的一切其他问题
     */
    public static final int FEEDBACK_TYPE_OTHER = 3;

    /**
     * 反馈类型
     */
    private int type;

    /**
     * 问题描述
     */
    private String content;

    /**
     * 相册(多图已逗号分隔)
     */
    private String photos;

    /**
     * 联系方式
     */
    private String contact;

    /**
     * 设备序列号
     */
    private String sn;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getContact() {
        return contact;
    }

    public String getContent() {
        return content;
    }

    public String getPhotos() {
        return photos;
    }

    public int getType() {
        return type;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPhotos(String photos) {
        this.photos = photos;
    }

    /**
     * Accepts any int. FEEDBACK_TYPE_EXCEPTION (1), FEEDBACK_TYPE_SUGGESTION (2) and
     * FEEDBACK_TYPE_OTHER (3) are the codes this class defines, and a new instance holds 0 until
     * this is called.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints type, content, photos and contact; sn is not included in the output.
        return "QuestionAdvice{" +
                "type=" + type +
                ", content='" + content + '\'' +
                ", photos='" + photos + '\'' +
                ", contact='" + contact + '\'' +
                '}';
    }
}
