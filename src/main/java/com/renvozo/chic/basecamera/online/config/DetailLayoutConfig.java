/*
 * Layout for an album detail cell: time style, a background toggle, a text style, cell width and
 * height, content insets as strings, and a bottom text color. All values are read once in the
 * constructor from the same dict passed to the base class, so a null dict yields a config built
 * entirely from fallbacks.
 */
package com.renvozo.chic.basecamera.online.config;

import com.renvozo.chic.basecamera.helper.DictValueHelper;
import com.renvozo.core.parse.MteDict;

import java.util.ArrayList;
import java.util.List;

public final class DetailLayoutConfig extends OnlineViewLayoutConfig {
    private final int bottomTextColor;
    private final int cellHeight;
    private final int cellWidth;
    private final List<String> contentInsets;
    private final MteDict<Object> dict;
    private final boolean showBgColor;
    private final TextStyleConfig textConfig;
    private final int timeStyle;

    public DetailLayoutConfig(MteDict<Object> dict) {
        super(dict);
        this.dict = dict;
        DictValueHelper dictValueHelper = DictValueHelper.INSTANCE;
        this.timeStyle = dictValueHelper.getInt(dict, "timeStyle", 0);
        this.showBgColor = dictValueHelper.getBoolean(dict, "showBgColor", true);
        // Receives the whole dict plus the key text, so the text-style lookup happens inside
        // TextStyleConfig rather than through a dictForKey call here.
        TextStyleConfig textStyleConfig = new TextStyleConfig(dict, "text");
        this.textConfig = textStyleConfig;
        // -1 is the fallback for both cell dimensions, which sets it apart from any real size of
        // zero or more.
        this.cellWidth = dictValueHelper.getInt(dict, "cellWidth", -1);
        this.cellHeight = dictValueHelper.getInt(dict, "cellHeight", -1);
        // A new empty list is handed over as the fallback, so a missing contentInsets key yields
        // an empty list rather than a shared one.
        this.contentInsets = dictValueHelper.getStringList(dict, "contentInsets", new ArrayList<>());
        this.bottomTextColor = dictValueHelper.getColor(dict, "bottomTextColor", 0);
    }

    public final int getTimeStyle() {
        return this.timeStyle;
    }

    public final boolean isShowBgColor() {
        return this.showBgColor;
    }

    public final TextStyleConfig getTextConfig() {
        return this.textConfig;
    }

    public final int getCellWidth() {
        return this.cellWidth;
    }

    public final int getCellHeight() {
        return this.cellHeight;
    }

    public final List<String> getContentInsets() {
        return this.contentInsets;
    }

    public final int getBottomTextColor() {
        return this.bottomTextColor;
    }
}
