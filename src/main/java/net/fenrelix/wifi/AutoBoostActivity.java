/*
 * Kills the background processes of every other running app as soon as the activity is created,
 * then shows the count in boost_result. start is how another activity opens it. onCreate lists the
 * running processes, skips this app's own pid, asks ActivityManager to kill each package in the
 * rest, and counts processes, not packages.
 */
package net.fenrelix.wifi;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

/**
 * Charge boost: closes the background processes of the other running apps and says how many.
 */
public class AutoBoostActivity extends AppCompatActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AutoBoostActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audit_auto_boost);
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        int closed = 0;
        // A null list leaves closed at 0, which shows the nothing-to-close message.
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == Process.myPid()) {
                    continue;
                }
                // One process can host several packages. Each package is killed, but the process
                // is counted once: a process with two packages adds 1 to closed.
                for (String packageName : process.pkgList) {
                    activityManager.killBackgroundProcesses(packageName);
                }
                closed++;
            }
        }
        TextView result = findViewById(R.id.boost_result);
        // closed == 0 chooses a separate message instead of a count of zero.
        result.setText(closed == 0 ? "没有需要关闭的后台应用" : "已关闭 " + closed + " 个后台应用");
    }
}
