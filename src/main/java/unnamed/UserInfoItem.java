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
}
