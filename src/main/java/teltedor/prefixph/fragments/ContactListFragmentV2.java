/*
 * Shows one network's PreFIXContact entries in an expandable list, styled for day or night mode,
 * and reports expansion and search to the host activity. A caller builds the fragment with
 * getInstance, which passes in the network and a copy of the contacts. onAttach then takes the
 * host as ContentListener, and onCreateView creates the ContactListAdapterV2 and wires the
 * listeners. Only one group stays expanded at a time.
 */
package teltedor.prefixph.fragments;

import android.content.Context;
import android.graphics.Color;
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

import java.util.ArrayList;

import teltedor.prefixph.Modals.ContactListLongPressModalV2;
import teltedor.prefixph.Models.PreFIXContact;
import teltedor.prefixph.R;
import teltedor.prefixph.adapters.ContactListAdapterV2;
import teltedor.utils.ContentListener;
import teltedor.utils.Utils;

public class ContactListFragmentV2 extends Fragment {

    private static final String TAG = ContactListFragmentV2.class.getSimpleName();

    @BindView(R.id.expandableListView)
    ExpandableListView expandableListView;
    @BindView(R.id.empty)
    TextView emptyView;
    @BindView(R.id.alphabetScroll)
    LinearLayout alphabetScroll;

    private Context context;
    private String network;
    private ContactListFragmentV2 fragment;
    private ContactListAdapterV2 adapter;
    private ArrayList<PreFIXContact> filteredList;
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
    public ContactListFragmentV2 getInstance(Context context, String network, ArrayList<PreFIXContact> contacts) {
        fragment = new ContactListFragmentV2();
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

        // Outside night mode the root gets an explicit white background. In night mode the
        // layout's own background stays.
        if (!Utils.checkIfNightMode(getActivity())) {
            view.setBackgroundColor(Color.WHITE);
        }

        // filteredList is set only through getInstance. A fragment made any other way shows the
        // layout without an adapter, and searchContacts then does nothing.
        if (filteredList != null) {
            // The adapter receives the night-mode flag too, so its rows can match the background
            // chosen above.
            adapter = new ContactListAdapterV2(context, filteredList, network, alphabetScroll, expandableListView, Utils.checkIfNightMode(getActivity()));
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
                    // PreFIXContact group itself. Other group types keep the default expand and
                    // collapse.
                    return adapter.getGroup(groupPosition) instanceof PreFIXContact;
                }
            });

            expandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    int groupPosition = ExpandableListView.getPackedPositionGroup(id);
                    if (adapter.getGroup(groupPosition) instanceof PreFIXContact) {
                        PreFIXContact contact = (PreFIXContact) adapter.getGroup(groupPosition);
                        ContactListLongPressModalV2.onLongPressContactsView(network, getActivity(), contact).show();
                    }

                    // Returning false leaves the long press unconsumed, so the list may go on to
                    // its own long-press handling.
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
