/*
 * Lists saved computers and lets the user add one or open more options. The view uses an empty
 * layout or a grid layout, chosen from PcRepository's saved list. refreshList either updates the
 * grid adapter or, from the empty layout, swaps in a new instance so the grid layout gets built.
 * The options menu opens InsertSavedPcFragment, which calls refreshList after saving.
 */
package de.mivivan.shutdown.android.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import de.mivivan.shutdown.android.R;
import de.mivivan.shutdown.android.model.PcRepository;

import net.mivivan.android.base.App;
import net.mivivan.android.base.BaseActivity;

public class StartPcFragment extends Fragment {

    /**
     * Static, so all instances share the repository singleton.
     */
    static PcRepository pcRepository = PcRepository.getInstance();

    BaseActivity activity;
    BaseAdapter adapter = new PcListAdapter(this);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must be a BaseActivity, because its showDialog and replaceFragment are
        // used later.
        this.activity = (BaseActivity) activity;
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // savedInstanceState is null only on first creation, so the warning is not added again
        // when the fragment is recreated. It shows only when enabled in preferences and at least
        // one computer is saved.
        if (savedInstanceState == null && App.getPreferences().getBoolean("showWolWarning", true) && !pcRepository.getSavedComputers().isEmpty()) {
            activity.showDialog(new WolWarningDialog(), "dialog");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The layout is picked once per view creation; refreshList replaces the fragment to leave
        // the empty layout.
        View view = inflater.inflate(pcRepository.getSavedComputers().isEmpty() ? R.layout.fragment_start_pc_empty : R.layout.fragment_start_pc, container, false);

        AbsListView gridView = (AbsListView) view.findViewById(R.id.gridView);
        // The empty layout has no gridView, so the adapter and item listener are attached only
        // when it exists. textView_more below must exist in both layouts.
        if (gridView != null) {
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new StartPcItemClickListener(this));
        }

        view.findViewById(R.id.textView_more).setOnClickListener(new StartPcMoreClickListener(this));

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_start_pc, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_insert_saved_pc:
                activity.showDialog(new InsertSavedPcFragment(), "insertDialog");
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public final void refreshList() {
        if (getView().findViewById(R.id.gridView) == null) {
            activity.replaceFragment(R.id.container, new StartPcFragment(), StartPcFragment.class.getName(), FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

}
