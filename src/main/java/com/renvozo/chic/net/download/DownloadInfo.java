/*
 * Mutable state holder that DownloadManager keeps for each key. toString uses reflection to list
 * the declared fields as name=value pairs, separated by two spaces.
 */
package com.renvozo.chic.net.download;

import java.lang.reflect.Field;

/**
 * 功能类.下载信息类
 */
public class DownloadInfo {
    //下载状态
    public int state = 1;

    public DownloadInfo(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        StringBuilder string = new StringBuilder();
        try {
            Class<?> infoClass = this.getClass();
            Field[] fields = infoClass.getDeclaredFields();
            for (Field f : fields) {
                // Any reflection failure makes toString return an empty string instead of a
                // partial list.
                string.append(f.getName() + "=" + f.get(this) + "  ");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return string.toString();
    }
}
