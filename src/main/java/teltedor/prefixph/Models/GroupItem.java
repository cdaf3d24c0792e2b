/*
 * Holds a group's id, title and list of GroupMember entries, all replaceable through setters.
 */
package teltedor.prefixph.Models;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupItem implements Serializable {
    /**
     * Fields are package-private, so other classes in this package can read and write them
     * directly.
     */
    int group_ID;
    String group_Title;
    ArrayList<GroupMember> group_members;

    /**
     * Stores the list reference as given, not a copy. Changes the caller makes to that list show
     * up here, and getGroup_members returns the same list.
     */
    public GroupItem(int group_ID, String group_Title, ArrayList<GroupMember> group_members) {
        this.group_ID = group_ID;
        this.group_Title = group_Title;
        this.group_members = group_members;
    }

    public int getGroup_ID() {
        return this.group_ID;
    }
    public String getGroup_Title() {
        return this.group_Title;
    }
    public ArrayList<GroupMember> getGroup_members() { return this.group_members; }
    public void setGroup_ID(int group_ID) { this.group_ID = group_ID; }
    public void setGroup_Title(String group_Title) { this.group_Title = group_Title; }
    public void setGroup_members(ArrayList<GroupMember> group_members) { this.group_members = group_members; }
}
