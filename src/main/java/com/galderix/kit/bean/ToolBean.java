package com.galderix.kit.bean;

import java.util.List;

/** A tool category card of the tool box: icon, title, description, its tools, and whether it is open. */
public class ToolBean {
    private final int icon;
    private final String title;
    private final String description;
    private final List<SubTool> subTools;
    private boolean expanded;

    public ToolBean(int icon, String title, String description, List<SubTool> subTools) {
        this.icon = icon;
        this.title = title;
        this.description = description;
        this.subTools = subTools;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public List<SubTool> getSubTools() {
        return subTools;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /** One tool chip: its name (which opens the tool) and an icon, 0 for none. */
    public static class SubTool {
        private final String name;
        private final int icon;

        public SubTool(String name, int icon) {
            this.name = name;
            this.icon = icon;
        }

        public String getName() {
            return name;
        }

        public int getIcon() {
            return icon;
        }
    }
}
