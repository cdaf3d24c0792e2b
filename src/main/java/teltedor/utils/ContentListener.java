/*
 * A callback reporting whether a contact view should be expanded.
 */
package teltedor.utils;

public interface ContentListener {
    void onContactExpand(Boolean showContact);
}
