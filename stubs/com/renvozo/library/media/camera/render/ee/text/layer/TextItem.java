// Stand-in for the effects kernel's editable text of a material: the text it holds.
package com.renvozo.library.media.camera.render.ee.text.layer;

public class TextItem {
    private String text;

    public TextItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
