/*
 * Screen that inflates activity_favorites and binds its toolbar, empty-state text, expandable list
 * and alphabetScroll layout with ButterKnife. No data is loaded into them here.
 */
package teltedor.prefixph.activities;

import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import teltedor.prefixph.R;

public class FavoritesActivity extends AppCompatActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.empty)
    TextView emptyList;
    @BindView(R.id.expandableListView)
    ExpandableListView expandableListView;
    @BindView(R.id.alphabetScroll)
    LinearLayout alphabetScroll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);
        // Binding must come after setContentView, because each @BindView field is looked up in the
        // content view set just above.
        ButterKnife.bind(this);
    }
}
