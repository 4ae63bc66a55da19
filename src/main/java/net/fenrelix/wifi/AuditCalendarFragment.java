/*
 * Shows the calendar tab by inflating its layout unattached; false leaves it to the fragment
 * manager to add the view to the container.
 */
package net.fenrelix.wifi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The calendar tab: a month calendar.
 */
public class AuditCalendarFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.audit_fragment_calendar, container, false);
    }
}
