/*
 * Empty Serializable response type into which no JSON fields are mapped.
 */
package com.renvozo.chic.setting.bean;

import java.io.Serializable;

public final class PrivateLetterUpdateResp implements Serializable {
}
