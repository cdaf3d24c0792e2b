/*
 * Shows one network's contacts in an expandable list and reports expansion and search to the host
 * activity. A caller builds the fragment with getInstance, which passes in the network and a copy
 * of the contacts. onAttach then takes the host as ContentListener, and onCreateView creates the
 * ContactListAdapter and wires the listeners. Only one group stays expanded at a time.
 */
package teltedor.prefixph.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.tamir7.contacts.Contact;

import java.util.ArrayList;

import teltedor.prefixph.Modals.ContactListLongPressModal;
import teltedor.prefixph.R;
import teltedor.prefixph.adapters.ContactListAdapter;
import teltedor.utils.ContentListener;

public class ContactListFragment extends Fragment {

    private static final String TAG = ContactListFragment.class.getSimpleName();

    @BindView(R.id.expandableListView)
    ExpandableListView expandableListView;
    @BindView(R.id.empty)
    TextView emptyView;
    @BindView(R.id.alphabetScroll)
    LinearLayout alphabetScroll;

    private Context context;
    private String network;
    private ContactListFragment fragment;
    private ContactListAdapter adapter;
    private ArrayList<Contact> filteredList;
    private ContentListener contentListener;

    /**
     * Becomes true the first time expanding one group collapses another, and nothing here resets
     * it.
     */
    boolean hasExpanded = false;

    /**
     * Called on an existing instance, not statically. The contacts are copied, so later changes to
     * the caller's list do not reach the adapter. The context set here is replaced in onAttach.
     */
    public ContactListFragment getInstance(Context context, String network, ArrayList<Contact> contacts) {
        fragment = new ContactListFragment();
        fragment.context = context;
        fragment.network = network;
        fragment.filteredList = new ArrayList<>(contacts);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;

        // A host that is not a ContentListener only logs the ClassCastException, and
        // contentListener stays null.
        try {
            contentListener = (ContentListener) context;
        } catch (Exception e) {
            Log.e(TAG, "onAttach: ", e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_list, container, false);

        ButterKnife.bind(this, view);

        // filteredList is set only through getInstance. A fragment made any other way shows the
        // layout without an adapter, and searchContacts then does nothing.
        if (filteredList != null) {
            adapter = new ContactListAdapter(context, filteredList, network, alphabetScroll, expandableListView);
            expandableListView.setAdapter(adapter);
            expandableListView.setEmptyView(emptyView);

            expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                int previousGroup = -1;

                @Override
                public void onGroupExpand(int groupPosition) {
                    if (previousGroup != -1 && groupPosition != previousGroup) {
                        hasExpanded = true;
                        // previousGroup is never reset on collapse, so re-expanding the same group
                        // collapses nothing. collapseGroup fires the collapse listener first, so
                        // expanding group 3 while group 1 is open sends onContactExpand(false) and
                        // then onContactExpand(true).
                        expandableListView.collapseGroup(previousGroup);
                    }

                    previousGroup = groupPosition;
                    contentListener.onContactExpand(true);
                }
            });

            expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
                @Override
                public void onGroupCollapse(int groupPosition) {
                    contentListener.onContactExpand(false);
                }
            });

            expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    groupPosition = ExpandableListView.getPackedPositionGroup(id);
                    // Returning true marks the click handled, so the list does not toggle a
                    // Contact group itself. Any other group type keeps the default expand and
                    // collapse.
                    return adapter.getGroup(groupPosition) instanceof Contact;
                }
            });
            expandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    int groupPosition = ExpandableListView.getPackedPositionGroup(id);
                    if (adapter.getGroup(groupPosition) instanceof Contact) {
                        Contact contact = (Contact) adapter.getGroup(groupPosition);
                        ContactListLongPressModal.onLongPressContactsView(network, getActivity(), contact).show();
                    }
                    // Returning false leaves the long press unconsumed, so the list may go on to
                    // its own long-press handling, such as a context menu.
                    return false;
                }
            });
        }

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void searchContacts(String searchTerm) {
        if (adapter != null) {
            // The term is set before filtering, so rows redrawn when results arrive use it. The
            // filter finishes asynchronously.
            adapter.setSearchTerm(searchTerm);
            adapter.getFilter().filter(searchTerm);
        }
    }
}
