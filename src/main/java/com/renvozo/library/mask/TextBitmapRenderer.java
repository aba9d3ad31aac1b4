/*
 * Draws a text string into an ALPHA_8 bitmap. Text is laid out in rows when orientation is 2 and
 * in columns otherwise, and each character is first drawn into its own small bitmap, then copied
 * into place. A caller fills a TextParam through TextBitmapBuilder, whose build() returns one
 * renderer sharing that TextParam object, and then calls render() or renderToMaxSize(). render()
 * configures the reused TextPaint, then calls measureTextSize(), which sizes the result and fills
 * the per-line widthCache and heightCache that the drawing loop reads, so measuring must come
 * before drawing. Result and scratch glyph bitmaps come from the process-wide ImageCache
 * initialized in the static block, while finished glyph copies stay in this renderer's own map.
 */
package com.renvozo.library.mask;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Pair;

import com.renvozo.library.utils.BitmapUtil;
import com.renvozo.library.utils.ImageCache;
import com.renvozo.library.utils.LogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 用以生成原始文本Bitmap的类
 *
 */
public class TextBitmapRenderer {

    static {
        // 初始化图片缓存
        ImageCache.getInstance().init();
    }

    /**
     * The builder passes in its own TextParam object, so later setter calls on the builder change
     * what this renderer reads on its next render.
     */
    private TextParam params;
    /**
     * Kept between renders and pointed at each new result bitmap instead of being recreated.
     */
    private Canvas canvas;
    /**
     * Scratch canvas retargeted to each uncached glyph bitmap before that glyph is drawn.
     */
    private Canvas glyphCanvas;
    /**
     * key : 字形
     * value : 字形Bitmap
     */
    private Map<String, Bitmap> bitmapCache = new HashMap<>();

    /**
     * One paint reused for every render; configurePaint() resets its color, typeface, size,
     * alignment and spacing from the current params each time.
     */
    private TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The font file is loaded again only when params.typefacePath differs from this value.
     */
    private String lastTypefacePath = "";
    /**
     * Keyed by line text and filled by measureTextSize(): the measured line width in horizontal
     * mode, the column width in vertical mode, both without padding. Identical lines share one
     * entry, which holds the same value because both are computed from the same params.
     */
    private Map<String, Integer> widthCache = new HashMap<>();
    /**
     * Column heights per line text, filled only in vertical mode.
     */
    private Map<String, Integer> heightCache = new HashMap<>();

    /**
     * Only reachable through TextBitmapBuilder.build().
     */
    private TextBitmapRenderer(TextParam params) {
        setParams(params);
    }

    /**
     * Returns what is cached under the key when its width and height match; otherwise it creates an
     * ALPHA_8 bitmap and caches it. Glyph keys and parameter-string keys share this cache.
     */
    private Bitmap getOrCreateBitmap(String key, int width, int height) {
        Bitmap bitmap = ImageCache.getInstance().get(key);
        // A size mismatch replaces the entry stored under the same key with a fresh blank bitmap.
        if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
            if (bitmap != null) {
                ImageCache.getInstance().put(key, bitmap);
            }
        }
        return bitmap;
    }

    private void setParams(TextParam params) {
        this.params = params;
    }

    /**
     * Joins the glyph with every parameter that changes how it is drawn, e.g.
     * "A|30.0|null|LEFT|3.0|2" for the default params with no font path.
     */
    private String glyphKey(String glyph) {
        return glyph + "|" + params.textSize + "|" + params.typefacePath + "|" + params.textAlign
                + "|" + params.letterSpacing + "|" + params.orientation;
    }

    /**
     * 渲染Bitmap，根据不同的文本内容和样式参数，进行渲染后得到相应的Bitmap
     *
     * @return 文本Bitmap
     */
    public Bitmap render() {
        LogUtil.log(this.params.toString());
        long s = System.currentTimeMillis();
        long s1 = System.currentTimeMillis();
        // The paint has to be configured first, because the font metrics and measured widths below
        // depend on its size, typeface and spacing.
        TextPaint textPaint = configurePaint();
        LogUtil.log("paint创建耗费的时间为" + (System.currentTimeMillis() - s1));
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Height of one row or glyph cell, truncated to int; e.g. ascent -27.8 and descent 7.3
        // give 35.1, so 35.
        int itemH = (int) (fontMetrics.descent - fontMetrics.ascent);
        // 测量
        long s3 = System.currentTimeMillis();
        // Besides the size, this call fills widthCache and heightCache, which the loop below reads
        // for each line.
        Pair<Integer, Integer> textWH = measureTextSize(textPaint, params.text, params.lineSpacing);
        LogUtil.log("TextWH创建耗费的时间为" + (System.currentTimeMillis() - s3));
        int bitmapW = textWH.first;
        int bitmapH = textWH.second;

        // The appended space keeps a trailing empty line, since split drops trailing empty
        // strings: "ab\n" gives only ["ab"], but "ab\n " gives ["ab", " "]. The space is removed
        // again from the last line below.
        String[] strings = (params.text + " ").split("\n");

        long s5 = System.currentTimeMillis();
        // The whole bitmap is cached under the parameter string, so identical parameters return
        // the cached instance when its width and height match.
        Bitmap bitmap = getOrCreateBitmap(this.params.toString(), bitmapW, bitmapH);
        LogUtil.log("Bitmap创建耗费的时间为" + (System.currentTimeMillis() - s5));
        if (canvas == null) {
            canvas = new Canvas(bitmap);
        } else {
            // The canvas switches to the new target, which is then cleared.
            canvas.setBitmap(bitmap);
        }
        // Clears leftover pixels, because a cached bitmap may still hold an earlier render.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        long s4 = System.currentTimeMillis();
        int tX = 0;
        int tY = 0;
        for (int i = 0; i < strings.length; i++) {
            String line = strings[i];
            if (i == strings.length - 1) {
                int length = line.length();
                line = line.substring(0, length - 1);
            }
            // Splits the line into one-character strings. Empty entries are skipped in both
            // branches.
            String[] glyphList = line.split("");
            if (this.params.orientation == 2) {
                //横排
                int offsetX = 0;
                for (int j = 0; j < glyphList.length; j++) {
                    String glyph = glyphList[j];
                    if (TextUtils.isEmpty(glyph)) {
                        continue;
                    }
                    Bitmap glyphBitmap;
                    // Paint's letter spacing is included in measureText, so it is taken back out.
                    // For example, 23.0 measured with spacing 3 gives a 20-pixel glyph.
                    int glyphW = (int) (textPaint.measureText(glyph) - params.letterSpacing);
                    // 跳过宽度不为正的字符
                    if (glyphW <= 0) {
                        continue;
                    }
                    // Glyph bitmaps are keyed by the character with the size, font, alignment,
                    // spacing and orientation, and live as long as this renderer.
                    String key = glyphKey(glyph);
                    if (bitmapCache.get(key) != null) {
                        glyphBitmap = bitmapCache.get(key);
                    } else {
                        // The scratch bitmap in the shared cache is keyed by the glyph alone. The
                        // width and height check in getOrCreateBitmap gives it a fresh bitmap when
                        // a different size is needed.
                        Bitmap cacheBitmap = getOrCreateBitmap(glyph, glyphW, itemH);
                        if (glyphCanvas == null) {
                            glyphCanvas = new Canvas(cacheBitmap);
                        } else {
                            glyphCanvas.setBitmap(cacheBitmap);
                        }
                        glyphCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                        // 按对齐方式确定字符绘制的x坐标，y取-fontMetrics.ascent使字符顶部贴齐Bitmap顶部
                        if (params.textAlign == Paint.Align.LEFT) {
                            // The paint is LEFT aligned here, so drawing starts half the spacing
                            // left of the edge; with spacing 3 that is x = -1.5.
                            glyphCanvas.drawText(glyph, 0 - params.letterSpacing / 2, -fontMetrics.ascent, textPaint);
                        } else if (params.textAlign == Paint.Align.CENTER) {
                            // With CENTER alignment the anchor is the middle of the glyph bitmap;
                            // integer division makes a 20-pixel glyph anchor at 10.
                            glyphCanvas.drawText(glyph, glyphW / 2, -fontMetrics.ascent, textPaint);
                        } else if (params.textAlign == Paint.Align.RIGHT) {
                            // With RIGHT alignment the anchor is past the right edge by half the
                            // spacing; a 20-pixel glyph with spacing 3 anchors at 21.5.
                            glyphCanvas.drawText(glyph, glyphW + params.letterSpacing / 2, -fontMetrics.ascent, textPaint);
                        }
                        // The copy keeps the glyph, because the bitmap in the shared cache is
                        // cleared and redrawn on a later cache miss.
                        glyphBitmap = cacheBitmap.copy(Bitmap.Config.ALPHA_8, true);
                        bitmapCache.put(key, glyphBitmap);
                    }

                    if (params.textAlign == Paint.Align.LEFT) {
                        // Left-aligned rows start at the padding and advance by offsetX.
                        canvas.drawBitmap(glyphBitmap, offsetX + params.borderPadding, tY + params.borderPadding, textPaint);
                    } else if (params.textAlign == Paint.Align.CENTER) {
                        // 最左边所在的位置
                        float x = offsetX + (bitmapW - widthCache.get(line)) / 2;
                        canvas.drawBitmap(glyphBitmap, x, tY + params.borderPadding, textPaint);
                    } else if (params.textAlign == Paint.Align.RIGHT) {
                        // 最左边所在的位置
                        float x = offsetX + (bitmapW - widthCache.get(line)) - params.borderPadding;
                        canvas.drawBitmap(glyphBitmap, x, tY + params.borderPadding, textPaint);
                    }

                    // Advances by the glyph width plus spacing, e.g. 20 + 3 = 23, matching how
                    // measureTextSize summed the line.
                    offsetX += (glyphW + params.letterSpacing);
                }

                // Rows stack downward by the cell height, and line spacing is added only between
                // rows. The int compound addition truncates a fractional spacing: 35 + 3.5 becomes
                // 38.
                tY += itemH;
                if (i < strings.length - 1) {
                    tY += params.lineSpacing;
                }
            } else {
                // 竖排
                int offsetY = 0;
                for (int j = 0; j < glyphList.length; j++) {
                    String glyph = String.valueOf(glyphList[j]);
                    if (TextUtils.isEmpty(glyph)) {
                        continue;
                    }

                    Bitmap glyphBitmap;

                    // In columns each glyph advances by one full cell height, not by its own
                    // width.
                    int glyphW = itemH;

                    String key = glyphKey(glyph);
                    if (bitmapCache.get(key) != null) {

                        glyphBitmap = bitmapCache.get(key);
                    } else {
                        // measureTextSize raises each column width to at least the text size, so
                        // this only skips when that size is not positive. The check runs only on a
                        // cache miss.
                        if (widthCache.get(line) <= 0) {
                            continue;
                        }
                        // Every glyph bitmap in a column is as wide as the column and one cell
                        // tall.
                        Bitmap cacheBitmap = getOrCreateBitmap(glyph, widthCache.get(line), itemH);
                        if (glyphCanvas == null) {
                            glyphCanvas = new Canvas(cacheBitmap);
                        } else {
                            glyphCanvas.setBitmap(cacheBitmap);
                        }
                        glyphCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                        // In vertical mode configurePaint() sets CENTER alignment, so anchoring at
                        // half the column width centers the glyph horizontally.
                        glyphCanvas.drawText(glyph, widthCache.get(line) / 2, -fontMetrics.ascent, textPaint);
                        glyphBitmap = cacheBitmap.copy(Bitmap.Config.ALPHA_8, true);
                        bitmapCache.put(key, glyphBitmap);
                    }
                    // Top-aligned columns start at the padding and advance by offsetY.
                    if (params.textAlign == Paint.Align.LEFT) {
                        canvas.drawBitmap(glyphBitmap, tX + params.borderPadding, offsetY + params.borderPadding, textPaint);
                    } else if (params.textAlign == Paint.Align.CENTER) {
                        // 最上边所在的位置
                        float y = (bitmapH - heightCache.get(line)) / 2 + params.borderPadding;
                        canvas.drawBitmap(glyphBitmap, tX + params.borderPadding, offsetY + y, textPaint);
                    } else if (params.textAlign == Paint.Align.RIGHT) {
                        // 最上边所在的位置
                        float y = bitmapH - heightCache.get(line) - params.borderPadding;
                        canvas.drawBitmap(glyphBitmap, tX + params.borderPadding, offsetY + y, textPaint);
                    }

                    offsetY += glyphW + params.letterSpacing;
                }

                // Columns are placed left to right, each as wide as its cached width, with line
                // spacing only between columns.
                tX += widthCache.get(line);
                if (i < strings.length - 1) {
                    tX += params.lineSpacing;
                }
            }

        }
        LogUtil.log("Bitmap绘制耗费的时间为" + (System.currentTimeMillis() - s4));
        LogUtil.log("耗费的时间为" + (System.currentTimeMillis() - s));
        return bitmap;
    }

    /**
     * 渲染Bitmap，并将Bitmap限制在最大尺寸内
     *
     * @return 文本Bitmap
     */
    public Bitmap renderToMaxSize() {
        Bitmap textBitmap = render();
        // Passes the rendered bitmap and maxBitmapSize to BitmapUtil.limitToMaxSize and returns
        // the first element of the pair it gives back.
        return (Bitmap) BitmapUtil.limitToMaxSize(textBitmap, params.maxBitmapSize).first;
    }


    /**
     * 复用同一个paint，每次调用时按当前参数（如：文本颜色，字体等）重新配置
     *
     * @return 配置好的paint
     */
    public TextPaint configurePaint() {
        // An ALPHA_8 target stores only alpha, so an opaque color makes glyph coverage the only
        // information kept.
        textPaint.setColor(Color.WHITE);
        // A null path keeps the current typeface. A missing file is still recorded as the last
        // path, so it is not checked again until the path changes.
        if (params.typefacePath != null && !lastTypefacePath.equals(params.typefacePath)) {
            // 判断当前字类型和上一次设置的不一致时才去加载字体
            File typefaceFile = new File(params.typefacePath);
            if (typefaceFile.exists()) {
                Typeface font = Typeface.createFromFile(typefaceFile);
                if (font != null) {
                    textPaint.setTypeface(font);
                }
            }
            lastTypefacePath = params.typefacePath;
        }
        textPaint.setTextSize(params.textSize);
        if (params.orientation == 2) {
            // 横排的时候设置文字对齐方式，竖排默认居中
            textPaint.setTextAlign(params.textAlign);
        } else {
            textPaint.setTextAlign(Paint.Align.CENTER);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setLetterSpacing takes ems, so pixels are divided by the text size: 3 / 30 gives 0.1
            // em. Below Lollipop no spacing is applied to the paint.
            textPaint.setLetterSpacing(params.letterSpacing / params.textSize);
        }
        textPaint.setAntiAlias(true);
        return textPaint;
    }

    /**
     * 测量原始文本bitmap的大小
     *
     * @param paint       画笔
     * @param text        文本
     * @param lineSpacing 行距
     * @return 原始文本的大小
     */
    public Pair<Integer, Integer> measureTextSize(Paint paint, String text, float lineSpacing) {
        int maxW = 0;
        int maxH = 0;

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        int textSize = (int) (fontMetrics.descent - fontMetrics.ascent);
        // Same trailing-space split as render(), so both walk the same lines and use the same
        // cache keys.
        String[] strings = (text + " ").split("\n");

        for (int i = 0; i < strings.length; i++) {
            String line = strings[i];
            if (i == strings.length - 1) {
                int length = line.length();
                line = line.substring(0, length - 1);
            }

            if (params.orientation == 2) {
                // 横排
                int start = line.indexOf(0);
                String[] glyphList = line.split("");

                int w = 0;
                int h = 0;


                for (String glyph : glyphList) {
                    // Each measured width already includes the paint's spacing. The int compound
                    // addition truncates after every glyph, and empty split entries measure zero.
                    float gw = paint.measureText(glyph);
                    w += gw > 0 ? gw : 0;
                }

                // Removes the trailing spacing after the last glyph. Two glyphs measuring 23.0
                // each give 46 - 3 = 43, the same end point as render's offsets 0 and 23 plus a
                // 20-pixel glyph.
                w = (int) (w - params.letterSpacing);

                widthCache.put(line, w);
                if (w > maxW) {
                    maxW = w;
                }

                // Every row is one cell tall, whatever characters it holds.
                h = textSize;

                if (i < strings.length - 1) {
                    // Line spacing goes between rows only; the float is truncated by the int
                    // compound addition.
                    maxH += h + lineSpacing;
                } else {
                    maxH += h;
                }
            } else {
                String[] glyphList = line.split("");

                int w = 0;
                int h = 0;

                for (int j = 0; j < glyphList.length; j++) {
                    String glyph = glyphList[j];
                    if (TextUtils.isEmpty(glyph)) {
                        continue;
                    }
                    // Column width is the widest glyph with spacing removed.
                    int gw = (int) (paint.measureText(glyph) - this.params.letterSpacing);
                    if (w < gw) {
                        w = gw;
                    }

                    if (j < glyphList.length - 1) {
                        // Cells stack with spacing between them; "ab" with cell height 35 and
                        // spacing 3 gives 35 + 3 + 35 = 73.
                        h += textSize + this.params.letterSpacing;
                    } else {
                        h += textSize;
                    }
                }

                // A column is never narrower than the text size, e.g. 30 pixels at the default
                // size.
                if (w < paint.getTextSize()) {
                    w = (int) paint.getTextSize();
                }

                if (i < strings.length - 1) {
                    // Columns sit side by side, so their widths and the spacing between them add
                    // up to the total width.
                    maxW += w + lineSpacing;
                } else {
                    maxW += w;
                }

                widthCache.put(line, w);

                if (maxH < h) {
                    maxH = h;
                }

                heightCache.put(line, h);
            }
        }

        // Text with no visible glyphs would give width 0, so the text size is used instead. The
        // height of horizontal text is always at least one cell.
        if (params.orientation == 2 && maxW == 0) {
            maxW = (int) paint.getTextSize();
        }
        // Vertical text with no visible glyphs likewise ends at height 0, so the text size is used.
        if (params.orientation != 2 && maxH == 0) {
            maxH = (int) paint.getTextSize();
        }

        // Padding goes on both sides: 43 by 35 with padding 5 becomes 53 by 45.
        return Pair.create(maxW + params.borderPadding * 2, maxH + params.borderPadding * 2);
    }

    /**
     * Holds one TextParam and at most one renderer, and every setter writes directly into that
     * shared object.
     */
    public static final class TextBitmapBuilder {
        private final TextParam params;

        private TextBitmapRenderer renderer;

        public TextBitmapBuilder() {
            params = new TextParam();
        }

        /**
         * Returns the same renderer on every call after the first, still bound to this builder's
         * params object.
         */
        public TextBitmapRenderer build() {
            if (renderer == null) {
                renderer = new TextBitmapRenderer(params);
            } else {
                renderer.setParams(params);
            }
            return renderer;
        }

        public boolean isNeedAutoStretch() {
            return params.needAutoStretch;
        }

        public float getLetterSpacing() {
            return params.letterSpacing;
        }

        public float getLineSpacing() {
            return params.lineSpacing;
        }

        public int getMaxBitmapSize() {
            return params.maxBitmapSize;
        }

        public Paint.Align getTextAlign() {
            return params.textAlign;
        }

        /**
         * Returns the live object, so changes made through it reach the renderer without another
         * build().
         */
        public TextParam getParams() {
            return params;
        }

        public TextBitmapBuilder setNeedAutoStretch(boolean needAutoStretch) {
            params.needAutoStretch = needAutoStretch;
            return this;
        }

        public TextBitmapBuilder setBorderPadding(int itemBorderWidth) {
            this.params.borderPadding = itemBorderWidth;
            return this;
        }

        public TextBitmapBuilder setLetterSpacing(float letterSpacing) {
            this.params.letterSpacing = letterSpacing;
            return this;
        }

        public TextBitmapBuilder setLineSpacing(float lineSpacing) {
            this.params.lineSpacing = lineSpacing;
            return this;
        }

        public TextBitmapBuilder setMaxBitmapSize(int maxBitmapSize) {
            this.params.maxBitmapSize = maxBitmapSize;
            return this;
        }

        /**
         * 2 selects rows; any other value selects columns.
         */
        public TextBitmapBuilder setOrientation(int orientation) {
            this.params.orientation = orientation;
            return this;
        }

        /**
         * Null or empty text is ignored and the previous text is kept.
         */
        public TextBitmapBuilder setText(String text) {
            if (text != null && text.length() != 0) {
                this.params.text = text;
            }
            return this;
        }

        /**
         * A null alignment is ignored and the previous one is kept.
         */
        public TextBitmapBuilder setTextAlign(Paint.Align textAlign) {
            if (textAlign == null) {
                return this;
            }
            this.params.textAlign = textAlign;
            return this;
        }

        public TextBitmapBuilder setTextSize(float textSize) {
            this.params.textSize = textSize;
            return this;
        }

        /**
         * A null or empty path is ignored, leaving the earlier path and the loaded font in place.
         */
        public TextBitmapBuilder setTypefacePath(String typefacePath) {
            if (typefacePath == null || typefacePath.length() == 0) {
                return this;
            }
            this.params.typefacePath = typefacePath;
            return this;
        }
    }

    /**
     * Mutable rendering settings. toString() is used both for logging and as the cache key of the
     * whole bitmap.
     */
    public static class TextParam implements Cloneable {
        /**
         * 文本内容
         */
        public String text;

        /**
         * 字体文件的路径
         */
        public String typefacePath;

        /**
         * 文字大小
         */
        public float textSize;

        /**
         * 行间距
         */
        public float lineSpacing;

        /**
         * 字间距
         */
        public float letterSpacing;

        /**
         * 文本对齐方式
         */
        public Paint.Align textAlign;

        /**
         * 是否允许字符拉伸，默认不允许
         */
        public boolean needAutoStretch;

        /**
         * 最大纹理尺寸
         */
        public int maxBitmapSize;

        /**
         * 边缘预留的包裹大小
         */
        public int borderPadding;

        /**
         * 文字排版方向，默认为横排，2表示横排，其他值表示竖排
         */
        public int orientation;

        /**
         * Defaults: horizontal rows, left alignment, size 30, spacing 3 and no padding.
         * typefacePath stays null, so the paint keeps its current typeface.
         */
        public TextParam() {
            this.text = "输入文字";
            this.textSize = 30;
            this.lineSpacing = 3;
            this.letterSpacing = 3;
            this.textAlign = Paint.Align.LEFT;
            this.maxBitmapSize = 200;
            this.borderPadding = 0;
            this.orientation = 2;
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            // Object.clone copies the fields shallowly; the String and enum references are shared.
            return super.clone();
        }

        @Override
        public String toString() {
            // Every field appears in the string, so changing any parameter produces a different
            // whole-bitmap cache key.
            return "TextParam{" +
                    "text='" + text + '\'' +
                    ", typefacePath='" + typefacePath + '\'' +
                    ", textSize=" + textSize +
                    ", lineSpacing=" + lineSpacing +
                    ", letterSpacing=" + letterSpacing +
                    ", textAlign=" + textAlign +
                    ", needAutoStretch=" + needAutoStretch +
                    ", maxBitmapSize=" + maxBitmapSize +
                    ", borderPadding=" + borderPadding +
                    ", orientation=" + orientation +
                    '}';
        }
    }
}
