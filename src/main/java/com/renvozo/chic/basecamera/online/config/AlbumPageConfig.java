/*
 * Album page layout split into a list section and a detail section, each built from its own
 * sub-dict.
 */
package com.renvozo.chic.basecamera.online.config;

import com.renvozo.core.parse.MteDict;

public final class AlbumPageConfig {
    private final MteDict<Object> dict;
    private DetailLayoutConfig detail;
    private AlbumListLayoutConfig list;

    public AlbumPageConfig(MteDict<Object> dict) {
        this.dict = dict;
        // A null dict still builds both sections by passing null down, so neither field is ever
        // null and the getters need no null checks.
        this.list = new AlbumListLayoutConfig(dict == null ? null : dict.dictForKey("list"));
        this.detail = new DetailLayoutConfig(dict != null ? dict.dictForKey("detail") : null);
    }

    public final DetailLayoutConfig getDetail() {
        return this.detail;
    }

    public final AlbumListLayoutConfig getList() {
        return this.list;
    }
}
