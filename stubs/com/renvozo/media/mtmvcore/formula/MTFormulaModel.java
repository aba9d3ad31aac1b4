// Stand-in for the maker's native video engine (mtmvcore formula, not served): a formula template read from its JSON: canvas, media slots, picture-in-pictures, music, scenes, borders and bubbles.
package com.renvozo.media.mtmvcore.formula;

/**
 * Part arrays start empty, so parts the JSON omits read as empty arrays; canvas setters take ints
 * stored as floats.
 */
public class MTFormulaModel {
    private float canvasSizeWidth;
    private float canvasSizeHeight;
    private MTFormulaMediaModel[] medias = new MTFormulaMediaModel[0];
    private MTFormulaPIPModel[] pips = new MTFormulaPIPModel[0];
    private MTFormulaMusicModel[] musics = new MTFormulaMusicModel[0];
    private MTFormulaSceneModel[] scenes = new MTFormulaSceneModel[0];
    private MTFormulaBorderModel[] borders = new MTFormulaBorderModel[0];
    private MTFormulaBubbleModel[] bubbles = new MTFormulaBubbleModel[0];

    public float getCanvasSizeWidth() {
        return canvasSizeWidth;
    }

    public float getCanvasSizeHeight() {
        return canvasSizeHeight;
    }

    public void setCanvasSizeWidth(int width) {
        canvasSizeWidth = width;
    }

    public void setCanvasSizeHeight(int height) {
        canvasSizeHeight = height;
    }

    public MTFormulaMediaModel[] getMedias() {
        return medias;
    }

    public MTFormulaPIPModel[] getPIPs() {
        return pips;
    }

    public MTFormulaMusicModel[] getMusics() {
        return musics;
    }

    public MTFormulaSceneModel[] getScenes() {
        return scenes;
    }

    public MTFormulaBorderModel[] getBorders() {
        return borders;
    }

    public MTFormulaBubbleModel[] getBubbles() {
        return bubbles;
    }
}
