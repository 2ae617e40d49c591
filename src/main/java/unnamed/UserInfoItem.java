package unnamed;

/** A row of the profile list: its title, the value shown and whether an arrow marks it as editable. */
public class UserInfoItem {
    private String title;
    private String value;
    private boolean arrow;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean getArrow() {
        return arrow;
    }

    public void setArrow(boolean arrow) {
        this.arrow = arrow;
    }

    // settingstab: the settings rows' forms (row type, icon, arrow)
    private int type;
    private int icon;

    public int getType() { return type; }

    public void setType(int type) { this.type = type; }

    public void setIcon(int icon) { this.icon = icon; }

    public void setShowArrow(boolean showArrow) { setArrow(showArrow); }

    // personal: the avatar row's picture, a drawable or an image url
    private int iconRes;
    private String iconUrl;

    public int getIconRes() { return iconRes; }

    public void setIconRes(int iconRes) { this.iconRes = iconRes; }

    public String getIconUrl() { return iconUrl; }

    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
}
