// Stand-in for the effects kernel's text layer of a material: its texts.
package com.renvozo.library.media.camera.render.ee.text.layer;

import java.util.ArrayList;
import java.util.List;

public class TextLayer {
    private final List<TextItem> allTexts = new ArrayList<>();

    public List<TextItem> getAllTexts() {
        return allTexts;
    }
}
