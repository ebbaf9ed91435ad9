/*
 * Reads the host app's package name and version name once, when the object is built, for the
 * payload's app fields.
 */
package jalrarex.jio.com.jiofeedbackaar.data;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInfo {

    private String packageName;
    private String versionName;
    private int versionCode;

    public AppInfo(Context context) {
        packageName = context.getPackageName();
        try {
            // Both version fields come from the package manager's entry for the app's own package.
            versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If that lookup fails, the version name falls back to "0.0" and the code to 0, so
            // construction still succeeds.
            versionName = "0.0";
            versionCode = 0;
            e.printStackTrace();
        }
    }

    public String getVersionName() {
        return versionName;
    }

    public String getPackageName() {
        return packageName;
    }
}
