package com.rennono.ediandian.bean;

import java.util.List;

/**
 * 首页数据: the driver's day on MainActivity. state 0 is off duty; isLock 1 is a locked account.
 */
public class HomeInfo {
    private int isLock;
    private int currentRole;
    private long currentTime;
    private int totalCount;
    /**
     * score and cancel are strings and are shown as given, not parsed.
     */
    private String score;
    private String cancel;
    private double seeMoney;
    private int sum;
    private int state;
    /**
     * This stays null unless the data carries a role list.
     */
    private List<Role> roleList;

    public int getIsLock() {
        return isLock;
    }

    public int getCurrentRole() {
        return currentRole;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public String getScore() {
        return score;
    }

    public String getCancel() {
        return cancel;
    }

    public double getSeeMoney() {
        return seeMoney;
    }

    public int getSum() {
        return sum;
    }

    public int getState() {
        return state;
    }

    public List<Role> getRoleList() {
        return roleList;
    }

    /**
     * A role the driver may work in; name and selected are filled in by the app.
     */
    public static class Role {
        private int role;
        private String name;
        /**
         * This is false until the app marks the role.
         */
        private boolean selected;

        public int getRole() {
            return role;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
