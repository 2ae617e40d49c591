package com.mivira.sdk.bean.stock;

/** One stock as the quote service returns it: its code and name, and its market figures. */
public class StockInfo {
    private Data data;
    private DapanData dapandata;
    private Gopicture gopicture;

    public Data getData() { return data; }
    public void setData(Data data) { this.data = data; }
    public DapanData getDapandata() { return dapandata; }
    public void setDapandata(DapanData dapandata) { this.dapandata = dapandata; }
    public Gopicture getGopicture() { return gopicture; }
    public void setGopicture(Gopicture gopicture) { this.gopicture = gopicture; }

    @Override
    public String toString() {
        return "StockInfo{data=" + data + ", dapandata=" + dapandata + "}";
    }

    /** The stock's code (e.g. "sh600000") and name. */
    public static class Data {
        private String gid;
        private String name;

        public String getGid() { return gid; }
        public void setGid(String gid) { this.gid = gid; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }

        @Override
        public String toString() {
            return gid + " " + name;
        }
    }

    /** The market figures: index point, change and change rate, as text. */
    public static class DapanData {
        private String dot;
        private String nowPic;
        private String rate;

        public String getDot() { return dot; }
        public void setDot(String dot) { this.dot = dot; }
        public String getNowPic() { return nowPic; }
        public void setNowPic(String nowPic) { this.nowPic = nowPic; }
        public String getRate() { return rate; }
        public void setRate(String rate) { this.rate = rate; }

        @Override
        public String toString() {
            return "dot=" + dot + ", nowPic=" + nowPic + ", rate=" + rate;
        }
    }

    /** The chart pictures; nothing of them is read. */
    public static class Gopicture {
    }
}
