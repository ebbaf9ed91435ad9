/*
 * Finds every installed content provider whose authority contains the SSO authority suffix and
 * whose package is this app or shares its signing certificate, and keeps a userinfo URI for each.
 * The scan runs once, in the constructor, so each new instance reflects the packages installed at
 * that moment.
 */
package com.galsavik.media.sdk.sso.content;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;

import com.galsavik.media.sdk.sso.content.provider.SSOContentProvider;

import java.util.ArrayList;
import java.util.List;

class ProviderUriList {
    private ArrayList<Uri> uris;

    ProviderUriList(Context context) {
        SSOContentProvider.initMode(context);
        uris = findProviderUris(context);
    }

    private ArrayList<Uri> findProviderUris(Context context) {
        ArrayList<Uri> pkgUris = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_PROVIDERS);
        for (PackageInfo pkg : packages) {
            ProviderInfo[] infos = pkg.providers;
            if (infos != null && infos.length > 0) {
                for (ProviderInfo provider : infos) {
                    final String auth = provider.authority;
                    // A substring match on the suffix, not an ending match; the signature check
                    // leaves out providers from apps signed with a different certificate.
                    if (auth != null && auth.contains(SSOContentProvider.getAuthoritySuffix())
                            && (pkg.packageName.equals(context.getPackageName())
                            || pm.checkSignatures(context.getPackageName(), pkg.packageName)
                            == PackageManager.SIGNATURE_MATCH)) {
                        Uri uri = buildUserInfoUri(auth);
                        pkgUris.add(uri);
                    }
                }
            }
        }
        return pkgUris;
    }

    private Uri buildUserInfoUri(String auth) {
        return Uri.parse("content://" + auth + "/userinfo");
    }

    public ArrayList<Uri> getUris() {
        // Returns the held list itself, so changes made by a caller show in later calls.
        return uris;
    }
}
