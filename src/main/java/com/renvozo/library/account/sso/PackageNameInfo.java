package com.renvozo.library.account.sso;

import java.util.List;

/**
 * The account server's list of sibling apps' package names that may share a login.
 */
public class PackageNameInfo {
    private List<String> package_names;

    public List<String> getPackageNames() {
        return package_names;
    }
}
