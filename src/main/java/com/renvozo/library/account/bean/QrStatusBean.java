package com.renvozo.library.account.bean;

/**
 * The account server's status of a QR-code login.
 */
public class QrStatusBean {
}
