// Stand-in for AndPermission (not served as a JAR): asks the system for runtime permissions through
// a see-through screen of its own and calls onGranted or onDenied with the answer.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * with, runtime and permission build a PermissionRequest; start delivers at once when nothing is
 * missing, otherwise parks the request in PermissionActivity.pending and launches that screen,
 * whose system answer calls deliver.
 */
public class AndPermission {
    public static Options with(Activity activity) {
        return new Options(activity);
    }

    public static class Options {
        private final Activity activity;

        Options(Activity activity) {
            this.activity = activity;
        }

        public Runtime runtime() {
            return new Runtime(activity);
        }
    }

    public static class Runtime {
        private final Activity activity;

        Runtime(Activity activity) {
            this.activity = activity;
        }

        public PermissionRequest permission(String... permissions) {
            return new PermissionRequest(activity, permissions);
        }

        public PermissionRequest permission(String[]... groups) {
            List<String> all = new ArrayList<>();
            for (String[] group : groups) all.addAll(Arrays.asList(group));
            return new PermissionRequest(activity, all.toArray(new String[0]));
        }
    }

    public static class PermissionRequest {
        private final Context context;
        private final String[] permissions;
        private Action<List<String>> granted;
        private Action<List<String>> denied;

        PermissionRequest(Context context, String[] permissions) {
            this.context = context;
            this.permissions = permissions;
        }

        public PermissionRequest onGranted(Action<List<String>> action) {
            granted = action;
            return this;
        }

        public PermissionRequest onDenied(Action<List<String>> action) {
            denied = action;
            return this;
        }

        public void start() {
            if (missing(context, permissions).isEmpty()) {
                deliver(true);
                return;
            }
            PermissionActivity.pending = this;
            Intent intent = new Intent(context, PermissionActivity.class);
            intent.putExtra(PermissionActivity.KEY_PERMISSIONS, permissions);
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        void deliver(boolean allGranted) {
            List<String> list = new ArrayList<>(Arrays.asList(permissions));
            if (allGranted) {
                if (granted != null) granted.onAction(list);
            } else {
                if (denied != null) denied.onAction(missing(context, permissions));
            }
        }
    }

    static List<String> missing(Context context, String[] permissions) {
        List<String> list = new ArrayList<>();
        for (String p : permissions) {
            if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) list.add(p);
        }
        return list;
    }

    /** The see-through screen that asks the system and hands the answer back. */
    public static class PermissionActivity extends Activity {
        static final String KEY_PERMISSIONS = "permissions";
        static PermissionRequest pending;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            String[] permissions = getIntent().getStringArrayExtra(KEY_PERMISSIONS);
            requestPermissions(permissions == null ? new String[0] : permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            PermissionRequest request = pending;
            // Clearing pending before finishing means a second result for the same screen finds
            // null and reports nothing.
            pending = null;
            finish();
            if (request == null) return;
            boolean all = true;
            for (int r : grantResults) all &= r == PackageManager.PERMISSION_GRANTED;
            // Denied also when every answer was granted but a permission still reads as missing;
            // onDenied then gets only the missing ones, while onGranted gets the full list.
            request.deliver(all && missing(this, request.permissions).isEmpty());
        }
    }
}
