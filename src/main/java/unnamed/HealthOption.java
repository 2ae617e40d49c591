package unnamed;

/**
 * A row of the health settings list (HealthSettingsFragment): its type (which page it opens), title,
 * subtitle, and whether it shows a switch (and its state) or an arrow. The reminder row of
 * WatchReminderFunction sets the same fields under its names (id, name, value).
 */
public class HealthOption {
    private int type;
    private String title = "";
    private String subtitle = "";
    private boolean showSwitch;
    private boolean showArrow;
    private boolean checked;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public void setId(int id) { this.type = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public void setName(String name) { this.title = name; }
    public String getSubtitle() { return subtitle; }
    public void setSubtitle(String subtitle) { this.subtitle = subtitle; }
    public void setValue(String value) { this.subtitle = value; }
    public boolean getShowSwitch() { return showSwitch; }
    public void setShowSwitch(boolean showSwitch) { this.showSwitch = showSwitch; }
    public boolean getShowArrow() { return showArrow; }
    public void setShowArrow(boolean showArrow) { this.showArrow = showArrow; }
    public boolean getChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }
}
