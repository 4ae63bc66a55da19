/*
 * Inflates the mine page, then onViewCreated fills in the version label from
 * BuildConfig.VERSION_NAME. It also makes the agreement and privacy rows open their URL string
 * resources in WebActivity.
 */
package net.fenrelix.wifi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The wallet tab's "mine" page: the app's name and version, and the agreement and privacy pages.
 */
public class AuditMineFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.audit_fragment_mine, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView version = view.findViewById(R.id.mine_version);
        // The version name follows a fixed label, so only the number part comes from the build.
        version.setText("版本 " + BuildConfig.VERSION_NAME);
        // The URL string is looked up when the row is tapped, not when the view is created.
        view.findViewById(R.id.mine_agreement).setOnClickListener(v -> WebActivity.start(getActivity(), getString(R.string.URL_AGREEMENT)));
        view.findViewById(R.id.mine_privacy).setOnClickListener(v -> WebActivity.start(getActivity(), getString(R.string.URL_PRIVACY)));
    }
}
