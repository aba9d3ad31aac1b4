package com.renvozo.library.account.sso;

/**
 * The account server's list of sibling apps' package names that may share a login.
 */
public class PackageNameInfo {
}
